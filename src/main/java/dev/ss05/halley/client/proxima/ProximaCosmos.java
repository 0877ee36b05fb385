/*
 * Plays a cinematic through one custom shader, in two forms: a full-screen film with its own
 * camera, and a gate hung high in the world sky over the plan's target. Film time arrives in ticks
 * and is turned into seconds, then compared against the timeline constants. For each stretch of
 * time, render picks an eye, look point, field of view and depth range, then hands a Pass to
 * either the Earth scene or the star scene. The gate is drawn directly, deferred to renderSkyLate,
 * or painted into two textures by paintSkyCard and composited by renderSkyPass. Static fields such
 * as warp, heading, painting, coverOnly, skyCard and late carry state between these calls, so they
 * are meant to run on one render thread.
 */
package dev.ss05.halley.client.proxima;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.ProximaPlan;
import dev.ss05.halley.client.ConvergenceView;
import dev.ss05.halley.client.FilmView;
import dev.ss05.halley.client.render.BakedTexture;
import dev.ss05.halley.client.render.FilmEye;
import dev.ss05.halley.client.render.ShaderPacks;
import dev.ss05.halley.client.render.SkyPass;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.EXTTextureFilterAnisotropic;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL30;

/**
 * Draws the Proxima cinematic (Earth, the star, the lens and the beam) and the gate that hangs in
 * the sky over the target while it is live.
 */
public final class ProximaCosmos {

    /**
     * Everything here is static; the class is never instantiated.
     */
    private ProximaCosmos() {}

    /**
     * Bound to sampler 0 for the Earth surface pass, and given mipmaps by textures().
     */
    private static final ResourceLocation EARTH_DAY =
        HalleyAddon.id("textures/proxima/earth_day.png");
    /**
     * Bound to sampler 1 for both the Earth surface and the cloud deck.
     */
    private static final ResourceLocation EARTH_DETAIL =
        HalleyAddon.id("textures/proxima/earth_detail.png");

    // Values of the shader's "Mode" uniform.
    private static final int BACKDROP = 0;
    /**
     * The star sphere; Param.x carries its brightness and Param.y the time.
     */
    private static final int STAR = 1;
    /**
     * The shell panels; each panel's random seed rides in the red channel of its vertex colour.
     */
    private static final int PANEL = 2;
    /**
     * Screen-facing quads added on top; Param.x is set per batch, for example 1.0 for the corona
     * or 1.6 for motes.
     */
    private static final int GLOW = 3;
    /**
     * Camera-facing ribbons along a path (rings, seams, beams, prominences), with further settings
     * in Param.
     */
    private static final int BAND = 4;
    /**
     * The Earth surface sphere, with both textures bound.
     */
    private static final int EARTH = 5;
    /**
     * The cloud sphere, drawn with alpha blending.
     */
    private static final int CLOUDS = 6;
    /**
     * The atmosphere sphere, drawn additively.
     */
    private static final int AIR = 7;
    /**
     * The white square behind the gate's ring; Param.x is its strength, at most 0.6.
     */
    private static final int GATE_DISC = 8;

    /**
     * Flat opaque geometry such as the gate's rim segments and the star's two dark rings.
     */
    private static final int SOLID = 10;
    /**
     * The lens hexagons; Param.x carries the charge level.
     */
    private static final int TILE = 11;

    /**
     * Direction of the lens' axis from the star.
     */
    private static final Vec3 AXIS = new Vec3(0.55, 0.32, 4.6).m_82541_();
    /**
     * The lens sits 2.35 units from the star's centre along AXIS. The star has radius 1 and the
     * shell 1.55, so the lens is clear of both. Tiles come to rest around it, and the beam starts
     * from it.
     */
    private static final Vec3 LENS_CENTRE = AXIS.m_82490_(2.35);

    /**
     * Radius of the panel shell around the star.
     */
    private static final double SHELL = 1.55;

    /**
     * Serves as the reference vector for building perpendicular bases, and as the placeholder
     * normal on ribbons and glows.
     */
    private static final Vec3 UP = new Vec3(0.0, 1.0, 0.0);

    /**
     * Every set() call sends this as the SunDir uniform. backdrop() alone overwrites it with the
     * camera heading.
     */
    private static final Vec3 SUN = new Vec3(-1.0, 0.28, 0.55).m_82541_();

    /**
     * The gate near Earth, where the beam lands.
     */
    private static final Vec3 GATE = new Vec3(0.62, 0.46, 2.15);

    /**
     * Where the beam comes from, well off the camera's line of sight.
     */
    private static final Vec3 BEAM_FROM =
        GATE.m_82549_(new Vec3(1.5, 1.7, 0.2).m_82541_().m_82490_(30.0));

    /**
     * The spot on Earth the beam is aimed at.
     */
    private static final Vec3 SPOT = new Vec3(-0.62, 0.62, 0.48).m_82541_();

    // Timeline, in seconds of film time.
    private static final double T_ORBIT = 2.95;
    /**
     * Film seconds at which the zoom out from Earth gives way to the flight away from it.
     */
    private static final double T_WARP = 5.00;
    /**
     * Film seconds at which the star scene begins.
     */
    private static final double T_SPACE = 6.20;
    /**
     * Film seconds at which the camera moves in to watch the shell open.
     */
    private static final double T_IRIS = 8.60;
    /**
     * Film seconds at which the shell is open and the lens starts to gather. The sky gate's rim
     * segments and opening flash are timed from here too.
     */
    private static final double T_LENS = 10.80;

    /**
     * Film seconds at which the closing Earth scene starts. The near-Earth gate's growth, disc
     * fade-out and beam arrival are all timed from here.
     */
    private static final double T_EARTH = 15.50;

    /**
     * Film seconds at which the lens starts charging. Charge, beat, shake and star dimming are
     * measured from POWER to FIRE, a span of 3 s.
     */
    private static final double POWER = 11.50;
    /**
     * Film seconds at which the beam fires. A flash pulse and the strongest shake start here.
     */
    private static final double FIRE = 14.50;

    /**
     * Film seconds, 0.15 s after FIRE, at which the camera switches to chasing the beam's head.
     */
    private static final double FOLLOW = 14.65;
    /**
     * Units per second that the beam head travels along AXIS. At FOLLOW, for example, the head is
     * 0.15 × 26 = 3.9 units past LENS_CENTRE.
     */
    private static final double SPEED = 26.0;
    /**
     * Film seconds at which the beam reaches the gate. The gate's disc fades in and a shake pulse
     * fires.
     */
    private static final double CATCH = 16.25;
    /**
     * Film seconds at which the beam reaches the spot on Earth. A landing pulse, a shake and the
     * spreading ring start here.
     */
    private static final double LANDS = 17.00;

    /**
     * Radius of the sky gate, in blocks.
     */
    private static final double SKY_GATE_RADIUS = 70.0;

    /**
     * Blocks per gate-space unit.
     */
    private static final double SKY_SCALE = SKY_GATE_RADIUS / 0.340;

    /**
     * Film seconds at which the film ends. The sky gate keeps drawing until T_FLASH + 0.5, and its
     * disc fades out from T_FLASH + 0.2.
     */
    private static final double T_FLASH = 17.5;

    /**
     * Reset to 0 at the start of each render call and set only by the space segments. backdrop()
     * passes it to the shader as Param.z.
     */
    private static double warp = 0.0;

    // Direction the film camera is looking; the backdrop is drawn from it.
    private static Vec3 heading = UP;

    /**
     * Radians about the vertical axis, applied to the Earth and cloud spheres alike so both
     * textures line up.
     */
    private static final double EARTH_TURN = -1.95;

    /**
     * Triangular panels of the subdivided icosahedron enclosing the star.
     */
    private static final Vec3[][] PANELS;

    /**
     * One float in [0, 1) per panel, drawn from a fixed seed so the values are identical on every
     * run.
     */
    private static final float[] PANEL_SEED;

    /**
     * Each entry holds three points: a foot on the unit star surface, a raised control point, and
     * a second foot. Together they define a quadratic arc.
     */
    private static final Vec3[][] PROMINENCES;

    /**
     * Ribbon width of each prominence, between 0.036 and 0.076 before the breathing scale is
     * applied.
     */
    private static final double[] PROMINENCE_WIDTH;

    /**
     * Phase offset in [0, 6.28) for each prominence, so the nine arcs don't pulse in step.
     */
    private static final double[] PROMINENCE_PHASE;

    /**
     * The lens tiles: where each one starts and where it comes to rest.
     */
    private static final Vec3[] TILE_START;

    /**
     * Final position of each tile on the hex grid around LENS_CENTRE.
     */
    private static final Vec3[] TILE_END;

    /**
     * Per-tile start delay, in gather units of 0.6 s, made of a random part plus a part that grows
     * with distance from the lens centre.
     */
    private static final double[] TILE_DELAY;

    /**
     * Supplied through setShader. While it is null, every drawing entry point returns without
     * drawing.
     */
    @Nullable
    private static ShaderInstance shader;
    /**
     * Created lazily on first use and kept from then on, like the other three sphere meshes.
     */
    @Nullable
    private static VertexBuffer starMesh;
    @Nullable
    private static VertexBuffer earthMesh;
    @Nullable
    private static VertexBuffer cloudMesh;
    @Nullable
    private static VertexBuffer airMesh;
    /**
     * The one dynamic buffer that every per-frame batch is uploaded into before it is drawn. Each
     * upload replaces the previous contents.
     */
    @Nullable
    private static VertexBuffer dynamic;

    /**
     * Last GL texture id processed for EARTH_DAY and EARTH_DETAIL. -1 means not yet processed, and
     * a reloaded texture with a new id is processed again.
     */
    private static final int[] mipmapped = { -1, -1 };

    /**
     * A sky gate pass deferred until the shader pack has finished, drawn from {@link #renderSkyLate()}.
     */
    private record LateSky(Pass pass, Vec3 ground) {}

    /**
     * Set by renderSky when a shader pack is active but no card was painted this frame.
     * renderSkyLate consumes it and clears it.
     */
    @Nullable
    private static LateSky late;

    /**
     * The gate painted into textures this frame, and how to place them in the sky.
     */
    private record SkyCard(Vec3 gate, Vec3 forward, Vec3 right, Vec3 up, double half) {}

    /**
     * One camera for a batch of draws: view and projection matrices, the eye in the same space as
     * the geometry, and the right and up vectors that band() and glow() use to face the camera.
     * The time is in seconds.
     */
    private record Pass(Matrix4f view, Matrix4f proj, Vec3 eye, Vec3 right, Vec3 up, float time) {}

    /**
     * Holds the complete gate, additive parts included, at 2048 × 2048.
     */
    private static final BakedTexture CARD = new BakedTexture(
            HalleyAddon.id("proxima_gate_sky"), 2048, 2048);

    /**
     * Holds only the opaque rim of the gate, at 1024 × 1024.
     */
    private static final BakedTexture COVER = new BakedTexture(
            HalleyAddon.id("proxima_gate_sky_cover"), 1024, 1024);

    /**
     * A builder of its own for the composite quads, kept apart from the Tesselator builder that
     * begin() hands out.
     */
    private static final BufferBuilder CARD_BUILDER = new BufferBuilder(16384);

    /** Set while the gate is painted into the sky card textures. */
    private static boolean painting;
    /** Set while only the opaque parts of the gate are painted. */
    private static boolean coverOnly;

    /**
     * Cleared at the start of each paintSkyCard call and set only after both paints succeed. A
     * frame that fails or is skipped therefore leaves it null, and renderSky falls back to drawing
     * the gate itself.
     */
    @Nullable
    private static SkyCard skyCard;

    /**
     * Half-size of the painted card, in gate radii.
     */
    private static final double CARD_REACH = 2.0;

