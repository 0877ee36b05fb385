/*
 * Runs randomly timed solar-flare events for a server: tick fires any due pending flare and, at
 * most once per in-game minute, may pick a random player and call schedule. schedule computes a
 * tier-dependent power and target point, queues it in the shared PENDING list, records the time in
 * last and broadcasts a chat warning. When a flare's time arrives, fire hands it to StarBridge.
 * The PENDING list and last are static and shared by all levels, and clear resets both.
 */
package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.compat.StarBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/** Solar-flare events in three tiers. Periodically one is announced near a random player with a warning, then it
 *  fires. Honours {@code ProximaConfig}. */
public final class SolarFlares {
    private SolarFlares() {}

    /**
     * The player is kept as a UUID so fire can look them up again, since they may have left by
     * then; at is the level game time at which the flare fires.
     */
    private record Pending(ServerLevel level, UUID near, Vec3 target, int tier, float power, long at) {}
    private static final List<Pending> PENDING = new ArrayList<>();
    private static final RandomSource RANDOM = RandomSource.m_216327_();
    private static final float DAMAGE = 60.0f;   // ~30 hearts
    private static long last = -1L;              // game time of the last announcement, -1 if none

    public static void tick(MinecraftServer server) {
        if (!PENDING.isEmpty()) {
            // Each entry is compared against its own level's clock, and a due entry is removed
            // even if fire gives up on it.
            PENDING.removeIf(p -> {
                if (p.level().m_46467_() < p.at()) return false;
                fire(p);
                return true;
            });
        }
        ServerLevel level = server.m_129783_();
        long now = level.m_46467_();
        ProximaConfig.Tuning config = ProximaConfig.tuning();
        // A new flare is considered only on game times divisible by 1200 (one minute at 20 ticks
        // per second) and only while nothing is already pending.
        if (!config.randomFlares() || now % 1200 != 0 || !PENDING.isEmpty() || !StarBridge.installed()) return;
        // After the cooldown of minMinutes, each minute check succeeds with chance 1 in
        // averageMinutes, so with 30 a flare comes about every 30 minutes.
        if ((last >= 0 && now - last < config.minMinutes() * 1200L) || RANDOM.m_188503_(config.averageMinutes()) != 0) return;

        List<ServerPlayer> players = level.m_6907_().stream().filter(p -> !p.m_5833_()).toList();
        if (players.isEmpty()) return;
        schedule(players.get(RANDOM.m_188503_(players.size())), tier(config.maxTier()), config.warningSeconds());
    }

    /**
     * Drops queued flares unfired and removes the cooldown, so the next minute check may announce
     * at once.
     */
    public static void clear() {
        PENDING.clear();
        last = -1L;
    }

    /** The tier of a new storm: usually small, occasionally a large one, up to the configured maximum. */
    private static int tier(ProximaConfig.FlareTier max) {
        // Weights are summed only up to the maximum tier: with max ordinal 1 the total is 95, pick
        // 0..69 gives tier 1 and 70..94 tier 2; with ordinal 2, picks 95..99 give tier 3.
        int[] weights = {70, 25, 5};
        int total = 0;
        for (int i = 0; i <= max.ordinal(); i++) total += weights[i];
        int pick = RANDOM.m_188503_(total);
        for (int i = 0; i <= max.ordinal(); i++) {
            pick -= weights[i];
            if (pick < 0) return 1 + i;
        }
        return 1;
    }

