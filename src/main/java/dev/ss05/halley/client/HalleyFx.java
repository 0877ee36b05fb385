/*
 * Each instance follows one comet strike: it builds a HalleyPlan from the origin, target, yaw,
 * seed and decoded targets, joins the static ACTIVE list, and takes all its timing from the host's
 * clock. On each tick, tick() plays the sounds and spawns the particles for every mark the clock
 * crossed since the previous call. On each frame, screen() drives the post effects, and
 * renderSky() and render() push glows into GlowBatch passes, with inSky choosing which of the two
 * draws the head. armPoseFor finds the newest unfinished strike for an entity in ACTIVE to pose
 * its arm. The owner must call removed(), or the effect stays listed.
 */
package dev.ss05.halley.client;

import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.render.GlowBatch;
import dev.ss05.halley.client.render.SkyPass;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side effects of Halley's comet: sounds and particles by tick, the comet in the sky and
 * its glow in the world, screen post effects, and the caster's raised arm.
 */
public final class HalleyFx
{
    /** The same six methods as the moon's host, so strike music could take either. */
    public interface Host extends MoonFx.Host {}

    /** The moon's screen setters, stoppedWorld included. */
    public interface Screen extends MoonFx.Screen {}

    /**
     * Every constructed effect adds itself here; only removed() takes it out.
     */
    private static final List<HalleyFx> ACTIVE = new ArrayList<>();

    /**
     * Colours are 0xRRGGBB with no alpha; each draw is given its alpha separately.
     */
    private static final int ICE = 0xBFE8FF;
    private static final int FIRE = 0xFF9A50;
    private static final int WHITE = 0xFFFFFF;
    /** Impact frames step through these modes, one a tick. */
    private static final int[] MODES = {15, 9, 2, 10};

    /**
     * Timing and geometry of the strike (touchdown, impact tick, comet path, blast radius) that
     * every method below reads.
     */
    public final HalleyPlan plan;
    public final int casterId;

    private final Host host;
    /**
     * Set once in the constructor; only the caster hears the press sound at tick 7.
     */
    private final boolean mine;
    /**
     * Seeded with the strike's seed, so all particle scatter for this strike draws from one seeded
     * sequence.
     */
    private final RandomSource random;
    /**
     * Taken from the video setting once, at construction; a change to the setting during a strike
     * isn't picked up.
     */
    private final float particles;

    /** The tick before this one, so an event fires once even when the clock skips its tick. */
    private int last = -1;
    /** Last tick's blast radius, to crack once as the blast passes the player. */
    private double lastBlast;

    public HalleyFx(Host host, int casterId, Vec3 origin, Vec3 target, float yaw, long seed, int[] targets)
    {
        this.host = host;
        this.casterId = casterId;
        plan = new HalleyPlan(origin, target, yaw, seed, HalleyParams.decode(targets));
        Minecraft minecraft = Minecraft.m_91087_();
        // False when there is no local player yet, so the strike then plays as someone else's.
        mine = minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == casterId;
        random = RandomSource.m_216335_(seed);
        particles = particleShare(minecraft);
        // Added unconditionally, and finishing doesn't remove it; only removed() takes it out of
        // ACTIVE.
        ACTIVE.add(this);
    }

    /** As ProximaFx: the share of particles spawned, 1 for all, 0.45 for decreased, 0.12 for minimal. */
    public static float particleShare(Minecraft minecraft)
    {
        ParticleStatus status = minecraft.f_91066_.m_231929_().m_231551_();
        // Any status other than ALL or DECREASED falls through to 0.12.
        return status == ParticleStatus.ALL ? 1.0F : status == ParticleStatus.DECREASED ? 0.45F : 0.12F;
    }

    /** The live list, not a copy. */
    public static List<HalleyFx> active() { return ACTIVE; }

    public void removed()
    {
        // HalleyFx doesn't override equals, so this removes this exact instance; a second call
        // finds nothing and changes nothing.
        ACTIVE.remove(this);
    }

    /** The host's clock for this effect. */
    public float time(float partial)
    {
        return host.clock(partial);
    }

    /** True once the clock is past the plan's end. */
    public boolean finished()
    {
        // Read at partial 0 and compared with a strict greater-than: with a duration of 400, a
        // clock of exactly 400 is not yet finished.
        return host.clock(0.0F) > plan.duration;
    }

