/*
 * Holds a supplier for the film camera's next position, so passes that run before the camera is
 * placed can look from where it will be.
 */
package dev.ss05.halley.client.render;

import java.util.function.Supplier;

import net.minecraft.world.phys.Vec3;

/** Where the film camera will look from this frame, for passes that run before the camera is placed. */
public final class FilmEye {

    /** The film camera's upcoming position, or null (either the supplier or its answer) when the film does not move it. */
    public static Supplier<Vec3> next;

    private FilmEye() {}

    /** The film camera's position when it has one this frame, otherwise {@code fallback}. */
    public static Vec3 or(Vec3 fallback) {
        // The field is read once into a local, so it cannot change between the null check and the
        // get.
        Supplier<Vec3> eye = next;
        Vec3 at = eye == null ? null : eye.get();
        // Both a missing supplier and a null answer fall back to the caller's position.
        return at != null ? at : fallback;
    }
}