    static {
        // icosahedron, each face cut into a triangular grid and pushed out onto the shell
        double g = (1.0 + Math.sqrt(5.0)) / 2.0;
        // The twelve icosahedron corners, built from the ratio g. They sit at varying distances
        // from the origin, but every grid point is later normalized onto the shell.
        double[][] vertices = {
                { -1.0, g, 0.0 }, { 1.0, g, 0.0 }, { -1.0, -g, 0.0 }, { 1.0, -g, 0.0 },
                { 0.0, -1.0, g }, { 0.0, 1.0, g }, { 0.0, -1.0, -g }, { 0.0, 1.0, -g },
                { g, 0.0, -1.0 }, { g, 0.0, 1.0 }, { -g, 0.0, -1.0 }, { -g, 0.0, 1.0 } };
        // Twenty faces, as consecutive triples of indices into the vertex list.
        int[] faces = { 0, 11, 5, 0, 5, 1, 0, 1, 7, 0, 7, 10, 0, 10, 11, 1, 5, 9, 5, 11, 4, 11, 10, 2, 10, 7, 6,
                7, 1, 8, 3, 9, 4, 3, 4, 2, 3, 2, 6, 3, 6, 8, 3, 8, 9, 4, 9, 5, 2, 4, 11, 6, 2, 10, 8, 6, 7, 9, 8, 1 };
        // Each face edge is split into 7. A face then yields 7 × 7 = 49 small triangles, and the
        // 20 faces give 980 panels.
        int cuts = 7;
        List<Vec3[]> panels = new ArrayList<>();
        for (int f = 0; f < faces.length; f += 3) {
            Vec3 a = new Vec3(vertices[faces[f]][0], vertices[faces[f]][1], vertices[faces[f]][2]);
            Vec3 b = new Vec3(vertices[faces[f + 1]][0], vertices[faces[f + 1]][1], vertices[faces[f + 1]][2]);
            Vec3 c = new Vec3(vertices[faces[f + 2]][0], vertices[faces[f + 2]][1], vertices[faces[f + 2]][2]);
            // Grid point (i, j) is a + (b − a)·i/7 + (c − a)·j/7, pushed out to radius SHELL. Row
            // i holds 8 − i points, so row 0 has 8 and row 7 has 1.
            Vec3[][] grid = new Vec3[cuts + 1][];
            for (int i = 0; i <= cuts; i++) {
                grid[i] = new Vec3[cuts + 1 - i];
                for (int j = 0; j <= cuts - i; j++) {
                    grid[i][j] = a.m_82549_(b.m_82546_(a).m_82490_((double) i / cuts))
                            .m_82549_(c.m_82546_(a).m_82490_((double) j / cuts)).m_82541_().m_82490_(SHELL);
                }
            }
            for (int i = 0; i < cuts; i++) {
                for (int j = 0; j < cuts - i; j++) {
                    // The upright triangle at (i, j), which exists for every j in the row: 7 + 6 +
                    // … + 1 = 28 per face.
                    panels.add(new Vec3[] { grid[i][j], grid[i + 1][j], grid[i][j + 1] });
                    if (j < cuts - i - 1) {
                        // The inverted triangle filling the gap between two upright ones. The last
                        // column of each row has none, giving 21 per face.
                        panels.add(new Vec3[] { grid[i + 1][j], grid[i + 1][j + 1], grid[i][j + 1] });
                    }
                }
            }
        }
        PANELS = panels.toArray(new Vec3[0][]);
        // A fixed seed keeps the panel variation identical on every run.
        Random random = new Random(99L);
        PANEL_SEED = new float[PANELS.length];
        for (int i = 0; i < PANELS.length; i++) {
            PANEL_SEED[i] = random.nextFloat();
        }

        // Nine arcs, from their own fixed seed.
        random = new Random(21L);
        PROMINENCES = new Vec3[9][];
        PROMINENCE_WIDTH = new double[9];
        PROMINENCE_PHASE = new double[9];
        for (int i = 0; i < 9; i++) {
            Vec3 a = randomDirection(random);
            // A unit direction perpendicular to the arc's centre a, obtained by crossing a with a
            // second random direction.
            Vec3 side = randomDirection(random).m_82537_(a).m_82541_();
            double span = 0.25 + random.nextDouble() * 0.35;
            double h = 0.25 + random.nextDouble() * 0.55;
            // The two feet sit span (0.25 to 0.60) either side of a, projected back onto the unit
            // sphere.
            Vec3 from = a.m_82546_(side.m_82490_(span)).m_82541_();
            Vec3 to = a.m_82549_(side.m_82490_(span)).m_82541_();
            // The control point sits at radius 1 + h, between 1.25 and 1.80. The curve's peak,
            // halfway along, is 0.25·from + 0.5·control + 0.25·to, so it rises less than the
            // control point.
            PROMINENCES[i] = new Vec3[] { from, a.m_82490_(1.0 + h), to };
            PROMINENCE_WIDTH[i] = 2.0 * (0.018 + random.nextDouble() * 0.02);
            PROMINENCE_PHASE[i] = random.nextDouble() * 6.28;
        }

        // hexagonal lens tiles, laid out on a hex grid across the lens plane
        random = new Random(5L);
        // u and w span the lens plane, perpendicular to AXIS; proxima() rebuilds the same pair as
        // u and v.
        Vec3 u = AXIS.m_82537_(UP).m_82541_();
        Vec3 w = u.m_82537_(AXIS).m_82541_();
        List<Vec3> starts = new ArrayList<>();
        List<Vec3> ends = new ArrayList<>();
        List<Double> delays = new ArrayList<>();
        for (int q = -6; q <= 6; q++) {
            for (int r = -6; r <= 6; r++) {
                // Axial hex coordinates with |q|, |r| and |q + r| at most 6 form a hexagon of
                // radius 6, which is 3·6·7 + 1 = 127 tiles.
                if (Math.abs(q + r) <= 6) {
                    // Converts axial to planar coordinates with 0.2 between centres. For example,
                    // q = 1, r = 0 gives (0.2, 0), and q = 0, r = 1 gives (0.1, 0.173).
                    double x = 0.2 * (q + r / 2.0);
                    double y = 0.2 * r * 0.866;
                    ends.add(LENS_CENTRE.m_82549_(u.m_82490_(x)).m_82549_(w.m_82490_(y)));
                    // Each tile starts from a random direction bent 55% of the way towards AXIS,
                    // placed at radius 1.6, just outside the 1.55 shell.
                    starts.add(randomDirection(random).m_165921_(AXIS, 0.55).m_82541_().m_82490_(1.6));
                    // Random 0 to 0.35, plus 0.12 per unit of distance from the centre. An edge
                    // tile at distance 1.2, for example, waits about 0.144 longer.
                    delays.add(random.nextDouble() * 0.35 + Math.hypot(x, y) * 0.12);
                }
            }
        }
        TILE_START = starts.toArray(new Vec3[0]);
        TILE_END = ends.toArray(new Vec3[0]);
        TILE_DELAY = delays.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /**
     * t is not clamped, so values outside [0, 1] extrapolate beyond a or b.
     */
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * A smoothstep on a clamped input: 0 for t ≤ 0, 1 for t ≥ 1, and 0.5 at 0.5. At t = 0.25, for
     * example, it gives 0.0625 × 2.5 = 0.15625. Almost every fade in this class is built from it.
     */
    private static double smooth(double t) {
        t = clamp(t);
        return t * t * (3.0 - 2.0 * t);
    }

    private static double clamp(double t) {
        return Mth.m_14008_(t, 0.0, 1.0);
    }

    /**
     * Each component is drawn from [-1, 1), and the result is scaled to unit length.
     */
    private static Vec3 randomDirection(Random random) {
        return new Vec3(random.nextDouble() * 2.0 - 1.0, random.nextDouble() * 2.0 - 1.0,
                random.nextDouble() * 2.0 - 1.0).m_82541_();
    }

    /**
     * Passing null switches off renderSky, renderSkyLate, paintSkyCard and render.
     */
    public static void setShader(@Nullable ShaderInstance loaded) {
        shader = loaded;
    }

    /**
     * Camera altitude above Earth, in Earth radii, for a zoom progress of {@code t}.
     */
    public static double altitude(double t) {
        // Grows exponentially: 0.5 radii at t = 0, 1.05 at t = 0.5, and 0.5 × 4.2 = 2.1 at t = 1.
        return 0.5 * Math.pow(4.2, t);
    }

    /**
     * Film ticks ORBIT to FLASH are T_ORBIT to T_FLASH at 20 ticks a second (2.95 s to 17.5 s).
     */
    public static boolean covers(float t) {
        // t is in ticks. The range is half-open, so the tick at FLASH itself is already outside.
        return t >= ProximaPlan.ORBIT && t < ProximaPlan.FLASH;
    }

    /**
     * Draws the sky gate straight into the level when no card is used, or queues it for
     * renderSkyLate under a shader pack.
     */
    public static void renderSky(RenderLevelStageEvent event) {
        // Every stage of the event arrives here, and only AFTER_PARTICLES goes on to draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        ShaderInstance program = shader;
        Minecraft minecraft = Minecraft.m_91087_();
        List<ProximaFx> active = ProximaFx.active();
        if (program == null || minecraft.f_91073_ == null || active.isEmpty()) {
            return;
        }
        if (!FilmView.shows(4)) {
            return;
        }
        // The most recently added effect wins when several are active.
        ProximaFx fx = active.get(active.size() - 1);
        float partial = event.getPartialTick();
        // fx.time is in ticks; dividing by 20 gives the seconds the timeline constants use.
        double t = fx.time(partial) / 20.0;
        // Skipped when the plan's params are natural, or when the film mostly covers the screen
        // (weight above 0.5) and no convergence view is shown. It is also skipped outside 10.5 s
        // to 18.0 s, i.e. T_LENS − 0.3 to T_FLASH + 0.5. render() draws the film only above weight
        // 0.5, so the two rarely draw together.
        if (fx.plan.params.natural() || (fx.filmWeight() > 0.5f && !ConvergenceView.any())
                || t < T_LENS - 0.30 || t > T_FLASH + 0.5) {
            return;
        }
        Vec3 gate = gatePosition(fx.plan);
        Camera camera = event.getCamera();
        Vec3 eye = camera.m_90583_();
        // gate space, scaled up to blocks and placed at the gate
        Matrix4f model = new Matrix4f().translate((float) (gate.f_82479_ - eye.f_82479_),
            (float) (gate.f_82480_ - eye.f_82480_), (float) (gate.f_82481_ - eye.f_82481_)).scale((float) SKY_SCALE);
        // The translation is taken relative to the eye, matching the camera-relative space of the
        // level's pose stack. Multiplying the pose by the model maps gate-space geometry straight
        // into view space.
        Matrix4f view = new Matrix4f(event.getPoseStack().m_85850_().m_252922_()).mul(model);

        Vector3f left = camera.m_252775_();
        Vector3f up = camera.m_253028_();
        // Dividing by SKY_SCALE puts the eye into gate space, where the ring radius 0.340 times
        // SKY_SCALE gives SKY_GATE_RADIUS, 70 blocks. The right vector is the negated camera left.
        Pass pass = new Pass(view, new Matrix4f(event.getProjectionMatrix()),
                eye.m_82546_(gate).m_82490_(1.0 / SKY_SCALE), new Vec3(-left.x, -left.y, -left.z),
                new Vec3(up.x, up.y, up.z), (float) t);
        // The target's position in gate space. skyGate uses its direction as the gate's facing
        // axis.
        Vec3 ground = fx.plan.target.m_82546_(gate).m_82490_(1.0 / SKY_SCALE);
        if (ShaderPacks.active()) {
            // with a shader pack the gate is drawn later, unless it was painted into the sky
            if (skyCard == null) {
                late = new LateSky(pass, ground);
            }
            return;
        }
        // Without a shader pack the gate is drawn immediately, on top of the level rendered so
        // far.
        drawSkyGate(program, pass, ground);
    }

    /**
     * Draws the pass that renderSky queued, at most once per queueing.
     */
    public static void renderSkyLate() {
        LateSky sky = late;
        // Cleared before the null checks, so a stale pass is never drawn on a later frame.
        late = null;
        if (sky == null || shader == null) {
            return;
        }
        drawSkyGate(shader, sky.pass(), sky.ground());
    }

    /**
     * Paints the sky gate into the {@code COVER} and {@code CARD} textures so the sky pass can
     * composite it when a shader pack is active.
     */
    public static void paintSkyCard(float partial) {
        // Cleared first, so every early return below leaves no card for this frame.
        skyCard = null;
        ShaderInstance program = shader;
        Minecraft minecraft = Minecraft.m_91087_();
        if (program == null || minecraft.f_91073_ == null || ProximaFx.active().isEmpty()) {
            return;
        }
        // Painting happens only under a shader pack, and only when SkyPass reports no failure.
        if (!ShaderPacks.active() || !FilmView.shows(4) || SkyPass.broken()) {
            return;
        }
        List<ProximaFx> active = ProximaFx.active();
        ProximaFx fx = active.get(active.size() - 1);
        double t = fx.time(partial) / 20.0;
        if (fx.plan.params.natural() || (fx.filmWeight() > 0.5f && !ConvergenceView.any())
                || t < T_LENS - 0.30 || t > T_FLASH + 0.5) {
            return;
        }
        Vec3 gate = gatePosition(fx.plan);
        // Uses FilmEye's position when it has one, otherwise the main camera's position.
        Vec3 eye = FilmEye.or(minecraft.f_91063_.m_109153_().m_90583_());
        // Skipped unless SkyPass.above accepts the eye against a height 112 blocks below the gate.
        if (!SkyPass.above(eye, gate.f_82480_ - 112.0)) {
            return;
        }
        Vec3 toG = gate.m_82546_(eye);
        double distG = toG.m_82553_();
        // Closer than 210 blocks no card is painted. skyCard stays null, and renderSky queues the
        // gate for renderSkyLate instead.
        if (distG < 210.0) {
            return;
        }
        Vec3 forward = toG.m_82490_(1.0 / distG);
        Vec3 right = forward.m_82537_(UP);
        // Looking straight up or down makes the cross product vanish, so world X stands in as the
        // right vector.
        right = right.m_82556_() < 1.0e-6 ? new Vec3(1.0, 0.0, 0.0) : right.m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        // Works out to CARD_REACH × SKY_SCALE, about 2 × 205.9 = 411.8 blocks from the card's
        // centre to its edge.
        double half = 2.0 * CARD_REACH * SKY_SCALE * 0.5;
        // a camera at the eye, looking straight at the gate, framing the card exactly
        Matrix4f view = new Matrix4f().lookAt(0, 0, 0, (float) forward.f_82479_, (float) forward.f_82480_,
                (float) forward.f_82481_, (float) up.f_82479_, (float) up.f_82480_, (float) up.f_82481_)
                .translate((float) toG.f_82479_, (float) toG.f_82480_, (float) toG.f_82481_)
                .scale((float) SKY_SCALE);
        // A vertical field of view of 2·atan(half / dist) makes the card's half-size exactly fill
        // the frame at the gate's distance. At a distance of 411.8, for example, that is 90°. The
        // aspect is 1 because both textures are square. Near is 5% of the distance, and far
        // reaches 40 gate units past the gate.
        Matrix4f proj = new Matrix4f().perspective((float) (2.0 * Math.atan(half / distG)), 1.0f,
                (float) (distG * 0.05), (float) (distG + 40.0 * SKY_SCALE));
        Pass pass = new Pass(view, proj, eye.m_82546_(gate).m_82490_(1.0 / SKY_SCALE),
                right, up, (float) t);
        Vec3 ground = fx.plan.target.m_82546_(gate).m_82490_(1.0 / SKY_SCALE);

        try {
            painting = true;
            // With coverOnly set, skyGate returns after the opaque rim, so COVER receives only the
            // rim.
            coverOnly = true;
            COVER.begin(true);
            drawSkyGate(program, pass, ground);
            COVER.end();
            coverOnly = false;

            // The second paint draws everything: rim, seams, ring, disc, beam and flash.
            RenderTarget target = CARD.begin(true);
            drawSkyGate(program, pass, ground);
            // fill the card's alpha so it composites additively
            RenderSystem.colorMask(false, false, false, true);
            target.m_83931_(0.0F, 0.0F, 0.0F, 1.0F);
            target.m_83954_(Minecraft.f_91002_);
            // Resets the clear colour to transparent black, so later clears elsewhere are
            // unaffected.
            target.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
            RenderSystem.colorMask(true, true, true, true);
            // Reached only once both textures are painted. inSky() and renderSkyPass see a card
            // only from this point on.
            skyCard = new SkyCard(gate, forward, right, up, half);
        } catch (RuntimeException failed) {
            HalleyAddon.LOG.warn(
                    "Couldn't paint Proxima's gate for the sky; it is drawn over everything instead: {}",
                    failed.toString());
        } finally {
            // Restores the colour mask and both flags and ends CARD even when a paint throws, so
            // later drawing isn't left half-configured.
            RenderSystem.colorMask(true, true, true, true);
            painting = false;
            coverOnly = false;
            CARD.end();
        }
    }

    /**
     * True once this frame's paintSkyCard has finished without error.
     */
    public static boolean inSky() {
        return skyCard != null;
    }

    /**
     * Composites the painted card into the sky: the cover blended over the sky, then the card
     * added on top.
     */
    public static void renderSkyPass(Matrix4f pose, Vec3 eye, double farPlane) {
        // Does nothing in frames where no card was painted.
        SkyCard card = skyCard;
        if (card == null) {
            return;
        }
        Vec3 rel = card.gate().m_82546_(eye);
        // pull the card in so it stays inside the far plane
        double pull = Math.min(1.0, farPlane * 0.5 / Math.max(1.0, rel.m_82553_()));
        RenderSystem.setShader(GameRenderer::m_172820_);
        RenderSystem.enableBlend();
        // The cover goes down first, blended as premultiplied colour over the sky.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA, GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        drawCard(pose, card, rel, pull, COVER.location());

        // The card then adds its colour on top, leaving the destination alpha as it was.
        RenderSystem.blendFuncSeparate(GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE, GlStateManager.SourceFactor.ZERO,
                GlStateManager.DestFactor.ONE);
        drawCard(pose, card, rel, pull, CARD.location());
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Builds an 8 × 8 grid of quads covering the card, then draws it with the given texture.
     */
    private static void drawCard(Matrix4f pose, SkyCard card, Vec3 rel, double pull,
            ResourceLocation texture) {
        BufferBuilder builder = CARD_BUILDER;
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        SkyPass.Sky out = new SkyPass.Sky(builder, pose);
        // A grid rather than a single quad lets the per-vertex edge fade vary across the card. On
        // one quad, every corner would sit at the edge and be fully faded.
        int cells = 8;
        for (int i = 0; i < cells; i++) {
            for (int j = 0; j < cells; j++) {
                cardVertex(out, card, rel, pull, i, j, cells);
                cardVertex(out, card, rel, pull, i + 1, j, cells);
                cardVertex(out, card, rel, pull, i + 1, j + 1, cells);
                cardVertex(out, card, rel, pull, i, j + 1, cells);
            }
        }
        // A null result means no vertices were written, so there is nothing to draw.
        BufferBuilder.RenderedBuffer mesh = builder.m_231168_();
        if (mesh == null) {
            return;
        }
        RenderSystem.setShaderTexture(0, texture);
        BufferUploader.m_231202_(mesh);
    }

    private static void cardVertex(SkyPass.Sky out, SkyCard card, Vec3 rel, double pull, int i, int j,
            int cells) {
        // u and v run 0 to 1 across the card; sx and sy are the same values remapped to −1 to 1
        // from its centre.
        float u = (float) i / cells;
        float v = (float) j / cells;
        double sx = u * 2.0 - 1.0;
        double sy = v * 2.0 - 1.0;
        // The corner's position relative to the eye, scaled by pull together with the centre
        // offset.
        Vec3 at = rel.m_82549_(card.right().m_82490_(sx * card.half()))
                .m_82549_(card.up().m_82490_(sy * card.half())).m_82490_(pull);
        // fade out towards the card's edges
        float fade = (float) (1.0 - smooth((Math.max(Math.abs(sx), Math.abs(sy)) - 0.7) / 0.3));
        out.m_5483_(at.f_82479_, at.f_82480_, at.f_82481_);
        out.m_7421_(u, v);
        int c = Math.round(fade * 255f);
        // Colour and alpha carry the same fade, matching the premultiplied blend used to
        // composite.
        out.m_6122_(c, c, c, c).m_5752_();
    }

    /**
     * Culling is switched off because the gate's quads are wound both ways. The finally block
     * restores the default state even if drawing throws.
     */
    private static void drawSkyGate(ShaderInstance program, Pass p, Vec3 ground) {
        RenderSystem.disableCull();
        try {
            skyGate(program, p, p.time(), ground);
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Where the gate hangs in the world: behind the target, away from the front, and high above it.
     */
    public static Vec3 gatePosition(ProximaPlan plan) {
        // Points away from the plan's front, with the vertical part dropped; world +Z stands in
        // when the front is vertical.
        Vec3 from = plan.frontDirection().m_82490_(-1.0);
        Vec3 flat = new Vec3(from.f_82479_, 0.0, from.f_82481_);
        flat = flat.m_82556_() < 1.0e-6 ? new Vec3(0.0, 0.0, 1.0) : flat.m_82541_();
        // 180 blocks horizontally behind the target and 360 blocks above it.
        return plan.target.m_82549_(flat.m_82490_(180.0)).m_82520_(0.0, 360.0, 0.0);
    }

    /**
     * The same gate as in the Earth scene, at full size in gate space, timed from T_LENS. Its
     * centre is the origin, and the ring radius 0.34 maps to 70 blocks.
     */
    private static void skyGate(ShaderInstance program, Pass p, double t, Vec3 ground) {
        // Opening runs from T_LENS + 0.35 = 11.15 s to 11.75 s. build rises linearly from 0 at
        // POWER to 1 at FIRE.
        double open = smooth((t - T_LENS - 0.35) / 0.6);
        double build = clamp((t - POWER) / 3.0);
        // basis: Z towards the ground, X and Y across the gate
        Vec3 z = ground.m_82541_();
        Vec3 x = UP.m_82537_(z).m_82541_();
        Vec3 y = z.m_82537_(x).m_82541_();

        double spin = t * 0.15;

        // The rim goes first, opaque and writing depth.
        opaque();
        set(program, p, SOLID, 0, 0, 0, 0);
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // the rim segments, folding open as the gate opens
        Vec3[][] seamLines = new Vec3[16][];
        for (int i = 0; i < 16; i++) {
            // Segment i starts growing at T_LENS + 0.10 + 0.02·i and reaches full size 0.3 s
            // later, so the sixteen segments appear in a sweep lasting 0.3 s.
            double grow = smooth((t - T_LENS - 0.10 - i * 0.020) / 0.30);
            if (grow <= .001) {
                continue;
            }
            double a = i / 16.0 * Math.PI * 2.0 + spin;
            Vec3 out = x.m_82490_(Math.cos(a)).m_82549_(y.m_82490_(Math.sin(a)));
            Vec3 along = y.m_82490_(Math.cos(a)).m_82546_(x.m_82490_(Math.sin(a)));

            // The fold tilts each segment up to 1.4 rad towards −Z while the gate is closed, and
            // lays it flat once open is 1.
            double fold = (1.0 - open) * 1.4;
            Vec3 radial = out.m_82490_(Math.cos(fold)).m_82549_(z.m_82490_(-Math.sin(fold)));
            // Segments sit at radius 0.51 while closed and draw in to 0.39 as the gate opens.
            Vec3 centre = out.m_82490_(0.390 + 0.120 * (1.0 - open));
            Vec3 hx = radial.m_82490_(0.065 * grow);
            Vec3 hy = along.m_82490_(0.025 * grow);
            Vec3 n = radial.m_82537_(along).m_82541_();
            vertex(b, centre.m_82546_(hx).m_82546_(hy), 0, 0, 0x1c1a1f, 1f, n);
            vertex(b, centre.m_82549_(hx).m_82546_(hy), 1, 0, 0x1c1a1f, 1f, n);
            vertex(b, centre.m_82549_(hx).m_82549_(hy), 1, 1, 0x1c1a1f, 1f, n);
            vertex(b, centre.m_82546_(hx).m_82549_(hy), 0, 1, 0x1c1a1f, 1f, n);
            // Records each segment's outer edge. The glowing seam goes into a separate additive
            // batch after the opaque draw.
            seamLines[i] = new Vec3[] { centre.m_82546_(hx).m_82546_(hy), centre.m_82549_(hx).m_82546_(hy) };
        }
        draw(program, p, b);
        // Stops after the opaque rim while COVER is being painted.
        if (coverOnly) {
            // the cover holds only the opaque parts
            return;
        }
        additive();

        b = begin(VertexFormat.Mode.QUADS);
        for (Vec3[] line : seamLines) {
            if (line != null) {
                band(b, p, line, 0.006, 0xff6090, 1f, 1.0);
            }
        }
        // The ring at radius 0.34, which is 70 blocks. Its alpha is open × (0.55 to 1.0), rising
        // with build. Uniforms are read only at draw time, so calling set() after the vertices are
        // written is fine.
        band(b, p, circle(Vec3.f_82478_, x, y, 0.340, 128), 0.024, 0xff4d80,
                (float) (open * (0.55 + 0.45 * build)), 1.0);
        set(program, p, BAND, (float) (1.30 + 1.70 * build), 0f, 0f, 0f);
        draw(program, p, b);

        // The disc fades in over 0.25 s from CATCH and fades out over 0.3 s from T_FLASH + 0.2 =
        // 17.7 s.
        double disc = smooth((t - CATCH) / 0.25) * (1.0 - smooth((t - T_FLASH - 0.20) / 0.30));
        if (disc > 0.002) {
            b = begin(VertexFormat.Mode.QUADS);
            double r = 0.330;
            // A square of half-size 0.33 facing Z, with UVs running −1 to 1 from its centre.
            vertex(b, x.m_82490_(-r).m_82546_(y.m_82490_(r)), -1, -1, 0xffffff, 1f, z);
            vertex(b, x.m_82490_(r).m_82546_(y.m_82490_(r)), 1, -1, 0xffffff, 1f, z);
            vertex(b, x.m_82490_(r).m_82549_(y.m_82490_(r)), 1, 1, 0xffffff, 1f, z);
            vertex(b, x.m_82490_(-r).m_82549_(y.m_82490_(r)), -1, 1, 0xffffff, 1f, z);
            set(program, p, GATE_DISC, (float) (0.60 * disc), 0f, 0f, 0f);
            draw(program, p, b);
        }

        // the incoming beam, arriving at the gate
        Vec3 from = x.m_82490_(0.45).m_82549_(y.m_82490_(0.35)).m_82546_(z).m_82541_().m_82490_(30.0);
        // Drawn only from CATCH − 0.6 to CATCH + 0.6, i.e. 15.65 s to 16.85 s.
        if (t > CATCH - 0.6 && t < CATCH + 0.6) {
            // arrive climbs from 0 at CATCH − 0.55 to 1 at CATCH. It then reaches the gate's
            // centre, and the beam fades out from CATCH + 0.3.
            double arrive = smooth((t - CATCH + 0.55) / 0.55);
            float fade = (float) (1.0 - smooth((t - CATCH - 0.30) / 0.30));
            Vec3[] line = new Vec3[25];
            for (int s = 0; s <= 24; s++) {
                // Point s lies at from × (1 − arrive·s/24), so the line runs from the source to
                // the head's current position.
                line[s] = from.m_82490_(1.0 - arrive * s / 24.0);
            }
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.12, 0xb31a33, fade, 1.0);
            band(b, p, line, 0.03, 0xffd5e6, fade, 1.0);
            set(program, p, BAND, 1.5F, 3.0F, 0f, 0f);
            draw(program, p, b);
            // The head is drawn only until just after it reaches the gate.
            if (t < CATCH + 0.05) {
                bolt(program, p, from.m_82490_(1.0 - arrive), from.m_82490_(-1.0).m_82541_(), 0.35,
                        t);
            }
        }

        // the flash as the gate opens
        b = begin(VertexFormat.Mode.QUADS);
        // The flash rises from T_LENS − 0.30 to T_LENS and then falls over 0.6 s. At T_LENS both
        // factors are 1, so it peaks there at full strength.
        double flash = smooth((t - T_LENS + 0.30) / 0.30) * (1.0 - smooth((t - T_LENS) / 0.60));
        glow(b, p, Vec3.f_82478_, 1.2, 0xffe6ee, (float) flash);
        set(program, p, GLOW, 1.6F, 0f, 0f, 0f);
        draw(program, p, b);
    }

    /**
     * Draws the film full screen with its own camera.
     */
    public static void render(GuiGraphics graphics, ProximaFx fx, float partial) {
        ShaderInstance program = shader;
        float ct = fx.filmTime(partial);
        // ct is in ticks and may be NaN. The film draws only while it dominates the screen, with
        // weight above 0.5.
        if (program == null || Float.isNaN(ct) || !covers(ct) || fx.filmWeight() <= 0.5f) {
            return;
        }
        graphics.m_280262_();
        double t = ct / 20.0;
        // Only the space segments set warp. Resetting it here keeps an old value from leaking into
        // later segments.
        warp = 0;

        Vec3 eye;
        Vec3 look;
        double fov;
        double near;
        double far;
        boolean earthScene;

        // Segments are chosen by tick constants from ProximaPlan, except the beam-follow split,
        // which compares seconds against FOLLOW.
        if (ct < ProximaPlan.WARP) {
            // zooming out from the spot on Earth
            double q = clamp((t - T_ORBIT) / (T_WARP - T_ORBIT));
            double alt = altitude(q);
            // The eye sits at altitude alt above the spot, offset by a small vector that grows
            // with altitude, so Earth isn't seen dead centre.
            eye = SPOT.m_82490_(1.0 + alt).m_82549_(new Vec3(0.06, -0.03, 0.05).m_82490_(alt));
            // The look point slides from the spot to Earth's centre and reaches the centre at q =
            // 0.8, where smooth(q × 1.25) hits 1.
            look = SPOT.m_82490_(1.0 - smooth(q * 1.25));
            fov = lerp(62.0, 42.0, smooth(q));
            near = 0.0005;
            far = 200.0;
            earthScene = true;
        } else if (ct < ProximaPlan.SPACE) {
            // leaving Earth behind
            double w = clamp((t - T_WARP) / (T_SPACE - T_WARP));
            double alt = altitude(1.0);
            Vec3 end = SPOT.m_82490_(1.0 + alt).m_82549_(new Vec3(0.06, -0.03, 0.05).m_82490_(alt));
            // Distance grows as e^(6.5w²). At w = 1, out = 2.1 × e^6.5, about 1397 radii.
            double out = alt * Math.exp(6.5 * w * w);
            // Scales the previous segment's final eye outward along the same line, so at w = 0 the
            // eye is exactly where the zoom ended.
            eye = end.m_82490_((1.0 + out) / (1.0 + alt));
            look = Vec3.f_82478_;
            fov = lerp(42.0, 64.0, smooth(w));
            // Near and far grow with distance, keeping depth precision as the camera flies away.
            near = 0.0005 * (1.0 + out);
            far = Math.max(200.0, 4.0 * (1.0 + out));
            earthScene = true;
            // Warp ramps from w = 0.15 to w = 0.75 and is 1 when the segment ends.
            warp = smooth((w - 0.15) / 0.60);
        } else if (ct < ProximaPlan.EARTH) {
            near = 0.01;
            far = 2000.0;
            earthScene = false;
            if (ct < ProximaPlan.IRIS) {
                // arriving at Proxima
                double e = clamp((t - T_SPACE) / (T_IRIS - T_SPACE));
                // A cubic ease-out: the approach is fast at first and settles gently.
                double in = 1.0 - Math.pow(1.0 - e, 3.0);
                double a = lerp(-0.35, 0.15, smooth(e));
                double r = lerp(46.0, 7.2, in);
                // Orbits in from radius 46 and height 5 down to radius 7.2 and height 1, while
                // swinging from −0.35 to 0.15 rad.
                eye = new Vec3(Math.sin(a) * r, lerp(5.0, 1.0, in), Math.cos(a) * r);
                look = Vec3.f_82478_;
                fov = lerp(40.0, 36.0, e);
                // Warp continues from the value of 1 left by the previous segment and fades out
                // over the first 30% of this one.
                warp = 1.0 - smooth(e / 0.30);
            } else if (ct < ProximaPlan.LENS) {
                // the shell opening
                double e = smooth((t - T_IRIS) / (T_LENS - T_IRIS));
                // The eye sits on the lens axis, moving from 6.2 to 4.7 units out, with a small
                // sideways and upward offset.
                eye = AXIS.m_82490_(lerp(6.2, 4.7, e)).m_82520_(lerp(0.40, 0.15, e), 0.10, 0.0);
                look = Vec3.f_82478_;
                fov = 38.0;
            } else if (t < FOLLOW) {
                // the lens charging, seen from the side
                double e = smooth((t - T_LENS) / (FIRE - T_LENS));
                Vec3 side = AXIS.m_82537_(UP).m_82541_();
                // The eye sits beside the axis, 4 units out to the side, closing to 3. It looks at
                // points near the lens centre.
                eye = AXIS.m_82490_(lerp(3.4, 3.1, e)).m_82549_(side.m_82490_(lerp(4.0, 3.0, e)))
                        .m_82520_(0.0, lerp(0.9, 0.55, e), 0.0);
                look = AXIS.m_82490_(lerp(2.6, 2.35, e));
                fov = lerp(48.0, 40.0, e);
            } else {
                // following the beam's head
                Vec3 head = LENS_CENTRE.m_82549_(AXIS.m_82490_((t - FIRE) * SPEED));
                Vec3 side = AXIS.m_82537_(UP).m_82541_();
                Vec3 lift = side.m_82537_(AXIS).m_82541_();
                double k = smooth((t - FOLLOW) / 0.4);
                // Over 0.4 s the camera closes from 2.6 to 1.7 units behind the head, kept 0.9 to
                // the side and 0.35 up.
                eye = head.m_82546_(AXIS.m_82490_(lerp(2.6, 1.7, k))).m_82549_(side.m_82490_(0.9))
                        .m_82549_(lift.m_82490_(0.35));
                look = head.m_82549_(AXIS.m_82490_(0.6));
                fov = lerp(62.0, 52.0, k);
                warp = 0.3;
            }
        } else {
            // back at Earth as the beam lands
            double e = smooth((t - T_EARTH) / 2.0);
            eye = new Vec3(lerp(1.15, 1.0, e), lerp(0.62, 0.55, e), lerp(3.4, 3.15, e));
            look = new Vec3(0.22, 0.24, 0.9);
            fov = lerp(44.0, 40.0, e);
            near = 0.001;
            far = 400.0;
            earthScene = true;
        }

        // Shake works only on the look point, so the eye path stays smooth.
        double shake = shake(t);
        if (shake > 0.001) {
            Vec3 ahead = look.m_82546_(eye);
            Vec3 across = ahead.m_82541_().m_82537_(UP).m_82541_();
            Vec3 upward = across.m_82537_(ahead.m_82541_());
            // sums of sines rather than noise, so the shake replays identically
            double jx = Math.sin(t * 71.0) + 0.6 * Math.sin(t * 113.0 + 1.3)
                    + 0.3 * Math.sin(t * 197.0 + 4.1);
            double jy = Math.sin(t * 89.0 + 0.7) + 0.6 * Math.sin(t * 131.0 + 2.1)
                    + 0.3 * Math.sin(t * 173.0 + 0.4);
            // The offset scales with the distance to the look point, so the angular jitter is
            // about 0.008·shake·j rad. Just after FIRE, with shake near 2.2 and |j| up to 1.9,
            // that is about 0.033 rad, roughly 1.9°.
            look = look.m_82549_(across.m_82490_(jx * shake * ahead.m_82553_() * 0.008))
                    .m_82549_(upward.m_82490_(jy * shake * ahead.m_82553_() * 0.008));
        }

        Window window = Minecraft.m_91087_().m_91268_();
        // Math.max keeps a zero window height from dividing by zero.
        float aspect = (float) window.m_85441_() / Math.max(1, window.m_85442_());
        Matrix4f proj = new Matrix4f().perspective((float) Math.toRadians(fov), aspect,
                (float) near, (float) far);
        Matrix4f view = new Matrix4f().lookAt((float) eye.f_82479_, (float) eye.f_82480_, (float) eye.f_82481_,
                (float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_, 0, 1, 0);
        Vec3 forward = look.m_82546_(eye).m_82541_();
        // Saved for backdrop(), which sends it in place of the sun direction.
        heading = forward;
        Vec3 right = forward.m_82537_(UP).m_82541_();
        Pass pass = new Pass(view, proj, eye, right, right.m_82537_(forward).m_82541_(), (float) t);

        // The film draws with its own depth. Depth is cleared before and after, so neither the
        // level's depth nor the film's leaks across.
        RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
        RenderSystem.disableCull();
        try {
            if (earthScene) {
                earth(program, pass, t);
            } else {
                proxima(program, pass, t);
            }
        } finally {
            RenderSystem.clear(GL11.GL_DEPTH_BUFFER_BIT, Minecraft.f_91002_);
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }


    /**
     * The star scene. Its strength values (open, fire, build, beat, charge) are all derived from t
     * and feed the draws that follow.
     */
    private static void proxima(ShaderInstance program, Pass p, double t) {
        // The shell opens from T_IRIS + 0.25 = 8.85 s to 10.55 s. fire is 1 at FIRE and decays
        // with a 0.35 s time constant.
        double open = smooth((t - T_IRIS - 0.25) / 1.7);
        double fire = pulse(t, FIRE, 0.35);
        double build = clamp((t - POWER) / (FIRE - POWER));
        // A pulse whose rate rises while charging. With s = t − POWER and build = s/3, the phase
        // is 2π(2s + s²), so the beat quickens from 2 Hz to 8 Hz by FIRE.
        double beat = (t > POWER && t < FIRE)
                ? 0.5 + 0.5 * Math.sin(Math.PI * 2.0 * (2.0 * (t - POWER) + 3.0 * (t - POWER) * build))
                : 0.0;

        // The star field and nebula go first, with depth off, so everything else covers them.
        backdrop(program, p, 1f, 1f);

        // the star
        opaque();
        set(program, p, STAR, (float) (2.2 * (1.0 - 0.30 * build * (1.0 - smooth((t - FIRE) / 0.6))) + fire),
                (float) t, 0f, 0f);
        draw(program, p, starMesh());

        // the shell panels, lifting away around the axis as the shell opens
        set(program, p, PANEL, 0f, 0f, 0f, 0f);
        BufferBuilder b = begin(VertexFormat.Mode.TRIANGLES);
        for (int i = 0; i < PANELS.length; i++) {
            Vec3[] f = PANELS[i];
            Vec3 centre = f[0].m_82549_(f[1]).m_82549_(f[2]).m_82490_(1.0 / 3.0);
            Vec3 n = centre.m_82541_();
            // Angle between the panel's normal and the lens axis.
            double angle = Math.acos(Mth.m_14008_(n.m_82526_(AXIS), -1.0, 1.0));
            double cap = 0.62;
            // Only panels within 0.62 rad of the axis open, the nearest first. At angle 0 a panel
            // is gone by open ≈ 0.29, and at the cap's rim by open = 1.
            double o = angle < cap ? smooth((open * 1.4 - angle / cap) / 0.4) : 0.0;
            // Fully opened panels are dropped rather than drawn at zero size.
            if (o > 0.999) {
                continue;
            }
            // The direction away from the axis on the sphere. The tiny offset keeps it from being
            // zero for a panel centred on the axis.
            Vec3 tangent = n.m_82546_(AXIS.m_82490_(n.m_82526_(AXIS))).m_82520_(.0001, .0001, .0001).m_82541_();
            // Closed panels shrink to 95.5% about their centre, leaving thin gaps; as they open
            // they shrink to a point.
            double shrink = lerp(0.955, 0.0, o);
            // Opening panels lift outward and slide away from the axis.
            Vec3 lift = n.m_82490_(o * 0.55).m_82549_(tangent.m_82490_(o * 0.50));
            // The three corners get UVs (1,0), (0,1) and (0,0).
            float[][] bary = { { 1, 0 }, { 0, 1 }, { 0, 0 } };
            // The seed becomes 0 to 254 and rides in the red channel of the vertex colour.
            int seed = (int) (PANEL_SEED[i] * 255f);
            for (int c = 0; c < 3; c++) {
                Vec3 at = centre.m_82549_(f[c].m_82546_(centre).m_82490_(shrink)).m_82549_(lift);
                vertex(b, at, bary[c][0], bary[c][1], seed << 16, 1f, n);
            }
        }
        draw(program, p, b);

        // the two rings and their beads
        Vec3[][] rings = { ring(2.25, 1.25, 0.20, 0.0, t), ring(2.60, 1.90, -0.50, 0.40, t) };
        set(program, p, SOLID, 0, 0, 0, 0);
        b = begin(VertexFormat.Mode.QUADS);
        band(b, p, rings[0], 0.028, 0x120f12, 1f, 1.0);
        band(b, p, rings[1], 0.018, 0x120f12, 1f, 1.0);

        // The angle spans 2π, so each ring gets 80 evenly spaced beads from alternate indices.
        for (int i = 0; i < 160; i++) {
            boolean outer = (i % 2) == 1;
            // The inner beads turn at +0.08 rad/s and the outer at −0.05 rad/s, on top of the
            // rings' own slow spin.
            double a = (i / 160.0) * Math.PI * 2.0 + t * (outer ? -0.05 : 0.08);
            Vec3 at = ringPoint(outer ? 2.60 : 2.25, outer ? 1.90 : 1.25, outer ? -0.50 : 0.20,
                    outer ? 0.40 : 0.0, t, a);
            glow(b, p, at, 0.05, 0x59504f, 1f);
        }
        draw(program, p, b);

        // the lens tiles, gathering into place
        double gather = t < T_LENS ? -1.0 : (t - T_LENS) / 0.6;
        // 0 before POWER, then 0.15 rising to 1 with build. The beat modulates it between 80% and
        // 100%, and it fades out over 0.4 s from FIRE + 0.3.
        double charge = (0.15 + 0.85 * smooth(build)) * (t > POWER ? 1.0 : 0.0)
                * (0.80 + 0.20 * beat) * (1.0 - smooth((t - FIRE - 0.30) / 0.4));
        if (gather > 0.0) {
            set(program, p, TILE, (float) charge, 0f, 0f, 0f);
            b = begin(VertexFormat.Mode.TRIANGLES);
            Vec3 u = AXIS.m_82537_(UP).m_82541_();
            Vec3 v = u.m_82537_(AXIS).m_82541_();
            for (int i = 0; i < TILE_END.length; i++) {
                // Each tile flies in over 0.55 gather units, about 0.33 s, once its delay has
                // passed.
                double k = smooth((gather - TILE_DELAY[i]) / 0.55);
                if (k <= .001) {
                    continue;
                }
                // The tile moves from start to end, bowing out along AXIS by up to 0.4 at the
                // halfway point.
                Vec3 at = TILE_START[i].m_165921_(TILE_END[i], k).m_82549_(AXIS.m_82490_(Math.sin(k * Math.PI) * 0.4));
                hexagon(b, at, u, v, 0.105, AXIS);
            }
            draw(program, p, b);
        }

        // corona and the glow at the lens
        additive();
        b = begin(VertexFormat.Mode.QUADS);
        // Two wide corona glows around the star, brightening as the shell opens and when the beam
        // fires.
        glow(b, p, Vec3.f_82478_, 4.4, 0xff4a26, (float) (0.75 + 0.20 * open + 0.25 * fire));
        glow(b, p, Vec3.f_82478_, 11.0, 0xff1f3a, (float) (0.28 + 0.15 * open));

        // The lens glow grows with charge and fire.
        glow(b, p, LENS_CENTRE, 0.60 + 1.40 * charge + 1.20 * fire, 0xffe6f0,
                (float) (charge * 0.60 + fire * 0.5));
        set(program, p, GLOW, 1.0F, 0f, 0f, 0f);
        draw(program, p, b);

        // prominences: quadratic arcs off the surface
        b = begin(VertexFormat.Mode.QUADS);
        for (int i = 0; i < PROMINENCES.length; i++) {
            double phase = PROMINENCE_PHASE[i];
            double scale = 1.0 + 0.08 * Math.sin(t * 1.3 + phase);
            Vec3[] arc = new Vec3[33];
            for (int s = 0; s <= 32; s++) {
                double k = s / 32.0;
                // A quadratic Bézier: (1 − k)²·P0 + 2k(1 − k)·P1 + k²·P2.
                Vec3 a = PROMINENCES[i][0].m_82490_((1.0 - k) * (1.0 - k))
                        .m_82549_(PROMINENCES[i][1].m_82490_(2.0 * k * (1.0 - k)))
                        .m_82549_(PROMINENCES[i][2].m_82490_(k * k));
                // The whole arc breathes by ±8% about the star's centre.
                arc[s] = a.m_82490_(scale);
            }
            band(b, p, arc, PROMINENCE_WIDTH[i] * scale, 0xff431d, (float) (0.55 + 0.25 * Math.sin(t * 0.9 + phase)), 1.0);
        }
        set(program, p, BAND, 1.6F, 0f, 0f, 0f);
        draw(program, p, b);

        // glowing lines running along the rings
        for (int r = 0; r < 2; r++) {
            b = begin(VertexFormat.Mode.QUADS);
            double circumference = Math.PI * 2.0 * (r == 0 ? 2.25 : 2.60);
            // A perUnit of 1/circumference makes v run from 0 to 1 once around the ring.
            band(b, p, rings[r], r == 0 ? 0.030 : 0.020, 0xff8040, 1f, 1.0 / circumference);
            set(program, p, BAND, 1.6F, 0f, r == 0 ? 90f : 140f, 0f);
            draw(program, p, b);
        }

        // charging: streams from the star into the lens
        if (t > POWER - 0.1 && t < FIRE + 0.1) {
            // They fade in over 0.3 s from POWER − 0.1 and out over 0.1 s after FIRE.
            double on = smooth((t - POWER + 0.10) / 0.30) * (1.0 - smooth((t - FIRE) / 0.10));
            Vec3 u = AXIS.m_82537_(UP).m_82541_();
            Vec3 v = u.m_82537_(AXIS).m_82541_();
            // 4 streams at build 0, up to 12 at build 1.
            int streams = 4 + (int) Math.floor(8 * build);
            Vec3[][] arcs = new Vec3[streams][];
            b = begin(VertexFormat.Mode.QUADS);
            for (int i = 0; i < streams; i++) {
                // The angle is spaced by i/12 instead of i/streams, so existing streams keep their
                // places as more are added.
                double a = (i / 12.0) * Math.PI * 2.0 + t * 0.60 + i * 0.30;
                Vec3 radial = u.m_82490_(Math.cos(a)).m_82549_(v.m_82490_(Math.sin(a)));
                // Each stream runs from just above the star's surface, 0.3 off the axis, to a ring
                // of radius 1.15 around the lens centre.
                Vec3 from = AXIS.m_82490_(1.02).m_82549_(radial.m_82490_(0.30));
                Vec3 to = LENS_CENTRE.m_82549_(radial.m_82490_(1.15));
                Vec3 across = radial.m_82537_(AXIS).m_82541_();
                Vec3[] arc = new Vec3[21];
                for (int k = 0; k <= 20; k++) {
                    double q = k / 20.0;
                    // sin(qπ) pins the wobble to zero at both ends, so the streams stay attached.
                    double wobble = 0.05 * Math.sin(q * 11.0 + t * 19.0 + i * 1.7) * Math.sin(q * Math.PI);
                    arc[k] = from.m_165921_(to, q).m_82549_(radial.m_82490_(Math.sin(q * Math.PI) * 0.40 + wobble))
                            .m_82549_(across.m_82490_(wobble));
                }
                arcs[i] = arc;
                band(b, p, arc, 0.025 + 0.035 * build, 0xff8ac0, (float) (on * (0.45 + 0.50 * build)), 1.0);
            }
            set(program, p, BAND, 2F, 60f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            for (int i = 0; i < streams; i++) {
                for (int m = 0; m < 4; m++) {
                    // Four motes per stream, spaced a quarter apart, cycling along the arc faster
                    // as build rises.
                    double q = (t * (1.2 + 1.6 * build) + m / 4.0 + i * 0.37) % 1.0;
                    // Capped at 19, so at + 1 stays within the 21 arc points.
                    int at = Math.min(19, (int) (q * 20.0));
                    Vec3 mote = arcs[i][at].m_165921_(arcs[i][at + 1], q * 20.0 - at);
                    glow(b, p, mote, 0.070 + 0.05 * build, 0xffe6f2, (float) (on * Math.sin(q * Math.PI)));
                }
            }
            // motes spiralling into the lens centre
            for (int i = 0; i < 4; i++) {
                // Four motes spiral in from radius 1.35 to the lens centre, brightening as they
                // close.
                double k = (t * (0.8 + 2.4 * build) + i / 4.0) % 1.0;
                glow(b, p, LENS_CENTRE.m_82549_(u.m_82490_(Math.cos(i * 1.9 + t) * 1.35 * (1.0 - k)))
                        .m_82549_(v.m_82490_(Math.sin(i * 1.9 + t) * 1.35 * (1.0 - k))), 0.06, 0xffd0e4,
                        (float) (on * k));
            }
            set(program, p, GLOW, 1.6F, 0f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            for (int i = 0; i < 3; i++) {
                // Three rings contract onto the lens, a third of a cycle apart.
                double k = ((t - POWER) * (0.9 + 2.6 * build) + i / 3.0) % 1.0;
                band(b, p, circle(LENS_CENTRE.m_82549_(AXIS.m_82490_(0.02)), u, v, Math.max(0.02, 1.35 * (1.0 - k)), 96),
                        0.025 + 0.020 * build, 0xffe0f0, (float) (on * k * 0.9), 1.0);
            }

            // sparks on the lens, changing every frame step
            long frame = (long) Math.floor(t * 14.0);
            for (int j = 0; j < 3 + (int) (6 * build); j++) {
                // A cheap hash of the frame and the spark index. t is past POWER here, so h is
                // positive and the remainders below are non-negative.
                long h = frame * 7919L + j * 104729L;
                // a0 falls in 0 to 6.27 rad and r0 in 0.2 to 1.09. a1 differs from a0 by up to
                // ±0.4 rad.
                double a0 = (h % 628) / 100.0;
                double r0 = 0.2 + ((h / 628) % 90) / 100.0;
                double a1 = a0 + (((h / 7) % 80) - 40) / 100.0;
                Vec3 pa = LENS_CENTRE.m_82549_(AXIS.m_82490_(0.03)).m_82549_(u.m_82490_(Math.cos(a0) * r0))
                        .m_82549_(v.m_82490_(Math.sin(a0) * r0));
                Vec3 pb = LENS_CENTRE.m_82549_(AXIS.m_82490_(0.03)).m_82549_(u.m_82490_(Math.cos(a1) * (r0 + 0.25)))
                        .m_82549_(v.m_82490_(Math.sin(a1) * (r0 + 0.25)));
                Vec3 mid = pa.m_165921_(pb, 0.5).m_82549_(AXIS.m_82490_(0.08));
                band(b, p, new Vec3[] { pa, mid, pb }, 0.012, 0xfff0f8, (float) (on * (0.5 + 0.5 * build)), 1.0);
            }

            // a last ring closing in just before firing
            double last = smooth((t - FIRE + 0.30) / 0.30);
            if (last > 0) {
                band(b, p, circle(LENS_CENTRE.m_82549_(AXIS.m_82490_(0.02)), u, v, Math.max(0.02, 2.40 * (1.0 - last)), 128),
                        0.050, 0xffffff, (float) (last * on), 1.0);
            }
            set(program, p, BAND, 2F, 0f, 0f, 0f);
            draw(program, p, b);
        }

        // the beam, fired along the axis
        if (t >= FIRE) {
            double since = t - FIRE;
            // Fades in over 0.06 s. The head moves at SPEED, so at FIRE + 0.5 it is 13 units out.
            double on = smooth(since / 0.06);
            Vec3 head = LENS_CENTRE.m_82549_(AXIS.m_82490_(since * SPEED));
            Vec3[] line = new Vec3[25];
            for (int k = 0; k <= 24; k++) {
                line[k] = LENS_CENTRE.m_165921_(head, k / 24.0);
            }
            b = begin(VertexFormat.Mode.QUADS);
            // A wide dark-red outer band, with a narrower bright core drawn over it.
            band(b, p, line, 0.200, 0xb31a33, (float) on, 1.0);
            set(program, p, BAND, 2F, 3f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.055, 0xffe0ee, (float) on, 1.0);
            set(program, p, BAND, 3F, 3f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            glow(b, p, LENS_CENTRE, 1.60 + 2.50 * fire, 0xffd6e8, (float) (0.90 * fire));
            set(program, p, GLOW, 1.40F, 0f, 0f, 0f);
            draw(program, p, b);

            // The same head effect the sky gate uses for the arriving beam, here at size 0.5.
            bolt(program, p, head, AXIS, 0.50, t);
        }
    }

    /**
     * The beam's head: a double helix with rings, glows and a trail of sparks behind it.
     */
    private static void bolt(ShaderInstance program, Pass p, Vec3 head, Vec3 dir, double size, double t) {
        // Builds a basis perpendicular to dir, using world X instead of UP when dir is close to
        // vertical so the cross product doesn't vanish.
        Vec3 u = dir.m_82537_(Math.abs(dir.f_82480_) < .9 ? UP : new Vec3(1, 0, 0)).m_82541_();
        Vec3 v = dir.m_82537_(u).m_82541_();
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        for (int strand = 0; strand < 2; strand++) {
            Vec3[] helix = new Vec3[65];
            for (int k = 0; k <= 64; k++) {
                // Each strand trails 3.2·size behind the head, and its radius widens from
                // 0.045·size at the head to 0.18·size at the tail.
                double back = (k / 64.0) * 3.2 * size;
                double r = size * 0.18 * (0.25 + 0.75 * k / 64.0);
                // The two strands are half a turn apart and spin at 40 rad/s.
                double a = k * 0.28 - t * 40.0 + strand * Math.PI;
                helix[k] = head.m_82546_(dir.m_82490_(back)).m_82549_(u.m_82490_(Math.cos(a) * r))
                        .m_82549_(v.m_82490_(Math.sin(a) * r));
            }
            band(b, p, helix, size * 0.040, 0xff8ac0, 0.9F, 1);
        }
        for (int i = 0; i < 4; i++) {
            // Four rings trail behind the head, growing wider and fainter with distance.
            double back = (0.45 + i * 0.55) * size;
            band(b, p, circle(head.m_82546_(dir.m_82490_(back)), u, v, size * (0.12 + 0.17 * i), 48),
                    size * 0.025, 0xffb0d0, (float) (0.85 - 0.18 * i), 1);
        }
        set(program, p, BAND, 2.2F, 0f, 0f, 0f);
        draw(program, p, b);

        b = begin(VertexFormat.Mode.QUADS);
        // A chain of six glows along the axis shrinks and fades towards the tail, the first one
        // white.
        for (int i = 0; i < 6; i++) {
            glow(b, p, head.m_82546_(dir.m_82490_(i * 0.28 * size)), size * (0.6 - i * 0.08),
                    i == 0 ? 0xffffff : 0xffc0dc, (float) (0.95 - i * 0.13));
        }
        glow(b, p, head, size * 1.8, 0xff5a8c, 0.35F);
        for (int i = 0; i < 12; i++) {
            // Each of the twelve sparks cycles three times a second, drifting back and outward as
            // it ages and fading out.
            double age = (t * 3.0 + i / 12.0) % 1.0;
            // A fixed angular step per index spreads successive sparks around the axis.
            double a = i * 2.39996;
            Vec3 at = head.m_82546_(dir.m_82490_((0.30 + 2.8 * age) * size))
                    .m_82549_(u.m_82490_(Math.cos(a) * age * size * 0.70))
                    .m_82549_(v.m_82490_(Math.sin(a) * age * size * 0.70));
            glow(b, p, at, size * 0.07, 0xffd6e8, (float) (1.0 - age));
        }
        set(program, p, GLOW, 1.6F, 0f, 0f, 0f);
        draw(program, p, b);
    }

    /**
     * The final scene: the Earth with clouds and air, a small gate near it, and the beam passing
     * through the gate to the spot.
     */
    private static void earth(ShaderInstance program, Pass p, double t) {
        // No nebula and a dimmed star field behind Earth.
        backdrop(program, p, 0f, 0.8f);

        // Makes sure both Earth textures have mipmaps before they are sampled.
        textures();
        opaque();
        RenderSystem.setShaderTexture(0, EARTH_DAY);
        RenderSystem.setShaderTexture(1, EARTH_DETAIL);
        set(program, p, EARTH, 1f, 0f, 0f, 0f);
        draw(program, p, earthMesh());

        // The gate starts opening at T_EARTH + 0.35 and is fully open 0.6 s later.
        double gateOpen = smooth((t - T_EARTH - 0.35) / 0.6);
        // The gate faces Earth's centre, which is the origin here.
        Vec3 z = GATE.m_82490_(-1.0).m_82541_();
        Vec3 x = UP.m_82537_(z).m_82541_();
        Vec3 y = z.m_82537_(x).m_82541_();
        // Scales the gate-space layout down to this scene, where Earth's radius is 1.
        double size = 0.42;
        double spin = t * 0.15;
        boolean gateShown = t >= T_EARTH;
        // Stays null until the gate is shown, which also skips the additive seam draw.
        BufferBuilder seams = null;
        if (gateShown) {
            // the rim segments of the gate near Earth
            set(program, p, SOLID, 0, 0, 0, 0);
            BufferBuilder b = begin(VertexFormat.Mode.QUADS);
            Vec3[][] seamLines = new Vec3[16][];
            for (int i = 0; i < 16; i++) {
                // The same staggered sweep as the sky gate, timed from T_EARTH instead of T_LENS.
                double grow = smooth((t - T_EARTH - 0.10 - i * 0.020) / 0.30);
                if (grow <= .001) {
                    continue;
                }
                double a = i / 16.0 * Math.PI * 2.0 + spin;
                Vec3 out = x.m_82490_(Math.cos(a)).m_82549_(y.m_82490_(Math.sin(a)));
                Vec3 along = y.m_82490_(Math.cos(a)).m_82546_(x.m_82490_(Math.sin(a)));
                double fold = (1.0 - gateOpen) * 1.4;
                Vec3 radial = out.m_82490_(Math.cos(fold)).m_82549_(z.m_82490_(-Math.sin(fold)));
                Vec3 centre = GATE.m_82549_(out.m_82490_((0.390 + 0.120 * (1.0 - gateOpen)) * size));
                Vec3 hx = radial.m_82490_(0.065 * size * grow);
                Vec3 hy = along.m_82490_(0.025 * size * grow);
                Vec3 n = radial.m_82537_(along).m_82541_();
                vertex(b, centre.m_82546_(hx).m_82546_(hy), 0, 0, 0x1c1a1f, 1f, n);
                vertex(b, centre.m_82549_(hx).m_82546_(hy), 1, 0, 0x1c1a1f, 1f, n);
                vertex(b, centre.m_82549_(hx).m_82549_(hy), 1, 1, 0x1c1a1f, 1f, n);
                vertex(b, centre.m_82546_(hx).m_82549_(hy), 0, 1, 0x1c1a1f, 1f, n);
                seamLines[i] = new Vec3[] { centre.m_82546_(hx).m_82546_(hy), centre.m_82549_(hx).m_82546_(hy) };
            }
            draw(program, p, b);

            // The seams go into a fresh batch and are drawn right after, before anything else
            // takes the shared builder.
            seams = begin(VertexFormat.Mode.QUADS);
            for (Vec3[] line : seamLines) {
                if (line != null) {
                    band(seams, p, line, 0.006 * size, 0xff6090, 1f, 1.0);
                }
            }
        }
        if (seams != null) {
            additive();
            set(program, p, BAND, 2F, 0f, 0f, 0f);
            draw(program, p, seams);
        }

        // Clouds draw after the surface and the gate's rim, alpha-blended without writing depth.
        blended();
        // Binds the detail texture to sampler 1 again before the clouds draw.
        RenderSystem.setShaderTexture(1, EARTH_DETAIL);
        set(program, p, CLOUDS, 0f, 0f, 0f, 0f);
        draw(program, p, cloudMesh());

        additive();
        set(program, p, AIR, 0f, 0f, 0f, 0f);
        // The atmosphere shell is added last among the spheres.
        draw(program, p, airMesh());

        // Before T_EARTH there is no gate, so the ring, beam and landing are skipped too.
        if (!gateShown) return;

        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        band(b, p, circle(GATE, x, y, 0.340 * size, 128), 0.024 * size, 0xff4d80, (float) gateOpen, 1.0);
        set(program, p, BAND, 1.3F, 0f, 0f, 0f);
        draw(program, p, b);

        // The disc fades in from CATCH and fades out over 0.2 s from T_EARTH + 1.85 = 17.35 s.
        double disc = smooth((t - CATCH) / 0.25) * (1.0 - smooth((t - T_EARTH - 1.85) / 0.20));
        if (disc > 0.002) {
            b = begin(VertexFormat.Mode.QUADS);
            double r = 0.330 * size;
            Vec3 n = z;
            vertex(b, GATE.m_82546_(x.m_82490_(r)).m_82546_(y.m_82490_(r)), -1, -1, 0xffffff, 1f, n);
            vertex(b, GATE.m_82549_(x.m_82490_(r)).m_82546_(y.m_82490_(r)), 1, -1, 0xffffff, 1f, n);
            vertex(b, GATE.m_82549_(x.m_82490_(r)).m_82549_(y.m_82490_(r)), 1, 1, 0xffffff, 1f, n);
            vertex(b, GATE.m_82546_(x.m_82490_(r)).m_82549_(y.m_82490_(r)), -1, 1, 0xffffff, 1f, n);
            set(program, p, GATE_DISC, (float) (0.60 * disc), 0f, 0f, 0f);
            draw(program, p, b);
        }

        // the beam arriving at the gate
        if (t > 15.7 && t < 17.4) {
            double arrive = smooth((t - T_EARTH - 0.25) / 0.5);
            Vec3 dir = GATE.m_82546_(BEAM_FROM);
            double length = dir.m_82553_();
            dir = dir.m_82541_();
            // It fades out from 17.1 s to 17.4 s.
            float fade = (float) (1.0 - smooth((t - T_EARTH - 1.60) / 0.30));
            Vec3[] line = new Vec3[25];
            for (int s = 0; s <= 24; s++) {
                line[s] = BEAM_FROM.m_82549_(dir.m_82490_(length * arrive * s / 24.0));
            }
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.140, 0xb31a33, fade, 1.0);
            set(program, p, BAND, 1F, 3f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.036, 0xffd5e6, fade, 1.0);
            set(program, p, BAND, 1.5F, 3f, 0f, 0f);
            draw(program, p, b);

            if (t < CATCH + 0.05) {
                // The head is drawn only until just after it reaches the gate.
                bolt(program, p, BEAM_FROM.m_82549_(dir.m_82490_(length * arrive)), dir, 0.140, t);
            }
        }

        // the beam leaving the gate for the spot
        double refocus = smooth((t - 16.4) / 0.12) * (1.0 - smooth((t - T_EARTH - 1.85) / 0.15));
        if (refocus > 0.0) {
            // Lifted 0.2% above the unit surface, so the landing glow doesn't sink into the Earth
            // sphere.
            Vec3 ground = SPOT.m_82490_(1.002);
            Vec3 down = ground.m_82546_(GATE);
            // Reaches the spot 0.6 s after 16.4 s, i.e. exactly at LANDS.
            double reach = smooth((t - 16.4) / 0.60);
            Vec3[] line = new Vec3[25];
            for (int s = 0; s <= 24; s++) {
                line[s] = GATE.m_82549_(down.m_82490_(reach * s / 24.0));
            }
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.050, 0xb31a33, (float) refocus, 1.0);
            set(program, p, BAND, 1.6F, 3f, 0f, 0f);
            draw(program, p, b);

            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, line, 0.014, 0xffe0ee, (float) refocus, 1.0);
            set(program, p, BAND, 2.4F, 3f, 0f, 0f);
            draw(program, p, b);

            if (reach < 0.999) {
                bolt(program, p, GATE.m_82549_(down.m_82490_(reach)), down.m_82541_(), 0.070, t);
                additive();
            }
            b = begin(VertexFormat.Mode.QUADS);
            // A pulse at LANDS that swells the landing glow and then decays over about 0.4 s.
            double landed = pulse(t, LANDS, 0.40);
            glow(b, p, ground, 0.06 + 0.50 * landed + 0.08 * smooth((t - LANDS) / 0.4), 0xffe6f0,
                    (float) (0.30 + 0.70 * landed));
            set(program, p, GLOW, 1.4F, 0f, 0f, 0f);
            draw(program, p, b);
        }

        // a ring spreading out from the spot after landing
        if (t > LANDS) {
            // The ring's angular radius on Earth grows from 0.02 to 0.24 rad over 0.5 s after
            // LANDS, while it fades to 30% strength.
            double k = smooth((t - LANDS) / 0.50);
            double angle = 0.02 + 0.22 * k;
            Vec3 u = SPOT.m_82537_(UP).m_82541_();
            Vec3 v = u.m_82537_(SPOT).m_82541_();
            // The centre is cos(angle) along SPOT and the radius sin(angle), so the circle lies on
            // a sphere of radius 1.003, just above the surface. At 0.24 rad, for example, that is
            // a centre 0.971·1.003 out and a radius 0.238·1.003.
            Vec3 centre = SPOT.m_82490_(Math.cos(angle) * 1.003);
            b = begin(VertexFormat.Mode.QUADS);
            band(b, p, circle(centre, u, v, Math.sin(angle) * 1.003, 96),
                    0.006 + 0.010 * k, 0xff5a80, (float) (1.0 - k * 0.7), 1.0);
            set(program, p, BAND, 1.6F, 0f, 0f, 0f);
            draw(program, p, b);
        }
    }


    /**
     * A cube of half-size 40 around the eye, drawn without depth test or depth writes, so
     * everything drawn later covers it.
     */
    private static void backdrop(ShaderInstance program, Pass p, float nebula, float stars) {
        RenderSystem.disableBlend();
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        // a cube around the eye
        double s = 40.0;
        // Each row holds the four corners of one face as x, y, z triples.
        int[][] faces = {
                { 1, -1, -1, 1, 1, -1, 1, 1, 1, 1, -1, 1 },
                { -1, -1, 1, -1, 1, 1, -1, 1, -1, -1, -1, -1 },
                { -1, 1, -1, -1, 1, 1, 1, 1, 1, 1, 1, -1 },
                { -1, -1, 1, -1, -1, -1, 1, -1, -1, 1, -1, 1 },
                { 1, -1, 1, 1, 1, 1, -1, 1, 1, -1, -1, 1 },
                { -1, -1, -1, -1, 1, -1, 1, 1, -1, 1, -1, -1 },
        };
        for (int[] f : faces) {
            for (int i = 0; i < 12; i += 3) {
                vertex(b, p.eye().m_82520_(f[i] * s, f[i + 1] * s, f[i + 2] * s), 0, 0, 0xffffff, 1F, UP);
            }
        }
        set(program, p, BACKDROP, nebula, stars, (float) warp, 0f);
        // the backdrop gets the camera heading instead of the sun
        program.m_173356_("SunDir").m_5889_((float) heading.f_82479_, (float) heading.f_82480_, (float) heading.f_82481_);
        // The next set() call resets SunDir to SUN, so the heading reaches only this draw.
        draw(program, p, b);
    }

    /**
     * 241 points from angle 0 to 2π. The last point repeats the first, which closes the loop when
     * band() walks it.
     */
    private static Vec3[] ring(double radius, double ax, double ay, double az, double t) {
        Vec3[] points = new Vec3[241];
        for (int i = 0; i <= 240; i++) {
            points[i] = ringPoint(radius, ax, ay, az, t, (i / 240.0) * Math.PI * 2.0);
        }
        return points;
    }

    private static Vec3 ringPoint(double radius, double ax, double ay, double az, double t, double a) {
        Vec3 v = new Vec3(Math.cos(a) * radius, Math.sin(a) * radius, 0);
        // A flat circle tilted by az, ay and ax in turn, then turned slowly by 0.03 rad per second
        // of t.
        v = v.m_82535_((float) az).m_82524_((float) ay).m_82496_((float) ax);
        return v.m_82524_((float) (t * 0.03));
    }

    /**
     * n + 1 points, the last equal to the first, so band() draws a closed loop.
     */
    private static Vec3[] circle(Vec3 centre, Vec3 u, Vec3 v, double radius, int n) {
        Vec3[] points = new Vec3[n + 1];
        for (int i = 0; i <= n; i++) {
            double a = (double) i / n * Math.PI * 2.0;
            points[i] = centre.m_82549_(u.m_82490_(Math.cos(a) * radius)).m_82549_(v.m_82490_(Math.sin(a) * radius));
        }
        return points;
    }

    /**
     * A ribbon of constant width along the path, turned to face the eye.
     *
     * @param perUnit texture-v per unit of distance along the path
     */
    private static void band(BufferBuilder b, Pass p, Vec3[] points, double width, int rgb, float alpha,
                             double perUnit) {
        // Too faint to see, or fewer than two points to join, means nothing is written.
        if (alpha <= .002f || points.length < 2) {
            return;
        }
        Vec3 lastA = null;
        Vec3 lastB = null;
        double along = 0;
        double lastAlong = 0;
        for (int i = 0; i < points.length; i++) {
            // Tangent by central difference, falling back to one-sided differences at the two
            // ends.
            Vec3 tangent = points[Math.min(i + 1, points.length - 1)].m_82546_(points[Math.max(i - 1, 0)]);
            // Crossing the tangent with the direction to the eye gives a side vector that turns
            // the ribbon towards the camera.
            Vec3 side = tangent.m_82537_(p.eye().m_82546_(points[i]));
            // When the path points straight at the eye the cross product vanishes, and the pass's
            // right vector is used instead.
            if (side.m_82556_() < 1.0e-18) {
                side = p.right();
            }
            side = side.m_82541_().m_82490_(width * 0.5);
            if (i > 0) {
                // v accumulates distance along the path times perUnit, so a texture can repeat by
                // length.
                along += points[i].m_82554_(points[i - 1]) * perUnit;
            }
            Vec3 a = points[i].m_82546_(side);
            Vec3 c = points[i].m_82549_(side);
            // The first point only seeds the cross-section; each later point closes one quad with
            // the previous one.
            if (lastA != null) {
                vertex(b, lastA, 0, (float) lastAlong, rgb, alpha, UP);
                vertex(b, lastB, 1, (float) lastAlong, rgb, alpha, UP);
                vertex(b, c, 1, (float) along, rgb, alpha, UP);
                vertex(b, a, 0, (float) along, rgb, alpha, UP);
            }
            lastA = a;
            lastB = c;
            lastAlong = along;
        }
    }

    /**
     * A screen-facing quad.
     */
    private static void glow(BufferBuilder b, Pass p, Vec3 centre, double width, int rgb, float alpha) {
        // Skips near-invisible glows, so they write no vertices.
        if (alpha <= .002f) {
            return;
        }
        Vec3 r = p.right().m_82490_(width * 0.5);
        Vec3 u = p.up().m_82490_(width * 0.5);
        vertex(b, centre.m_82546_(r).m_82546_(u), 0, 0, rgb, alpha, UP);
        vertex(b, centre.m_82549_(r).m_82546_(u), 1, 0, rgb, alpha, UP);
        vertex(b, centre.m_82549_(r).m_82549_(u), 1, 1, rgb, alpha, UP);
        vertex(b, centre.m_82546_(r).m_82549_(u), 0, 1, rgb, alpha, UP);
    }

    /**
     * Six fan triangles of three vertices each, for the TRIANGLES mode. UVs map the hexagon into
     * [0, 1] around (0.5, 0.5).
     */
    private static void hexagon(BufferBuilder b, Vec3 centre, Vec3 u, Vec3 v, double radius, Vec3 n) {
        for (int i = 0; i < 6; i++) {
            double a0 = i / 6.0 * Math.PI * 2.0;
            double a1 = (i + 1) / 6.0 * Math.PI * 2.0;
            vertex(b, centre, 0.5F, 0.5F, 0xffffff, 1, n);
            vertex(b, centre.m_82549_(u.m_82490_(Math.cos(a0) * radius)).m_82549_(v.m_82490_(Math.sin(a0) * radius)),
                    (float) (0.5 + 0.5 * Math.cos(a0)), (float) (0.5 + 0.5 * Math.sin(a0)), 0xffffff, 1, n);
            vertex(b, centre.m_82549_(u.m_82490_(Math.cos(a1) * radius)).m_82549_(v.m_82490_(Math.sin(a1) * radius)),
                    (float) (0.5 + 0.5 * Math.cos(a1)), (float) (0.5 + 0.5 * Math.sin(a1)), 0xffffff, 1, n);
        }
    }

    private static VertexBuffer starMesh() {
        if (starMesh == null) {
            // 64 rows by 128 columns of quads, built once and kept in a static buffer.
            starMesh = upload(sphere(1.0, 64, 128, 0.0));
        }
        return starMesh;
    }

    private static VertexBuffer earthMesh() {
        if (earthMesh == null) {
            // Uses the same rows, columns and turn as the cloud sphere, so the two textures align.
            earthMesh = upload(sphere(1.0, 80, 160, EARTH_TURN));
        }
        return earthMesh;
    }

    private static VertexBuffer cloudMesh() {
        if (cloudMesh == null) {
            // a hair larger, so the deck floats over the ground instead of z-fighting it.
            cloudMesh = upload(sphere(1.008, 80, 160, EARTH_TURN));
        }
        return cloudMesh;
    }

    /**
     * Larger still, so the atmosphere's glow clears the disc.
     */
    private static VertexBuffer airMesh() {
        if (airMesh == null) {
            // A coarser sphere without the turn.
            airMesh = upload(sphere(1.060, 48, 96, 0.0));
        }
        return airMesh;
    }


    /**
     * A UV sphere, turned by {@code ry} radians about the vertical axis.
     */
    private static BufferBuilder.RenderedBuffer sphere(double radius, int rows, int columns, double ry) {
        // Each quad's corners are computed on their own. The u = 1 seam therefore repeats the u =
        // 0 positions with its own UVs, and the poles collapse to points.
        BufferBuilder b = begin(VertexFormat.Mode.QUADS);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                int[][] corners = { { i, j }, { i, j + 1 }, { i + 1, j + 1 }, { i + 1, j } };
                for (int[] c : corners) {
                    double u = (double) c[1] / columns;
                    double v = (double) c[0] / rows;
                    double phi = u * Math.PI * 2.0;
                    double theta = v * Math.PI;
                    // phi is longitude from u and theta is colatitude from v, so v = 0 lies at the
                    // top, where y = 1.
                    double x = -Math.cos(phi) * Math.sin(theta);
                    double y = Math.cos(theta);
                    double z = Math.sin(phi) * Math.sin(theta);
                    // The unit normal is rotated by ry about the vertical axis, then scaled to
                    // become the position.
                    Vec3 n = new Vec3(x * Math.cos(ry) + z * Math.sin(ry), y, -x * Math.sin(ry) + z * Math.cos(ry));
                    vertex(b, n.m_82490_(radius), (float) u, (float) v, 0xffffff, 1f, n);
                }
            }
        }
        return b.m_231175_();
    }

    /**
     * Binds a new static buffer, uploads the mesh into it, and unbinds.
     */
    private static VertexBuffer upload(BufferBuilder.RenderedBuffer mesh) {
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(mesh);
        VertexBuffer.m_85931_();
        return buffer;
    }


    /**
     * Lets callers prepare the Earth textures' mipmaps ahead of the film.
     */
    public static void preload() {
        textures();
    }

    /**
     * Gives the Earth textures mipmaps and anisotropic filtering, once per texture id.
     */
    private static void textures() {
        ResourceLocation[] images = { EARTH_DAY, EARTH_DETAIL };
        for (int i = 0; i < images.length; i++) {
            // Looks up the texture through the texture manager and reads its GL id.
            AbstractTexture texture = Minecraft.m_91087_().m_91097_().m_118506_(images[i]);
            int id = texture.m_117963_();
            // Same id as last time means this texture already has its mipmaps.
            if (mipmapped[i] == id) {
                continue;
            }
            mipmapped[i] = id;
            RenderSystem.bindTexture(id);
            // Allows mip levels up to 12 before generating them from the base image.
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL12.GL_TEXTURE_MAX_LEVEL, 12);
            GL30.glGenerateMipmap(GL11.GL_TEXTURE_2D);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                    GL11.GL_LINEAR_MIPMAP_LINEAR);
            GlStateManager._texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
                    GL11.GL_LINEAR);
            // Anisotropic filtering is set only when the driver offers the extension.
            if (GL.getCapabilities().GL_EXT_texture_filter_anisotropic) {
                GL11.glTexParameterf(GL11.GL_TEXTURE_2D, EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT, 8.0f);
            }
        }
    }