    // -----------------------------------------------------------------
    //  Per-tick sounds and particles
    // -----------------------------------------------------------------

    public void tick(Minecraft minecraft, ClientLevel level, int t)
    {
        // Sounds placed here are heard at the viewer wherever they stand; the camera is also the
        // point for every distance check below.
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 target = plan.target;
        int hit = plan.impact;
        // Read once per tick, so every branch of this tick agrees on one setting.
        boolean extra = HalleyClientConfig.extraEffects();

        // Fires only for the caster and only when the host supplies a sound; reached() keeps it to
        // one play even if tick 7 itself is skipped.
        if (reached(last, 7, t) && mine)
        {
            SoundEvent press = host.remoteSound(true);
            if (press != null) play(press, camera, 0.06F, 1.0F);
        }
        /* The comet's roar, heard everywhere: far off at 200, close at 260. */
        if (reached(last, 200, t)) play(SoundEvents.f_12090_, camera, 0.04F, 0.5F);
        if (reached(last, 260, t)) play(SoundEvents.f_12090_, camera, 0.07F, 0.7F);

        /* A trail of fire behind the head once it is within 256 blocks. */
        Vec3 head = plan.comet(Math.min(t, hit));
        // The trail runs from tick 150 up to the touchdown and only within 256 blocks of the
        // camera; particles drift back against the heading at 0.4 a tick with a 0.2 rise.
        if (t >= 150 && t < HalleyPlan.TOUCHDOWN && head.m_82554_(camera) < 256.0)
            for (int i = 0; i < count(extra ? 14 : 6, particles); i++)
                particle(level, random.m_188501_() < 0.6F ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                    head.m_82520_(gauss(random, 3.0), gauss(random, 3.0), gauss(random, 3.0)),
                    -plan.heading.f_82479_ * 0.4, 0.2, -plan.heading.f_82481_ * 0.4);

        // At the touchdown the sound plays at the touchdown point, and the shake reaches eight
        // crater radii: a radius of 10 shakes out to 80 blocks.
        if (reached(last, HalleyPlan.TOUCHDOWN, t))
        {
            play(SoundEvents.f_11913_, plan.touchdown, 1.0F, 0.6F);
            host.shake(plan.touchdown, 0.5F, plan.params.craterRadius() * 8.0);
        }
        /* Ploughing: fire, smoke and sparks thrown up where the head runs. */
        if (t >= HalleyPlan.TOUCHDOWN && t <= hit)
            for (int i = 0; i < count(extra ? 30 : 12, particles); i++)
            {
                // One roll picks the type: under 0.4 the first, up to 0.75 the second, and the
                // last quarter a third type that depends on extra.
                float pick = random.m_188501_();
                particle(level, pick < 0.4F ? ParticleTypes.f_123744_ : pick < 0.75F ? ParticleTypes.f_123756_
                        : extra ? ParticleTypes.f_175830_ : ParticleTypes.f_123755_,
                    head.m_82520_(gauss(random, plan.params.trenchWidth() * 0.5), random.m_188500_() * 2.0,
                        gauss(random, plan.params.trenchWidth() * 0.5)),
                    gauss(random, 0.3), 0.3 + random.m_188500_() * 0.6, gauss(random, 0.3));
            }

        // The comet's head stops at the impact tick, since head was taken at min(t, hit).
        if (reached(last, hit, t))
        {
            /* Impact: the blast, its sound, a shake and debris thrown out of the crater. */
            play(SoundEvents.f_11913_, target, 2.0F, 0.5F);
            // Placed at the camera, unlike the blast beside it, so every viewer hears it close by.
            play(SoundEvents.f_12090_, camera, 0.08F, 0.6F);
            // The shake reaches six blast reaches: a reach of 28 shakes out to 168 blocks.
            host.shake(target, 0.8F, plan.blastReach() * 6.0);
            // From a fifth to three fifths of the crater out, thrown up and away at 1 to 3 a tick.
            debris(level, random, target, plan.params.craterRadius(), count(extra ? 260 : 120, particles),
                0.2, 0.4, 2.0, 2.0, 0.3, 0.6F);
        }

        /* The blast passing the player: a crack and a shake, once. */
        double blast = plan.blastRadius(t);
        double away = plan.horizontal(camera.f_82479_, camera.f_82481_);
        // Compares last tick's radius with this one, so the crack fires only on the tick the blast
        // front crosses the player's distance, and only within blastReach.
        if (lastBlast < away && blast >= away && away < plan.blastReach())
        {
            play(SoundEvents.f_11913_, camera, 0.08F, 0.9F);
            host.shake(camera, 0.5F, 60.0);
        }
        // Stored every tick, even before the blast starts, so the crossing test always compares
        // consecutive ticks.
        lastBlast = blast;

        /* Aftermath: smoke off the crater's rim every third tick, embers with extra effects. */
        if (t > hit && t < plan.duration && t % 3 == 0)
        {
            // Between 0.6 and 1.1 crater radii, so smoke rises across the rim and just beyond it:
            // a crater of 20 gives 12 to 22 blocks.
            double r = plan.params.craterRadius() * (0.6 + 0.5 * random.m_188500_());
            // Null when the spot is 160 or more blocks from the camera, and then no ember is added
            // either.
            Vec3 at = rimSmoke(level, random, camera, target, r);
            if (at != null && extra)
                particle(level, ParticleTypes.f_123744_, at, gauss(random, 0.05), 0.12, gauss(random, 0.05));
        }
        // Stored last, so every reached() check above compares against the previous tick; starting
        // at -1 lets a mark of 0 fire on the first tick.
        last = t;
    }

