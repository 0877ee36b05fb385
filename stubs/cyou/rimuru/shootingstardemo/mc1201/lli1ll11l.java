package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.client.cinematic.Subject;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for The Shooting Star's spell effect: one strike shown on the client, run by the
 * effect manager (ii11lil11i) on the effect's own clock (client ticks times its speed).
 */
public abstract class lli1ll11l {
    /** What an effect starts from: the caster's entity id, origin, target, power, speed and seed. */
    public record Payload(int casterId, Vec3 origin, Vec3 target, float power, float speed, long seed) {}

    /** The caster's entity id. */
    public final int casterId;
    /** Where the strike comes from. */
    public final Vec3 liiillli1l;
    /** Where it lands. */
    public final Vec3 i1Ii11l;
    /** Plan ticks per client tick. */
    public final float liiiIll;
    /** The host's weapon it shows; null for effects of other mods. */
    final liii1iii1 l1Il1i;
    /** Client ticks it has run. */
    int age;
    /** The effect as a film subject. */
    private final Subject subject;

    /** An effect of another mod, from its payload. */
    protected lli1ll11l(Payload p) { this(p, null); }

    /** An effect showing one of the host's weapons. */
    lli1ll11l(Payload p, liii1iii1 weapon) {
        this.l1Il1i = weapon;
        this.casterId = p.casterId();
        this.liiillli1l = p.origin();
        this.i1Ii11l = p.target();
        this.liiiIll = p.speed();
        Vec3 flat = new Vec3(p.target().f_82479_ - p.origin().f_82479_, 0.0, p.target().f_82481_ - p.origin().f_82481_);
        Vec3 forward = flat.m_82556_() < 1.0E-6 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        this.subject = new Subject() {
            @Override public Vec3 feet(float partial) { return i1Ii11l; }
            @Override public Vec3 forward() { return forward; }
        };
    }

    /** The effect's clock: plan ticks run at this partial tick. */
    public float i1Ii11l(float partial) { return (age + partial) * liiiIll; }

    /** The film subject of this effect: its target, facing from origin to target. */
    Subject l1ilIi() { return subject; }

    /** One client tick at plan tick t. */
    public void liiillli1l(Minecraft mc, ClientLevel level, int t) {}

    /** Its length in plan ticks. */
    public int liiillli1l() { return 200; }

    /** Called once when it is dropped. */
    public void liiillli1l_2() {}

    /** How far from its target it is shown, in blocks. */
    public double liiillli1l_3() { return 512.0; }

    /** The screen pass: writes this frame's screen effects. */
    public void liiillli1l(ili111il1ii frame, ScreenFx screen) {}

    /** The HUD pass. */
    public void liiillli1l(GuiGraphics gui, ili111il1ii frame) {}

    /** The stopped-world pass: the world stutters at fps frames a second, at that strength (the strongest asked wins). */
    public static void liiillli1l(ScreenFx screen, float strength, float fps) {
        if (strength > screen.stopped) {
            screen.stopped = strength;
            screen.stoppedFps = fps;
        }
    }
}
