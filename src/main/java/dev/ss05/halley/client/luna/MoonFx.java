/*
 * Runs the client side of one moonfall. The host effect calls tick once for each plan tick to play
 * sounds, start music and throw particles. It calls screen every frame to feed the post-effect
 * stack, and armPoseFor is asked while entities are posed. All timing comes from the host's clock,
 * compared against the plan's contact tick and the MoonPlan.SETTLE offset. Tick events fire
 * through HalleyFx.reached against the stored previous tick. Each instance adds itself to a static
 * ACTIVE list when it is built and leaves it only in removed(), which is also what stops its
 * music.
 */
package dev.ss05.halley.client.luna;

import dev.ss05.halley.MoonParams;
import dev.ss05.halley.MoonPlan;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.StrikeMusic;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side effects of a moonfall: sounds, particles and screen post effects of the fall and the
 * contact, the strike's music, and the caster's raised arm. The moon itself is drawn by
 * {@link dev.ss05.halley.client.luna.render.MoonSphere}.
 */
public final class MoonFx
{
    /** What the host's spell effect gives its FX: clocks, the film, the shake and the remote's sounds. */
    public interface Host
    {
        /** The effect's clock in plan ticks. */
        float clock(float partial);

        /** How much the effect's film covers the view, 0 to 1. */
        float filmWeight();

        /** The film's time, NaN while the effect is not filmed. */
        float filmTime(float partial);

        /** The remote's button sound: press or arm. */
        @Nullable SoundEvent remoteSound(boolean press);

        /** Shakes the world camera from a source, fading to nothing at range. */
        void shake(Vec3 source, float amount, double range);

        /** The remote's Speed slider. */
        float speed();
    }

    /** The screen post effects of one frame; each setter keeps the strongest asked, flashes add. */
    public interface Screen
    {
        void shake(float trauma);

        void aberration(float amount);

        void zoomBlur(float strength);

        void bloom(float strength, float radius);

        void desaturate(float amount);

        void flash(int rgb, float amount);

        void vignette(int rgb, float amount);

        /** An impact frame of the given shader mode, centred where the world point shows. */
        void impact(float strength, int mode, Vec3 focus);

        /** The world stutters at {@code fps} frames a second. */
        void stoppedWorld(float strength, float fps);
    }

    /** Every constructed effect adds itself here; only removed() takes it out. */
    private static final List<MoonFx> ACTIVE = new ArrayList<>();

    /**
     * The distance in blocks from the target within which a player who is not the caster still
     * hears the music.
     */
    private static final double MUSIC_RANGE = 1500.0;
    /**
     * Shader modes passed to HalleyFx.impactFrames for the contact's impact frames.
     */
    private static final int[] MODES = {10, 2, 17};

    public final MoonPlan plan;
    public final int casterId;

    private final Host host;
    /** The effect's length in plan ticks, as the skill gives it. */
    private final int end;
    /**
     * Whether the local player is the caster. It is fixed when the effect is built and gates the
     * remote's press sound.
     */
    private final boolean mine;
    /**
     * Seeded with the plan's seed, so the same seed gives the same sequence of particle draws.
     */
    private final RandomSource random;
    /**
     * The share of particles this client wants, applied to every count through HalleyFx.count.
     */
    private final float particles;

    /**
     * Null until the music starts, and null again after removed().
     */
    private StrikeMusic music;
    /**
     * Set the first time the music's start tick is reached, whether or not a track actually
     * started, so the choice is made only once.
     */
    private boolean musicAsked;
    /** The tick before this one, so an event fires once even when the clock skips its tick. */
    private int last = -1;

    public MoonFx(Host host, int casterId, Vec3 origin, Vec3 target, float yaw, long seed, int[] targets, int end)
    {
        this.host = host;
        this.end = end;
        this.casterId = casterId;
        // The origin and yaw are not needed: the heading and epic mode travel in the params.
        plan = new MoonPlan(target, seed, MoonParams.decode(targets));
        Minecraft minecraft = Minecraft.m_91087_();
        mine = minecraft.f_91074_ != null && minecraft.f_91074_.m_19879_() == casterId;
        random = RandomSource.m_216335_(seed);
        particles = HalleyFx.particleShare(minecraft);
        // Registration happens in the constructor, so every effect built must later have removed()
        // called. Until then it stays in ACTIVE and can still be found by armPoseFor.
        ACTIVE.add(this);
    }

