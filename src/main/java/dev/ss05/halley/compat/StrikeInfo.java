package dev.ss05.halley.compat;

import net.minecraft.world.phys.Vec3;

/**
 * Where a running strike comes from, where it lands, and its seed.
 */
public record StrikeInfo(Vec3 origin, Vec3 target, long seed) {
}
