package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.net.RimuPacket;
import cyou.rimuru.rimulib.mc1201.skill.Power;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.rimulib.mc1201.terrain.Carving;

import dev.ss05.halley.EpicMode;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.MoonConfig;
import dev.ss05.halley.MoonParams;
import dev.ss05.halley.MoonPlan;
import dev.ss05.halley.NoCooldown;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.StellarQuartet;
import dev.ss05.halley.compat.StarBridge;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Stellar Convergence: fires every weapon the player ticked on his plate at one spot, each delayed so that they all hit together,
 * optionally spread on a ring around the target. Weapons without a known impact time fire at once; Gravitia is held back as a
 * finale until the rest are done.
 */
public final class Convergence {

    private Convergence() {}

    /** Gap, in blocks, between neighbouring craters on the ring. */
    private static final double RING_GAP = 16.0;

    /** Smallest ring radius. */
    static final double RING = 64.0;

    /** How far the caster has to stay outside every crater on the ring. */
    private static final double SAFE = 24.0;

    /** Rough reach of the TSS weapons at their initial power. */
    private static final Map<String, Double> TSS_REACH = Map.of(
            "the_shooting_star", 200.0,
            "gungnir", 412.0,
            "seven_stars", 160.0,
            "tesseract", 96.0,
            "meridian", 968.0,
            "hyperion", 80.0);

    /** The longest of the TSS impact delays. */
    static final int LONGEST = 353;

    /** Earliest and latest tick, after the hit, at which the finale fires. */
    private static final int FINALE_MIN = 60;
    private static final int FINALE_MAX = 240;

    /** Ticks from cast to impact for the TSS weapons. */
    private static final Map<String, Integer> TSS_IMPACT = Map.of(
            "the_shooting_star", LONGEST,
            "gungnir", 323,
            "seven_stars", 339,
            "meridian", 213);

    /** Ticks from cast to impact for other addons' weapons. */
    private static final Map<String, Integer> ADDON_IMPACT = Map.of(
            "quasar", 758,
            "solar_flare", 365,
            "hyperion", 240);

    /** What each player has ticked on his plate, as uploaded by his client. */
    private static final Map<UUID, Picks> PICKS = new ConcurrentHashMap<>();

    /** Casts waiting for their tick. */
    private static final List<Pending> PENDING = new ArrayList<>();

    public record Pick(String id, float power, float damage, float speed, float width) {}

    public record Picks(boolean ring, List<Pick> picks) {
        public static final RimuPacket<Picks> PACKET = NetApi.packet(
                HalleyAddon.id("convergence_picks"), Picks.class, Picks::write, Picks::read);

        private void write(FriendlyByteBuf buf) {
            buf.writeBoolean(ring);
            buf.m_130130_(picks.size());
            for (Pick pick : picks) {
                // The 64-character cap must match the one in read, or a longer id written here
                // cannot be read back.
                buf.m_130072_(pick.id, 64);
                buf.writeFloat(pick.power);
                buf.writeFloat(pick.damage);
                buf.writeFloat(pick.speed);
                buf.writeFloat(pick.width);
            }
        }

