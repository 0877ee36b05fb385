package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** Stand-in for Minecraft's RotatedPillarBlock: logs and pillars lying along an axis. */
public class RotatedPillarBlock extends Block {
    /** AXIS */
    public static final EnumProperty<Direction.Axis> f_55923_ = EnumProperty.m_61587_("axis", Direction.Axis.class);

    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // No placement or rotation handling, unlike Minecraft's, which sets the axis from the
        // clicked face.
        define(f_55923_, Direction.Axis.Y);
    }
}
