/*
 * Runs one SA-04 cast in a server level over ticks: a heat flash at the plan's flash tick, and for
 * a CME an impact that vaporises the centre, starts an expanding ring, carves a bowl and records a
 * radiation zone. The owner calls tick with the cast's tick counter, polls worldDone, and then
 * calls end, which hands unfinished bowl or land work over to lingering. The static tickLingering
 * must run every server tick to finish those lands and to sweep the per-dimension radiation zones,
 * which are saved data and outlive the strike. The ring is the shared state: waveHit stays
 * negative until impact and then advances slice by slice, and the struck set keeps any entity from
 * being hit twice.
 */
package dev.ss05.halley.world;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyConfig;
import dev.ss05.halley.ProximaConfig;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.content.HalleyContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A cast of SA-04. Two things happen: a heat flash, and for a CME an impact that carves a bowl,
 * sends out a ring and leaves a radiation zone behind.
 */
public final class ProximaStrike {

    /**
     * Damage type keys for the flash and ring hits and for radiation ticks; flare builds its
     * sources from FLARE, and the zone sweep uses RADIATION.
     */
    public static final ResourceKey<DamageType> FLARE = ResourceKey.m_135785_(Registries.f_268580_,
            HalleyAddon.id("proxima_flare"));
    public static final ResourceKey<DamageType> RADIATION = ResourceKey.m_135785_(Registries.f_268580_,
            HalleyAddon.id("proxima_radiation"));

    /** Lands still unfinished when their strike ended; {@link #tickLingering} finishes them. */
    private static final List<ProximaLand> LINGERING = new ArrayList<>();

    /** Dimensions whose zone sweep threw once; they got one log line, then not another. */
    private static final Set<ResourceKey<Level>> ZONES_FAILED = new HashSet<>();

    private final ServerLevel level;
    private final ProximaPlan plan;
    private final CastTuning cast;
    /**
     * Tuning is read once, so a strike keeps the values in force when it was created.
     */
    private final ProximaConfig.Tuning config = ProximaConfig.tuning();
    private final BlockPos spared;

    @Nullable
    private Excavation bowl;

    @Nullable
    private ProximaLand land;

    /** The outer edge of the ring reached so far; {@code -1} until the impact lands. */
    private double waveHit = -1;
    /** Entities the ring struck, per id — the ring sweeps in slices and must not hit twice. */
    private final Set<UUID> struck = new HashSet<>();
    /** The tick of the impact — items and experience dropped since then are spared. */
    private long impactAt = Long.MAX_VALUE;

    public ProximaStrike(ServerLevel level, ProximaPlan plan, @Nullable ServerPlayer caster, CastTuning cast) {
        this.level = level;
        this.plan = plan;
        this.cast = cast;
        // The caster's position is spared. With no caster, a point scorchRadius + 64 blocks along
        // +X from the target is used instead, which is outside the scorch reach; for scorchRadius
        // 40 that is 104 blocks out. The value is passed on to the excavation.
        this.spared = caster != null ? caster.m_20183_()
                : BlockPos.m_274446_(plan.target.m_82520_(plan.params.scorchRadius() + 64, 0, 0));
    }

    public ProximaPlan plan() {
        return plan;
    }

    public void tick(int t, @Nullable ServerPlayer caster) {
        // Between ticks 345 and 570 this fires on multiples of 30, so at 360, 390 and so on up to
        // 570: eight wards in total.
        if (caster != null && t >= 345 && t <= 570 && t % 30 == 0) {
            StarBridge.ward(caster);
        }
        ProximaParams params = plan.params;

        if (t == ProximaPlan.FLASH && params.burns()) {
            flash(caster);
            // A CME does its land at impact instead.
            if (!params.cme() && config.carveTerrain() && config.flaresBurnPlants()) {
                land = new ProximaLand(level, plan, true);
            }
        }
        if (t == ProximaPlan.IMPACT && params.cme()) {
            impact(caster);
        }

        if (bowl != null && !bowl.done()) {
            bowl.tick();
        }

        // After impact, each tick hits only the slice between the last edge and the new one.
        // Before impact waveHit is -1, so the ring does nothing however large waveRadius is.
        double wave = plan.waveRadius(t);
        if (waveHit >= 0 && wave > waveHit) {
            wave(waveHit, wave, caster);
            waveHit = wave;
        }
        if (land != null) {
            // For a CME the land work is held to the ring's current radius. A plain flare's land
            // has no such limit.
            land.tick(params.cme() ? wave : Double.MAX_VALUE);
        }
    }