        private static Picks read(FriendlyByteBuf buf) {
            boolean ring = buf.readBoolean();
            // At most 32 picks are read, whatever count the client sends.
            int n = Math.min(buf.m_130242_(), 32);
            List<Pick> picks = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                picks.add(new Pick(buf.m_130136_(64), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));
            }
            // Stored as an unmodifiable copy, since the map keeps it until the next upload.
            return new Picks(ring, List.copyOf(picks));
        }
    }

    /** One cast waiting for its tick; a finale also has a latest tick, otherwise that is -1. */
    private record Pending(UUID caster, ServerLevel level, Skill skill, Tuning tuning, Vec3 at, long tick, long latest) {}

    static void received(ServerPlayer player, Picks picks) {
        PICKS.put(player.m_20148_(), picks);
    }

    static void forget(UUID player) {
        PICKS.remove(player);
    }

    static boolean cast(ServerPlayer player, Tuning master) {
        // The cast is refused unless the player has unlocked it or NoCooldown.commandCast() is
        // set.
        if (!StellarQuartet.unlocked(player) && !NoCooldown.commandCast()) {
            StarBridge.deny(player, "Stellar Convergence unlocks with The Shooting Star - Stellar Quartet (by modder_example) installed");
            return false;
        }
        Picks picks = PICKS.get(player.m_20148_());
        List<Weapon> weapons = new ArrayList<>();
        List<Weapon> finale = new ArrayList<>();
        if (picks != null) {
            Set<Skill> seen = new HashSet<>();
            for (Pick pick : picks.picks()) {
                Skill skill = find(pick.id);
                // Skips unknown or locked ids, Convergence itself and any skill already ticked.
                // seen.add returns false for a duplicate.
                if (skill == null || skill == TssLink.CONVERGENCE || !seen.add(skill)) {
                    continue;
                }
                Tuning tuning = Limits.hold(skill, scaled(pick, master).clampFor(skill));
                (finale(skill) ? finale : weapons).add(new Weapon(skill, tuning, impact(skill, tuning, player), reach(skill, tuning)));
            }
        }
        // Reaching past this check means picks was non-null, which the ring check below relies on.
        if (weapons.isEmpty() && finale.isEmpty()) {
            StarBridge.deny(player, "Tick the weapons to fire on the Stellar Convergence plate (H)");
            return false;
        }

        /* With nothing but finale weapons ticked, they fire as ordinary weapons. */
        if (weapons.isEmpty()) {
            weapons.addAll(finale);
            finale.clear();
        }

        Vec3 target = StarBridge.aimGround(player, HalleyConfig.tuning().reach(), 260.0);
        int last = weapons.stream().mapToInt(Weapon::impact).reduce(0, Math::max);
        ServerLevel level = player.m_284548_();
        // Casts are due from the next tick on. A weapon with no delay fires on the first tick()
        // after this one.
        long now = level.m_46467_() + 1L;

        Vec3[] spots = null;
        // A ring needs at least two weapons. With a single weapon, everything lands on the target.
        if (picks.ring() && weapons.size() > 1) {
            Ring ring = ring(player, target, weapons);
            target = ring.centre();
            spots = ring.spots();
        }

        int[] colors = new int[weapons.size()];
        Vec3[] points = new Vec3[weapons.size()];
        for (int i = 0; i < weapons.size(); i++) {
            Weapon weapon = weapons.get(i);
            Vec3 at = spots != null ? ground(level, spots[i], target.f_82480_) : target;
            // Delay = last - own impact, so all land at now + last. With the shooting star (353)
            // and gungnir (323), gungnir waits 30 ticks. An unknown impact (-1) fires at once.
            long delay = weapon.impact < 0 ? 0L : last - weapon.impact;
            PENDING.add(new Pending(player.m_20148_(), level, weapon.skill, weapon.tuning, at, now + delay, -1L));
            colors[i] = weapon.skill.color();
            points[i] = at;
        }
        for (Weapon weapon : finale) {
            // The finale may fire from 60 ticks after the hit and must fire by 240 after it.
            // tick() decides where in that window.
            PENDING.add(new Pending(player.m_20148_(), level, weapon.skill, weapon.tuning, target, now + last + FINALE_MIN, now + last + FINALE_MAX));
        }

        HalleyAddon.LOG.info("{} cast Stellar Convergence: {} at {} (all hit in {} ticks{})",
                player.m_36316_().getName(),
                weapons.stream().map(w -> w.skill.id() + "+" + (w.impact < 0 ? 0 : last - w.impact)).toList(),
                target, last, finale.isEmpty() ? "" : ", then " + finale.stream().map(w -> w.skill.id()).toList() + " once the rest are done");
        ConvergenceFx.send(player, new ConvergenceFx(player.m_19879_(), target, now + last, picks.ring(), colors, points));
        return true;
    }

    static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) {
            return;
        }
        List<Pending> due = new ArrayList<>();
        Iterator<Pending> it = PENDING.iterator();
        while (it.hasNext()) {
            Pending pending = it.next();
            ServerPlayer player = server.m_6846_().m_11259_(pending.caster);
            // A caster who logged out or changed level loses every cast still pending.
            if (player == null || player.m_284548_() != pending.level) {
                it.remove();
                continue;
            }
            /* A finale waits past its tick until the others are done or its latest tick has come. */
            if (player.m_284548_().m_46467_() < pending.tick()) {
                continue;
            }
            // Only a finale has latest >= 0. Until its latest tick, it waits while othersDone is
            // false.
            if (pending.latest() >= 0L && player.m_284548_().m_46467_() < pending.latest() && !othersDone(player.m_284548_(), pending.caster)) {
                continue;
            }
            it.remove();
            due.add(pending);
        }
        for (Pending pending : due) {
            // The player is looked up again because the first pass only collected due casts.
            ServerPlayer player = server.m_6846_().m_11259_(pending.caster);
            SkillSet set = SkillSet.of(pending.skill);
            if (player == null || set == null) {
                continue;
            }
            if (pending.latest() >= 0L) {
                HalleyAddon.LOG.info("Stellar Convergence fires its finale, {}, {} ticks after the hit",
                        pending.skill.id(), player.m_284548_().m_46467_() - (pending.latest() - FINALE_MAX));
            }
            // The aim and forced no-cooldown apply to this one cast only. The finally resets both
            // even when the cast throws, so later casts aren't affected.
            StrikeAim.set(pending.at);
            NoCooldown.forced(true);
            try {
                set.cast(player, pending.skill, pending.tuning);
            } catch (RuntimeException | LinkageError ex) {
                HalleyAddon.LOG.warn("Stellar Convergence couldn't fire {}", pending.skill.id(), ex);
            } finally {
                NoCooldown.forced(false);
                StrikeAim.set(null);
            }
        }
    }

    static void clear() {
        PENDING.clear();
        PICKS.clear();
    }

    /** Whether the weapon is held back as the finale: The Shooting Star's Gravitia. */
    public static boolean finale(Skill skill) {
        // Gravitia only counts as the finale when it comes from the same skill set as
        // TssLink.SKILL.
        return skill.id().equals("gravitia") && SkillSet.of(skill) == SkillSet.of(TssLink.SKILL);
    }

    /**
     * Whether the caster's own spells are over and no unfinished, non-lingering RimuLib carving is left in the level. The carving
     * lists are read by reflection; if that fails, the others count as done.
     */
    private static boolean othersDone(ServerLevel level, UUID caster) {
        if (Spell.busy(TssLink.SKILL, caster) || Spell.busy(TssLink.MOON, caster) || Spell.busy(TssLink.PROXIMA, caster)) {
            return false;
        }
        try {
            // The fields are looked up once and kept in the static fields below. A failed lookup
            // leaves live null, so it is tried again on the next call.
            if (live == null) {
                live = Carving.class.getDeclaredField("LIVE");
                waiting = Carving.class.getDeclaredField("LINGERING");
                carvingLevel = Carving.class.getDeclaredField("level");
                live.setAccessible(true);
                waiting.setAccessible(true);
                carvingLevel.setAccessible(true);
            }
            // Both lists are copied before they are read, so the checks work on a snapshot.
            List<?> lingering = new ArrayList<>((Collection<?>) waiting.get(null));
            for (Object each : new ArrayList<>((Collection<?>) live.get(null))) {
                if (each instanceof Carving carving
                        && carvingLevel.get(carving) == level
                        && !carving.done()
                        && !lingering.contains(carving)) {
                    return false;
                }
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // The warning is logged once per run. After that, failures silently count as done.
            if (!warned) {
                warned = true;
                HalleyAddon.LOG.warn("Stellar Convergence can't see RimuLib's carvings; its finale fires {} ticks after the hit",
                        FINALE_MIN, ex);
            }
            return true;
        }
    }

    private static boolean warned;

    private static Field live;
    private static Field waiting;
    private static Field carvingLevel;

    /** One ticked weapon with its tuning, impact delay in ticks (-1 if unknown) and rough reach in blocks. */
    private record Weapon(Skill skill, Tuning tuning, int impact, double reach) {}

    /**
     * The plate's numbers for one weapon, scaled by the master tuning: power and speed are multiplied, damage never exceeds the
     * master's, width stays.
     */
    public static Tuning scaled(Pick pick, Tuning master) {
        if (master == null) {
            return new Tuning(pick.power, pick.damage, pick.speed, pick.width);
        }
        return new Tuning(
                pick.power * master.power(),
                Math.min(pick.damage, master.damage()),
                pick.speed * master.speed(),
                pick.width);
    }

    /** The ring's centre and the landing spot of each weapon, in the order of the reordered weapon list. */
    private record Ring(Vec3 centre, Vec3[] spots) {}

    private static Ring ring(ServerPlayer player, Vec3 target, List<Weapon> weapons) {
        /* Sorted by reach and laid out alternately: the smallest in the middle of the run, the largest at its two ends. */
        weapons.sort(Comparator.comparingDouble(Weapon::reach));
        ArrayDeque<Weapon> run = new ArrayDeque<>();
        for (int i = 0; i < weapons.size(); i++) {
            if (i % 2 == 0) {
                run.addLast(weapons.get(i));
            } else {
                run.addFirst(weapons.get(i));
            }
        }
        // Taken before reordering so the smallest crater can be found again in the new order.
        Weapon smallest = weapons.get(0);
        weapons.clear();
        weapons.addAll(run);
        int n = weapons.size();
        /* Every weapon takes its crater's diameter plus the gap around the circumference. */
        double total = 0.0;
        for (Weapon weapon : weapons) {
            total += 2.0 * weapon.reach + RING_GAP;
        }
        // Circumference = sum of diameters plus gaps. Example: reaches 96 and 80 give 208 + 176 =
        // 384, and 384 / 2π ≈ 61.1, so the radius is raised to 64.
        double radius = Math.max(RING, total / (2.0 * Math.PI));
        /* The angle at the middle of each weapon's share of the circle. */
        double[] middle = new double[n];
        double at = 0.0;
        for (int i = 0; i < n; i++) {
            // Each weapon's share of the full circle is proportional to its diameter plus gap.
            double width = 2.0 * Math.PI * (2.0 * weapons.get(i).reach + RING_GAP) / total;
            middle[i] = at + width * 0.5;
            at += width;
        }

        /* Turn the ring so the smallest crater faces the caster, then push the centre away from him until he stands at least
           SAFE outside every crater, for up to sixteen tries. */
        Vec3 flat = new Vec3(player.m_20185_() - target.f_82479_, 0.0, player.m_20189_() - target.f_82481_);
        // A caster standing on the target has no direction, so a fixed one is used instead.
        Vec3 toCaster = flat.m_82556_() < 1.0e-6 ? new Vec3(0.0, 0.0, -1.0) : flat.m_82541_();
        // atan2(z, x) matches the cos/sin layout below, so the smallest crater's middle angle
        // points at the caster.
        double turn = Math.atan2(toCaster.f_82481_, toCaster.f_82479_) - middle[weapons.indexOf(smallest)];
        Vec3 centre = target;
        Vec3[] spots = new Vec3[n];
        for (int tries = 0; tries < 16; tries++) {
            double worst = Double.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                double a = middle[i] + turn;
                spots[i] = centre.m_82520_(Math.cos(a) * radius, 0.0, Math.sin(a) * radius);
                /* How far the caster stands outside this crater. */
                worst = Math.min(worst, Math.hypot(player.m_20185_() - spots[i].f_82479_, player.m_20189_() - spots[i].f_82481_) - weapons.get(i).reach);
            }
            if (worst >= SAFE) {
                break;
            }
            // The centre moves directly away from the caster by the shortfall plus 8. Example:
            // worst = 10 moves it 22 blocks. After sixteen tries, the last layout is kept whatever
            // its clearance.
            centre = centre.m_82549_(toCaster.m_82490_(-(SAFE - worst + 8.0)));
        }
        return new Ring(centre, spots);
    }

    /** Roughly how far out one weapon hits at this tuning, in blocks. */
    private static double reach(Skill skill, Tuning tuning) {
        if (skill == TssLink.SKILL) {
            return HalleyParams.of(HalleyConfig.tuning(), 64, tuning.power()).craterRadius();
        }
        if (skill == TssLink.MOON) {
            return MoonParams.of(MoonConfig.tuning(), 64, Vec3.f_82478_, tuning.power()).craterRadius();
        }
        if (skill == TssLink.PROXIMA) {
            return ProximaParams.of(tuning.power()).scorchRadius() * 1.25;
        }
        double base = TSS_REACH.getOrDefault(skill.id(), 48.0);
        Power power = skill.power();
        // Reach scales with power relative to the skill's initial power, e.g. 200 at half the
        // initial power gives 100. It never drops below a tenth of the base.
        double times = power == null || power.initial() <= 0.0F ? 1.0 : tuning.power() / power.initial();
        return base * Math.max(0.1, times);
    }

    /** Ticks from cast to impact at this tuning, or -1 when the weapon's timing is unknown. */
    private static int impact(Skill skill, Tuning tuning, ServerPlayer caster) {
        int base;
        if (skill == TssLink.SKILL) {
            HalleyParams params = HalleyParams.of(HalleyConfig.tuning(), 64, tuning.power());
            base = 300 + HalleyPlan.ploughTicks(params.trenchLength(), params.scale());
        } else if (skill == TssLink.MOON) {
            base = MoonPlan.contactClock(EpicMode.on(caster));
        } else if (skill == TssLink.PROXIMA) {
            base = 510;
        } else if (SkillSet.of(skill) == SkillSet.of(TssLink.SKILL) && TSS_IMPACT.containsKey(skill.id())) {
            base = TSS_IMPACT.get(skill.id());
        } else if (ADDON_IMPACT.containsKey(skill.id())) {
            base = ADDON_IMPACT.get(skill.id());
        } else {
            return -1;
        }
        // Impact time is divided by speed, with speed floored at 0.05, so 353 ticks can grow to at
        // most about 7060.
        return Mth.m_14167_(base / Math.max(0.05F, tuning.speed()));
    }

    /** The Shooting Star's skill set, which the plate picks from. */
    static SkillSet remote() {
        return SkillSet.of(TssLink.SKILL);
    }

    static Skill find(String id) {
        SkillSet set = remote();
        if (set != null) {
            for (Skill skill : set.skills) {
                // Locked skills can't be picked.
                if (skill.id().equals(id) && !(skill instanceof LockedSkill)) {
                    return skill;
                }
            }
        }
        return null;
    }

    /** The ground height at that column, or the fallback where the chunk isn't loaded or the column has no ground. */
    private static Vec3 ground(ServerLevel level, Vec3 at, double fallback) {
        int x = Mth.m_14107_(at.f_82479_);
        int z = Mth.m_14107_(at.f_82481_);
        // Arithmetic shift gives the chunk coordinate for negative positions too, e.g. x = -1 is
        // in chunk -1.
        if (!level.m_7232_(x >> 4, z >> 4)) {
            return new Vec3(at.f_82479_, fallback, at.f_82481_);
        }
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // A height at or just above the level's minimum counts as no ground, so the fallback
        // height is used.
        return new Vec3(at.f_82479_, y <= level.m_141937_() + 1 ? fallback : y, at.f_82481_);
    }
}