    /** Whether tick t is the first at or past {@code mark} after tick {@code last}: clock 4, 6, 8 reaches 7 at 8. */
    public static boolean reached(int last, int mark, int t)
    {
        return last < mark && t >= mark;
    }

    // -----------------------------------------------------------------
    //  Screen post stack
    // -----------------------------------------------------------------

    public void screen(Screen screen, float partial)
    {
        // Uses the partial tick, so screen effects move smoothly between ticks, while tick() sees
        // only whole ticks.
        float t = host.clock(partial);
        int hit = plan.impact;
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // 1 at the mark, falling towards 0 at 8 blast reaches but never under 0.15: for a reach of 28, 0.5 at 112.
        float near = (float) Mth.m_14008_(1.0 - camera.m_82554_(plan.target) / (plan.blastReach() * 8.0), 0.15, 1.0);

        /* The land dims as the comet comes in: from 150 to the touchdown, back 40 ticks after the impact. */
        if (HalleyClientConfig.darkenLand())
        {
            // Ramps in from 150 to the touchdown, holds, and ramps out over 40 ticks after the
            // hit; at full strength the vignette is 0.45 and the desaturation 0.3.
            float dim = window(t, 150.0F, HalleyPlan.TOUCHDOWN, hit, hit + 40.0F);
            screen.vignette(0x000000, 0.45F * dim);
            screen.desaturate(0.3F * dim);
        }
        /* A growing rumble from 200 until the impact. */
        if (t >= 200.0F && t < hit)
            screen.shake(0.15F * (t - 200.0F) / (hit - 200.0F) * near);
        /* Bloom rises over the last 60 ticks to the impact, then falls by e every 40, less 0.02 so
           it is gone 156 ticks after. */
        float bloom = t < hit ? 0.6F * smooth((t - (hit - 60.0F)) / 60.0)
            : Math.max(0.0F, (float) Math.exp(-(t - hit) / 40.0) - 0.02F);
        // The second argument grows with the bloom: 1.6 just before the hit, then 1.98 at the hit,
        // since the falloff starts at e^0 - 0.02 = 0.98.
        screen.bloom(bloom * near, 1.0F + bloom);
        boolean flashes = HalleyClientConfig.worldFlashes();
        // The touchdown's flash falls by e every 6 ticks and is cut after 24 (at 0.02).
        if (flashes && t >= HalleyPlan.TOUCHDOWN && t < HalleyPlan.TOUCHDOWN + 24.0F)
            screen.flash(0xFFE0B0, 0.4F * pulse(t, HalleyPlan.TOUCHDOWN, 6.0) * near);
        if (t >= hit)
        {
            // In units of 20 ticks: the flash lasts 24 ticks and each 0.05 is one tick.
            float since = (t - hit) / 20.0F;
            // Scaled by near, so even a distant viewer sees at least 0.15 of the white.
            if (flashes) screen.flash(WHITE, Math.max(0.0F, 1.0F - since / 1.2F) * near);
            // The shake reaches full in one tick (0.05), holds until 16 ticks (0.8), and is gone
            // by 60 (3.0), peaking at 0.9 × near.
            screen.shake(window(since, 0.0F, 0.05F, 0.8F, 3.0F) * 0.9F * near);
            // Only with extra effects and only for 30 ticks (1.5 units); at since 0.5 the zoom
            // blur is 0.5 × e^-1, about 0.18.
            if (HalleyClientConfig.extraEffects() && since < 1.5F)
            {
                screen.zoomBlur(0.5F * (float) Math.exp(-since * 2.0) * near);
                screen.aberration(0.35F * (float) Math.exp(-since * 3.0) * near);
            }
            /* Impact frames for the first four ticks, and the world stutters for ten; none when OFF. */
            impactFrames(screen, near, since, MODES, plan.target, 0.5F, 12.0F);
        }
    }

