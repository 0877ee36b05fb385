/*
 * Adapts the moon's client FX to the host effect type lli1ll11l. The constructor builds the host
 * payload and a MoonFx. Each overridden method then either forwards to that FX (tick, removal,
 * screen) or answers from fixed values (duration, render range). The static host() gives any
 * effect's FX a MoonFx.Host. Its methods read the effect, the cutscene director and the host's
 * shake on every call, so nothing is cached. ProximaFxAdapter reuses host().
 */
package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.shootingstardemo.mc1201.ii11lil11i;
import cyou.rimuru.shootingstardemo.mc1201.ili111il1ii;
import cyou.rimuru.shootingstardemo.mc1201.lli1ll11l;

import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.compat.v1_6_1.StrikeFx;
import dev.ss05.halley.compat.v1_6_1.TssLink;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

/**
 * The Shooting Star's own spell effect ({@link lli1ll11l}), with the moon's FX inside it, in the
 * shape of {@link HalleyFxAdapter}, whose screen setters it shares.
 */
final class MoonFxAdapter extends lli1ll11l {
    private final MoonFx fx;

    MoonFxAdapter(StrikeFx payload) {
        super(StarClientBridge.payload(payload));
        // Built after super(), so the two host fields passed here already hold what the host
        // constructor set.
        this.fx = new MoonFx(host(this, FxSubject.of(this)), payload.casterId(), this.liiillli1l, this.i1Ii11l, payload.yaw(),
                payload.seed(), payload.targets(), TssLink.MOON.duration());
    }

    /** The host an effect gives its FX (ProximaFxAdapter's too): its clock read live, as in HalleyFxAdapter. */
    static MoonFx.Host host(lli1ll11l effect, Subject subject) {
        return new MoonFx.Host() {
            // Every getter forwards on each call, so film weight, film time and the clock follow
            // the effect and the cutscene as they play.
            @Override public float filmWeight() { return CutsceneDirector.weight(subject); }
            @Override public float filmTime(float partial) { return CutsceneDirector.time(subject, partial); }
            @Override public float clock(float partial) { return effect.i1Ii11l(partial); }
            @Override public float speed() { return effect.liiiIll; }
            @Override public void shake(Vec3 source, float amount, double range) { ii11lil11i.liiillli1l(source, amount, range); }
            @Override @Nullable public SoundEvent remoteSound(boolean press) {
                // press picks between two sound ids, which are looked up in the registry each time
                // they are asked for.
                return BuiltInRegistries.f_256894_.m_7745_(new ResourceLocation("shooting_star_demo", press ? "star_press" : "star_arm"));
            }
        };
    }

    /**
     * Read per call, so screen effects use the current frame's partial tick.
     */
    private static float partial() { return Minecraft.m_91087_().getPartialTick(); }

    public void liiillli1l(Minecraft mc, ClientLevel level, int t) { fx.tick(mc, level, t); }

    /** The moon's fixed length, as MoonSkill gives it. */
    public int liiillli1l() { return TssLink.MOON.duration(); }
    public void liiillli1l_2() { fx.removed(); }

    /** Far enough to see a moon come down: for example, 2000 + 60 × 16 = 2960 for a moon of radius 16. */
    public double liiillli1l_3() { return 2000.0 + 60.0 * fx.plan.params.moonRadius(); }

    /**
     * Wrapped in HalleyFxAdapter.Screen, so MoonFx drives the same screen setters as the Halley
     * effect.
     */
    public void liiillli1l(ili111il1ii frame, ScreenFx screen) { fx.screen(new HalleyFxAdapter.Screen(screen), partial()); }
}
