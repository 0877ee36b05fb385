package cyou.rimuru.rimulib.mc1201.client.cinematic;

import net.minecraft.world.phys.Vec3;

/** Stand-in for RimuLib's camera pose: where the film camera is, the point it looks at, its field of view and roll (degrees). */
public record CameraPose(Vec3 position, Vec3 lookAt, float fov, float roll) {
    /** The pose k of the way from this one to the other (k 0..1). */
    public CameraPose lerp(CameraPose to, float k) {
        return new CameraPose(position.m_165921_(to.position, k), lookAt.m_165921_(to.lookAt, k),
                fov + (to.fov - fov) * k, roll + (to.roll - roll) * k);
    }
}
