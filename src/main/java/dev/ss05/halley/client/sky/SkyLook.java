package dev.ss05.halley.client.sky;

import net.minecraft.world.phys.Vec3;

/**
 * One composition of the sky for a frame, as an effect asks for it. Amounts run from 0 (none)
 * upward; {@code w}, the fade with distance, is already folded in by whoever builds it.
 *
 * @param cover     how much the sky is covered and tinted
 * @param darken    how much the land darkens (Proxima leaves it 0)
 * @param aurora    the aurora's strength, night times the strongest aurora
 * @param veil      the haze left after an impact
 * @param stars     how much the stars dim (Proxima leaves it 0)
 * @param flash     the sky's flash
 * @param glowAt    unit direction from the camera to the glow
 * @param glow      the glow's strength
 * @param glowSize  the glow's size, 1 for its usual size
 * @param object    a sky object's offset (Proxima leaves it zero)
 * @param fog       how much the fog takes the cover's tint
 * @param seed      the pattern's seed, 0 to 1023
 * @param timeShift ticks the time of day is pushed on, toward sunset and beyond
 * @param flags     which kind of look this is; Proxima's looks carry 0x02
 */
public record SkyLook(float cover, float darken, float aurora, float veil, float stars, float flash,
                      Vec3 glowAt, float glow, float glowSize, Vec3 object, float fog, long seed,
                      float timeShift, int flags) {
}
