package cyou.rimuru.shootingstardemo.mc1201;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import cyou.rimuru.rimulib.mc1201.client.render.PostFxRenderer;
import cyou.rimuru.rimulib.mc1201.client.render.ScreenFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Stand-in for The Shooting Star's effect manager (client): the effects running, their ticks,
 * the screen pass, the two HUD passes (in game and over an open screen) and the camera shake.
 */
public final class ii11lil11i {
    /** The effects running, oldest first. */
    static final List<lli1ll11l> EFFECTS = new ArrayList<>();
    /** Field of view the screen points are projected with, in degrees. */
    static final float FOV = 70.0F;
    /** Camera shake, 0..1; it fades by 0.05 a tick. */
    static float trauma;
    /** The camera shake this frame applied (0: none), for the launcher's frame print; cleared as each frame starts. */
    public static float shook;

    private ii11lil11i() {}

    /** The effects running, for the launcher's frame print: "HalleyFxAdapter 120/500" (its plan tick of its length). */
    public static List<String> running() {
        return EFFECTS.stream().map(fx -> fx.getClass().getSimpleName() + " " + (int) fx.i1Ii11l(0.0F) + "/" + fx.liiillli1l()).toList();
    }

    /** Starts an effect. */
    public static void liiillli1l(lli1ll11l fx) { EFFECTS.add(fx); }

    /** Shakes the camera from a world point: amount at the source, fading to nothing at range. */
    public static void liiillli1l(Vec3 source, float amount, double range) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || range <= 0) return;
        double d = mc.f_91074_.m_20182_().m_82554_(source);
        if (d < range) trauma = Math.min(1.0F, trauma + amount * (float) (1.0 - d / range));
    }

    /** The screen point (u, v, 0..1 from the top left) a world point projects to; behind the camera it lands off screen. */
    public static float[] liiillli1l(Vec3 world) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        Vec3 d = world.m_82546_(camera.m_90583_());
        Vector3f f = camera.m_253058_(), up = camera.m_253028_(), left = camera.m_252775_();
        double depth = d.f_82479_ * f.x() + d.f_82480_ * f.y() + d.f_82481_ * f.z();
        double x = -(d.f_82479_ * left.x() + d.f_82480_ * left.y() + d.f_82481_ * left.z());
        double y = d.f_82479_ * up.x() + d.f_82480_ * up.y() + d.f_82481_ * up.z();
        double tan = Math.tan(Math.toRadians(FOV) / 2.0);
        double aspect = (double) mc.m_91268_().m_85441_() / Math.max(1, mc.m_91268_().m_85442_());
        if (depth <= 1.0E-3) return new float[] {x >= 0 ? 2.0F : -1.0F, 0.5F};
        return new float[] {(float) (0.5 + 0.5 * x / depth / (tan * aspect)), (float) (0.5 - 0.5 * y / depth / tan)};
    }

    /** A client tick: each effect plays its plan tick; finished ones go (told once). The shake fades. */
    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        trauma = Math.max(0.0F, trauma - 0.05F);
        if (mc.f_91073_ == null) {
            EFFECTS.forEach(lli1ll11l::liiillli1l_2);
            EFFECTS.clear();
            return;
        }
        for (lli1ll11l fx : List.copyOf(EFFECTS)) {
            int t = (int) fx.i1Ii11l(0.0F);
            if (t > fx.liiillli1l()) {
                EFFECTS.remove(fx);
                fx.liiillli1l_2();
                continue;
            }
            fx.liiillli1l(mc, mc.f_91073_, t);
            fx.age++;
        }
    }

    /** The effects close enough to the player to be shown. */
    private static List<lli1ll11l> shown() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return List.of();
        List<lli1ll11l> out = new ArrayList<>();
        for (lli1ll11l fx : EFFECTS) if (mc.f_91074_.m_20182_().m_82554_(fx.i1Ii11l) <= fx.liiillli1l_3()) out.add(fx);
        return out;
    }

    /** The screen pass: every shown effect writes the frame's screen effects, then the post renderer gets them. */
    static void screen(Matrix4f projection, Matrix4f view, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        ili111il1ii frame = new ili111il1ii(partial, mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_());
        ScreenFx screen = new ScreenFx();
        for (lli1ll11l fx : shown()) fx.liiillli1l(frame, screen);
        screen.shake = Math.max(screen.shake, trauma);
        PostFxRenderer.INSTANCE.render(PostFxRenderer.passes(screen), screen, projection, view, partial);
    }

    /** The HUD pass in game: every shown effect draws its HUD. */
    public static void i1Ii11l(GuiGraphics g, float partial) { huds(g, partial); }

    /** The HUD pass over an open screen (the HUDs stay over menus). */
    public static void liiillli1l(GuiGraphics g, float partial) { huds(g, partial); }

    /** Each shown effect's HUD, oldest first. */
    private static void huds(GuiGraphics g, float partial) {
        ili111il1ii frame = new ili111il1ii(partial, g.m_280182_(), g.m_280206_());
        for (lli1ll11l fx : shown()) fx.liiillli1l(g, frame);
    }

    /** The camera shake: tilts and nudges the view by the square of the shake, wobbling with time. */
    public static void liiillli1l(PoseStack pose, float partial) {
        if (trauma <= 0.0F) return;
        Minecraft mc = Minecraft.m_91087_();
        float time = (mc.f_91074_ == null ? 0 : mc.f_91074_.f_19797_) + partial;
        float s = trauma * trauma;
        shook = s;
        pose.m_252781_(Axis.f_252403_.m_252977_(s * 4.0F * (float) Math.sin(time * 2.3F)));
        pose.m_85837_(s * 0.3 * Math.sin(time * 3.1), s * 0.3 * Math.cos(time * 2.7), 0.0);
    }
}