    /** Schedule a storm of {@code tier} near {@code near}, firing after {@code seconds} of warning. */
    public static void schedule(ServerPlayer near, int tier, int seconds) {
        ServerLevel level = near.m_284548_();
        // Power and distance from the player depend on the tier.
        float power = switch (tier) { case 1 -> 0.2f + 0.3f * RANDOM.m_188501_();   // 0.2-0.5
                                      case 2 -> 0.5f + 0.7f * RANDOM.m_188501_();   // 0.5-1.2
                                      default -> 1.0f + RANDOM.m_188501_(); };      // 1.0-2.0
        // Tier 2 lands closest (20 to 80 blocks), tier 1 at 100 to 400 and tier 3 at 150 to 270
        // blocks.
        double dist = switch (tier) { case 1 -> 100.0 + 300.0 * RANDOM.m_188500_();
                                      case 2 -> 20.0 + 60.0 * RANDOM.m_188500_();
                                      default -> 150.0 + 120.0 * RANDOM.m_188500_();
                                      };
        // A uniform random angle places the target on a circle of radius dist around the player.
        double theta = RANDOM.m_188500_() * Math.PI * 2;
        double tx = near.m_20185_() + Math.cos(theta) * dist, tz = near.m_20189_() + Math.sin(theta) * dist;
        Vec3 target = new Vec3(tx, ground(level, tx, tz, near.m_20186_()), tz);
        // The warning converts to ticks, so 30 seconds fires 600 ticks later.
        long at = level.m_46467_() + seconds * 20L;
        PENDING.add(new Pending(level, near.m_20148_(), target, tier, power, at));
        // Set here rather than in tick, so manual schedule calls also start the cooldown.
        last = level.m_46467_();
        HalleyAddon.LOG.info("Solar flare announced: tier {} ({}-class) at {}, {} near {}, in {} s", tier, ProximaParams.flareClass(power), (int) target.f_82479_, (int) target.f_82481_, near.m_36316_().getName(), seconds);
        Component alert = alert(tier, power, target, seconds);
        for (ServerPlayer p : level.m_6907_()) p.m_213846_(alert);
    }

    private static Component alert(int tier, float power, Vec3 target, int seconds) {
        // Classes beginning with C take the article a, any other takes an.
        String cls = ProximaParams.flareClass(power).startsWith("C") ? "a " + ProximaParams.flareClass(power) : "an " + ProximaParams.flareClass(power);
        String where = String.format(Locale.ROOT, "%d, %d", (int) target.f_82479_, (int) target.f_82481_);
        return switch (tier) {
            case 1 -> Component.m_237113_("Space weather: " + cls + "-class solar flare will light up the sky in " + seconds + " s.").m_130940_(ChatFormatting.YELLOW);
            case 2 -> Component.m_237113_("Space weather alert: " + cls + "-class solar flare strikes near " + where + " in " + seconds + " s. Its light burns: get under " + ProximaConfig.tuning().shelterBlocks() + " solid blocks!").m_130940_(ChatFormatting.GOLD);
            default -> Component.m_237113_("SPACE WEATHER EMERGENCY: " + cls + "-class flare and a coronal mass ejection hit " + where + " in " + seconds + " s. Take shelter deep underground or get far away!").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        };
    }

    private static void fire(Pending p) {
        ServerLevel level = p.level();
        ServerPlayer near = level.m_7654_().m_6846_().m_11259_(p.near());
        // If the original player is offline or in another level, the first player in the target
        // level passing the same filter as tick is used instead.
        if (near == null || near.m_9236_() != level) near = level.m_6907_().stream().filter(x -> !x.m_5833_()).findFirst().orElse(null);
        if (near == null || !StarBridge.installed()) return;
        float power = p.power();
        HalleyAddon.LOG.info("Solar flare: tier {} at {}, {}", p.tier(), (int) p.target().f_82479_, (int) p.target().f_82481_);
        StarBridge.startFlare(near, p.target(), RANDOM.m_188505_(), ProximaParams.flare(power, p.tier()),
            new CastTuning(power, DAMAGE, 1.0f));
    }

    private static double ground(ServerLevel level, double x, double z, double fallback) {
        int ix = (int) Math.floor(x), iz = (int) Math.floor(z);
        // When the target's chunk is not loaded, the player's own Y is used instead of reading the
        // heightmap.
        if (!level.m_7232_(ix >> 4, iz >> 4)) return fallback;
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, ix, iz);
    }
}