    /** The live list, not a copy. */
    public static List<MoonFx> active() { return ACTIVE; }

    /** Unregisters this effect and stops its music. */
    public void removed()
    {
        ACTIVE.remove(this);
        if (music != null)
        {
            Minecraft.m_91087_().m_91106_().m_120399_(music);
            music = null;
        }
    }

    public float time(float partial)
    {
        return host.clock(partial);
    }

    public boolean finished()
    {
        // Read at partial 0. The effect counts as finished only once the clock has passed end, not
        // while it equals end.
        return host.clock(0.0F) > end;
    }

    /**
     * The music's clock reading at the track's second zero: the moon hits 16.0 s into luna.ogg and
     * 20.0 s into luna_epic.ogg (StrikeMusic's README), so contact 420 in epic mode gives 20.
     */
    static int musicFrom(boolean epic, int contact)
    {
        // With contact 420 and no epic mode this gives 100. An epic strike with contact 300 gives
        // -100, which the tick's max(0, from) starts at once.
        return contact - (epic ? 400 : 320);
    }

    // -----------------------------------------------------------------
    //  Per-tick sounds and particles
    // -----------------------------------------------------------------

    public void tick(Minecraft minecraft, ClientLevel level, int t)
    {
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 target = plan.target;
        int contact = plan.contact;
        boolean epic = plan.params.epic();

        // The remote's button press at tick 7 is heard only on the caster's client.
        if (HalleyFx.reached(last, 7, t) && mine)
        {
            SoundEvent press = host.remoteSound(true);
            if (press != null) HalleyFx.play(press, camera, 0.06F, 1.0F);
        }
        /* The music, for the caster or anyone within range; a track whose zero is before the cast
           starts at once and catches up. */
        int from = musicFrom(epic, contact);
        // This is asked once. A track whose zero falls before the cast is requested at tick 0 with
        // its negative start, so it can catch up.
        if (!musicAsked && t >= Math.max(0, from))
        {
            musicAsked = true;
            // If music is off or the player is out of range at this moment, no track starts later
            // even if the player comes closer. The suppliers give the player the effect's clock
            // and a flag that turns true once removed() has taken this effect out of ACTIVE.
            if (HalleyClientConfig.music() && (mine || camera.m_82554_(target) <= MUSIC_RANGE))
                music = StrikeMusic.play(epic ? "luna_music_epic" : "luna_music", host, from,
                    () -> time(0.0F), () -> !ACTIVE.contains(this));
        }

        /* The fall: a rumble 100 and 40 ticks out, heard everywhere. */
        if (HalleyFx.reached(last, contact - 100, t)) HalleyFx.play(SoundEvents.f_12090_, camera, 0.05F, 0.4F);
        // Both rumbles are played at the camera, so every client hears them at the same level
        // wherever it is.
        if (HalleyFx.reached(last, contact - 40, t)) HalleyFx.play(SoundEvents.f_12090_, camera, 0.08F, 0.5F);
        /* Fire off the moon's underside once it is within 300 blocks. */
        Vec3 centre = plan.centre(t);
        double radius = plan.params.moonRadius();
        // Fire rains only in the 120 ticks before contact, and only while the camera is within 300
        // blocks of the moon's surface, which is centre distance minus radius.
        if (t > contact - 120 && t < contact && centre.m_82554_(camera) < 300.0 + radius)
            for (int i = 0; i < HalleyFx.count(16, particles); i++)
            {
                double a = random.m_188500_() * Math.PI * 2.0;
                // Each particle starts on a ring 0.8 radii out from the axis and 0.9 radii below
                // the centre, under the moon, and is given an upward speed of 0.4 with a little
                // spread.
                Vec3 at = centre.m_82520_(Math.cos(a) * radius * 0.8, -radius * 0.9, Math.sin(a) * radius * 0.8);
                // About 60 % of the particles are of the first type and the rest of the second.
                HalleyFx.particle(level, random.m_188501_() < 0.6F ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_,
                    at, HalleyFx.gauss(random, 0.2), 0.4, HalleyFx.gauss(random, 0.2));
            }

        if (HalleyFx.reached(last, contact, t))
        {
            /* Contact: the crash, a shake and a ring of dust and fire. */
            HalleyFx.play(SoundEvents.f_11913_, target, 2.0F, 0.4F);
            // The crash itself is placed at the target, while this second rumble is played at the
            // camera.
            HalleyFx.play(SoundEvents.f_12090_, camera, 0.1F, 0.5F);
            // The camera shake reaches 8 crater radii out, the same reach the screen effects use
            // for near.
            host.shake(target, 0.9F, plan.params.craterRadius() * 8.0);
            // Thrown from the crater's rim, outward at 1 to 2.5 a tick.
            HalleyFx.debris(level, random, target, plan.params.craterRadius(), HalleyFx.count(240, particles),
                0.8, 0.3, 0.0, 1.5, 0.2, 0.3F);
        }
        /* It settles into the crater with a second, softer crash. */
        if (HalleyFx.reached(last, contact + MoonPlan.SETTLE, t))
        {
            // The settle is a second, softer crash at the moon's resting centre, with half the
            // shake reach of contact. After contact, smoke rises from the rim on every third tick
            // until the effect's end.
            HalleyFx.play(SoundEvents.f_11913_, plan.restCentre, 1.0F, 0.3F);
            host.shake(plan.restCentre, 0.4F, plan.params.craterRadius() * 4.0);
        }
        /* Smoke off the rim every third tick after contact. */
        if (t > contact && t < end && t % 3 == 0)
            HalleyFx.rimSmoke(level, random, camera, target, plan.params.craterRadius());
        // This must stay the last step, so that next tick's reached checks cover only the ticks in
        // between.
        last = t;
    }

