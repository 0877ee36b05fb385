package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Coordinates: a parsed position, absolute or relative to the source. */
public interface Coordinates {
    /** getPosition: resolved against the source's position (and look, for ^) */
    Vec3 m_6955_(CommandSourceStack source);
}
