// Stand-in for Minecraft's Entity: position, look, UUID, numeric id, motion, fire, removal and its level.
// The level ticks it (m_8119_) and drops it once removed. Non-player entities fall under gravity until
// they meet a non-air block; players are moved only by teleports (their client moves them in the game).
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    protected Level level;
    private final int id = IDS.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.m_216327_();
    private double x, y, z, xo, yo, zo;
    private float yRot, xRot;
    private Vec3 motion = new Vec3(0, 0, 0);
    private final float width, height;
    /** Eye height above the feet: 85 % of the height unless a kind says otherwise (players 1.62). */
    protected float eyeHeight;
    private int fireTicks;
    private RemovalReason removed;
    /** tickCount: game ticks this entity has lived */
    public int f_19797_;
    /** hurtMarked: motion changed by a hit, to be sent to the client */
    public boolean f_19864_;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = height * 0.85F;
    }

    /** tick: one game tick (fire burns, motion moves non-players, falling stops on a non-air block) */
    public void m_8119_() {
        xo = x; yo = y; zo = z;
        f_19797_++;
        if (fireTicks > 0) {
            // Burning hurts 1 point a second (every 20 ticks), as Minecraft's base tick does.
            if (fireTicks % 20 == 0 && !fireImmune()) m_6469_(new DamageSource(Holder.m_205709_(new DamageType("onFire"))), 1.0F);
            fireTicks--;
        }
        if (this instanceof Player) return;
        Vec3 m = motion;
        double nx = x + m.f_82479_, ny = y + m.f_82480_, nz = z + m.f_82481_;
        // Only the block at the destination is tested and only falling is stopped, unlike
        // Minecraft, which sweeps the bounding box against block shapes on every axis; here an
        // entity can slide sideways into a solid block.
        boolean ground = !level.m_8055_(BlockPos.m_274446_(new Vec3(nx, ny, nz))).m_60795_();
        if (ground) ny = Math.min(y, Math.floor(ny) + 1); // rests on top of the block it fell into; one inside a block stays
        m_6034_(nx, ny, nz);
        // Air drag 0.98, ground friction 0.6, gravity 0.08 a tick, as for most mobs.
        motion = ground ? new Vec3(m.f_82479_ * 0.6, 0, m.f_82481_ * 0.6) : new Vec3(m.f_82479_ * 0.98, (m.f_82480_ - 0.08) * 0.98, m.f_82481_ * 0.98);
    }

    /** isOnFire */
    public boolean m_6060_() { return fireTicks > 0; }

    /** Whether burning does no harm (LivingEntity: fire resistance). */
    protected boolean fireImmune() {
        return false;
    }

    /** hurt: takes damage; plain entities take none */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** getId */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** level */
    public Level m_9236_() { return level; }

    /** getRandom */
    public RandomSource m_217043_() { return random; }

    /** getName: the name of its kind (no entity here is given a custom name) */
    public Component m_7755_() {
        return typeName();
    }

    /** The name of its kind, e.g. the player's account name or a mob's type. */
    protected Component typeName() {
        // The Java class's simple name here, unlike Minecraft, which names an entity by its type's
        // translated description.
        return Component.m_237113_(getClass().getSimpleName());
    }

    /** hasCustomName: none is given one here */
    public boolean m_8077_() { return false; }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        xo = x; yo = y; zo = z;
    }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** getPosition: between last tick's position and this one's, e.g. 0.5 gives the midpoint */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    /** blockPosition: the block holding the feet */
    public BlockPos m_20183_() {
        return BlockPos.m_274446_(m_20182_());
    }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    /** getBoundingBox: width wide, height tall, standing on the position */
    public AABB m_20191_() {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }

    /** distanceToSqr */
    public double m_20238_(Vec3 to) {
        double dx = x - to.f_82479_, dy = y - to.f_82480_, dz = z - to.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** getYRot: yaw in degrees, 0 faces +z (south), 90 faces -x (west) */
    public float m_146908_() { return yRot; }

    /** getXRot: pitch in degrees, positive looks down */
    public float m_146909_() { return xRot; }

    /** setYRot */
    public void m_146922_(float yaw) { yRot = yaw; }

    /** setXRot */
    public void m_146926_(float pitch) { xRot = pitch; }

    /** getLookAngle: unit vector of the look, e.g. yaw 0 pitch 0 gives (0, 0, 1) */
    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), w = Math.toRadians(-yRot);
        return new Vec3(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** Turns the eyes to a point (the launcher's `look`; Minecraft's lookAt with the eyes anchor). */
    public void lookAt(Vec3 at) {
        Vec3 eye = m_146892_();
        double dx = at.f_82479_ - eye.f_82479_, dy = at.f_82480_ - eye.f_82480_, dz = at.f_82481_ - eye.f_82481_;
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        // Not wrapped to -180..180 as in Minecraft's lookAt: a target at dx -1, dz -1 gives atan2
        // -135, so yaw -225 here against 135 in the game.
        yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }

    /** getDeltaMovement: motion in blocks a tick */
    public Vec3 m_20184_() { return motion; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.motion = motion; }

    /** setSecondsOnFire: burns at least that long */
    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }

    /** getPassengers: none, as nothing rides here */
    public List<Entity> m_20197_() { return List.of(); }

    /** getVehicle: none, as nothing rides here */
    public Entity m_20202_() { return null; }

    /** isPassengerOfSameVehicle: never, as nothing rides here */
    public boolean m_20365_(Entity other) { return false; }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isAlive */
    public boolean m_6084_() { return removed == null; }

    /** isRemoved */
    public boolean m_213877_() { return removed != null; }

    /** remove: the level drops it on its next pass */
    public void m_142687_(RemovalReason reason) {
        if (removed == null) removed = reason;
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** Why an entity left its level. */
    public enum RemovalReason { KILLED, DISCARDED }
}