    // -----------------------------------------------------------------
    //  Screen post stack
    // -----------------------------------------------------------------

    public void screen(Screen screen, float partial)
    {
        float t = host.clock(partial);
        int contact = plan.contact;
        // Screen effects use the camera, not the player, so a film camera far from the crater sees
        // them weaker.
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        // 1 at the mark, towards 0 at 8 crater radii but never under 0.15: for a crater of 22, 0.5 at 88.
        float near = (float) Mth.m_14008_(1.0 - camera.m_82554_(plan.target)
            / (plan.params.craterRadius() * 8.0), 0.15, 1.0);
        /* The sky darkens and the ground trembles over the last 120 ticks of the fall. */
        float coming = HalleyFx.window(t, contact - 120.0F, contact, contact + 20.0F, contact + 80.0F);
        // The darkening lasts past contact until the window closes at contact + 80. The trembling
        // is drawn only before contact, because after contact its own shake takes over.
        screen.vignette(0x000000, 0.35F * coming);
        if (t < contact) screen.shake(0.18F * coming * near);
        if (t >= contact)
        {
            // since is in seconds. The flash is 1 - since / 1.5 times near, so at 0.75 s it is at
            // half strength.
            float since = (t - contact) / 20.0F;
            // The flash lasts 30 ticks; the shake peaks one tick in and is gone by 4 s.
            screen.flash(0xFFF4E0, Math.max(0.0F, 1.0F - since / 1.5F) * near);
            screen.shake(HalleyFx.window(since, 0.0F, 0.05F, 1.0F, 4.0F) * near);
            // Bloom falls by e every 0.67 s, less 0.02 so it is gone after 2.6 s; the zoom blur lasts 1.5 s.
            screen.bloom(Math.max(0.0F, (float) Math.exp(-since * 1.5) - 0.02F) * near, 1.5F);
            // At since = 1 the bloom is e^-1.5 - 0.02, about 0.20, times near. The zoom blur at
            // the same moment is 0.4 × e^-2, about 0.054, times near.
            if (since < 1.5F) screen.zoomBlur(0.4F * (float) Math.exp(-since * 2.0) * near);
            HalleyFx.impactFrames(screen, near, since, MODES, plan.target, 0.4F, 10.0F);
        }
    }

    // -----------------------------------------------------------------
    //  The caster's raised arm
    // -----------------------------------------------------------------

    /** The newest live moon cast by this entity points its right arm at the moon; null otherwise. */
    @Nullable
    public static float[] armPoseFor(int entityId, float partial)
    {
        // Finished effects are skipped, so the arm drops once the clock passes end, even if the
        // effect has not been removed yet.
        MoonFx fx = HalleyFx.newest(ACTIVE, f -> f.casterId == entityId && !f.finished());
        if (fx == null) return null;
        float t = fx.host.clock(partial);
        // Held while the moon falls, down over the 20 ticks after contact.
        return HalleyFx.raised(entityId, t, fx.plan.contact, fx.plan.centre(t), partial);
    }
}
