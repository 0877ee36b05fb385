/*
 * Adds a proxima section to the shared server builder through define, which HalleyConfig's static
 * initializer calls. tuning reads all twenty values back into one record per call. The keys cover
 * Proxima's radii and bowl depth, its radiation zones, terrain carving and plant burning, the
 * ring's knockback and the flash's shelter. They also set the timing, tier ceiling and warning of
 * random solar flares. The handles are set only in define, so tuning must not run before it.
 */
package dev.ss05.halley;

import net.minecraftforge.common.ForgeConfigSpec;

/** SA-04 Proxima's section of the server config, and the solar flares'. */
public final class ProximaConfig {
    /** The highest tier a random flare may reach; ordinals index SolarFlares' weights. */
    public enum FlareTier { MINOR, MAJOR, CATACLYSM }

    /**
     * Components are positional and must follow the order of the constructor call in tuning.
     * Swapping two of the same type would still compile but swap their values.
     */
    public record Tuning(boolean enabled, int cooldownTicks, int bowlRadius, int charRadius, int scorchRadius, int bowlDepth,
                         boolean permanentRadiation, double radiationMinutes, double radiationDamage, boolean carveTerrain,
                         boolean flaresBurnPlants, double playerKnockback, double mobKnockback, int shelterBlocks,
                         boolean solarResidue, boolean randomFlares, int minMinutes, int averageMinutes, FlareTier maxTier,
                         int warningSeconds) {
    }

    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue cooldown;
    private static ForgeConfigSpec.IntValue bowl;
    private static ForgeConfigSpec.IntValue charred;
    private static ForgeConfigSpec.IntValue scorch;
    private static ForgeConfigSpec.IntValue depth;
    private static ForgeConfigSpec.BooleanValue permanent;
    private static ForgeConfigSpec.DoubleValue minutes;
    private static ForgeConfigSpec.DoubleValue damage;
    private static ForgeConfigSpec.BooleanValue carve;
    private static ForgeConfigSpec.BooleanValue burnPlants;
    private static ForgeConfigSpec.DoubleValue playerPush;
    private static ForgeConfigSpec.DoubleValue mobPush;
    private static ForgeConfigSpec.IntValue shelter;
    private static ForgeConfigSpec.BooleanValue residue;
    private static ForgeConfigSpec.BooleanValue random;
    private static ForgeConfigSpec.IntValue minGap;
    private static ForgeConfigSpec.IntValue average;
    private static ForgeConfigSpec.EnumValue<FlareTier> maxTier;
    private static ForgeConfigSpec.IntValue warning;

    private ProximaConfig() {
    }

    static void define(ForgeConfigSpec.Builder b) {
        b.push("proxima");
        enabled = b.define("enabled", true);
        // 600 ticks is thirty seconds at 20 ticks a second.
        cooldown = b.defineInRange("cooldown_ticks", 600, 0, 72000);
        // The radii at power 1 default to ProximaParams' own numbers.
        bowl = b.defineInRange("bowl_radius", ProximaParams.BOWL, 4, 512);
        charred = b.defineInRange("char_radius", ProximaParams.CHAR, 8, 1024);
        scorch = b.defineInRange("scorch_radius", ProximaParams.SCORCH, 12, 2048);
        depth = b.defineInRange("bowl_depth", ProximaParams.DEPTH, 1, 64);
        permanent = b.comment("Radiation zones never expire").define("permanent_radiation", false);
        // Lifetime is per power 1, so with permanent_radiation on this value is not the one that
        // decides expiry.
        minutes = b.comment("Radiation zone lifetime at power 1, in minutes").defineInRange("radiation_minutes", 10.0, 0.0, 1440.0);
        damage = b.comment("Radiation damage per second at a zone's centre").defineInRange("radiation_damage", 2.0, 0.0, 1000.0);
        carve = b.comment("Dig the bowl and scorch the land").define("carve_terrain", true);
        burnPlants = b.comment("Flares without a coronal mass ejection burn plants").define("flares_burn_plants", true);
        // Players and mobs are pushed by separate amounts, so either can be turned off alone.
        playerPush = b.comment("The ring's push on players; 0 turns it off").defineInRange("player_knockback", 0.6, 0.0, 10.0);
        mobPush = b.comment("The ring's push on mobs; 0 turns it off").defineInRange("mob_knockback", 1.0, 0.0, 10.0);
        shelter = b.comment("Solid blocks overhead that shelter from the flash").defineInRange("shelter_blocks", 3, 1, 64);
        residue = b.comment("Leave solar residue in the bowl").define("solar_residue", true);
        random = b.comment("Solar flares happen on their own").define("random_flares", false);
        // With the defaults, random flares come at least 30 minutes apart, and about 90 minutes
        // apart on average: the 30-minute gap plus an average of 60 past it.
        minGap = b.comment("Least minutes between random flares").defineInRange("min_minutes", 30, 0, 10080);
        // At least 1, so the average wait past the gap is never zero.
        average = b.comment("A random flare comes on average once in this many minutes past the least gap").defineInRange("average_minutes", 60, 1, 10080);
        // Read back as a FlareTier, so the tier ceiling is one of the three names.
        maxTier = b.comment("The highest tier of a random flare").defineEnum("max_tier", FlareTier.MAJOR);
        // 0 fires a flare with no warning; the ceiling of 3600 is an hour.
        warning = b.comment("Seconds of warning before a flare fires").defineInRange("warning_seconds", 30, 0, 3600);
        b.pop();
    }

    public static Tuning tuning() {
        // Each call reads every value afresh, so a caller wanting one set of values for a whole
        // flare or cast should keep the returned record.
        return new Tuning(enabled.get(), cooldown.get(), bowl.get(), charred.get(), scorch.get(), depth.get(), permanent.get(),
                minutes.get(), damage.get(), carve.get(), burnPlants.get(), playerPush.get(), mobPush.get(), shelter.get(),
                residue.get(), random.get(), minGap.get(), average.get(), maxTier.get(), warning.get());
    }
}
