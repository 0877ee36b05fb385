package dev.ss05.halley.client.proxima;

import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.StrikeMusic;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.render.GlowBatch;
import dev.ss05.halley.client.sky.SkyLook;
import dev.ss05.halley.content.HalleyContent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side effects of a Proxima strike: sounds, particles, sky changes,
 * world geometry for the coronal mass ejection, and screen post effects.
 */
public final class ProximaFx
{
    /**
     * Every constructed effect adds itself here. Only removed() and clearAll() take effects out.
     */
    private static final List<ProximaFx> ACTIVE = new ArrayList<>();

    private static final int FLASH = 0xFFD8C8;
    private static final int CRIMSON = 0xB3122E;

    /** Tick at which the music starts. */
    private static final int MUSIC_AT = 60;
    private static final double MUSIC_RANGE = 1500.0;

    public final ProximaPlan plan;
    public final boolean mine;

    private final MoonFx.Host host;
    private final RandomSource random;
    private final float particles;
    /** Ticks from the cast's time of day until sunset; zero when cast
        around sunset already. */
    private final long toSunset;

    private StrikeMusic music;
    private StrikeMusic soundtrack;
    private boolean soundtrackAsked;
    private SoundInstance roar;

    /** The camera's signed distance to the front's surface on the last tick. */
    private double frontSide = Double.NaN;
    /** Last tick's shock-wave radius, to fire the crack once as it
        passes the player. */
    private double lastWave;

