/*
 * Puts Halley's FX inside the library's spell-effect type, so the effect's lifecycle calls reach
 * it. The constructor converts the StrikeFx payload for the base class. It then builds a HalleyFx
 * whose host reads film weight and time for this effect's subject, takes clock and speed from
 * inherited members, sends shake to ii11lil11i and resolves sounds by id. Screen requests pass
 * through the Screen record into the shared ScreenFx. There most values are merged by maximum, so
 * several writers keep the strongest.
 */
package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.api.UiApi;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.shootingstardemo.mc1201.ii11lil11i;
import cyou.rimuru.shootingstardemo.mc1201.ili111il1ii;
import cyou.rimuru.shootingstardemo.mc1201.lli1ll11l;

import dev.ss05.halley.HalleyPlan;
import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.HalleyHud;
import dev.ss05.halley.compat.v1_6_1.StrikeFx;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.Vec3;

/**
 * The Shooting Star's own spell effect ({@link lli1ll11l}), with Halley's FX
 * inside it.
 *
 * <p>Ticks, removal, reach, the screen pass and the HUD are all handed to the
 * wrapped {@link HalleyFx}.
 */
final class HalleyFxAdapter extends lli1ll11l {
    private final HalleyFx fx;

    HalleyFxAdapter(StrikeFx payload) {
        super(StarClientBridge.payload(payload));
        // The film subject of this effect.
        Subject subject = subject();
        // The subject is read once, here in the constructor, and captured by the host, so film
        // weight and time always follow this effect's own subject.
        this.fx = new HalleyFx(new HalleyFx.Host() {
            @Override public float filmWeight() { return CutsceneDirector.weight(subject); }
            @Override public float filmTime(float partial) {
                return CutsceneDirector.time(subject, partial);
            }
            @Override public float clock(float partial) { return HalleyFxAdapter.this.i1Ii11l(partial); }
            @Override public float speed() { return HalleyFxAdapter.this.liiiIll; }
            @Override public void shake(Vec3 source, float amount, double range) {
                ii11lil11i.liiillli1l(source, amount, range);
            }
            @Override @Nullable public SoundEvent remoteSound(boolean press) {
                var id = new ResourceLocation(
                    "shooting_star_demo",
                    press ? "star_press" : "star_arm");
                // Looked up by id on each call: press picks star_press, and anything else picks
                // star_arm.
                return BuiltInRegistries.f_256894_.m_7745_(id);
            }
        }, payload.casterId(), this.liiillli1l, this.i1Ii11l,
            payload.yaw(), payload.seed(), payload.targets());
    }

    HalleyFx halley() { return fx; }

    /** The current frame's partial tick. */
    private static float partial() { return Minecraft.m_91087_().getPartialTick(); }

    Subject subject() { return FxSubject.of(this); }
    float filmSpeed() { return liiiIll; }

    public void liiillli1l(Minecraft mc, ClientLevel level, int t) {
        fx.tick(Minecraft.m_91087_(), level, t);
    }

    public int liiillli1l() { return fx.plan.duration; }
    public void liiillli1l_2() { fx.removed(); }

    public double liiillli1l_3() {
        // Reach grows with the plan's trench length, plus its crater radius times its blast reach.
        // With 100, 20 and 3 it is 700 + 100 + 60 = 860.
        HalleyPlan p = fx.plan; return 700.0 + p.params.trenchLength() + p.params.craterRadius() * p.params.blastReach();
    }

    public void liiillli1l(ili111il1ii frame, ScreenFx screen) {
        // The screen pass and the HUD both take the partial tick from the client through
        // partial(), not from the frame argument.
        fx.screen(new Screen(screen), partial());
    }

    public void liiillli1l(GuiGraphics gui, ili111il1ii frame) {
        HalleyHud.world(gui, fx, partial(), UiApi.width(gui));
        HalleyHud.marker(gui, fx, partial(), UiApi.width(gui),
            UiApi.height(gui));
    }

    record Screen(ScreenFx fx) implements HalleyFx.Screen {
        /**
         * Each setter keeps the larger of the value already in ScreenFx and the new one, so a
         * weaker request never lowers what another writer set.
         */
        @Override public void shake(float trauma)                     { fx.shake = Math.max(fx.shake, trauma); }
        @Override public void aberration(float amount)                { fx.aberration = Math.max(fx.aberration, amount); }
        @Override public void zoomBlur(float strength)                { fx.zoomBlur = Math.max(fx.zoomBlur, strength); }
        @Override public void bloom(float strength, float radius) {
            // Bloom at or below 0.001 is ignored whole, so a faint bloom cannot widen the radius.
            // Strength 0.0005 with radius 8 changes nothing.
            if (strength > 0.001f) { fx.bloom = Math.max(fx.bloom, strength); fx.bloomRadius = Math.max(fx.bloomRadius, radius); }
        }
        @Override public void desaturate(float amount)                { fx.desaturate = Math.max(fx.desaturate, amount); }
        /**
         * Flash and vignette are added through ScreenFx instead of being merged by maximum.
         */
        @Override public void flash(int rgb, float amount)            { fx.addFlash(rgb, amount); }
        @Override public void vignette(int rgb, float amount)         { fx.addVignette(rgb, amount); }
        @Override public void impact(float strength, int mode, Vec3 focus) {
            // The world point becomes the screen point it projects to.
            float[] uv = ii11lil11i.liiillli1l(focus);
            // Only the first two entries of the projection are passed on.
            fx.addImpact(strength, mode, uv[0], uv[1]);
        }
        @Override public void stoppedWorld(float strength, float fps) { frozen(fx, strength, fps); }
    }

    /** Hands the stopped-world pass its strength and frame rate. */
    private static void frozen(ScreenFx fx, float strength, float fps) {
        liiillli1l(fx, strength, fps);
    }
}
