/*
 * Draws the falling moon as a lit UV sphere during the sky pass. inSky decides whether it is drawn
 * this frame from the effect's clock, the keep-moon setting and whether the moon's underside is
 * above the clouds. placement pulls the moon in so it stays within the far distance. renderSky
 * then writes 12 × 24 quads into one shared buffer through the glow atlas sink and draws them. The
 * colour of each quad comes from the plan's seeded hash, and each corner is shaded from its own
 * normal.
 */
package dev.ss05.halley.client.luna.render;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss05.halley.MoonPlan;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.render.GlowAtlas;
import dev.ss05.halley.client.render.GlowBatch;
import dev.ss05.halley.client.render.SkyPass;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * The falling moon as a shaded sphere, drawn in the sky pass behind a shader pack's clouds until the
 * server's blocks take over once it has settled.
 */
public final class MoonSphere {

    /** Where the moon is drawn: its centre and radius, pulled in within the far distance alike. */
    public record Placement(Vec3 centre, double radius) {}

    /** Rings from pole to pole and sectors around: 12 × 24 = 288 quads. */
    private static final int RINGS = 12, SECTORS = 24;
    /** The light falls from up and a little to the side. */
    private static final Vec3 LIGHT = new Vec3(0.4, 0.8, 0.3).m_82541_();

    /**
     * One buffer is reused every frame: renderSky begins it before writing and drawMesh draws from
     * it, so two draws must not overlap.
     */
    private static final BufferBuilder BUILDER = new BufferBuilder(65536);

    private MoonSphere() {
    }

    /**
     * Whether the sky pass draws the moon: never once it has settled into its crater, where the
     * blocks are; with keep-moon until it lands; otherwise while its underside is above the clouds.
     */
    public static boolean inSky(MoonFx moon, Vec3 eye, float partial) {
        float t = moon.time(partial);
        MoonPlan plan = moon.plan;
        // Once the moon has settled, the blocks take over and the sphere is never drawn again.
        if (t >= plan.contact + MoonPlan.SETTLE) {
            return false;
        }
        // keep-moon skips the cloud test only until contact. Between contact and settle, the cloud
        // test decides.
        if (HalleyClientConfig.keepMoon() && t < plan.contact) {
            return true;
        }
        // The test uses the underside, which is the centre's height minus the radius.
        return SkyPass.above(eye, plan.centre(t).f_82480_ - plan.params.moonRadius());
    }

    /**
     * The moon's centre and radius at this frame, pulled towards the eye so its far side stays within
     * {@code far}: a moon of radius 16 whose centre is 1000 away with far 230 is drawn at 0.226 of both.
     */
    public static Placement placement(MoonFx moon, Vec3 eye, double far, float partial) {
        Vec3 rel = moon.plan.centre(moon.time(partial)).m_82546_(eye);
        double r = moon.plan.params.moonRadius();
        double d = rel.m_82553_();
        // Distance and radius are scaled by the same k, so the moon's apparent size is unchanged.
        // Only the depth is pulled in, and only when the far side would lie beyond far.
        double k = d + r > far ? far / (d + r) : 1.0;
        return new Placement(eye.m_82549_(rel.m_82490_(k)), r * k);
    }

    /** Draws the sphere with the sky's view pose, blended over what is behind it. */
    public static void renderSky(MoonFx moon, Vec3 eye, double far, float partial, Matrix4f pose) {
        // Until the atlas texture is loaded, no sphere is drawn, and the buffer is not begun
        // either.
        if (!GlowAtlas.ready()) {
            return;
        }
        Placement at = placement(moon, eye, far, partial);
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // The buffer is begun in the position-texture-colour quad layout that the atlas sink
        // writes.
        BUILDER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        GlowBatch mesh = new GlowBatch(GlowAtlas.sink(new SkyPass.Sky(BUILDER, pose)), eye,
                camera.m_252775_(), camera.m_253028_(), far);
        for (int i = 0; i < RINGS; i++) {
            for (int j = 0; j < SECTORS; j++) {
                // Darker seas on about a quarter of the quads, the same ones every frame for a seed.
                int rgb = moon.plan.hash(i, j, 0) < 0.25 ? 0x8A867E : 0xC8C4BC;
                // Each quad's corners go around ring i to i + 1 and sector j to j + 1. The sea
                // colour is chosen once per quad, but each corner is shaded from its own normal,
                // so light varies smoothly across the sphere.
                mesh.corner(point(at, i, j), shade(at, i, j, rgb), 1.0F);
                mesh.corner(point(at, i + 1, j), shade(at, i + 1, j, rgb), 1.0F);
                mesh.corner(point(at, i + 1, j + 1), shade(at, i + 1, j + 1, rgb), 1.0F);
                mesh.corner(point(at, i, j + 1), shade(at, i, j + 1, rgb), 1.0F);
            }
        }
        SkyPass.drawMesh(BUILDER, GlowAtlas.location(), false);
    }

    /** The unit normal at ring i (0 the top pole) and sector j. */
    private static Vec3 normal(int i, int j) {
        // i runs from 0 to RINGS, giving 0 to π from pole to pole. j = SECTORS gives 2π, the same
        // points as j = 0, which closes the seam.
        double polar = Math.PI * i / RINGS;
        double around = Math.PI * 2.0 * j / SECTORS;
        return new Vec3(Math.sin(polar) * Math.cos(around), Math.cos(polar), Math.sin(polar) * Math.sin(around));
    }

    private static Vec3 point(Placement at, int i, int j) {
        return at.centre().m_82549_(normal(i, j).m_82490_(at.radius()));
    }

    /** The colour lit from LIGHT: a quarter on the dark side, full where it faces the light. */
    private static int shade(Placement at, int i, int j, int rgb) {
        // At the top pole the normal is (0, 1, 0). Its dot product with LIGHT is 0.8 / 0.943 ≈
        // 0.848, so k ≈ 0.25 + 0.636 = 0.886.
        double k = 0.25 + 0.75 * Math.max(0.0, normal(i, j).m_82526_(LIGHT));
        // Each channel is scaled on its own and rounded down, so the result has no alpha byte.
        return (int) ((rgb >> 16 & 255) * k) << 16 | (int) ((rgb >> 8 & 255) * k) << 8 | (int) ((rgb & 255) * k);
    }
}