    public boolean worldDone() {
        if (!plan.params.cme()) {
            // A non-CME strike has no ring, so only its land can keep it running. A CME also waits
            // until the ring has reached waveReach.
            return land == null || land.loadedDone();
        }
        return waveHit >= plan.waveReach() && (land == null || land.loadedDone());
    }

    public void end() {
        // Unfinished work is handed off rather than dropped. The bowl continues through linger,
        // and the land joins LINGERING, where tickLingering finishes it with no radius limit.
        if (bowl != null && !bowl.done()) {
            bowl.linger();
        }
        if (land != null && !land.finished()) {
            LINGERING.add(land);
        }
    }

    /** Keeps tending lands from past flares, and sweeps the radiation zones. */
    public static void tickLingering(MinecraftServer server) {
        // The radiation zones are swept once a second.
        if (server.m_129921_() % 20 == 0) {
            for (ServerLevel level : server.m_129785_()) {
                try {
                    // Each loaded dimension's zones are created on first access and then ticked.
                    Zones.of(level).tick(level);
                } catch (RuntimeException | LinkageError t) {
                    // Once per dimension, not once per second: a broken sweep would
                    // otherwise fill the log with the same stack forever.
                    if (ZONES_FAILED.add(level.m_46472_())) {
                        HalleyAddon.LOG.error(
                                "Proxima's radiation zones in {} failed; they stay but don't hurt",
                                level.m_46472_().m_135782_(),
                                t);
                    }
                }
            }
        }
        // A land leaves the list once it reports finished, or as soon as its tick throws, so one
        // failing land cannot block the others.
        LINGERING.removeIf(land -> {
            try {
                land.tick(Double.MAX_VALUE);
                return land.finished();
            } catch (RuntimeException | LinkageError t) {
                HalleyAddon.LOG.error("A past flare's leftover land failed and was dropped", t);
                return true;
            }
        });
    }

    public static void clearLingering() {
        LINGERING.clear();
    }

    /**
     * Radiation zones in this dimension, as short display strings: X, Y, Z, a width, and what
     * is left.
     */
    public static List<String> zoneLines(ServerLevel level) {
        List<String> lines = new ArrayList<>();
        long now = level.m_46467_();
        for (Zones.Zone zone : Zones.of(level).zones) {
            // Time left is shown in seconds at 20 ticks each and never goes below zero. A zone 300
            // ticks from expiry shows "15 s left".
            String left = zone.until() == Long.MAX_VALUE
                    ? "permanent"
                    : Math.max(0, (zone.until() - now) / 20) + " s left";
            // Coordinates are floored to block positions, and the width is the rounded diameter,
            // so a radius of 13 reads "26 blocks wide".
            lines.add(String.format(Locale.ROOT, "%d %d %d, %d blocks wide, %s",
                    (int) Math.floor(zone.centre().f_82479_),
                    (int) Math.floor(zone.centre().f_82480_),
                    (int) Math.floor(zone.centre().f_82481_),
                    (int) Math.round(zone.radius() * 2),
                    left));
        }
        return lines;
    }

    /** Clears all zones in this dimension and returns how many there were. */
    public static int clearZones(ServerLevel level) {
        Zones zones = Zones.of(level);
        int count = zones.zones.size();
        // The zones are marked for saving only when something was actually removed.
        if (count > 0) {
            zones.zones.clear();
            zones.m_77762_();
        }
        return count;
    }

