/*
 * Adds a luna section to the shared builder through define, which HalleyConfig's static
 * initializer calls. tuning reads the six values back into one record on each call. The handles
 * are set only by define, so tuning must not run before that.
 */
package dev.ss05.halley;

import net.minecraftforge.common.ForgeConfigSpec;

/** Luna's section of the server config. */
public final class MoonConfig {
    /** Luna's sizes at power 1, and Molten Might's hearts and Strength level. */
    public record Tuning(int cooldownTicks, int moonRadius, int craterRadius, boolean moltenCore, int moltenHearts, int moltenStrength) {
    }

    private static ForgeConfigSpec.IntValue cooldown;
    private static ForgeConfigSpec.IntValue moonRadius;
    private static ForgeConfigSpec.IntValue craterRadius;
    private static ForgeConfigSpec.BooleanValue moltenCore;
    private static ForgeConfigSpec.IntValue moltenHearts;
    private static ForgeConfigSpec.IntValue moltenStrength;

    private MoonConfig() {
    }

    static void define(ForgeConfigSpec.Builder b) {
        b.push("luna");
        // 400 ticks is twenty seconds at 20 ticks a second.
        cooldown = b.defineInRange("cooldown_ticks", 400, 0, 72000);
        moonRadius = b.comment("Moon radius at power 1").defineInRange("moon_radius", 10, 2, 128);
        // MoonParams keeps the crater at least six blocks wider than the moon, so a small value
        // here can be raised at cast time.
        craterRadius = b.comment("Crater radius at power 1").defineInRange("crater_radius", 16, 2, 256);
        moltenCore = b.comment("The moon has a block of molten cheese at its core").define("molten_core", true);
        moltenHearts = b.comment("Max hearts while Molten Might lasts").defineInRange("molten_hearts", 20, 1, 512);
        // Must be at least 1, so Molten Might always grants some Strength.
        moltenStrength = b.comment("The Strength level that replaces a negative one under Molten Might").defineInRange("molten_strength", 2, 1, 10);
        b.pop();
    }

    public static Tuning tuning() {
        return new Tuning(cooldown.get(), moonRadius.get(), craterRadius.get(), moltenCore.get(), moltenHearts.get(), moltenStrength.get());
    }
}
