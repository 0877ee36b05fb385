/*
 * Wires the add-on into Forge from its constructor. The server config, content and network are
 * registered first, and the bridge to The Shooting Star is installed once common setup runs.
 * Game-bus listeners run the bridge, the flares and the Proxima and moon lingering work at the end
 * of each server tick, and clear those same four when the server stops. They also send settings to
 * each player who joins, and to everyone when this config reloads. Each player's stored choices
 * are dropped at logout. Client config and client setup are added only on a physical client.
 */
package dev.ss05.halley;

import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.content.HalleyContent;
import dev.ss05.halley.net.AddonNetwork;
import dev.ss05.halley.world.MoonBuild;
import dev.ss05.halley.world.ProximaStrike;
import dev.ss05.halley.world.SolarFlares;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Shooting Star Addition: SA Series. Joins every part to the game as Forge runs it. */
@Mod(HalleyAddon.MODID)
public final class HalleyAddon {
    public static final String MODID = "shooting_star_addition";
    public static final Logger LOG = LoggerFactory.getLogger(MODID);

    public HalleyAddon() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        HalleyConfig.register();
        HalleyContent.register(modBus);
        AddonNetwork.register(modBus);
        // The link to The Shooting Star is made once every mod is constructed, so its skill set
        // may already be registered.
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, event -> StarBridge.install());
        // The server config edited while the game runs: the players online get the new no-cooldown rule.
        modBus.addListener(EventPriority.NORMAL, false, ModConfigEvent.Reloading.class, event -> {
            // The identity check ignores reloads of every other config, such as the client config
            // registered below.
            if (event.getConfig().getSpec() == HalleyConfig.SPEC) {
                AddonNetwork.sendSettingsToAll(ServerLifecycleHooks.getCurrentServer());
            }
        });

        IEventBus game = MinecraftForge.EVENT_BUS;
        game.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, event -> {
            // Only the END phase does the work, so each system runs once per server tick rather
            // than twice.
            if (event.phase == TickEvent.Phase.END) {
                StarBridge.tick(event.getServer());
                SolarFlares.tick(event.getServer());
                ProximaStrike.tickLingering(event.getServer());
                MoonBuild.tickLingering();
            }
        });
        game.addListener(EventPriority.NORMAL, false, RegisterCommandsEvent.class,
                event -> StarBridge.registerCommands(event.getDispatcher()));
        game.addListener(EventPriority.NORMAL, false, ServerStoppingEvent.class, event -> {
            // These are the same four systems the tick listener drives, so the next server started
            // in this process begins with their state cleared.
            StarBridge.clear();
            SolarFlares.clear();
            ProximaStrike.clearLingering();
            MoonBuild.clearLingering();
        });
        game.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedInEvent.class, event -> {
            // The pattern match skips any player object that is not a ServerPlayer and binds the
            // type that sendSettings takes.
            if (event.getEntity() instanceof ServerPlayer player) {
                AddonNetwork.sendSettings(player);
            }
        });
        game.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                // The choice maps are keyed by UUID, so dropping the entries here means a player
                // who logs back in starts from every default again.
                StellarQuartet.forget(player);
                NoCooldown.forget(player);
                Evac.forget(player);
                EpicMode.forget(player);
            }
        });
        // The dist check keeps client-only config and client setup off a dedicated server.
        if (FMLEnvironment.dist.isClient()) {
            HalleyClientConfig.register();
            modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, event -> StarBridge.installClient());
        }
    }

    /** A resource location in the add-on's namespace, e.g. {@code id("main")}. */
    public static ResourceLocation id(String path) {
        // For example, id("main") gives shooting_star_addition:main.
        return new ResourceLocation(MODID, path);
    }
}
