/*
 * Adds the glow billboards that go with a placed moon: a halo always, entry fire under the moon
 * before contact, and a touch-down glare for 20 ticks after contact.
 */
package dev.ss05.halley.client.luna.render;

import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.luna.MoonFx;
import dev.ss05.halley.client.render.GlowBatch;

import net.minecraft.world.phys.Vec3;

/** The glow and glare that go with the moon wherever it is drawn. */
public final class MoonVisuals {

    private MoonVisuals() {
    }

    /**
     * A faint halo round the moon, the fire of its entry under it over the last 150 ticks of the
     * fall, and a glare where it touches down for the 20 ticks after contact.
     */
    public static void drawAttached(MoonFx moon, MoonSphere.Placement placement, GlowBatch glow, GlowBatch glare, float time) {
        Vec3 centre = placement.centre();
        double r = placement.radius();
        int contact = moon.plan.contact;
        // The halo is drawn at every time, 1.6 radii wide at a fixed alpha of 0.25.
        glow.billboard(centre, r * 1.6, 0, 0, 0xFFF1D8, 0.25F, 0.0);
        if (time < contact) {
            // Half strength 75 ticks before contact.
            float fire = HalleyFx.smooth((time - (contact - 150.0)) / 150.0);
            glow.billboard(centre.m_82520_(0.0, -r * 0.9, 0.0), r * 1.3, 0, 0, 0xFF8A3C, 0.7F * fire, 0.0);
        } else if (time < contact + 20.0F) {
            // The glare fades linearly and is then squared: 10 ticks after contact it is at 0.25,
            // and it reaches 0 at 20.
            float k = 1.0F - (time - contact) / 20.0F;
            // The glare goes in its own glare batch, not the glow one, and sits one radius under
            // the centre, where the moon touches down.
            glare.billboard(centre.m_82520_(0.0, -r, 0.0), r * 3.0, 0, 0, 0xFFFFFF, k * k, 0.0);
        }
    }
}