    /**
     * Hands out the Tesselator's single shared builder. Each batch must therefore be drawn before
     * the next begin() starts another one.
     */
    private static BufferBuilder begin(VertexFormat.Mode mode) {
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(mode, DefaultVertexFormat.f_85822_);
        return buffer;
    }

    private static void vertex(BufferBuilder b, Vec3 at, float u, float v, int rgb, float alpha, Vec3 n) {
        // Unpacks the 0xRRGGBB colour into 0 to 1 channels and clamps alpha to [0, 1].
        b.m_5483_(at.f_82479_, at.f_82480_, at.f_82481_).m_7421_(u, v)
                .m_85950_(((rgb >> 16) & 0xff) / 255f, ((rgb >> 8) & 0xff) / 255f, (rgb & 0xff) / 255f,
                        Mth.m_14036_(alpha, 0f, 1f))
                .m_5601_((float) n.f_82479_, (float) n.f_82480_, (float) n.f_82481_).m_5752_();
    }

    /**
     * Sets all five uniforms on every call, so nothing left over from the previous batch (SunDir
     * from backdrop(), for example) reaches the next one.
     */
    private static void set(ShaderInstance program, Pass p, int mode, float a, float b, float c,
            float d) {
        program.m_173356_("Mode").m_5985_(mode);
        program.m_173356_("Time").m_5985_(p.time());
        program.m_173356_("CamPos").m_5889_((float) p.eye().f_82479_, (float) p.eye().f_82480_, (float) p.eye().f_82481_);
        program.m_173356_("SunDir").m_5889_((float) SUN.f_82479_, (float) SUN.f_82480_, (float) SUN.f_82481_);
        program.m_173356_("Param").m_5805_(a, b, c, d);
    }