    /** The radiation zones, saved per dimension. */
    private static final class Zones extends SavedData {
        private static final String NAME = "shooting_star_addition_proxima_zones";

        private record Zone(Vec3 centre, double radius, long from, long until) {}

        private final List<Zone> zones = new ArrayList<>();

        static Zones of(ServerLevel level) {
            // Fetches the dimension's saved zones under NAME, building them from stored data
            // through load or creating an empty set.
            return level.m_8895_().m_164861_(Zones::load, Zones::new, NAME);
        }

        void add(Vec3 centre, double radius, long from, long until) {
            zones.add(new Zone(centre, radius, from, until));
            // Every change marks the data dirty so the new zone is written with the level.
            m_77762_();
        }

        void tick(ServerLevel level) {
            if (zones.isEmpty()) {
                return;
            }
            long now = level.m_46467_();
            // Zones with until equal to Long.MAX_VALUE never meet this test, so permanent zones
            // stay until cleared.
            if (zones.removeIf(expired -> now > expired.until())) {
                m_77762_();
            }
            double damage = ProximaConfig.tuning().radiationDamage();
            for (Zone zone : zones) {
                // The damage fades over the zone's lifetime and towards its edge.
                double left = 1.0 - (double) (now - zone.from()) / Math.max(1, zone.until() - zone.from());
                Vec3 c = zone.centre();
                // The box covers 16 blocks below to 24 above the centre. Inside it, only
                // horizontal distance is checked against the radius.
                AABB box = new AABB(c.f_82479_ - zone.radius(), c.f_82480_ - 16, c.f_82481_ - zone.radius(),
                        c.f_82479_ + zone.radius(), c.f_82480_ + 24, c.f_82481_ + zone.radius());
                for (LivingEntity living : level.m_45976_(LivingEntity.class, box)) {
                    double d = Math.hypot(living.m_20185_() - c.f_82479_, living.m_20189_() - c.f_82481_);
                    if (d > zone.radius()) {
                        continue;
                    }
                    if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
                        continue;
                    }
                    // The hurt falls to a floor of 17% of radiationDamage at the edge or at the
                    // end of the zone's life. With left 0.5 at half the radius: 0.17 + 0.83 × 0.5
                    // × 0.5 = 0.3775 of radiationDamage.
                    float hurt = (float) (damage * (0.17 + 0.83 * left * (1 - d / zone.radius())));
                    if (hurt > 0) {
                        living.m_6469_(new DamageSource(level.m_9598_()
                                .m_255025_(Registries.f_268580_)
                                .m_255043_(RADIATION)), hurt);
                    }
                    // The effect is applied even when hurt is not positive, for example with
                    // radiationDamage set to 0, and it is renewed on every sweep.
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
                }
            }
        }