    // -----------------------------------------------------------------
    //  Sky and world glow
    // -----------------------------------------------------------------

    /** The comet's head half-size: 6 blocks at scale 1, never under 2. */
    private double headSize()
    {
        // Scale 2 gives 12; any scale at or below 0.3 gives 1.8.
        return 6.0 * Math.max(0.3, plan.params.scale());
    }

    /** The sky pass draws the diving comet while it is above the clouds and the sky is on. */
    private boolean inSky(float t, Vec3 eye)
    {
        // SkyPass.above is given the head's height less three head sizes, so the comet leaves the
        // sky pass once that lower edge drops; from the touchdown on it is never drawn there.
        return HalleyClientConfig.sky() && t < HalleyPlan.TOUCHDOWN && !SkyPass.broken()
            && SkyPass.above(eye, plan.comet(t).f_82480_ - headSize() * 3.0);
    }

    public void renderSky(GlowBatch glow, GlowBatch glare, float partial)
    {
        float t = host.clock(partial);
        // Draws only when inSky holds, and render() draws the comet only when it doesn't, so the
        // head shows in exactly one pass.
        if (inSky(t, glow.camera())) comet(glow, glare, t);
    }

    public void render(GlowBatch world, GlowBatch glare, float partial, ClientLevel level)
    {
        // Clamped to the duration, so the cooling and fading terms settle at their final values if
        // the clock runs over.
        float t = Math.min(host.clock(partial), plan.duration);
        int hit = plan.impact;
        if (t < hit && !inSky(t, world.camera())) comet(world, glare, t);

        /* The trench glows from the touchdown to the head, cooling over the aftermath. */
        if (t >= HalleyPlan.TOUCHDOWN)
        {
            Vec3 head = plan.comet(t);
            Vec3 mid = plan.touchdown.m_165921_(head, 0.5);
            // Perpendicular to the heading in the ground plane, so the flat quad's width lies
            // across the trench.
            Vec3 side = new Vec3(-plan.heading.f_82481_, 0.0, plan.heading.f_82479_);
            // Full heat while the head ploughs, then falling by e every 60 ticks after the hit.
            float cool = t < hit ? 1.0F : (float) Math.exp(-(t - hit) / 60.0);
            // Centred halfway between the touchdown and the head; the second size is half of
            // plan.ploughed(t), never under 1.
            world.flat(mid.m_82520_(0.0, 0.3, 0.0), side, plan.params.trenchWidth() * 0.6,
                Math.max(1.0, plan.ploughed(t) * 0.5), 8, 0, FIRE, 0.8F * cool);
        }
        if (t < hit) return;
        float since = t - hit;
        double reach = plan.blastReach();
        /* The impact lights the world: a glare and a lit ground for 24 ticks. */
        if (HalleyClientConfig.worldFlashes() && since < 24.0F)
        {
            // k runs from 1 down to 0 over 24 ticks; the glare's alpha is k², so it fades faster,
            // and its size grows from 20 + 1.25 reach to 20 + 2.5 reach.
            float k = 1.0F - since / 24.0F;
            glare.billboard(plan.target.m_82520_(0.0, 4.0, 0.0), 20.0 + reach * 2.5 * (1.0F - k * 0.5F),
                0, 0, WHITE, k * k, 0.0);
            world.flat(plan.target.m_82520_(0.0, 0.5, 0.0), new Vec3(1.0, 0.0, 0.0), reach * 1.5, reach * 1.5,
                0, 0, 0xFFE6C0, 0.8F * k);
        }
        /* The blast's ring running out over the ground, fading as it slows. */
        if (since < HalleyPlan.BLAST_TICKS + 10.0F)
        {
            double r = plan.blastRadius(t);
            // Fades linearly to 0 at BLAST_TICKS + 10 ticks after the hit, the same limit that
            // ends this block.
            float fade = 1.0F - since / (HalleyPlan.BLAST_TICKS + 10.0F);
            world.flat(plan.target.m_82520_(0.0, 0.6, 0.0), new Vec3(1.0, 0.0, 0.0), r, r, 1, 0, FIRE, fade);
        }
        /* Extra: the crater's glowing floor and a column of fire, both dying down. */
        if (HalleyClientConfig.extraEffects())
        {
            // Falls by e every 60 ticks; the column uses glow², so it dies twice as fast as the
            // floor.
            float glow = (float) Math.exp(-since / 60.0);
            double crater = plan.params.craterRadius();
            world.flat(plan.target.m_82520_(0.0, 0.4, 0.0), new Vec3(1.0, 0.0, 0.0), crater, crater,
                9, 0, 0xFF6A2A, 0.6F * glow);
            // The column is 60 blocks tall per unit of scale and 0.3 crater radii wide.
            world.column(plan.target, 60.0 * plan.params.scale(), crater * 0.3, 3, 0, FIRE, 0.5F * glow * glow);
        }
    }