    private static void draw(ShaderInstance program, Pass p, BufferBuilder b) {
        // A null result means the batch is empty, for instance when every band was too faint, and
        // nothing is drawn.
        BufferBuilder.RenderedBuffer mesh = b.m_231168_();
        if (mesh == null) {
            return;
        }
        if (dynamic == null) {
            dynamic = new VertexBuffer(VertexBuffer.Usage.DYNAMIC);
        }
        // Each batch goes into the one shared dynamic buffer and is drawn right away with the
        // pass's matrices.
        dynamic.m_85921_();
        dynamic.m_231221_(mesh);
        dynamic.m_253207_(p.view(), p.proj(), program);
        VertexBuffer.m_85931_();
    }

    /**
     * Draws a cached mesh that was uploaded earlier.
     */
    private static void draw(ShaderInstance program, Pass p, VertexBuffer buffer) {
        buffer.m_85921_();
        buffer.m_253207_(p.view(), p.proj(), program);
        VertexBuffer.m_85931_();
    }

    /**
     * State for solid geometry: no blending, with depth test and depth writes on.
     */
    private static void opaque() {
        RenderSystem.disableBlend();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(true);
    }

    private static void additive() {
        RenderSystem.enableBlend();
        // While painting into a texture, only colour is added, and the target's alpha is left as
        // it is.
        if (painting) {
            // keep the painted target's alpha untouched
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE,
                    GlStateManager.SourceFactor.ZERO, GlStateManager.DestFactor.ONE);
        } else {
            // Plain additive blending. Depth is tested but not written, so glows don't hide each
            // other.
            RenderSystem.blendFunc(GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE);
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
    }

