/*
 * Builds one Forge client config spec in a static block, with one typed value for each option, and
 * exposes each option as a static getter and setter pair over that value. register() hands the
 * finished spec to Forge as a CLIENT config, so every getter reads the loaded file and every
 * setter writes back to it. The booleans and enums take the defaults given to the builder. The
 * weapon list defaults to empty and accepts only strings. The nested enums give the panel a next()
 * that cycles through their constants in declaration order.
 */
package dev.ss05.halley.client;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The client's own options, flipped by the addition panel and the convergence plate and read by
 * the effects. They live in the client config file ({@code shooting_star_addition-client.toml}),
 * which saves itself on every set, so a choice outlives a restart.
 */
public final class HalleyClientConfig {

    /** Impact frames: full strength, soft, or none. */
    public enum ImpactFrames {
        /**
         * Each constant carries its own multiplier, and OFF at 0 zeroes the impact pass: with near
         * 0.8, SOFT gives 0.4 and OFF gives 0.
         */
        FULL(1.0F), SOFT(0.5F), OFF(0.0F);

        /** What the impact-frame pass is multiplied by. */
        public final float strength;

        ImpactFrames(float strength) { this.strength = strength; }

        /** FULL, SOFT, OFF and round again. */
        public ImpactFrames next() { return values()[(ordinal() + 1) % values().length]; }
    }

    /** When the passes drawn for shader packs run: when such a mod is loaded, always, or never. */
    public enum PackMode { AUTO, ON, OFF }

    /** The caster's convergence film: the panel montage, or a split screen through the weapons. */
    public enum ConvergenceFilm {
        PANELS, SPLIT;

        /**
         * Wraps with a modulo over values(), so SPLIT.next() is (1 + 1) % 2 = 0, which is PANELS.
         */
        public ConvergenceFilm next() { return values()[(ordinal() + 1) % values().length]; }
    }

    /**
     * Shake while a convergence plays: FULL as the weapons make it; CAMERA keeps only the host's
     * camera shake (the screen jitter is off); HOLD holds both.
     */
    public enum ConvergenceShake {
        FULL, CAMERA, HOLD;

        /**
         * HOLD.next() is (2 + 1) % 3 = 0, back to FULL; adding a constant changes where the cycle
         * goes.
         */
        public ConvergenceShake next() { return values()[(ordinal() + 1) % values().length]; }
    }

    /**
     * Handles into the spec, each assigned exactly once in the static block below; every getter
     * and setter goes through one of them.
     */
    private static final ForgeConfigSpec.BooleanValue PLATES_FOLDED, MUSIC, STACK_MUSIC, IMPERIAL,
            TITLE_CARDS, CLOSE_MENU_ON_PICK, NO_COOLDOWN, EPIC_MODE, KEEP_MOON, EVAC_LIFT, LESS_USED_OPEN,
            SKY, DARKEN_LAND, EXTRA_EFFECTS, WORLD_FLASHES, COMET_MARKER, CONVERGENCE_RING;
    private static final ForgeConfigSpec.EnumValue<ImpactFrames> IMPACT_FRAMES;
    private static final ForgeConfigSpec.EnumValue<PackMode> SHADER_PACKS;
    private static final ForgeConfigSpec.EnumValue<ConvergenceShake> CONVERGENCE_SHAKE;
    private static final ForgeConfigSpec.EnumValue<ConvergenceFilm> CONVERGENCE_FILM;
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CONVERGENCE;
    private static final ForgeConfigSpec SPEC;

    static {
        // Each define call adds a key and its default to this builder, and build() only sees the
        // keys defined before it.
        var b = new ForgeConfigSpec.Builder();
        PLATES_FOLDED = b.define("plates_folded", false);
        LESS_USED_OPEN = b.define("less_used_open", false);
        MUSIC = b.define("music", true);
        STACK_MUSIC = b.define("stack_music", false);
        IMPERIAL = b.define("imperial", false);
        TITLE_CARDS = b.define("title_cards", true);
        CLOSE_MENU_ON_PICK = b.define("close_on_pick", false);
        // Asked of the server; it only counts where the server allows it.
        NO_COOLDOWN = b.define("no_cooldown", false);
        // Enum options are stored by constant name, so renaming a constant leaves existing files
        // holding a name that no longer matches.
        SHADER_PACKS = b.defineEnum("shader_packs", PackMode.AUTO);
        SKY = b.define("sky", true);
        DARKEN_LAND = b.define("darken_land", true);
        EXTRA_EFFECTS = b.define("extra_effects", true);
        WORLD_FLASHES = b.define("world_flashes", true);
        COMET_MARKER = b.define("comet_marker", false);
        IMPACT_FRAMES = b.defineEnum("impact_frames", ImpactFrames.FULL);
        EVAC_LIFT = b.define("evac_lift", false);
        EPIC_MODE = b.define("epic_mode", false);
        KEEP_MOON = b.define("keep_moon", false);
        // The validator admits only String elements, and the empty default means no weapon is
        // ticked until the list is set.
        CONVERGENCE = b.defineList("convergence_weapons", List.of(), o -> o instanceof String);
        CONVERGENCE_RING = b.define("convergence_ring", false);
        CONVERGENCE_SHAKE = b.defineEnum("convergence_shake", ConvergenceShake.FULL);
        CONVERGENCE_FILM = b.defineEnum("convergence_film", ConvergenceFilm.PANELS);
        // Built after every define, so SPEC holds all the keys above; it is the object register()
        // gives to Forge.
        SPEC = b.build();
    }

