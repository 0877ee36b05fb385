/*
 * Adapts Proxima's client FX to the host effect type, for casts and natural flares alike. The
 * constructor builds the FX with MoonFxAdapter's host and preloads ProximaCosmos. For a cast, it
 * also starts the caster's storyboard on this effect's clock. The clock override adds the plan's
 * start tick, so a flare's FX and film run on the same timeline as its server spell. The remaining
 * host methods forward to the FX or to ProximaCosmos.
 */
package dev.ss05.halley.compat.v1_6_1.client;

import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;
import cyou.rimuru.shootingstardemo.mc1201.ili111il1ii;
import cyou.rimuru.shootingstardemo.mc1201.lli1ll11l;

import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.client.film.MoonStoryboard;
import dev.ss05.halley.client.film.ProximaStoryboard;
import dev.ss05.halley.client.proxima.ProximaCosmos;
import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.compat.v1_6_1.StrikeFx;
import dev.ss05.halley.compat.v1_6_1.TssLink;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The Shooting Star's own spell effect ({@link lli1ll11l}), with Proxima's FX inside it, for casts
 * and for flares alike; its HUD is Proxima's film, drawn by {@link ProximaCosmos}.
 */
final class ProximaFxAdapter extends lli1ll11l {
    private final ProximaFx fx;

    ProximaFxAdapter(StrikeFx payload) {
        super(StarClientBridge.payload(payload));
        Subject subject = FxSubject.of(this);
        // The host's clock call lands on this class's override, so the FX clock already carries
        // the start-tick offset. A flare 10 ticks in reads 360.
        this.fx = new ProximaFx(MoonFxAdapter.host(this, subject), payload.casterId(), payload.target(), payload.seed(), payload.targets());
        ProximaCosmos.preload();
        // The caster's film, on the effect's clock; none for anyone else or a casterless flare.
        if (!fx.plan.params.natural()) {
            // Handed the overridden clock too, so the film and the FX stay in step.
            MoonStoryboard.play(subject, MoonStoryboard.Stage.of(payload.casterId(), payload.origin()),
                    ProximaStoryboard.takes(fx.plan), TssLink.PROXIMA.tier(), TssLink.PROXIMA.title(),
                    TssLink.PROXIMA.color(), this::i1Ii11l);
        }
    }

    /** The effect's clock: a flare's starts at its start tick (350), as the server's does. */
    @Override public float i1Ii11l(float partial) { return super.i1Ii11l(partial) + fx.plan.params.startTick(); }

    private static float partial() { return Minecraft.m_91087_().getPartialTick(); }

    public void liiillli1l(Minecraft mc, ClientLevel level, int t) { fx.tick(mc, level, t); }

    /** The plan's length; ProximaFx counts itself finished past it. */
    public int liiillli1l() { return ProximaPlan.DURATION; }
    public void liiillli1l_2() { fx.removed(); }

    /** As far as the sky look reaches: it fades out by 3000 blocks from the target. */
    public double liiillli1l_3() { return 3000.0; }

    public void liiillli1l(ili111il1ii frame, ScreenFx screen) { fx.screen(new HalleyFxAdapter.Screen(screen), partial()); }

    /**
     * The HUD pass draws Proxima's film from the FX at the current partial tick.
     */
    public void liiillli1l(GuiGraphics gui, ili111il1ii frame) { ProximaCosmos.render(gui, fx, partial()); }
}