    /** The head, its tail back along the dive, the fire of entry, and the halo lighting the sky. */
    private void comet(GlowBatch glow, GlowBatch glare, float t)
    {
        Vec3 head = plan.comet(t);
        double size = headSize();
        // Ten puffs three ticks apart, each wider and fainter: the last is 4.5 heads wide at a tenth.
        for (int i = 10; i >= 1; i--)
            glow.billboard(plan.comet(t - i * 3.0), size * (1.0 + i * 0.35), 0, 0, ICE,
                0.5F * (1.0F - i / 11.0F), 0.0);
        // The core's bright centre goes into the separate glare batch, not the glow batch.
        glow.billboard(head, size * 1.6, 0, 0, ICE, 0.95F, 0.0);
        glare.billboard(head, size * 0.6, 0, 0, WHITE, 1.0F, 0.0);
        // Fire takes over the last 80 ticks of the dive.
        float fire = smooth((t - 220.0) / 80.0);
        // smooth((t - 220) / 80) is 0 up to tick 220, 0.5 at 260 and full at 300.
        glow.billboard(head, size * 2.2, 0, 0, FIRE, 0.7F * fire, 0.0);
        // Checked again here because render() also calls comet() when the sky is off; the halo
        // then brightens over the first 300 ticks.
        if (HalleyClientConfig.sky())
            glow.billboard(head, size * 12.0, 0, 0, ICE, 0.18F * smooth(t / 300.0), 0.0);
    }

    // -----------------------------------------------------------------
    //  The caster's raised arm
    // -----------------------------------------------------------------

    /** The newest live effect cast by this entity points its right arm at the comet; null otherwise. */
    @Nullable
    public static float[] armPoseFor(int entityId, float partial)
    {
        // Finished strikes are skipped even while they are still in ACTIVE, waiting for removed().
        HalleyFx fx = newest(ACTIVE, f -> f.casterId == entityId && !f.finished());
        if (fx == null) return null;
        float t = fx.host.clock(partial);
        // Held through the dive, down over the 20 ticks after the impact.
        return raised(entityId, t, fx.plan.impact, fx.plan.comet(Math.min(t, fx.plan.impact)), partial);
    }

    /** The newest entry matching the predicate, or null (MoonFx's arm and ConvergenceFilm's cameras ask too). */
    @Nullable
    public static <T> T newest(List<T> active, Predicate<T> mine)
    {
        // Scans from the end, so the last matching entry in the list is returned.
        for (int i = active.size() - 1; i >= 0; i--) if (mine.test(active.get(i))) return active.get(i);
        return null;
    }

