/*
 * Chooses and holds the one StarLink for the running version of The Shooting Star and routes the
 * mod's calls to it. install is synchronized. It gets the version from TssVersion, loads a TssLink
 * class by reflection from a package named for that version or from the fallback tss package, and
 * runs its install. Only after that does it publish the link in a volatile field. Until then,
 * lifecycle hooks are skipped, index and lookup getters return -1 or null, and every other call
 * throws with the reason recorded in problem.
 */
package dev.ss05.halley.compat;

import com.mojang.brigadier.CommandDispatcher;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;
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
 * Where Halley and Luna meet The Shooting Star: finds the {@link StarLink} that fits the running
 * version and forwards every call to it.
 */
public final class StarBridge {

    /** Package prefix under which the versioned {@code TssLink} implementations are looked up. */
    public static final String VERSIONED = "dev.ss05.halley.compat.";
    /** The package tried when no versioned one matches. */
    public static final String UNVERSIONED = VERSIONED + "tss";

    /** {@code null} until {@link #install} succeeds. */
    private static volatile StarLink link;

    /** Why it is not there, for the log: empty once it is. */
    private static volatile String problem = "not installed yet";

    private StarBridge() {
    }

    public static boolean installed() {
        return link != null;
    }

    public static String problem() {
        return problem;
    }

    /**
     * Finds and attaches. Never throws: a failure is logged and remembered in {@link #problem}.
     *
     * @return whether the skills are available to this jar
     */
    public static synchronized boolean install() {
        // Calls after a success return true without searching again; a failed attempt leaves link
        // null, so calling install again retries from find.
        if (link != null) {
            return true;
        }
        try {
            // Anything thrown by find or by the implementation's own install lands in the catch
            // below, which catches every Throwable, Errors included.
            StarLink found = find();
            found.install();
            // Written last, so the link is only visible once fully installed.
            link = found;
            problem = "";
            return true;
        } catch (Throwable t) {
            // For a missing mod this reads "IllegalStateException: The Shooting Star isn't
            // loaded"; a null message appears as the text null.
            problem = t.getClass().getSimpleName() + ": " + t.getMessage();
            HalleyAddon.LOG.error("Halley and Luna couldn't attach to The Shooting Star, so the skills are disabled. "
                    + "This usually means The Shooting Star was updated - see compat/tss/TssLink.java.", t);
            return false;
        }
    }

    /**
     * For a running version of 1.4.2-beta the candidates are dev.ss05.halley.compat.v1_4_2.TssLink
     * and then dev.ss05.halley.compat.tss.TssLink, the same package as UNVERSIONED; the first that
     * exists is loaded, initialised and built through its no-argument constructor.
     */
    private static StarLink find() throws ReflectiveOperationException {
        String version = TssVersion.running();
        if (version == null) {
            throw new IllegalStateException("The Shooting Star isn't loaded");
        }
        // The package named for the running version first, then the unversioned one.
        ClassLoader loader = StarBridge.class.getClassLoader();
        for (String tag : new String[] {TssVersion.tag(version), "tss"}) {
            String dir = VERSIONED + tag;
            try {
                // Only a missing class moves on to the next package; a constructor that throws or
                // a class that is not a StarLink ends find and fails install.
                Class<?> impl = Class.forName(dir + ".TssLink", true, loader);
                HalleyAddon.LOG.info("Attaching to The Shooting Star {} through {}", version, dir);
                return (StarLink) impl.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException ignored) {
                // Try the next package.
            }
        }
        throw new IllegalStateException(
                "this build of The Shooting Star Addition: SA Series doesn't support The Shooting Star " + version);
    }

    // === the dispatcher ===

    public static void tick(MinecraftServer server) {
        // This hook and the three after it, the index getters, skill and activeStrike do nothing
        // or return -1 or null while unattached, so they can run before install or without it.
        if (link != null) {
            link.tick(server);
        }
    }

