package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/**
 * Stand-in for Minecraft's ClientLevel: the client's view of the server level. It shares the server level's
 * blocks and reads its clock; it holds the chunks loaded on the server within the render distance; its
 * entities are the server's, with the local player in place of the server player. {@code getStarBrightness} carries that name (mixin target).
 * Nothing is drawn: the particles added are counted by kind for the console's {@code frame}.
 */
public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final ServerLevel server;
    private final DimensionSpecialEffects effects = new DimensionSpecialEffects(192.0F);
    /** particles added since the last frame, by kind */
    private final Map<String, Integer> particles = new TreeMap<>();

    public ClientLevel(Minecraft minecraft, ServerLevel server) {
        super(server.m_46472_(), true, server);
        this.minecraft = minecraft;
        this.server = server;
    }

    @Override protected ChunkSource makeChunkSource() { return new ClientChunkCache(this); }

    /** getChunkSource */
    @Override public ClientChunkCache m_7726_() { return (ClientChunkCache) super.m_7726_(); }

    /** registryAccess: the server's */
    @Override public RegistryAccess m_9598_() { return server.m_9598_(); }

    /** effects: the overworld's sky, clouds at 192 */
    public DimensionSpecialEffects m_104583_() { return effects; }

    /** hasChunk(x, z): loaded on the server and within the render distance of the player's chunk */
    @Override public boolean m_7232_(int chunkX, int chunkZ) {
        var player = minecraft == null ? null : minecraft.f_91074_;
        int view = minecraft == null ? 0 : minecraft.f_91066_.m_193772_();
        return player != null && super.m_7232_(chunkX, chunkZ)
                && Math.abs(chunkX - ((int) Math.floor(player.m_20185_()) >> 4)) <= view
                && Math.abs(chunkZ - ((int) Math.floor(player.m_20189_()) >> 4)) <= view;
    }

    /** getGameTime: the server level's */
    @Override public long m_46467_() { return server.m_46467_(); }

    /** getDayTime: the server level's */
    @Override public long m_46468_() { return server.m_46468_(); }

    /** getEntity(id): the local player for its id, else the server level's entity */
    @Override public Entity m_6815_(int id) {
        var player = minecraft.f_91074_;
        return player != null && player.m_19879_() == id ? player : server.m_6815_(id);
    }

    /** players: the local player (other players are not mirrored) */
    @Override public List<? extends Player> m_6907_() {
        return minecraft.f_91074_ == null ? List.of() : List.of(minecraft.f_91074_);
    }

    /** dimensionType: the overworld's */
    public DimensionType m_6042_() { return DimensionType.OVERWORLD; }

    /** getTimeOfDay(partial) (by that name, a mixin target): the sun's turn, 0..1, from the day time */
    public float getTimeOfDay(float partial) { return m_6042_().m_63904_(m_46468_()); }

    /** getSkyColor(pos, partial) (by that name, a mixin target): the plains' sky 0x78A7FF, darkening from dusk to night */
    public Vec3 getSkyColor(Vec3 pos, float partial) {
        // Unlike the game, rain, thunder and lightning flashes leave this colour as it is, and no
        // biome colours are blended around pos.
        float f = Math.max(0.0F, Math.min(1.0F, (float) Math.cos(getTimeOfDay(partial) * Math.PI * 2) * 2.0F + 0.5F));
        return new Vec3(0x78 / 255.0 * f, 0xA7 / 255.0 * f, 1.0 * f);
    }

    /** getStarBrightness(partial), as the game has it: day time 6000 (noon) gives 0, 18000 (midnight) 0.5 */
    public float getStarBrightness(float partial) {
        float timeOfDay = getTimeOfDay(partial);
        float f = 1.0F - ((float) Math.cos(timeOfDay * Math.PI * 2) * 2.0F + 0.25F);
        f = Math.max(0.0F, Math.min(1.0F, f));
        return f * f * 0.5F;
    }

    /** getStarBrightness (SRG name) */
    public float m_104811_(float partial) { return getStarBrightness(partial); }

    /**
     * animateTick(x, y, z), once a client tick around the player, as the game does: 667 times a block within 16
     * and one within 32 of the player on each axis, picked with the level's random, runs its state's display tick.
     */
    public void m_104784_(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            displayTick(x, y, z, 16);
            displayTick(x, y, z, 32);
        }
    }

    /** doAnimateTick, reduced: one block within range of x y z on each axis (nearer ones likelier) runs its display tick */
    private void displayTick(int x, int y, int z, int range) {
        var random = m_213780_();
        var pos = new BlockPos(x + random.m_188503_(range) - random.m_188503_(range),
            y + random.m_188503_(range) - random.m_188503_(range), z + random.m_188503_(range) - random.m_188503_(range));
        // Only the block's display tick runs; the game's doAnimateTick also ticks the fluid there,
        // drips fluid and adds the biome's ambient particles.
        var state = m_8055_(pos);
        state.m_60734_().m_214162_(state, this, pos, random);
    }

    /** addParticle: counted by kind (nothing is drawn) */
    @Override public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        // Every particle is counted, unlike the game, which may skip particles by the particles
        // option and by distance from the camera.
        particles.merge(particle.m_6012_().toString(), 1, Integer::sum);
    }

    /** addAlwaysVisibleParticle: counted the same */
    @Override public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }

    /** playLocalSound: plays at that point through the client's sound manager (no distance delay is kept) */
    @Override public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound.m_11660_(), source, volume, pitch, m_213780_(), false, 0,
            SoundInstance.Attenuation.LINEAR, x, y, z, false));
    }

    /** Launcher (frame): the particles added since the last call by kind, e.g. {electric_spark=12}; then forgets them. */
    public Map<String, Integer> drainParticles() {
        var out = new TreeMap<>(particles);
        particles.clear();
        return out;
    }
}
