/*
 * Draws sky effects in a separate pass when a shader pack is on and the camera is under its cloud
 * layer. clouds() finds that layer, above() lets callers test whether an object sits clear of it,
 * and draw() renders Proxima, then moon spheres, then two quad meshes of glow and glare. The
 * meshes are filled through Sky adapters wrapped in GlowAtlas sinks and GlowBatch objects, then
 * given to drawMesh for upload with additive blending. The first runtime or linkage error sets a
 * static flag that keeps the pass off from then on.
 */
package dev.ss05.halley.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.FilmView;
import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.luna.render.MoonSphere;
import dev.ss05.halley.client.luna.render.MoonVisuals;
import dev.ss05.halley.client.proxima.ProximaCosmos;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the skills' sky objects behind a {@linkplain ShaderPacks shader pack}'s clouds, for when
 * the camera is below the cloud layer.
 */
public final class SkyPass {

    private SkyPass() {
    }

    /**
     * The height of the cloud layer when a shader pack is active and the camera is below it,
     * otherwise {@code NaN}.
     */
    public static double clouds(Vec3 camera) {
        if (!ShaderPacks.active()) {
            return Double.NaN;
        }
        ClientLevel world = Minecraft.m_91087_().f_91073_;
        if (world == null) {
            return Double.NaN;
        }
        double top = world.m_104583_().m_108871_();
        // A NaN top stays NaN; otherwise the top is returned only while camera.f_82480_ is below
        // it, so 100 against a top of 192 gives 192 and 200 gives NaN.
        return !Double.isNaN(top) && camera.f_82480_ < top ? top : Double.NaN;
    }

    /**
     * Whether something starting at {@code bottom} sits more than four blocks above the cloud
     * layer the camera is below.
     */
    public static boolean above(Vec3 camera, double bottom) {
        double top = clouds(camera);
        // NaN fails the first test, so with no qualifying layer nothing counts as above; with a
        // top of 192 a bottom of 196.5 is above and 196 is not, since the margin is strict.
        return !Double.isNaN(top) && bottom > top + 4;
    }

    /**
     * Scales the distance passed on as far: a value of 256 from m_172790_ gives 230.4.
     */
    private static final double OVERSHOOT = 0.9;
    /**
     * Set only in draw's catch block and never cleared, so after one failure draw returns at once
     * for as long as the class stays loaded.
     */
    private static boolean failed;

    /** Whether the pass has thrown once and been switched off. */
    public static boolean broken() {
        return failed;
    }

    /**
     * Skips when the flag is set or no qualifying cloud layer exists; because && binds tighter
     * than ||, the last three checks together skip only when moons, Halley effects and Proxima all
     * have nothing to show. Proxima and moon spheres are drawn straight away, while glow and glare
     * are collected and drawn last so they land over them.
     */
    public static void draw(Matrix4f pose, float partial, Camera camera) {
        Vec3 eye = camera.m_90583_();
        if (failed || Double.isNaN(clouds(eye))
                || MoonFx.active().isEmpty() && HalleyFx.active().isEmpty() && !ProximaCosmos.inSky()) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        double far = mc.f_91063_.m_172790_() * OVERSHOOT;
        float cloudFog = RenderSystem.getShaderFogStart();
        // Fog start and shader colour are put back in the finally block.
        float[] shaderColor = RenderSystem.getShaderColor().clone();
        // A fog start of Float.MAX_VALUE keeps fog from starting at any reachable distance while
        // these objects draw.
        RenderSystem.setShaderFogStart(Float.MAX_VALUE);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        try {
            ProximaCosmos.renderSkyPass(pose, eye, far);
            // Read once and used by both moon loops, so a sphere and its attached glow are shown
            // or hidden together.
            boolean shown = FilmView.shows(2);
            for (MoonFx moon : MoonFx.active()) {
                if (shown && !moon.finished() && MoonSphere.inSky(moon, eye, partial)) {
                    MoonSphere.renderSky(moon, eye, far, partial, pose);
                }
            }
            // Returning here still runs finally; the Proxima and sphere drawing already done
            // stays, and only glow and glare are skipped.
            if (!GlowAtlas.ready()) {
                return;
            }
            // Two meshes, one for the world glow and one for the glare.
            BufferBuilder glowMesh = WORLD_BUILDER;
            // The static builders are begun again on every call, so draw must not run re-entrantly
            // or from two threads at once.
            glowMesh.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            BufferBuilder glareMesh = GLARE_BUILDER;
            glareMesh.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
            GlowBatch glow = new GlowBatch(GlowAtlas.sink(new Sky(glowMesh, pose)), eye, camera.m_252775_(), camera.m_253028_(), far);
            GlowBatch glare = new GlowBatch(GlowAtlas.sink(new Sky(glareMesh, pose)), eye, camera.m_252775_(), camera.m_253028_(), far);
            // A second pass over the same moons with the same test, adding their attached visuals
            // to both batches rather than drawing them.
            for (MoonFx moon : MoonFx.active()) {
                if (shown && !moon.finished() && MoonSphere.inSky(moon, eye, partial)) {
                    MoonVisuals.drawAttached(moon, MoonSphere.placement(moon, eye, far, partial), glow, glare, moon.time(partial));
                }
            }
            for (HalleyFx halley : HalleyFx.active()) {
                if (!halley.finished() && FilmView.shows(1)) {
                    halley.renderSky(glow, glare, partial);
                }
            }
            drawMesh(glowMesh, GlowAtlas.location(), true);
            drawMesh(glareMesh, GlowAtlas.location(), true);
        } catch (RuntimeException | LinkageError e) {
            // Switch the pass off for good; the objects fall back to the world pass.
            failed = true;
            // LinkageError is caught along with runtime exceptions, so a class or method that
            // fails to link also trips the flag instead of escaping the render call.
            HalleyAddon.LOG.error("The sky things drawn behind a shader pack's clouds stopped drawing (they go back to the world pass)", e);
        } finally {
            // Blend is reset here because drawMesh enables it and sets a blend function; colour
            // and fog start go back to the values saved before the try.
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(shaderColor[0], shaderColor[1], shaderColor[2], shaderColor[3]);
            RenderSystem.setShaderFogStart(cloudFog);
        }
    }

