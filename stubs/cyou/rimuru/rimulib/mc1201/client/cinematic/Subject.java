package cyou.rimuru.rimulib.mc1201.client.cinematic;

import net.minecraft.world.phys.Vec3;

/** Stand-in for RimuLib's film subject: what a cutscene films, for its shots to frame. */
public interface Subject {
    /** Where the subject stands at this partial tick. */
    Vec3 feet(float partial);

    /** The subject's horizontal facing, unit length. */
    Vec3 forward();
}