    public ProximaFx(MoonFx.Host host, int casterId, Vec3 target, long seed, int[] raw)
    {
        this.host = host;
        plan = new ProximaPlan(target, seed, ProximaParams.decode(raw));
        Minecraft minecraft = Minecraft.m_91087_();
        // True only when the local player's entity id equals the caster id.
        mine = minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == casterId;
        random = RandomSource.m_216335_(seed);
        ParticleStatus status = minecraft.f_91066_.m_231929_().m_231551_();
        // Scales particle counts by the client's particle setting: 1 for all, 0.45 for decreased,
        // 0.12 otherwise.
        particles = status == ParticleStatus.ALL ? 1.0F
            : status == ParticleStatus.DECREASED ? 0.45F : 0.12F;
        // With no level, the day defaults to 6000. From day 6000 the shift is 12600 - 6000 + 100 =
        // 6700 ticks. From day 13200 the floorMod wraps -500 to 23500. Days 12200 to 13199 give
        // zero.
        long day = minecraft.f_91073_ == null ? 6000L
            : Math.floorMod(minecraft.f_91073_.m_46468_(), 24000L);
        /* Already around sunset: no shift needed. */
        toSunset = day >= 12200L && day < 13200L ? 0L : Math.floorMod(12600L - day + 100L, 24000L);
        ACTIVE.add(this);
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List<ProximaFx> active() { return ACTIVE; }

    // -----------------------------------------------------------------
    //  Lingering radiation zones and auroras
    // -----------------------------------------------------------------

    /** A radiation zone that sheds particles and hums at its edge until
        it expires. */
    private record Zone(ClientLevel level, Vec3 centre, double radius, long from, long until) {}
    /**
     * Zones outlive the effect that made them and are pruned in tickZones.
     */
    private static final List<Zone> ZONES = new ArrayList<>();

    /** How long an aurora lasts. */
    private static final long AURORA_TICKS = 36000L;

    /** An aurora over the epicentre: bounded in radius, fading at the
        end of its life. */
    private record Aurora(ClientLevel level, Vec3 centre, long from, long until, long seed) {}
    /**
     * Auroras outlive their effect and are pruned in aurora().
     */
    private static final List<Aurora> AURORAS = new ArrayList<>();

    /** True while any aurora is recorded. */
    public static boolean auroras()
    {
        return !AURORAS.isEmpty();
    }

    /** The aurora sky, rebuilt every frame from the aurora's age, the
        player's distance, and how dark it is here now. */
    public static SkyLook aurora(float partial, Vec3 camera)
    {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (AURORAS.isEmpty() || level == null) return null;
        // Drops auroras from another level or past their end here. auroras() can therefore still
        // report true for expired entries until this runs.
        AURORAS.removeIf(entry -> entry.level() != level || level.m_46467_() > entry.until());
        // The level value is doubled and clamped, so anything at 0.5 or above counts as full
        // night.
        float night = Mth.m_14036_(level.m_104811_(partial) * 2.0F, 0.0F, 1.0F);
        /* Show the strongest aurora. */
        float best = 0.0F;
        Aurora shown = null;
        for (Aurora a : AURORAS)
        {
            double away = Math.hypot(camera.f_82479_ - a.centre().f_82479_,
                camera.f_82481_ - a.centre().f_82481_);
            float since = level.m_46467_() - a.from();
            // Ramps up over the first 1200 ticks, fades over the last 6000 ticks of its 36000, and
            // fades with horizontal distance from 1200 to 2000 blocks. At 600 ticks and 500 blocks
            // away, the strength is 0.5.
            float strength = smooth(since / 1200.0)
                * (1.0F - smooth((since - (AURORA_TICKS - 6000.0)) / 6000.0))
                * (1.0F - smooth((away - 1200.0) / 800.0));
            if (strength > best) { best = strength; shown = a; }
        }
        if (shown == null || night * best <= 0.002F) return null;
        return new SkyLook(
            0.0F, 0.0F, 0.9F * night * best,
            0.0F, 0.0F, 0.0F,
            new Vec3(0.0, 1.0, 0.0),
            0.0F, 0.0F, Vec3.f_82478_,
            0.0F, shown.seed() & 1023L, 0.0F,
            0x02);
    }

    /** Shimmer particles near the camera inside live radiation zones,
        and a quiet hum at their edge. */
    public static void tickZones()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (ZONES.isEmpty() || level == null) return;
        // Same pruning as for auroras. Zones whose end time is Long.MAX_VALUE are only dropped by
        // a level change.
        ZONES.removeIf(entry -> entry.level() != level || level.m_46467_() > entry.until());
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        RandomSource random = level.m_213780_();
        for (Zone zone : ZONES)
        {
            double away = Math.hypot(camera.f_82479_ - zone.centre().f_82479_,
                camera.f_82481_ - zone.centre().f_82481_);
            if (away > zone.radius() + 64.0) continue;
            // The fraction of the zone's life left, from 1 down to 0. The max(1, ...) guards a
            // zero-length life.
            float left = 1.0F - (level.m_46467_() - zone.from())
                / (float) Math.max(1L, zone.until() - zone.from());
            int count = Math.round(10.0F * left);
            for (int i = 0; i < count; i++)
            {
                double a = random.m_188500_() * Math.PI * 2.0;
                // The square root spreads points evenly over the disc's area rather than bunching
                // them at the centre.
                double r = Math.sqrt(random.m_188500_()) * zone.radius();
                double x = zone.centre().f_82479_ + Math.cos(a) * r;
                double z = zone.centre().f_82481_ + Math.sin(a) * r;
                // Points more than 48 blocks from the camera are skipped, so count is only an
                // upper bound.
                if (Math.hypot(x - camera.f_82479_, z - camera.f_82481_) > 48.0) continue;
                double y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    Mth.m_14107_(x), Mth.m_14107_(z)) + 0.2;
                level.m_7106_(random.m_188501_() < 0.8F
                        ? new DustParticleOptions(new Vector3f(0.95F, 0.15F, 0.35F), 0.9F)
                        : ParticleTypes.f_123810_,
                    x, y, z, 0.0, 0.03 + random.m_188500_() * 0.04, 0.0);
            }
            // Hums on every 50th game tick while the camera is within 12 blocks of the zone's
            // edge, quieter as the zone ages.
            if (Math.abs(away - zone.radius()) < 12.0 && level.m_46467_() % 50L == 0L)
                minecraft.m_91106_().m_120367_(new SimpleSoundInstance(
                    HalleyContent.HUM.get().m_11660_(),
                    SoundSource.AMBIENT,
                    0.5F * left, 0.5F, SoundInstance.m_235150_(), false, 0,
                    SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0, true));
        }
    }

    /**
     * A wandering compass reading in [0, 1) while a CME front is near
     * the camera, or -1 when the compass should behave normally.
     */
    public static float compassSpin(int seed)
    {
        Minecraft minecraft = Minecraft.m_91087_();
        if (ACTIVE.isEmpty() || minecraft.f_91073_ == null) return -1.0F;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        for (ProximaFx fx : ACTIVE)
        {
            float t = fx.host.clock(0.0F);
            if (fx.plan.params.cme() && t >= ProximaPlan.FRONT && t <= 610.0F
                && fx.plan.horizontal(camera.f_82479_, camera.f_82481_) < 3000.0)
            {
                // Wall-clock time rather than the game clock, so the needle keeps wandering
                // between ticks.
                double s = System.nanoTime() / 1e9;
                double wander = 1.7 * s + seed * 0.618 + 0.15 * Math.sin(s * 5.3 + seed);
                // Keeps only the fractional part, which lies in [0, 1).
                return (float) (wander - Math.floor(wander));
            }
        }
        return -1.0F;
    }

    /** Removes every active effect, stopping its music. */
    public static void clearAll()
    {
        // Iterates a copy because removed() takes each entry out of ACTIVE during the loop.
        for (ProximaFx fx : List.copyOf(ACTIVE)) fx.removed();
        ACTIVE.clear();
    }

    /** Unregisters this effect and stops its music and soundtrack. */
    public void removed()
    {
        // The music and soundtrack stop conditions check ACTIVE membership, so leaving the list
        // also ends them.
        ACTIVE.remove(this);
        if (music != null)
        {
            Minecraft.m_91087_().m_91106_().m_120399_(music);
            music = null;
        }
        if (soundtrack != null)
        {
            Minecraft.m_91087_().m_91106_().m_120399_(soundtrack);
            soundtrack = null;
        }
    }

    /** The host's clock for this effect. */
    public float time(float partial)
    {
        return host.clock(partial);
    }

    public float filmWeight()
    {
        return host.filmWeight();
    }

    public float filmTime(float partial)
    {
        return host.filmTime(partial);
    }

    // -----------------------------------------------------------------
    //  Per-tick sounds and particles
    // -----------------------------------------------------------------

    public void tick(Minecraft minecraft, ClientLevel level, int t)
    {
        // One-shot sounds, auroras and zones key on exact values of t, such as 7, 60, 350, 386,
        // 497, 498 and 510. A tick value that is skipped never fires its event.
        Vec3 target = plan.target;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        double scorch = plan.params.scorchRadius();
        boolean cme = plan.params.cme();

        if (t == ProximaPlan.PRESS && mine)
        {
            SoundEvent press = host.remoteSound(true);
            if (press != null) play(press, camera, 0.06F, 1.0F);
        }

        /* Music for the caster or anyone within range. */
        if (t == MUSIC_AT && HalleyClientConfig.music()
            && (mine || camera.m_82554_(target) <= MUSIC_RANGE))
        {
            music = StrikeMusic.play("proxima_music", host, MUSIC_AT,
                () -> time(0.0F), () -> !ACTIVE.contains(this));
        }

        /* Ask once for the film soundtrack, as soon as filming has a
           time, and only if filming began recently. */
        if (!soundtrackAsked)
        {
            float film = host.filmTime(0.0F);
            if (!Float.isNaN(film))
            {
                soundtrackAsked = true;
                // soundtrackAsked is set even when filming began 10 or more units ago, so the
                // soundtrack is never asked for again.
                if (film < 10.0F)
                    soundtrack = StrikeMusic.film("proxima_film", host, 0,
                        () -> host.filmTime(0.0F),
                        () -> !ACTIVE.contains(this) || Float.isNaN(host.filmTime(0.0F)));
            }
        }

        /* While the film soundtrack plays, the separate strike sounds
           stay silent. */
        boolean scored = scored();

        if (t == ProximaPlan.FLASH)
        {
            if (!scored) play(HalleyContent.PROXIMA_FLASH.get(), camera,
                plan.params.burns() ? 0.06F : 0.03F, 1.0F);
            /* Without a CME, the aurora starts with the flash. */
            if (!cme)
            {
                long now = level.m_46467_();
                AURORAS.add(new Aurora(level, target, now, now + AURORA_TICKS, plan.seed));
            }
        }

        /* Embers and ash around a player under the burn. */
        boolean underIt = plan.horizontal(camera.f_82479_, camera.f_82481_) < scorch * 1.25;
        if (plan.params.burns() && t > ProximaPlan.FLASH && t < 420 && underIt)
            for (int i = 0; i < count(5); i++)
            {
                // Centred 2 blocks below the camera.
                Vec3 at = camera.m_82520_(gauss(14.0), gauss(4.0) - 2.0, gauss(14.0));
                particle(level, random.m_188501_() < 0.6F
                        ? ParticleTypes.f_175834_ : ParticleTypes.f_123762_,
                    at, 0.0, 0.03 + random.m_188501_() * 0.05, 0.0);
            }

        /* CME sounds: the front's roar, then the inhale into the impact. */
        if (cme && t == ProximaPlan.FRONT && !scored)
            roar = play(HalleyContent.PROXIMA_FRONT.get(), camera, 0.06F, 1.0F);
        // Stops the roar one tick after the inhale starts at 497. Only a CME ever sets roar.
        if (t == ProximaPlan.HUSH && roar != null)
        {
            minecraft.m_91106_().m_120399_(roar);
            roar = null;
        }
        if (cme && t == 497 && !scored)
            play(HalleyContent.PROXIMA_INHALE.get(), target, 1.0F, 1.0F);
        if (cme && t == ProximaPlan.IMPACT)
        {
            /* Impact: aurora, optional radiation zone, sound, shake and debris. */
            long now = level.m_46467_();
            AURORAS.add(new Aurora(level, target, now, now + AURORA_TICKS, plan.seed));
            int radiation = plan.params.radiationTicks();
            // 0 means no zone, and -1 means a zone with no end time that is dropped only when the
            // level changes. Any other value is a lifetime in ticks.
            if (radiation != 0)
                ZONES.add(new Zone(level, target, plan.params.bowlRadius() * 1.3,
                    now, radiation == -1 ? Long.MAX_VALUE : now + radiation));
            if (!scored)
                play(HalleyContent.PROXIMA_IMPACT.get(), target, 1.0F, 1.0F);
            host.shake(target, 0.6F, scorch * 3.0);
            level.m_6493_(ParticleTypes.f_123812_, true,
                target.f_82479_, target.f_82480_ + 1.0, target.f_82481_, 0.0, 0.0, 0.0);
            /* Debris thrown outward from the bowl. */
            double bowl = plan.params.bowlRadius();
            for (int i = 0; i < count(220); i++)
            {
                double a = random.m_188500_() * Math.PI * 2.0;
                Vec3 out = new Vec3(Math.cos(a), 0.0, Math.sin(a));
                // Debris starts between 0.3 and 0.7 bowl radii out and 1 to 3 blocks up.
                Vec3 at = target.m_82549_(out.m_82490_(bowl * (0.3 + 0.4 * random.m_188500_())))
                    .m_82520_(0.0, 1.0 + random.m_188500_() * 2.0, 0.0);
                Vec3 v = out.m_82490_(1.2 + random.m_188500_() * 1.8)
                    .m_82520_(0.0, 0.1 + random.m_188500_() * 0.3, 0.0);
                particle(level, random.m_188501_() < 0.7F
                        ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                    at, v.f_82479_, v.f_82480_, v.f_82481_);
            }
        }

        /* The front's surface passing the camera: a crack and a shake
           when it crosses, particles while it is close. */
        if (cme && t >= ProximaPlan.FRONT && t <= ProximaPlan.IMPACT)
        {
            // Positive outside the front's sphere of radius FRONT_RADIUS, the same radius front()
            // draws with, and zero or negative inside. frontSide starts as NaN, so the first tick
            // can never count as a crossing.
            double side = camera.m_82554_(plan.frontCentre(t)) - ProximaPlan.FRONT_RADIUS;
            // Fires only on the tick the camera goes from outside to on or inside the surface.
            if (frontSide > 0.0 && side <= 0.0)
            {
                if (!scored) play(HalleyContent.PROXIMA_WAVE.get(), camera, 0.07F, 0.8F);
                host.shake(camera, 0.35F, 80.0);
            }
            frontSide = side;
            if (Math.abs(side) < 60.0)
                for (int i = 0; i < count(8); i++)
                {
                    Vec3 at = camera.m_82520_(gauss(12.0), gauss(5.0), gauss(12.0));
                    particle(level, random.m_188501_() < 0.5F
                            ? ParticleTypes.f_123744_ : ParticleTypes.f_175834_,
                        at, gauss(0.08), random.m_188500_() * 0.1, gauss(0.08));
                }
        }

        /* Crack and shake the tick the ground wave passes the camera. */
        double wave = cme ? plan.waveRadius(t) : 0.0;
        double away = plan.horizontal(camera.f_82479_, camera.f_82481_);
        // Fires only on the tick the wave radius first reaches the camera's horizontal distance.
        // lastWave starts at 0, and the camera must lie within waveReach.
        if (cme && t > ProximaPlan.IMPACT && lastWave < away && wave >= away && away < plan.waveReach())
        {
            if (!scored) play(HalleyContent.PROXIMA_WAVE.get(), camera, 0.08F, 1.0F);
            host.shake(camera, 0.5F, 60.0);
        }
        // Updated on every tick, even without a CME, so the crossing test always compares
        // consecutive ticks.
        lastWave = wave;
        /* While filming the wide shot: a steady faint shake and more
           debris spread along the wave. */
        boolean wide = host.filmWeight() > 0.5F && t >= 542 && t < 662;
        if (cme && wide && t % 4 == 0)
            host.shake(camera, 0.18F, 400.0);
        if (wave > 0.0 && wave < plan.waveReach()
            && (wide || Math.abs(wave - away) < 90.0))
        {
            // Angle from the target toward the camera, in the same atan2(z, x) form that cos and
            // sin turn back into x and z below.
            double facing = Math.atan2(camera.f_82481_ - target.f_82481_,
                camera.f_82479_ - target.f_82479_);
            // In the wide shot the angular spread is a fixed 1.1 radians. Otherwise it keeps about
            // 60 blocks of arc, capped at 1 radian: a wave of radius 120 gives 0.5.
            double spread = wide ? 1.1 : Math.min(1.0, 60.0 / Math.max(1.0, wave));
            for (int i = 0; i < count(wide ? 36 : 14); i++)
            {
                double a = facing + gauss(spread);
                // 3 blocks past the wave, so debris rises just ahead of the ring.
                double x = target.f_82479_ + Math.cos(a) * (wave + 3.0);
                double z = target.f_82481_ + Math.sin(a) * (wave + 3.0);
                /* Tree tops throw their own blocks outward; open ground
                   throws dust instead. */
                double ground = groundAt(level, x, z, target.f_82480_);
                BlockState tree = treeTop(level, x, z, ground);
                if (tree != null)
                {
                    BlockParticleOption bits = new BlockParticleOption(ParticleTypes.f_123794_, tree);
                    Vec3 top = new Vec3(x, ground + 1.0 + random.m_188500_() * 5.0, z);
                    for (int k = 0; k < 6; k++)
                    {
                        double fling = 0.6 + random.m_188500_() * 0.9;
                        particle(level, bits, top.m_82520_(gauss(1.5), gauss(1.0), gauss(1.5)),
                            Math.cos(a) * fling, 0.25 + random.m_188500_() * 0.5,
                            Math.sin(a) * fling);
                    }
                    particle(level, ParticleTypes.f_123744_, top, Math.cos(a) * 0.4, 0.2, Math.sin(a) * 0.4);
                    particle(level, ParticleTypes.f_123755_, top, Math.cos(a) * 0.3, 0.25, Math.sin(a) * 0.3);
                }
                else
                {
                    Vec3 at = new Vec3(x, ground + 0.5, z);
                    float pick = random.m_188501_();
                    particle(level, pick < 0.45F ? ParticleTypes.f_123777_
                        : pick < 0.8F ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                        at, Math.cos(a) * 0.3, 0.15 + random.m_188500_() * 0.35, Math.sin(a) * 0.3);
                }
            }
        }

        /* During the CME, certain blocks near the camera spark; wire
           sparks a little lower. */
        if (cme && t >= ProximaPlan.FRONT && t < 570 && away < plan.params.scorchRadius() * 3.0)
        {
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            // A fixed 30 samples, not scaled by the particle setting.
            for (int i = 0; i < 30; i++)
            {
                at.m_122169_(camera.f_82479_ + gauss(10.0),
                    camera.f_82480_ + gauss(4.0), camera.f_82481_ + gauss(10.0));
                BlockState state = level.m_8055_(at);
                boolean wire = state.m_60713_(Blocks.f_50088_);
                if ((wire || state.m_60713_(Blocks.f_50261_) || state.m_60713_(Blocks.f_50174_)
                    || state.m_60713_(Blocks.f_50123_) || state.m_60713_(Blocks.f_50330_))
                    && random.m_188501_() < 0.6F)
                {
                    Vec3 spark = Vec3.m_82512_(at).m_82520_(0.0, wire ? -0.4 : 0.0, 0.0);
                    for (int k = 0; k < 3; k++)
                        particle(level, ParticleTypes.f_175830_, spark,
                            gauss(0.15), random.m_188500_() * 0.15, gauss(0.15));
                    particle(level, new DustParticleOptions(
                        new Vector3f(1.0F, 0.1F, 0.05F), 1.2F), spark, 0.0, 0.05, 0.0);
                }
            }
        }

        /* Steam off open water under the burn or at the wave. */
        boolean steaming = plan.params.burns() && t >= ProximaPlan.FLASH && t < 430
            && away < plan.params.scorchRadius() * 1.25 || wave > 0.0
            && Math.abs(wave - away) < 40.0;
        // The && terms bind tighter than ||, so this reads as (a burn between ticks 350 and 429
        // within 1.25 scorch radii) or (the ground wave within 40 blocks of the camera). The wave
        // term can only hold with a CME, because the wave is 0 otherwise.
        if (steaming)
        {
            BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
            for (int i = 0; i < 24; i++)
            {
                int x = Mth.m_14107_(camera.f_82479_ + gauss(14.0));
                int z = Mth.m_14107_(camera.f_82481_ + gauss(14.0));
                // One below the surface heightmap is the topmost block of the column.
                at.m_122178_(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z) - 1, z);
                if (level.m_6425_(at).m_205070_(FluidTags.f_13131_) && level.m_45527_(at.m_7494_()))
                {
                    particle(level, ParticleTypes.f_123796_, Vec3.m_82512_(at).m_82520_(0.0, 0.6, 0.0),
                        gauss(0.02), 0.06 + random.m_188500_() * 0.08, gauss(0.02));
                    if (random.m_188501_() < 0.04F)
                        play(SoundEvents.f_11937_, Vec3.m_82512_(at),
                            0.02F, 0.6F + random.m_188501_() * 0.4F);
                }
            }
        }

        /* After impact: embers around the bowl, and particles settling
           around a player under the burn. */
        if (t > ProximaPlan.IMPACT && t < 730)
        {
            if (t % 3 == 0)
            {
                double a = random.m_188500_() * Math.PI * 2.0;
                // A random radius between the bowl and char radii.
                double r = plan.params.bowlRadius()
                    + random.m_188500_() * (plan.params.charRadius() - plan.params.bowlRadius());
                Vec3 at = target.m_82520_(Math.cos(a) * r, 0.5, Math.sin(a) * r);
                if (at.m_82554_(camera) < 160.0)
                    particle(level, ParticleTypes.f_123777_, at, 0.0, 0.08, 0.0);
            }
            if (underIt)
                for (int i = 0; i < count(4); i++)
                {
                    Vec3 at = camera.m_82520_(gauss(10.0), random.m_188500_() * 6.0, gauss(10.0));
                    particle(level, random.m_188501_() < 0.7F
                            ? ParticleTypes.f_123790_ : ParticleTypes.f_175834_,
                        at, 0.0, -0.02, 0.0);
                }
        }
    }

    /** True once the effect's clock is past its end. */
    public boolean finished(float partial)
    {
        // DURATION is also the clamp used by sky() and render().
        return host.clock(partial) > ProximaPlan.DURATION;
    }

    // -----------------------------------------------------------------
    //  Sky (the composition in {@link SkyLook})
    // -----------------------------------------------------------------

    public SkyLook sky(float partial, Vec3 camera)
    {
        float t = Math.min(host.clock(partial), ProximaPlan.DURATION);

        /* Fades out with horizontal distance from the target. */
        float w = 1.0F - smooth((plan.horizontal(camera.f_82479_, camera.f_82481_) - 1400.0) / 1600.0);

        // w is 1 within 1400 blocks horizontally, 0.5 at 2200, and 0 beyond 3000.
        if (!plan.params.cme())
        {
            /* Flare only: a short cover and flash, weaker when nothing burns. */
            float k = plan.params.burns() ? 1.0F : 0.6F;
            // Rises over ticks 350 to 358 and falls over ticks 450 to 510.
            float cover = k * smooth((t - ProximaPlan.FLASH) / 8.0) * (1.0F - smooth((t - 450.0) / 60.0));
            // 1.6 at tick 350, about 0.59 by tick 360.
            float flash = k * 1.6F * pulse(t, ProximaPlan.FLASH, 10.0);
            return new SkyLook(
                cover * w * 0.85F, 0.0F, 0.0F,
                0.0F, 0.0F, flash * w,
                new Vec3(0.0, 1.0, 0.0),
                cover * w * 0.30F, 1.0F,
                Vec3.f_82478_,
                cover * w * 0.25F, plan.seed & 1023L,
                toSunset * cover * w,
                0x02);
        }

        float cover = smooth((t - ProximaPlan.FLASH) / 8.0) * (1.0F - smooth((t - 720.0) / 120.0));
        /* The first flash, then the impact flash. */
        float flash = 1.6F * pulse(t, ProximaPlan.FLASH, 10.0) + 1.5F * pulse(t, ProximaPlan.IMPACT, 6.0);
        float veil = smooth((t - 520.0) / 40.0) * (1.0F - smooth((t - 780.0) / 60.0));
        /* The glow descends toward the target as the front approaches. */
        float front = smooth((t - ProximaPlan.FRONT) / 124.0);
        // The glow's height above the target goes from 260 to 40 between ticks 386 and 510: 150 at
        // the midpoint, then 20 after impact.
        Vec3 at = plan.target.m_82520_(0.0, t <= ProximaPlan.IMPACT
            ? Mth.m_14139_(front, 260.0, 40.0) : 20.0, 0.0);
        Vec3 toward = at.m_82546_(camera);
        // Falls back to straight up when the camera sits on the glow point, so normalising never
        // meets a zero vector.
        toward = toward.m_82556_() < 1.0e-6 ? new Vec3(0.0, 1.0, 0.0) : toward.m_82541_();
        // After impact the glow jumps to 1.8 and falls by a factor of e every 30 ticks.
        float glow = t <= ProximaPlan.IMPACT ? cover * (0.3F + 1.6F * front)
            : 1.8F * (float) Math.exp(-(t - ProximaPlan.IMPACT) / 30.0);
        double wound = toSunset * cover * w;
        // 0 until tick 720, reaching 1 at 840. A shift of 13000 runs on to 24000, while a shift of
        // 6700 winds back to 0.
        float rise = smooth((t - 720.0) / 120.0);
        /* As the effect ends, the time shift either runs on to a full
           day or winds back to zero, whichever is nearer; chosen on the
           shift before the cover fades, so the choice holds all through it. */
        double shift = toSunset * w >= 12000.0
            ? wound + (24000.0 - wound) * rise
            : wound * (1.0 - rise);
        return new SkyLook(
            cover * w * 0.85F, 0.0F, 0.0F,
            veil * w * 0.60F, 0.0F, flash * w,
            toward, glow * w, 1.0F,
            Vec3.f_82478_,
            cover * w * 0.25F, plan.seed & 1023L,
            (float) shift,
            0x02);
    }

    private static float smooth(double x)
    {
        double k = Mth.m_14008_(x, 0.0, 1.0);
        // Smoothstep: 0 at or below 0, 1 at or above 1, and 0.5 at 0.5.
        return (float) (k * k * (3.0 - 2.0 * k));
    }

    /** Instant on, exponential decay. */
    private static float pulse(double t, double at, double decay)
    {
        // Worth 1 at `at`, falling to 1/e after `decay` more ticks.
        return t < at ? 0.0F : (float) Math.exp(-(t - at) / decay);
    }

    // -----------------------------------------------------------------
    //  World rendering: the coronal mass ejection (cme builds only)
    // -----------------------------------------------------------------

    public void render(GlowBatch world, GlowBatch glare, float partial, ClientLevel level)
    {
        float t = Math.min(host.clock(partial), ProximaPlan.DURATION);
        Vec3 camera = world.camera();

        if (!plan.params.cme()) return;

        /* The approaching front: two shells and a glow at its nose. */
        if (t >= ProximaPlan.FRONT && t < 518.0F)
        {
            // Fades in over 25 ticks and out over the 8 ticks after impact, which is why drawing
            // stops at 518.
            float fade = smooth((t - ProximaPlan.FRONT) / 25.0) * (1.0F - smooth((t - ProximaPlan.IMPACT) / 8.0));
            front(world, t, fade, camera, 0.0, 1.0F, 0.0);
            // A second, dimmer shell 260 blocks behind the first, with its filaments out of phase.
            front(world, t, fade, camera, 260.0, 0.45F, 2.1);
            Vec3 nose = plan.target.m_82546_(plan.frontDirection()
                .m_82490_(plan.frontDistance(t)));
            world.billboard(nose, 120.0 + 0.12 * plan.frontDistance(t), 0, 0,
                0xFF7A96, 0.9F * fade, 0.0);
        }

        /* A brief glare over the impact. */
        if (t >= ProximaPlan.IMPACT && t < 534.0F)
        {
            // k falls from 1 to 0 over 24 ticks. The size grows from 20 + 1.25 bowl radii to 20 +
            // 2.5.
            float k = 1.0F - (t - ProximaPlan.IMPACT) / 24.0F;
            glare.billboard(plan.target.m_82520_(0.0, 4.0, 0.0),
                20.0 + plan.params.bowlRadius() * 2.5 * (1.0F - k * 0.5F),
                0, 0, 0xFFF2F6, k * k, 0.0);
        }

        /* The shock wave ring and the ground cracks after impact. */
        double wave = plan.waveRadius(t);
        // The 0.999 bound keeps 1 - k positive in shockWave. A negative base raised to 0.7 would
        // give NaN.
        if (wave > 0.0 && wave < plan.waveReach() * 0.999)
            shockWave(world, wave, level);
        if (t >= ProximaPlan.IMPACT && t < 590.0F)
            cracks(world, t - ProximaPlan.IMPACT, level);
    }

    /** Glowing radial cracks running outward from the bowl, following
        the ground and fading out. */
    private void cracks(GlowBatch world, float since, ClientLevel level)
    {
        // since stays below 80 because cracks are only drawn up to t = 590, so the base stays
        // positive.
        float fade = (float) Math.pow(1.0 - since / 80.0, 1.5);
        float reach = Math.min(1.0F, since / 10.0F);
        double bowl = plan.params.bowlRadius();
        /* Seeded from the plan so the cracks keep their shape every frame. */
        RandomSource shape = RandomSource.m_216335_(plan.seed ^ 0x5EEDL);
        for (int c = 0; c < 9; c++)
        {
            // Nine cracks, each offset from its even slot by up to 0.6 of a slot.
            double a = (c + shape.m_188500_() * 0.6) / 9.0 * Math.PI * 2.0;
            double length = bowl * (1.6 + shape.m_188500_()) * reach;
            int pieces = 8;
            Vec3 last = null, lastSide = null;
            for (int i = 0; i <= pieces; i++)
            {
                double r = bowl * 0.4 + (length - bowl * 0.4) * i / pieces;
                double bend = a + (shape.m_188500_() - 0.5) * 0.25;
                double x = plan.target.f_82479_ + Math.cos(bend) * r;
                double z = plan.target.f_82481_ + Math.sin(bend) * r;
                Vec3 p = new Vec3(x, groundAt(level, x, z, plan.target.f_82480_) + 0.15, z);
                Vec3 side = new Vec3(-Math.sin(bend), 0.0, Math.cos(bend))
                    .m_82490_(1.4 * (1.0 - 0.7 * i / pieces));
                // The first point only seeds last and lastSide, so each crack is drawn as 8 quads.
                if (last != null)
                {
                    float s = fade * (1.0F - 0.6F * i / pieces);
                    /* Ribbon across the crack, narrowing and dimming
                       toward its tip. */
                    world.corner(last.m_82546_(lastSide), 0xFFE0A0, s);
                    world.corner(last.m_82549_(lastSide), 0xFFE0A0, s);
                    world.corner(p.m_82549_(side), 0xFF9A50, s);
                    world.corner(p.m_82546_(side), 0xFF9A50, s);
                }
                last = p;
                lastSide = side;
            }
        }
    }

    /** One shell of the front: a spherical cap around the front's
        direction, brightest at its rim and along its filaments, fading
        near the ground. */
    private void front(GlowBatch world, float t, float fade, Vec3 camera,
        double back, float gain, double phase)
    {
        if (fade <= 0.003F) return;
        Vec3 dir = plan.frontDirection();
        Vec3 centre = plan.frontCentre(t).m_82546_(dir.m_82490_(back));
        Vec3 b1 = dir.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        Vec3 b2 = b1.m_82537_(dir).m_82541_();
        double ground = plan.target.f_82480_ - 4.0;
        /* The cap reaches maxAngle radians from the front's axis. */
        int rings = 18, sectors = 48;
        // The shell covers rings × sectors = 864 quads, out to 0.72 radians from the axis.
        double maxAngle = 0.72;
        Vec3[][] at = new Vec3[rings + 1][sectors + 1];
        int[][] colour = new int[rings + 1][sectors + 1];
        float[][] strength = new float[rings + 1][sectors + 1];
        for (int i = 0; i <= rings; i++)
        {
            double angle = maxAngle * i / rings;
            /* Brighter at the nose, tapering out at the edge. */
            float nose = (float) Math.pow(1.0 - angle / maxAngle, 3.0);
            // Full strength out to 65% of the cap's angle, falling to 0 at its rim.
            float edge = 1.0F - smooth((angle - 0.65 * maxAngle) / (0.35 * maxAngle));
            for (int j = 0; j <= sectors; j++)
            {
                double around = Math.PI * 2.0 * j / sectors;
                Vec3 normal = dir.m_82490_(Math.cos(angle))
                    .m_82549_(b1.m_82490_(Math.sin(angle) * Math.cos(around)))
                    .m_82549_(b2.m_82490_(Math.sin(angle) * Math.sin(around)));
                Vec3 p = centre.m_82549_(normal.m_82490_(ProximaPlan.FRONT_RADIUS));
                Vec3 view = p.m_82546_(camera);
                /* Brighter where the shell is seen edge-on. */
                double facing = view.m_82556_() < 1.0e-6 ? 1.0
                    : Math.abs(normal.m_82526_(view.m_82541_()));
                // 0 where the shell is seen face-on, and 1 where it is seen edge-on.
                float rim = (float) Math.pow(1.0 - facing, 3.0);
                /* Filament stripes that slowly wander. */
                float filament = (float) Math.pow(0.5 + 0.5
                    * Math.sin(around * 13.0 + phase + 2.5 * Math.sin(angle * 9.0 + t * 0.05)), 6.0);
                // 0 at 4 blocks below the target, full strength 30 blocks higher.
                float under = smooth((p.f_82480_ - ground) / 30.0);
                at[i][j] = p;
                colour[i][j] = mix(mix(0xE8294C, 0xFF5AA8, filament), 0xFFD6E4, rim * 0.6F);
                strength[i][j] = fade * gain * edge * under
                    * (0.10F + 0.6F * rim + 0.22F * nose + 0.25F * filament);
            }
        }
        for (int i = 0; i < rings; i++)
            for (int j = 0; j < sectors; j++)
            {
                world.corner(at[i][j], colour[i][j], strength[i][j]);
                world.corner(at[i + 1][j], colour[i + 1][j], strength[i + 1][j]);
                world.corner(at[i + 1][j + 1], colour[i + 1][j + 1], strength[i + 1][j + 1]);
                world.corner(at[i][j + 1], colour[i][j + 1], strength[i][j + 1]);
            }
    }

    /** The shock wave: a glowing wall following the ground at the
        wave's radius, lower as it spreads, with a fading wake behind. */
    private void shockWave(GlowBatch world, double radius, ClientLevel level)
    {
        // k runs from 0 to 1 as the wave reaches waveReach. Height drops from 145 to 25 blocks.
        float k = (float) (radius / plan.waveReach());
        float fade = (float) Math.pow(1.0 - k, 0.7);
        double height = 25.0 + 120.0 * (1.0 - k);
        int segments = 96;
        Vec3[] base = new Vec3[segments + 1];
        Vec3[] behind = new Vec3[segments + 1];
        for (int j = 0; j <= segments; j++)
        {
            double a = Math.PI * 2.0 * j / segments;
            double x = plan.target.f_82479_ + Math.cos(a) * radius;
            double z = plan.target.f_82481_ + Math.sin(a) * radius;
            /* Ground points 40 blocks behind the wave, for its wake. */
            double bx = plan.target.f_82479_ + Math.cos(a) * Math.max(0.0, radius - 40.0);
            double bz = plan.target.f_82481_ + Math.sin(a) * Math.max(0.0, radius - 40.0);
            base[j] = new Vec3(x, groundAt(level, x, z, plan.target.f_82480_) + 0.2, z);
            behind[j] = new Vec3(bx, groundAt(level, bx, bz, plan.target.f_82480_) + 0.2, bz);
        }
        for (int j = 0; j < segments; j++)
        {
            /* Lower face, brightest at the ground. */
            world.corner(base[j], 0xFFC27A, 0.95F * fade);
            world.corner(base[j + 1], 0xFFC27A, 0.95F * fade);
            world.corner(base[j + 1].m_82520_(0.0, height * 0.45, 0.0), 0xFF4A6A, 0.6F * fade);
            world.corner(base[j].m_82520_(0.0, height * 0.45, 0.0), 0xFF4A6A, 0.6F * fade);
            /* Upper face, fading out at the top. */
            world.corner(base[j].m_82520_(0.0, height * 0.45, 0.0), 0xFF4A6A, 0.6F * fade);
            world.corner(base[j + 1].m_82520_(0.0, height * 0.45, 0.0), 0xFF4A6A, 0.6F * fade);
            world.corner(base[j + 1].m_82520_(0.0, height, 0.0), 0xE8294C, 0.0F);
            world.corner(base[j].m_82520_(0.0, height, 0.0), 0xE8294C, 0.0F);
            /* The wake on the ground, fading away behind the wave. */
            world.corner(behind[j], 0xE8294C, 0.0F);
            world.corner(behind[j + 1], 0xE8294C, 0.0F);
            world.corner(base[j + 1], 0xFF8A4C, 0.6F * fade);
            world.corner(base[j], 0xFF8A4C, 0.6F * fade);
        }
    }

    /** The surface block at a point if it carries one of the tree tags
        and is not below the given ground; null otherwise, and the
        caller throws dust instead. */
    private BlockState treeTop(ClientLevel level, double x, double z, double ground)
    {
        int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
        // bx >> 4 is the chunk coordinate, floored for negative blocks too. Unloaded chunks yield
        // no tree.
        if (!level.m_7232_(bx >> 4, bz >> 4)) return null;
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, bx, bz) - 1;
        // Rejects tops more than one block below the ground.
        if (top < ground - 1.0) return null;
        BlockState state = level.m_8055_(new BlockPos(bx, top, bz));
        return state.m_204336_(BlockTags.f_13035_) || state.m_204336_(BlockTags.f_13106_)
            ? state : null;
    }

    private static double groundAt(ClientLevel level, double x, double z, double fallback)
    {
        int bx = Mth.m_14107_(x), bz = Mth.m_14107_(z);
        if (!level.m_7232_(bx >> 4, bz >> 4)) return fallback;
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bx, bz);
        // A heightmap at or below the level's minimum height is treated as an empty column.
        return y <= level.m_141937_() ? fallback : y;
    }

    private static int mix(int a, int b, float k)
    {
        float c = Mth.m_14036_(k, 0.0F, 1.0F);
        // Each channel is interpolated separately and truncated toward zero. The result carries no
        // alpha.
        int r = (int) Mth.m_14179_(c, a >> 16 & 255, b >> 16 & 255);
        int g = (int) Mth.m_14179_(c, a >> 8 & 255, b >> 8 & 255);
        int bl = (int) Mth.m_14179_(c, a & 255, b & 255);
        return r << 16 | g << 8 | bl;
    }

    // -----------------------------------------------------------------
    //  Screen post stack
    // -----------------------------------------------------------------

    public void screen(MoonFx.Screen screen, float partial)
    {
        float t = host.clock(partial);
        // near is 1 at the target, 0.5 at twice the scorch radius, and floors at 0.15 from 3.4
        // scorch radii out.
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        /* Impact effects weaken with distance from the target, down to
           a floor of 0.15. */
        float near = (float) Mth.m_14008_(1.0 - camera.m_82554_(plan.target)
            / (plan.params.scorchRadius() * 4.0), 0.15, 1.0);
        /* The first flash. */
        if (t >= ProximaPlan.FLASH && t < 390.0F)
        {
            // Falls from 1 to 0 over 40 ticks, at half strength when nothing burns. It is squared
            // for the flash.
            float k = (1.0F - (t - ProximaPlan.FLASH) / 40.0F) * (plan.params.burns() ? 1.0F : 0.5F);
            screen.flash(FLASH, k * k * 0.85F);
            screen.aberration(0.3F * k);
        }
        boolean cme = plan.params.cme();
        if (cme && t >= ProximaPlan.FRONT && t < ProximaPlan.IMPACT)
            screen.shake(0.12F * (t - ProximaPlan.FRONT) / 124.0F * near);

        /* Red vignette and bloom during the flare. */
        float red;
        if (cme)
            red = window(t, ProximaPlan.FLASH, 360.0F, ProximaPlan.HUSH, 506.0F);
        else
            red = window(t, ProximaPlan.FLASH, 360.0F, 410.0F, 450.0F) * (plan.params.burns() ? 1.0F : 0.5F);
        if (red > 0.0F)
        {
            screen.vignette(CRIMSON, 0.35F * red);
            screen.bloom(0.35F * red, 1.2F);
        }
        /* Drain colour just before impact. */
        if (cme && t >= ProximaPlan.HUSH && t < ProximaPlan.IMPACT)
            screen.desaturate(0.5F * (t - ProximaPlan.HUSH) / 12.0F);
        /* Impact: white flash, zoom blur, shake and impact frames. */
        if (cme && t >= ProximaPlan.IMPACT)
        {
            float since = (t - ProximaPlan.IMPACT) / 20.0F;
            // Lasts 24 ticks, because since reaches 1.2 at tick 534.
            screen.flash(0xFFFFFF, Math.max(0.0F, 1.0F - since / 1.2F) * near);
            screen.zoomBlur(0.5F * (float) Math.exp(-since * 2.0) * near);
            screen.shake(window(since, 0.0F, 0.05F, 0.8F, 3.0F) * 0.9F * near);
            /* Impact frames step through these modes, one per step. */
            float strength = near * HalleyClientConfig.impactFrames().strength;
            int[] modes = {9, 15, 10, 17, 2};
            // since counts in units of 20 ticks, so each 0.05 step is one tick. The five modes
            // show on the first five ticks after impact and then stop.
            int step = (int) (since / 0.05F);
            if (strength > 0.0F && step < modes.length)
                screen.impact(strength, modes[step], plan.target);
        }
    }

    // -----------------------------------------------------------------
    //  Audio
    // -----------------------------------------------------------------

    private SoundInstance play(SoundEvent event, Vec3 at, float volume, float pitch)
    {
        SoundInstance sound = new SimpleSoundInstance(event.m_11660_(), SoundSource.PLAYERS,
            volume * 16.0F, pitch, SoundInstance.m_235150_(), false, 0,
            SoundInstance.Attenuation.LINEAR, at.f_82479_, at.f_82480_, at.f_82481_, false);
        Minecraft.m_91087_().m_91106_().m_120367_(sound);
        return sound;
    }

    /** Whether the film soundtrack is currently playing. */
    private boolean scored()
    {
        return soundtrack != null && Minecraft.m_91087_().m_91106_().m_120403_(soundtrack);
    }

    // -----------------------------------------------------------------
    //  Helpers
    // -----------------------------------------------------------------

    private int count(int n)
    {
        // Zero or less gives none; otherwise at least one particle survives the scaling.
        // count(220) at 0.12 gives 26, and count(5) at 0.12 gives 1.
        return n <= 0 ? 0 : Math.max(1, Math.round(n * particles));
    }

    private double gauss(double scale)
    {
        return random.m_188583_() * scale;
    }

    private void particle(ClientLevel level, ParticleOptions options,
                          Vec3 at, double vx, double vy, double vz)
    {
        level.m_6493_(options, true, at.f_82479_, at.f_82480_, at.f_82481_, vx, vy, vz);
    }

    private static float window(float t, float in0, float in1, float out0, float out1)
    {
        // Ramps from 0 to 1 between in0 and in1, then from 1 to 0 between out0 and out1. The 0.001
        // floor guards zero-width ramps. window(355, 350, 360, 498, 506) is 0.5.
        return (float) (Mth.m_14008_((t - in0) / Math.max(in1 - in0, 0.001), 0.0, 1.0)
            * (1.0 - Mth.m_14008_((t - out0) / Math.max(out1 - out0, 0.001), 0.0, 1.0)));
    }
}
