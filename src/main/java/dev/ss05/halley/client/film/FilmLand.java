package dev.ss05.halley.client.film;

import dev.ss05.halley.client.render.ShaderPacks;

import net.minecraft.client.CloudStatus;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a cinematic camera point somewhere sensible: within loaded terrain near the viewer, out of solid blocks and
 * fluids, and above nearby treetops.
 */
public final class FilmLand {

    /**
     * Only static helpers; not instantiated.
     */
    private FilmLand() {
    }

    /**
     * The given point, moved if needed. A point whose chunks aren't loaded or that lies beyond the view distance is
     * pulled toward the viewer (the player, or {@code home} without one), and to the viewer itself after 16 steps. A
     * point inside a block or fluid is raised above the ground there, and a point among treetops is lifted clear.
     */
    public static Vec3 keep(Vec3 pos, Vec3 home) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) {
            return pos;
        }
        ClientChunkCache cache = level.m_7726_();
        Vec3 viewer = mc.f_91074_ != null ? mc.f_91074_.m_20182_() : home;
        // One chunk less than the distance from the options, keeping the point off the outermost
        // loaded ring.
        int viewRadius = mc.f_91066_.m_193772_() - 1;

        // Until the terrain around the point is loaded and within view distance, step it 12% of the way toward the
        // viewer, at most 16 times.
        Vec3 at = pos;
        // After 16 steps 0.88^16 ≈ 13% of the distance is left, and the point jumps to the viewer.
        for (int step = 0; !loadedAround(cache, at, viewer, viewRadius); step++) {
            if (step == 16) {
                at = viewer; // give up: the terrain around the viewer is there
                break;
            }
            at = at.m_165921_(viewer, 0.12);
        }
        // Floored, so negative coordinates map to the right chunk: -0.5 gives -1, chunk -1.
        int x = Mth.m_14107_(at.f_82479_);
        int z = Mth.m_14107_(at.f_82481_);

        // Inside a solid block: lift the point to 1.6 blocks above the ground here.
        BlockPos eye = BlockPos.m_274446_(at);
        if (cache.m_5563_(x >> 4, z >> 4) && !level.m_8055_(eye).m_60812_(level, eye).m_83281_()) {
            double ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z);
            // Max keeps a point already above that height where it is.
            at = new Vec3(at.f_82479_, Math.max(at.f_82480_, ground + 1.6), at.f_82481_);
        }
        // In a fluid: lift the point to 1.2 blocks above the surface.
        BlockPos feet = BlockPos.m_274446_(at);
        if (cache.m_5563_(x >> 4, z >> 4) && !level.m_6425_(feet).m_76178_()) {
            at = new Vec3(at.f_82479_, Math.max(at.f_82480_, level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) + 1.2), at.f_82481_);
        }

        // Among treetops: if leaves top any sampled column within 4 blocks, keep the point above the highest of them.
        double treetop = Double.NEGATIVE_INFINITY;
        // A 5 by 5 grid at 2-block spacing, 25 columns, around the possibly lifted point.
        for (int dx = -4; dx <= 4; dx += 2) {
            for (int dz = -4; dz <= 4; dz += 2) {
                int cx = Mth.m_14107_(at.f_82479_) + dx;
                int cz = Mth.m_14107_(at.f_82481_) + dz;
                if (cache.m_5563_(cx >> 4, cz >> 4)) {
                    int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, cx, cz);
                    // The heightmap gives the first free block, so the block below it is the
                    // column's top.
                    if (level.m_8055_(new BlockPos(cx, top - 1, cz)).m_204336_(BlockTags.f_13035_)) {
                        treetop = Math.max(treetop, top);
                    }
                }
            }
        }
        // Example: leaves topping at 80 and a point at 81 (below 81.5) move the point to 82.2.
        if (at.f_82480_ < treetop + 1.5) {
            at = new Vec3(at.f_82479_, treetop + 2.2, at.f_82481_);
        }
        return at;
    }

    /**
     * The dimension's cloud height, or NaN when there is no level, or when clouds are off and no shader pack is active.
     */
    public static double cloudHeight() {
        Minecraft mc = Minecraft.m_91087_();
        // && binds tighter than ||, so the second case needs both no shader pack and clouds off.
        if (mc.f_91073_ == null || !ShaderPacks.active() && mc.f_91066_.m_92174_() == CloudStatus.OFF) {
            return Double.NaN;
        }
        return mc.f_91073_.m_104583_().m_108871_();
    }

    /** Whether the point is within view distance of the viewer and its chunk and four neighbours are loaded. */
    private static boolean loadedAround(ClientChunkCache cache, Vec3 at, Vec3 viewer, int viewRadius) {
        int cx = Mth.m_14107_(at.f_82479_) >> 4;
        int cz = Mth.m_14107_(at.f_82481_) >> 4;
        // A square test on chunk coordinates: each axis within viewRadius, not a circle.
        if (Math.abs(cx - (Mth.m_14107_(viewer.f_82479_) >> 4)) > viewRadius
                || Math.abs(cz - (Mth.m_14107_(viewer.f_82481_) >> 4)) > viewRadius) {
            return false; // beyond the view distance
        }
        if (!cache.m_5563_(cx, cz)) {
            return false; // not streamed in yet
        }
        // Its four neighbours too.
        return cache.m_5563_(cx + 1, cz) && cache.m_5563_(cx - 1, cz)
                && cache.m_5563_(cx, cz + 1) && cache.m_5563_(cx, cz - 1);
    }
}