    public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        if (link != null) {
            link.registerCommands(dispatcher);
        }
    }

    public static void clear() {
        if (link != null) {
            link.clear();
        }
    }

    public static void installClient() {
        if (link != null) {
            link.installClient();
        }
    }

    /** {@code -1} while not attached. */
    public static int skillIndex() {
        return link != null ? link.skillIndex() : -1;
    }

    public static int moonIndex() {
        return link != null ? link.moonIndex() : -1;
    }

    /** {@code null} while not attached. */
    public static Object skill(boolean moon) {
        return link != null ? link.skill(moon) : null;
    }

    /** The attached link, or an exception naming why there is none. */
    private static StarLink link() {
        // The volatile field is read once, so the null check and the returned value see the same
        // link.
        StarLink found = link;
        if (found == null) {
            throw new IllegalStateException("The Shooting Star Addition: SA Series isn't attached to The Shooting Star (" + problem + ")");
        }
        return found;
    }

    public static void startHalley(ServerPlayer caster, Vec3 target, long seed, HalleyParams params, CastTuning tune) {
        // This and every wrapper below that goes through link() throws IllegalStateException with
        // the stored problem text when nothing is attached, so callers must check installed() or
        // handle that.
        link().startHalley(caster, target, seed, params, tune);
    }

    public static void startMoon(ServerPlayer caster, Vec3 target, long seed, MoonParams params, CastTuning tune) {
        link().startMoon(caster, target, seed, params, tune);
    }

    public static void startProxima(ServerPlayer caster, Vec3 target, long seed, ProximaParams params, CastTuning tune) {
        link().startProxima(caster, target, seed, params, tune);
    }

    public static void startFlare(ServerPlayer near, Vec3 target, long seed, ProximaParams params, CastTuning tune) {
        link().startFlare(near, target, seed, params, tune);
    }

    public static boolean proximaRunning(ServerPlayer caster) {
        return link().proximaRunning(caster);
    }

    public static boolean alreadyFlying(ServerPlayer caster) {
        // false selects Halley and true selects the moon; moonAlreadyFalling passes true.
        return link().alreadyFlying(false, caster);
    }

    public static boolean moonAlreadyFalling(ServerPlayer caster) {
        return link().alreadyFlying(true, caster);
    }

    public static StrikeInfo activeStrike(boolean moon, UUID casterId) {
        // Unlike the wrappers around it, this one answers null rather than throwing when
        // unattached.
        return link != null ? link.activeStrike(moon, casterId) : null;
    }

    public static Vec3 aimGround(ServerPlayer caster, double reach, double missRange) {
        return link().aimGround(caster, reach, missRange);
    }

    public static void deny(ServerPlayer caster, String message) {
        link().deny(caster, message);
    }

    public static void ward(ServerPlayer caster) {
        link().ward(caster);
    }

    public static boolean affects(Entity target, ServerPlayer caster) {
        return link().affects(target, caster);
    }

    public static void erase(ServerLevel level, LivingEntity victim, ServerPlayer caster) {
        link().erase(level, victim, caster);
    }

    public static void hit(ServerLevel level, LivingEntity victim, ServerPlayer caster, float amount) {
        link().hit(level, victim, caster, amount);
    }

    public static boolean liftClear(ServerPlayer caster, Vec3 target, double clearAbove, double setDown, int slowFallTicks, boolean climb) {
        return link().liftClear(caster, target, clearAbove, setDown, slowFallTicks, climb);
    }

    public static void paint(ServerLevel level, Map<BlockPos, BlockState> blocks) {
        link().paint(level, blocks);
    }

    public static Excavation.Sink sink(ServerLevel level, ChunkPos pos, int minY, int maxY, int clearFrom) {
        // minY and maxY are passed as the interface's fromY and toY.
        return link().sink(level, pos, minY, maxY, clearFrom);
    }

    public static void relight(ServerLevel level, List<ChunkPos> chunks) {
        link().relight(level, chunks);
    }

    public static boolean spares(ServerLevel level, int x, int z) {
        return link().spares(level, x, z);
    }

    public static Excavation excavate(ServerLevel level, Vec3 centre, double radius, Excavation.Floor floor, Excavation.Surface surface, BlockPos spared, String name, int chunksPerTick, Excavation.Loader loader) {
        // chunksPerTick is passed as the interface's perTick.
        return link().excavate(level, centre, radius, floor, surface, spared, name, chunksPerTick, loader);
    }
}
