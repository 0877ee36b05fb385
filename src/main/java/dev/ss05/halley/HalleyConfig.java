/*
 * Builds one ForgeConfigSpec in a static initializer and registers it as a SERVER config. The
 * sections go in order: general, halley and limits, then Luna's and Proxima's, which are appended
 * through their own define methods on the same builder. The private handles are read on every
 * accessor call. tuning and limits bundle several values into one record per call.
 */
package dev.ss05.halley;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The server config, one file for all skills: Halley's section and the server-wide switches here,
 * Luna's and Proxima's defined by {@link MoonConfig} and {@link ProximaConfig}. Every read is
 * fresh, so an edited value applies to the next cast.
 */
public final class HalleyConfig {
    /** Halley's sizes and timings at power 1. */
    public record Tuning(double reach, int cooldownTicks, int craterRadius, double blastReach, int trenchLength, int trenchWidth) {
    }

    /** Warp Mode's ceilings: a power multiple of the skill's initial power, a damage cap (0 holds neither) and a speed cap. */
    public record Limits(float power, float damage, float speed) {
    }

    /**
     * Package-private so HalleyAddon can recognise this spec by identity when a config reloads.
     */
    static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.DoubleValue REACH;
    private static final ForgeConfigSpec.IntValue COOLDOWN;
    private static final ForgeConfigSpec.IntValue CRATER;
    private static final ForgeConfigSpec.DoubleValue BLAST;
    private static final ForgeConfigSpec.IntValue TRENCH;
    private static final ForgeConfigSpec.IntValue TRENCH_WIDTH;
    private static final ForgeConfigSpec.IntValue CHUNKS_PER_TICK;
    private static final ForgeConfigSpec.BooleanValue NO_COOLDOWN;
    private static final ForgeConfigSpec.BooleanValue NO_COOLDOWN_SURVIVAL;
    private static final ForgeConfigSpec.DoubleValue LIMIT_POWER;
    private static final ForgeConfigSpec.DoubleValue LIMIT_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue LIMIT_SPEED;

    static {
        // The static block runs once, when the class is first used, so SPEC and every handle exist
        // before register or any accessor runs.
        var b = new ForgeConfigSpec.Builder();
        // Each push must be closed by its pop before the next section begins, or the keys that
        // follow would nest inside it.
        b.push("general");
        NO_COOLDOWN = b.comment("Players may choose to cast without cooldowns (key C on the remote's panel)").define("no_cooldown", true);
        NO_COOLDOWN_SURVIVAL = b.comment("no_cooldown also in survival, not only in creative and spectator").define("no_cooldown_survival", false);
        // The range means the value is never below 1 when read, so at least one slice is carved
        // each tick.
        CHUNKS_PER_TICK = b.comment("Terrain slices carved per tick").defineInRange("chunks_per_tick", 8, 1, 256);
        b.pop();
        b.push("halley");
        REACH = b.comment("Furthest aim, in blocks").defineInRange("reach", 160.0, 16.0, 1024.0);
        // 0 removes the wait entirely. 72000 is an hour at 20 ticks a second.
        COOLDOWN = b.defineInRange("cooldown_ticks", 200, 0, 72000);
        CRATER = b.comment("Crater radius at power 1").defineInRange("crater_radius", 14, 2, 256);
        // With crater 14 and the default 2.0, the blast reaches 28 blocks. HalleyParams stores
        // this multiple times 100.
        BLAST = b.comment("Blast reach, as a multiple of the crater radius").defineInRange("blast_reach", 2.0, 1.0, 8.0);
        // A length of 0 gives no trench at any power, since the length is only ever multiplied by
        // the size factor.
        TRENCH = b.comment("Trench length at power 1").defineInRange("trench_length", 48, 0, 1024);
        TRENCH_WIDTH = b.defineInRange("trench_width", 6, 1, 128);
        b.pop();
        b.push("limits");
        // The default 0 leaves power unlimited, while 2.0 would allow up to twice the skill's
        // initial power.
        LIMIT_POWER = b.comment("Most power, as a multiple of the skill's initial power; 0 for no limit").defineInRange("power", 0.0, 0.0, 100.0);
        LIMIT_DAMAGE = b.comment("Most damage; 0 for no limit").defineInRange("damage", 0.0, 0.0, 1.0E9);
        LIMIT_SPEED = b.comment("Most speed").defineInRange("speed", 10.0, 0.0, 100.0);
        b.pop();
        // Both sections are defined on this builder before build, so they land in the same file
        // under their own names.
        MoonConfig.define(b);
        ProximaConfig.define(b);
        SPEC = b.build();
    }

    private HalleyConfig() {
    }

    static void register() {
        // As a SERVER config it is loaded with each world, so the accessors give the values of the
        // world that is running.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SPEC);
    }

    public static Tuning tuning() {
        return new Tuning(REACH.get(), COOLDOWN.get(), CRATER.get(), BLAST.get(), TRENCH.get(), TRENCH_WIDTH.get());
    }

    public static Limits limits() {
        // The doubles are narrowed to float to match the cast's float knobs. The largest damage
        // limit, 1e9, is still well within float range.
        return new Limits(LIMIT_POWER.get().floatValue(), LIMIT_DAMAGE.get().floatValue(), LIMIT_SPEED.get().floatValue());
    }

    public static int chunksPerTick() {
        return CHUNKS_PER_TICK.get();
    }

    public static boolean noCooldown() {
        return NO_COOLDOWN.get();
    }

    public static boolean noCooldownSurvival() {
        return NO_COOLDOWN_SURVIVAL.get();
    }
}