    /**
     * The right arm at clock t, pointed at {@code at}: up over the first 10 ticks, held until {@code down}, down over
     * the 20 after (half up at 5); null while it is down.
     */
    @Nullable
    public static float[] raised(int entityId, float t, float down, Vec3 at, float partial)
    {
        // With down at 300, t = 310 gives a weight of 0.5, and 320 gives 0, so the result is null.
        float weight = window(t, 0.0F, 10.0F, down, down + 20.0F);
        return weight > 0.0F ? pointAt(entityId, at, weight, partial) : null;
    }

    /**
     * The right arm of an entity pointed at a point: {xRot, yRot, zRot, weight}, or null without the
     * entity. Straight ahead is -π/2 about x and straight up -π, so a point 45° up gives -3π/4.
     */
    @Nullable
    public static float[] pointAt(int entityId, Vec3 at, float weight, float partial)
    {
        // Without a level or the entity, returns null before doing any arithmetic.
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity entity = level == null ? null : level.m_6815_(entityId);
        if (entity == null) return null;
        // From the shoulder, 1.4 above the feet.
        Vec3 to = at.m_82546_(entity.m_20318_(partial).m_82520_(0.0, 1.4, 0.0));
        // The elevation of the point above the shoulder's horizontal plane, in radians.
        float pitch = (float) Math.atan2(to.f_82480_, Math.hypot(to.f_82479_, to.f_82481_));
        // The bearing in Minecraft's yaw (0 looks along +Z, 90 along -X) against the body's, wrapped
        // to ±180 and kept within ±0.9 rad: a point 30° to the right gives 0.52.
        double bearing = Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_));
        // The % 360, + 540, % 360, - 180 chain wraps the difference into ±180 even when Java's %
        // leaves a negative remainder: a bearing of -170 against a yaw of 170 gives 20°, not
        // -340°.
        double turn = Math.toRadians(((bearing - entity.m_146908_()) % 360.0 + 540.0) % 360.0 - 180.0);
        // The x rotation is straight ahead (-π/2) minus the pitch, the y rotation is the clamped
        // turn, z stays 0, and the weight passes through unchanged.
        return new float[] {(float) (-Math.PI / 2.0) - pitch, (float) Mth.m_14008_(turn, -0.9, 0.9), 0.0F, weight};
    }

    // -----------------------------------------------------------------
    //  Helpers
    // -----------------------------------------------------------------

    /** A strike sound heard far off: its volume times 16 sets its reach, e.g. 2.0 carries 512 blocks. */
    public static void play(SoundEvent event, Vec3 at, float volume, float pitch)
    {
        // Plays in the PLAYERS category with linear attenuation from the given point: not looping,
        // no delay, not relative to the listener.
        Minecraft.m_91087_().m_91106_().m_120367_(new SimpleSoundInstance(event.m_11660_(), SoundSource.PLAYERS,
            volume * 16.0F, pitch, SoundInstance.m_235150_(), false, 0,
            SoundInstance.Attenuation.LINEAR, at.f_82479_, at.f_82480_, at.f_82481_, false));
    }

    /** How many of n particles to spawn at the share {@code particles} (particleShare). */
    public static int count(int n, float particles)
    {
        // As ProximaFx: at least one survives the scaling, count(30) at 0.12 gives 4.
        return n <= 0 ? 0 : Math.max(1, Math.round(n * particles));
    }

    public static double gauss(RandomSource random, double scale)
    {
        // Scales one random draw by scale; callers pass the spread they want, such as 3 blocks
        // around the comet's head.
        return random.m_188583_() * scale;
    }

    /**
     * The blast at the mark and n bits of debris thrown out of the crater: from {@code from} to {@code from + spread}
     * crater radii out and 1 to {@code 1 + rise} up, outward at 1 to {@code 1 + speed} a tick and upward at {@code up}
     * to three times that; flames for the share {@code fire} of them, smoke for the rest.
     */
    public static void debris(ClientLevel level, RandomSource random, Vec3 target, double crater, int n,
                              double from, double spread, double rise, double speed, double up, float fire)
    {
        // One burst 1 block above the mark comes first, then the n scattered particles.
        level.m_6493_(ParticleTypes.f_123812_, true,
            target.f_82479_, target.f_82480_ + 1.0, target.f_82481_, 0.0, 0.0, 0.0);
        for (int i = 0; i < n; i++)
        {
            // A random bearing; out is a unit vector in the ground plane.
            double a = random.m_188500_() * Math.PI * 2.0;
            Vec3 out = new Vec3(Math.cos(a), 0.0, Math.sin(a));
            // With from 0.2, spread 0.4 and rise 2, a crater of 20 puts debris 4 to 12 blocks out
            // and 1 to 3 blocks up.
            Vec3 at = target.m_82549_(out.m_82490_(crater * (from + spread * random.m_188500_())))
                .m_82520_(0.0, 1.0 + random.m_188500_() * rise, 0.0);
            // Outward speed is 1 to 1 + speed, and upward speed is up to three times up: with up
            // at 0.3, that is 0.3 to 0.9.
            Vec3 v = out.m_82490_(1.0 + random.m_188500_() * speed)
                .m_82520_(0.0, up * (1.0 + 2.0 * random.m_188500_()), 0.0);
            particle(level, random.m_188501_() < fire ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                at, v.f_82479_, v.f_82480_, v.f_82481_);
        }
    }

    /** Smoke off a crater's rim, r out at a random bearing, within 160 blocks of the camera; its spot or null. */
    @Nullable
    public static Vec3 rimSmoke(ClientLevel level, RandomSource random, Vec3 camera, Vec3 target, double r)
    {
        double a = random.m_188500_() * Math.PI * 2.0;
        Vec3 at = target.m_82520_(Math.cos(a) * r, 0.5, Math.sin(a) * r);
        // Spots 160 or more blocks away spawn nothing and return null, which tick() uses to skip
        // the ember.
        if (at.m_82554_(camera) >= 160.0) return null;
        particle(level, ParticleTypes.f_123777_, at, 0.0, 0.08, 0.0);
        return at;
    }

    public static void particle(ClientLevel level, ParticleOptions options, Vec3 at, double vx, double vy, double vz)
    {
        level.m_6493_(options, true, at.f_82479_, at.f_82480_, at.f_82481_, vx, vy, vz);
    }

    public static float smooth(double x)
    {
        // The input is clamped first, so anything outside 0 to 1 gives 0 or 1: smooth(-2) is 0.
        double k = Mth.m_14008_(x, 0.0, 1.0);
        // Smoothstep: 0.5 at 0.5.
        return (float) (k * k * (3.0 - 2.0 * k));
    }

    /**
     * Impact frames (seconds since the hit, one mode a tick) and the world stuttering at {@code fps}, fading
     * out over {@code stutter} seconds; all times the user's ImpactFrames strength, so none when OFF.
     */
    public static void impactFrames(MoonFx.Screen screen, float near, float since, int[] modes, Vec3 focus,
                                    float stutter, float fps)
    {
        // near is never under 0.15, so the strength is 0 only when the setting is OFF.
        float strength = near * HalleyClientConfig.impactFrames().strength;
        // One step per tick (0.05 units); with four modes, frames show while since is under 0.2
        // and stop after that.
        int step = (int) (since / 0.05F);
        if (strength > 0.0F && step < modes.length)
            screen.impact(strength, modes[step], focus);
        // The stutter fades linearly: with a stutter of 0.5, since 0.25 gives half strength.
        if (strength > 0.0F && since < stutter)
            screen.stoppedWorld(strength * (1.0F - since / stutter), fps);
    }

    /** Worth 1 at {@code at}, falling by e every {@code decay} ticks; 0 before. */
    private static float pulse(double t, double at, double decay)
    {
        return t < at ? 0.0F : (float) Math.exp(-(t - at) / decay);
    }

    /** 0 to 1 from in0 to in1, back to 0 from out0 to out1: window(305, 300, 310, 312, 332) is 0.5. */
    public static float window(float t, float in0, float in1, float out0, float out1)
    {
        // Each ramp divides by at least 0.001, so a zero-length ramp becomes a step instead of a
        // division by zero.
        return (float) (Mth.m_14008_((t - in0) / Math.max(in1 - in0, 0.001), 0.0, 1.0)
            * (1.0 - Mth.m_14008_((t - out0) / Math.max(out1 - out0, 0.001), 0.0, 1.0)));
    }
}