    /**
     * Only static members; the class is never instantiated.
     */
    private HalleyClientConfig() {}

    /** Registers the client config file; called once on the client while the mod is built. */
    public static void register() {
        // The CLIENT type keeps the file on this machine, apart from any server config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SPEC);
    }

    /**
     * Every pair below follows one pattern: get() returns the current value and set() stores a new
     * one, with no checks beyond the spec's own.
     */
    public static boolean platesFolded() { return PLATES_FOLDED.get(); }
    public static void setPlatesFolded(boolean v) { PLATES_FOLDED.set(v); }
    public static boolean music() { return MUSIC.get(); }
    public static void setMusic(boolean v) { MUSIC.set(v); }
    public static boolean stackMusic() { return STACK_MUSIC.get(); }
    public static void setStackMusic(boolean v) { STACK_MUSIC.set(v); }
    /** Miles and feet instead of kilometres and metres. */
    public static boolean imperial() { return IMPERIAL.get(); }
    public static void setImperial(boolean v) { IMPERIAL.set(v); }
    public static boolean titleCards() { return TITLE_CARDS.get(); }
    public static void setTitleCards(boolean v) { TITLE_CARDS.set(v); }
    public static boolean closeMenuOnPick() { return CLOSE_MENU_ON_PICK.get(); }
    public static void setCloseMenuOnPick(boolean v) { CLOSE_MENU_ON_PICK.set(v); }
    public static boolean noCooldown() { return NO_COOLDOWN.get(); }
    public static void setNoCooldown(boolean v) { NO_COOLDOWN.set(v); }
    public static boolean epicMode() { return EPIC_MODE.get(); }
    public static void setEpicMode(boolean v) { EPIC_MODE.set(v); }
    public static boolean keepMoon() { return KEEP_MOON.get(); }
    public static void setKeepMoon(boolean v) { KEEP_MOON.set(v); }
    /**
     * Callers multiply by the returned constant's strength, as HalleyFx.impactFrames does.
     */
    public static ImpactFrames impactFrames() { return IMPACT_FRAMES.get(); }
    public static void setImpactFrames(ImpactFrames v) { IMPACT_FRAMES.set(v); }
    /** Evacuation lifts people up (true) or pushes them to the edge (false). */
    public static boolean evacLift() { return EVAC_LIFT.get(); }
    public static void setEvacLift(boolean v) { EVAC_LIFT.set(v); }
    public static boolean lessUsedOpen() { return LESS_USED_OPEN.get(); }
    public static void setLessUsedOpen(boolean v) { LESS_USED_OPEN.set(v); }
    public static boolean sky() { return SKY.get(); }
    public static void setSky(boolean v) { SKY.set(v); }
    public static boolean darkenLand() { return DARKEN_LAND.get(); }
    public static void setDarkenLand(boolean v) { DARKEN_LAND.set(v); }
    public static boolean extraEffects() { return EXTRA_EFFECTS.get(); }
    public static void setExtraEffects(boolean v) { EXTRA_EFFECTS.set(v); }
    public static boolean worldFlashes() { return WORLD_FLASHES.get(); }
    public static void setWorldFlashes(boolean v) { WORLD_FLASHES.set(v); }
    public static boolean cometMarker() { return COMET_MARKER.get(); }
    public static void setCometMarker(boolean v) { COMET_MARKER.set(v); }
    /**
     * Only the stored mode; this class does no check of which mods are loaded.
     */
    public static PackMode shaderPacks() { return SHADER_PACKS.get(); }
    public static void setShaderPacks(PackMode v) { SHADER_PACKS.set(v); }
    /** The weapons fall on a ring around the target (true) or all on the point (false). */
    public static boolean convergenceRing() { return CONVERGENCE_RING.get(); }
    public static void setConvergenceRing(boolean v) { CONVERGENCE_RING.set(v); }
    public static ConvergenceShake convergenceShake() { return CONVERGENCE_SHAKE.get(); }
    public static void setConvergenceShake(ConvergenceShake v) { CONVERGENCE_SHAKE.set(v); }
    public static ConvergenceFilm convergenceFilm() { return CONVERGENCE_FILM.get(); }
    public static void setConvergenceFilm(ConvergenceFilm v) { CONVERGENCE_FILM.set(v); }

    /** The ticked weapons' skill ids. */
    @SuppressWarnings("unchecked")
    public static List<String> convergence() { return (List<String>) CONVERGENCE.get(); }
    /**
     * Stores an immutable copy, so later changes to the caller's list don't reach the config;
     * List.copyOf throws on a null list or a null element.
     */
    public static void setConvergence(List<String> ids) { CONVERGENCE.set(List.copyOf(ids)); }
}
