package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Stand-in for Minecraft's BlockState: a block plus its property values; one shared instance per combination. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Made by Block only, which keeps one instance per combination of values. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    /** getBlock */
    public Block m_60734_() { return block; }
    /** is(block) */
    public boolean m_60713_(Block b) { return block == b; }
    /** is(tag) */
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); }
    /** isAir */
    public boolean m_60795_() { return block.f_60439_.air; }
    /** getFluidState: the stand-in's blocks are all dry */
    public FluidState m_60819_() { return Fluids.f_76191_.m_76145_(); }
    /** hasBlockEntity */
    public boolean m_155947_() { return block instanceof EntityBlock; }
    /** blocksMotion: has a collision box */
    public boolean m_280555_() { return block.f_60439_.hasCollision; }
    /** isSolidRender(level, pos): an opaque full block */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.f_60439_.canOcclude && block.f_60439_.hasCollision; }
    /** getCollisionShape(level, pos): a full cube for solid blocks, empty for the rest */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.f_60439_.hasCollision ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    /** hasProperty */
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }
    /** getValue: throws when the block has no such property */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }
    /** setValue: the state with one value changed */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(p, value);
        // Finds the new combination through Block.state on every call, where Minecraft reads a
        // table of neighbouring states built ahead.
        return block.state(next);
    }

    /**
     * Prints the values as a map in braces and in no fixed order, unlike Minecraft's bracketed
     * name=value list.
     */
    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
