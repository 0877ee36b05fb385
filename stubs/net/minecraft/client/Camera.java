package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Stand-in for Minecraft's Camera: the eye's place and its look, up and left vectors. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private final Vector3f forwards = new Vector3f(0, 0, 1);
    private final Vector3f up = new Vector3f(0, 1, 0);
    private final Vector3f left = new Vector3f(1, 0, 0);
    private float xRot, yRot;

    /**
     * Placed at the entity's eyes between its last and current tick, turned to its look (first person).
     * Yaw 0 pitch 0 looks along +z with left +x and up +y, as in the game.
     */
    public void setup(Entity entity, float partial) {
        // Only first person, and the eye height is taken at once, whereas the game's setup also
        // handles third person and eases the eye height between ticks.
        Vec3 feet = entity.m_20318_(partial);
        position = new Vec3(feet.f_82479_, feet.f_82480_ + (entity.m_146892_().f_82480_ - entity.m_20186_()), feet.f_82481_);
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
        Quaternionf rotation = new Quaternionf().rotationYXZ(-yRot * ((float) Math.PI / 180F),
                xRot * ((float) Math.PI / 180F), 0.0F);
        forwards.set(0, 0, 1).rotate(rotation);
        up.set(0, 1, 0).rotate(rotation);
        left.set(1, 0, 0).rotate(rotation);
    }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** getLookVector */
    public Vector3f m_253058_() { return forwards; }

    /** getUpVector */
    public Vector3f m_253028_() { return up; }

    /** getLeftVector */
    public Vector3f m_252775_() { return left; }

    /** getXRot: pitch in degrees */
    public float m_90589_() { return xRot; }

    /** getYRot: yaw in degrees */
    public float m_90590_() { return yRot; }
}
