/*
 * Turns glow shapes into camera-relative quad vertices for a GlowAtlas.Sink, four vertices per
 * quad. billboard, flat and column each reduce a shape to a centre and two half-edge vectors, then
 * pass them to quad. quad subtracts the eye, shrinks the whole quad toward the eye when it lies
 * beyond far, and emits the corners in a fixed order. corner writes single vertices for callers
 * that build their own quads. The eye, the camera axes and far are fixed at construction, so one
 * batch serves one camera position.
 */
package dev.ss05.halley.client.render;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Additive glow quads around one camera eye: sprites facing the camera, decals lying flat,
 * upright beams and raw quads. Positions go out relative to the eye, and anything further than
 * {@code far} is pulled in to that distance with its size scaled alike, so it looks the same.
 */
public final class GlowBatch {
    private final GlowAtlas.Sink sink;
    private final Vec3 eye;
    private final Vec3 left;
    private final Vec3 up;
    private final double far;

    public GlowBatch(GlowAtlas.Sink sink, Vec3 eye, Vector3f left, Vector3f up, double far) {
        this.sink = sink;
        this.eye = eye;
        this.left = new Vec3(left.x, left.y, left.z);
        this.up = new Vec3(up.x, up.y, up.z);
        this.far = far;
    }

    /** The eye the batch is built around. */
    public Vec3 camera() {
        return eye;
    }

    /** A sprite facing the camera, {@code size} from its centre to each edge, turned by {@code rotation} radians. */
    public void billboard(Vec3 at, double size, int sprite, int variant, int rgb, float alpha, double rotation) {
        // Both half-edges turn by the same angle. At rotation 0, a is left × size and b is up ×
        // size. At π/2, a becomes up × size and b becomes −left × size, which is a quarter turn of
        // the square.
        double c = Math.cos(rotation) * size;
        double s = Math.sin(rotation) * size;
        quad(at, left.m_82490_(c).m_82549_(up.m_82490_(s)), up.m_82490_(c).m_82546_(left.m_82490_(s)),
                sprite, variant, rgb, alpha);
    }

    /**
     * A horizontal decal: {@code along} from the centre in the direction of {@code axis}, and
     * {@code across} at right angles to it. For a stroke from a to b, axis is the width direction
     * and across is half the length.
     */
    public void flat(Vec3 centre, Vec3 axis, double along, double across, int sprite, int variant, int rgb, float alpha) {
        Vec3 a = new Vec3(axis.f_82479_, 0.0, axis.f_82481_).m_82541_();
        // (−z, 0, x) turns the flattened axis a quarter about the vertical, so the across
        // half-edge is level and at right angles to along.
        quad(centre, a.m_82490_(along), new Vec3(-a.f_82481_, 0.0, a.f_82479_).m_82490_(across),
                sprite, variant, rgb, alpha);
    }

    /** An upright beam from {@code base}, {@code width} from its axis to each side, turned to the camera about the vertical. */
    public void column(Vec3 base, double height, double width, int sprite, int variant, int rgb, float alpha) {
        Vec3 to = eye.m_82546_(base);
        // The same quarter turn, applied to the level direction toward the eye, gives a level side
        // that lies across the line of sight. The beam therefore turns only about the vertical.
        Vec3 side = new Vec3(-to.f_82481_, 0.0, to.f_82479_);
        // Straight above or below the base the side is undefined, so x is taken.
        side = side.m_82556_() < 1.0e-6 ? new Vec3(width, 0.0, 0.0) : side.m_82541_().m_82490_(width);
        // The centre sits half the height above base, so the beam spans from base up to base plus
        // height.
        Vec3 half = new Vec3(0.0, height * 0.5, 0.0);
        quad(base.m_82549_(half), side, half, sprite, variant, rgb, alpha);
    }

    /** One vertex of a raw quad, in the solid middle of the soft glow; every four calls make a quad. */
    public void corner(Vec3 at, int rgb, float alpha) {
        Vec3 rel = pull(at.m_82546_(eye));
        sink.vertex(rel.f_82479_, rel.f_82480_, rel.f_82481_, 0, 0, 0.5F, 0.5F, rgb, alpha);
    }

    /** The quad centre ± a ± b, pulled in as a whole so its shape is kept. */
    private void quad(Vec3 centre, Vec3 a, Vec3 b, int sprite, int variant, int rgb, float alpha) {
        // Invisible quads are skipped; in an additive mesh they would add nothing.
        if (alpha <= 0.002F) return;
        Vec3 rel = centre.m_82546_(eye);
        double d = rel.m_82553_();
        // For example, a sprite 1000 away with far 250 is drawn at 250, a quarter of its size.
        double k = d > far ? far / d : 1.0;
        rel = rel.m_82490_(k);
        a = a.m_82490_(k);
        b = b.m_82490_(k);
        // Corners go −a−b, +a−b, +a+b, −a+b with u,v of (0,1), (1,1), (1,0), (0,0). So +a is the
        // sprite's right edge and +b its top edge.
        emit(rel.m_82546_(a).m_82546_(b), sprite, variant, 0.0F, 1.0F, rgb, alpha);
        emit(rel.m_82549_(a).m_82546_(b), sprite, variant, 1.0F, 1.0F, rgb, alpha);
        emit(rel.m_82549_(a).m_82549_(b), sprite, variant, 1.0F, 0.0F, rgb, alpha);
        emit(rel.m_82546_(a).m_82549_(b), sprite, variant, 0.0F, 0.0F, rgb, alpha);
    }

    /**
     * Applies quad's distance rule to a single point. For example, a point 400 away with far 250
     * comes in to 250 along the same direction.
     */
    private Vec3 pull(Vec3 rel) {
        double d = rel.m_82553_();
        return d > far ? rel.m_82490_(far / d) : rel;
    }

    private void emit(Vec3 p, int sprite, int variant, float u, float v, int rgb, float alpha) {
        sink.vertex(p.f_82479_, p.f_82480_, p.f_82481_, sprite, variant, u, v, rgb, alpha);
    }
}