    private static void blended() {
        RenderSystem.enableBlend();
        // While painting, alpha is accumulated as premultiplied coverage, so the card composites
        // correctly later.
        if (painting) {
            RenderSystem.blendFuncSeparate(
                    GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        } else {
            RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA,
                    GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
        }
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
    }

    /**
     * 0 before at, 1 at at, and falling by a factor of e every decay seconds. At at + 0.35 with a
     * decay of 0.35, for example, it is about 0.37.
     */
    private static double pulse(double t, double at, double decay) {
        return t < at ? 0.0 : Math.exp(-(t - at) / decay);
    }

    private static double shake(double t) {
        // While charging, this rises from 0.25 to 1.0 with the square of progress between POWER
        // and FIRE. It is weighted 0.7, and each event adds its own decaying pulse: FIRE the
        // largest at 2.2, LANDS 1.3, CATCH 0.9 and POWER 0.5.
        double charging = t > POWER && t < FIRE ? 0.25 + 0.75 * Math.pow((t - POWER) / (FIRE - POWER), 2.0) : 0.0;
        return 0.70 * charging + 0.5 * pulse(t, POWER, 0.2) + 2.2 * pulse(t, FIRE, 0.3)
                + 0.9 * pulse(t, CATCH, 0.25) + 1.3 * pulse(t, LANDS, 0.35);
    }
}
