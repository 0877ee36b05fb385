/*
 * Declares every operation the mod needs from The Shooting Star, so the rest of the code depends
 * only on this type and StarBridge. Each supported version supplies a class named TssLink in its
 * own package under dev.ss05.halley.compat, with a no-argument constructor that StarBridge calls
 * through reflection. Through StarBridge, none of the other methods is reached until install has
 * returned normally.
 */
package dev.ss05.halley.compat;

import com.mojang.brigadier.CommandDispatcher;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.MoonParams;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.world.Excavation;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The whole of what Luna asks of The Shooting Star, implemented once per supported version.
 */
public interface StarLink {

    /**
     * Called by StarBridge.install before the link is published; any exception leaves the bridge
     * unattached, with the reason logged and kept in StarBridge.problem.
     */
    void install() throws Exception;

    void tick(MinecraftServer server);

    void clear();

    void installClient();

    int skillIndex();

    int moonIndex();

    Object skill(boolean moon);

    void startHalley(ServerPlayer caster, Vec3 target, long seed, HalleyParams params, CastTuning tune);

    void startMoon(ServerPlayer caster, Vec3 target, long seed, MoonParams params, CastTuning tune);

    void startProxima(ServerPlayer caster, Vec3 target, long seed, ProximaParams params, CastTuning tune);

    boolean proximaRunning(ServerPlayer caster);

    void startFlare(ServerPlayer near, Vec3 target, long seed, ProximaParams params, CastTuning tune);

    /**
     * moon is false for Halley and true for the moon, matching the two StarBridge wrappers that
     * call this.
     */
    boolean alreadyFlying(boolean moon, ServerPlayer caster);

    /**
     * StarBridge passes the result on unchanged.
     */
    StrikeInfo activeStrike(boolean moon, UUID casterId);

    Vec3 aimGround(ServerPlayer caster, double reach, double missRange);

    void deny(ServerPlayer caster, String message);

    void ward(ServerPlayer caster);

    boolean affects(Entity target, ServerPlayer caster);

    void erase(ServerLevel level, LivingEntity victim, ServerPlayer caster);

    void hit(ServerLevel level, LivingEntity victim, ServerPlayer caster, float amount);

    boolean liftClear(ServerPlayer caster, Vec3 target, double clearAbove, double setDown, int slowFallTicks, boolean climb);

    void paint(ServerLevel level, Map<BlockPos, BlockState> blocks);

    void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher);

    Excavation.Sink sink(ServerLevel level, ChunkPos chunk, int fromY, int toY, int clearFrom);

    void relight(ServerLevel level, List<ChunkPos> chunks);

    boolean spares(ServerLevel level, int x, int z);

    Excavation excavate(ServerLevel level, Vec3 centre, double radius, Excavation.Floor floor, Excavation.Surface surface, BlockPos spared, String name, int perTick, Excavation.Loader loader);
}