    /**
     * Uploads and draws what the builder collected, either added onto what is behind it or with
     * ordinary alpha blending.
     */
    public static void drawMesh(BufferBuilder builder, ResourceLocation texture, boolean added) {
        BufferBuilder.RenderedBuffer drawn = builder.m_231168_();
        // With no buffer to draw, the method returns before touching shader, texture or blend
        // state.
        if (drawn == null) {
            return;
        }
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.enableBlend();
        // Additive colour adds source times alpha to what is already there, so 0.8 at alpha 0.5
        // over 0.5 gives 0.9, and alpha takes the source value; the other branch is ordinary
        // over-blending. Blend is left enabled for the caller to reset.
        if (added) {
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        } else {
            RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
        BufferUploader.m_231202_(drawn);
    }

    /**
     * Passes vertices on with their positions transformed by {@code pose} and their colour
     * channels square-rooted; light, overlay and normal are dropped.
     */
    public static final class Sky implements VertexConsumer {
        private final VertexConsumer out;
        private final Matrix4f pose;
        private final Vector3f at = new Vector3f();
        private float u;
        private float v;
        private int red;
        private int green;
        private int blue;
        private int alpha;

        public Sky(VertexConsumer out, Matrix4f pose) {
            this.out = out;
            this.pose = pose;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.pose.transformPosition((float) x, (float) y, (float) z, this.at);
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            // Each colour channel is square-rooted while alpha is kept as given: 64 becomes 128,
            // and 0 and 255 stay the same.
            this.red = root(r);
            this.green = root(g);
            this.blue = root(b);
            this.alpha = a;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float nx, float ny, float nz) {
            return this;
        }

        @Override
        public void m_5752_() {
            // Forwards position, UV and then colour from whatever was last set; the fields are
            // never cleared, so a vertex that skips a setter reuses the previous vertex's value.
            this.out.m_5483_(this.at.x, this.at.y, this.at.z).m_7421_(this.u, this.v)
                    .m_6122_(this.red, this.green, this.blue, this.alpha).m_5752_();
        }

        public void m_7404_(int r, int g, int b, int a) {
            m_6122_(r, g, b, a);
        }

        public void m_141991_() {
        }

        private static int root(int channel) {
            // Clamps first, so 300 counts as 255 and -5 as 0, then returns round(sqrt(c / 255) *
            // 255).
            return (int) Math.round(Math.sqrt(Math.max(0, Math.min(255, channel)) / 255.0) * 255.0);
        }
    }

    /**
     * Sizes are in bytes; both builders are reused every frame, and the glow builder starts four
     * times larger than the glare one.
     */
    private static final BufferBuilder WORLD_BUILDER = new BufferBuilder(1048576);
    private static final BufferBuilder GLARE_BUILDER = new BufferBuilder(262144);
}