        private static Zones load(CompoundTag tag) {
            Zones zones = new Zones();
            // Reads the compound list written by m_7176_ under "zones", one entry per zone with
            // the same keys.
            for (Tag entry : tag.m_128437_("zones", 10)) {
                CompoundTag z = (CompoundTag) entry;
                zones.zones.add(new Zone(
                        new Vec3(z.m_128459_("x"), z.m_128459_("y"), z.m_128459_("z")),
                        z.m_128459_("radius"),
                        z.m_128454_("from"),
                        z.m_128454_("until")));
            }
            return zones;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Zone zone : zones) {
                CompoundTag z = new CompoundTag();
                z.m_128347_("x", zone.centre().f_82479_);
                z.m_128347_("y", zone.centre().f_82480_);
                z.m_128347_("z", zone.centre().f_82481_);
                z.m_128347_("radius", zone.radius());
                z.m_128356_("from", zone.from());
                z.m_128356_("until", zone.until());
                list.add(z);
            }
            tag.m_128365_("zones", list);
            return tag;
        }
    }

    // ----- the flash --------------------------------------------------------

    /** Burns and hurts everything unsheltered within the flash's reach. */
    private void flash(@Nullable ServerPlayer caster) {
        // The flash reaches 25% past the scorch radius.
        double reach = plan.params.scorchRadius() * 1.25;
        for (LivingEntity living : level.m_45976_(LivingEntity.class, around(reach))) {
            double d = plan.horizontal(living.m_20185_(), living.m_20189_());
            if (d > reach || immune(living, caster) || sheltered(living)) {
                continue;
            }
            // k falls linearly from 1 at the centre to 0 at the reach. With reach 50 and a target
            // 25 blocks away, k is 0.5: fire for (int) 5.5 = 5 and a hit of 5 before cast.cap.
            double k = 1.0 - d / reach;
            living.m_20254_((int) (3 + 5 * k));
            // The caster is not named as the attacker of their own flare.
            living.m_6469_(flare(living == caster ? null : caster), cast.cap((float) (2 + 6 * k)));
        }
    }

    /** Items and experience that appeared after the impact, e.g. drops of what it killed. */
    private boolean droppedSinceImpact(Entity entity) {
        // Only items and experience orbs qualify. The entity's age counter must not exceed the
        // ticks since impactAt plus one. Before impact, impactAt is Long.MAX_VALUE, so nothing
        // qualifies.
        return (entity instanceof ItemEntity || entity instanceof ExperienceOrb)
                && entity.f_19797_ <= level.m_46467_() - impactAt + 1;
    }

    // ----- the impact -------------------------------------------------------

    private void impact(@Nullable ServerPlayer caster) {
        impactAt = level.m_46467_();
        double bowl = plan.params.bowlRadius();
        // Everything within bowlRadius horizontally goes into struck, so the ring later skips it.
        for (Entity entity : level.m_6249_((Entity) null, around(bowl), Entity::m_6084_)) {
            if (plan.horizontal(entity.m_20185_(), entity.m_20189_()) < bowl) {
                struck.add(entity.m_20148_());
                vaporise(entity, caster);
            }
        }
        // Setting waveHit to 0 starts the ring, and tick begins slicing from the next call.
        waveHit = 0;

        // The radiation zone; a PERMANENT one never expires.
        long now = level.m_46467_();
        int radiation = plan.params.radiationTicks();
        // A radiationTicks value of 0 creates no zone. The zone's radius is 1.3 times the bowl.
        if (radiation != 0) {
            Zones.of(level).add(plan.target, bowl * 1.3, now,
                    radiation == ProximaParams.PERMANENT ? Long.MAX_VALUE : now + radiation);
        }

        if (!config.carveTerrain()) {
            return;
        }
        int minY = level.m_141937_();
        // The excavation reaches 3 blocks past the bowl radius. Columns are shaped by bowlFloor,
        // and the exposed floor is filled by bowlSurface.
        this.bowl = StarBridge.excavate(level, plan.target, bowl + 3,
                (x, z) -> bowlFloor(x, z, minY),
                (x, y, z, was) -> bowlSurface(x, y, z),
                spared, "SA-04 Proxima bowl", HalleyConfig.chunksPerTick(), null);
        land = new ProximaLand(level, plan, false);
    }

    // ----- the ring ---------------------------------------------------------

    /** Hits everything the ring swept since the last slice — but only once per entity. */
    private void wave(double from, double to, @Nullable ServerPlayer caster) {
        double bowl = plan.params.bowlRadius();
        double charred = plan.params.charRadius();
        double reach = plan.params.scorchRadius();
        for (Entity entity : level.m_6249_((Entity) null, around(Math.min(to, reach)), Entity::m_6084_)) {
            double d = plan.horizontal(entity.m_20185_(), entity.m_20189_());
            // This skips targets past the current edge or the reach, and targets the ring has
            // already passed. Targets inside the bowl are never skipped for having been passed, so
            // anything that enters the bowl after impact is still vaporised. The struck set limits
            // each entity to one hit.
            if (d > to || d > reach || d <= from && d >= bowl) {
                continue;
            }
            if (!struck.add(entity.m_20148_())) {
                continue;
            }
            if (d < bowl) {
                vaporise(entity, caster);
                continue;
            }

            boolean sheltered = entity instanceof LivingEntity living && sheltered(living);
            // Inside the charred ring, k falls from 1 at the bowl edge to 0 at charRadius. Beyond
            // it, k starts at 0.4 and falls to 0 at the reach. With bowl 10, charred 30 and reach
            // 60: at 20 k is 0.5, giving a heavy hit of 32 and 7 ticks of fire; at 45 k is 0.2,
            // giving a light hit of 5.4 and an effect instead of fire.
            double k = d < charred
                    ? 1.0 - (d - bowl) / Math.max(1, (charred - bowl))
                    : 0.4 * (1.0 - (d - charred) / Math.max(1, (reach - charred)));
            knock(entity, caster, k, sheltered);

            if (entity instanceof LivingEntity living && !sheltered && !immune(living, caster)) {
                boolean heavy = d < charred;
                living.m_6469_(flare(living == caster ? null : caster),
                        cast.cap((float) (heavy ? 12 + 40 * k : 3 + 12 * k)));
                if (heavy) {
                    // Inside the charred ring things are also set on fire.
                    living.m_20254_((int) (4 + 6 * k));
                } else {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
                }
            }
        }
    }

    /** Living things take the full hit; other removable entities are discarded. */
    private void vaporise(Entity entity, @Nullable ServerPlayer caster) {
        // Living targets take cast.damage through StarBridge.hit, unless immune.
        if (entity instanceof LivingEntity living) {
            if (!immune(living, caster)) {
                StarBridge.hit(level, living, living == caster ? null : caster, cast.damage());
            }
        } else if (!(entity instanceof Player) && entity.m_20197_().isEmpty()
                && (caster == null || entity != caster.m_20202_())
                && Protected.removable(entity)
                // Drops from what the impact killed are left alone.
                && !droppedSinceImpact(entity)) {
            entity.m_146870_();
        }
    }

    private void knock(Entity entity, @Nullable ServerPlayer caster, double k, boolean sheltered) {
        // Sheltered entities, the caster, and players in either exempt mode are not moved.
        if (sheltered || entity == caster
                || entity instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return;
        }
        // Player knockback is divided by 0.6, which cancels the 0.6 cap on push below, so
        // playerKnockback sets the strongest player push. A scale of 0 or less turns knockback
        // off.
        double scale = entity instanceof Player ? config.playerKnockback() / 0.6 : config.mobKnockback();
        if (scale <= 0) {
            return;
        }
        Vec3 away = new Vec3(entity.m_20185_() - plan.target.f_82479_, 0, entity.m_20189_() - plan.target.f_82481_);
        // An entity exactly on the target has no outward direction, so it is pushed along +X.
        away = away.m_82556_() < 1e-6 ? new Vec3(1, 0, 0) : away.m_82541_();
        // Players are pushed and lifted less than mobs.
        double push = scale * (entity instanceof Player ? Math.min(0.6, 0.2 + 0.6 * k) : 1.0 + 3.0 * k);
        double lift = scale * (entity instanceof Player ? 0.25 : 0.4 + 0.8 * k);
        entity.m_20256_(entity.m_20184_().m_82549_(away.m_82490_(push)).m_82520_(0, lift, 0));
        entity.f_19864_ = true;
    }

    // ----- predicates ---------------------------------------------------------

    private static boolean immune(LivingEntity living, @Nullable ServerPlayer caster) {
        // Players in either exempt mode are always immune, whoever cast.
        if (living instanceof Player player && (player.m_7500_() || player.m_5833_())) {
            return true;
        }
        // Others are spared when the caster may not affect them.
        return living != caster && caster != null && !StarBridge.affects(living, caster);
    }

    /** Whether enough solid blocks lie above the head, below the world surface. */
    private boolean sheltered(LivingEntity living) {
        BlockPos head = BlockPos.m_274446_(living.m_146892_());
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, head.m_123341_(), head.m_123343_());
        int shelter = config.shelterBlocks();
        int solid = 0;
        BlockPos.MutableBlockPos at = head.m_122032_();
        // Counts solid blocks from just above the head up to the world-surface height, stopping
        // once the needed number is found. When shelterBlocks is 0 or less, every entity counts as
        // sheltered.
        for (int y = head.m_123342_() + 1; y < top && solid < shelter; y++) {
            at.m_142448_(y);
            if (level.m_8055_(at).m_60804_(level, at)) {
                solid++;
            }
        }
        return solid >= shelter;
    }

    private AABB around(double reach) {
        Vec3 t = plan.target;
        // The box is asymmetric vertically, 48 blocks below the target and 160 above, and square
        // horizontally around it.
        return new AABB(t.f_82479_ - reach, t.f_82480_ - 48, t.f_82481_ - reach,
                t.f_82479_ + reach, t.f_82480_ + 160, t.f_82481_ + reach);
    }

    private DamageSource flare(@Nullable Entity attacker) {
        // The attacker is both the direct and the causing entity. null gives an unattributed hit.
        return new DamageSource(level.m_9598_().m_255025_(Registries.f_268580_)
                .m_255043_(FLARE), attacker, attacker);
    }

    // ----- the ground ---------------------------------------------------------

    private int bowlFloor(int x, int z, int minY) {
        // The bowl depth is taken from the distance relative to the local edge of the plan.
        double r = plan.horizontal(x + 0.5, z + 0.5);
        double depth = plan.bowlDepth(r / plan.edge(x + 0.5, z + 0.5));
        // Integer.MIN_VALUE tells the excavation to leave the column alone. This happens when the
        // depth would round to nothing, when the chunk check fails, or when the ground lies at the
        // bottom of the world.
        if (depth < 0.5 || !level.m_7232_(x >> 4, z >> 4)) {
            return Integer.MIN_VALUE;
        }
        int ground = groundAt(level, x, z);
        // The floor sits the rounded depth below the found ground. Ground at 70 with depth 4.6
        // gives a floor at 65.
        return ground <= minY + 1 ? Integer.MIN_VALUE : ground - (int) Math.round(depth);
    }

    private BlockState bowlSurface(int x, int y, int z) {
        // Noise bands choose the block. Below 0.12 is the same block everywhere in the bowl. From
        // 0.12 to 0.145, solar residue appears within 85% of the radius when enabled.
        float n = plan.noise(x, y, z);
        double k = plan.horizontal(x + 0.5, z + 0.5) / plan.params.bowlRadius();
        if (n < 0.12F) {
            return Blocks.f_50450_.m_49966_();
        }
        // Solar residue, when enabled, away from the rim.
        if (n < 0.145F && k < 0.85 && config.solarResidue()) {
            return HalleyContent.SOLAR_RESIDUE.get().m_49966_();
        }
        // The inner 55% of the radius splits its blocks at noise 0.6. The outer part splits at 0.5
        // between a different pair.
        if (k < 0.55) {
            return n < 0.6F ? Blocks.f_152498_.m_49966_() : Blocks.f_50080_.m_49966_();
        }
        // The outer part of the bowl.
        return n < 0.5F ? Blocks.f_50080_.m_49966_() : Blocks.f_50730_.m_49966_();
    }

    static int groundAt(ServerLevel level, int x, int z) {
        // Starts one below the heightmap top and walks down at most 40 blocks, skipping blocks in
        // the three tags and air-like blocks, and returns the first other block. If none is found
        // within that range or before the world bottom, the start height is returned.
        int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(x, top, z);
        for (int i = 0; i < 40 && at.m_123342_() > level.m_141937_(); i++) {
            BlockState state = level.m_8055_(at);
            if (!state.m_204336_(BlockTags.f_13106_)
                    && !state.m_204336_(BlockTags.f_13035_)
                    && !state.m_204336_(BlockTags.f_278394_)
                    && !state.m_60795_()) {
                return at.m_123342_();
            }
            at.m_122184_(0, -1, 0);
        }
        return top;
    }
}
