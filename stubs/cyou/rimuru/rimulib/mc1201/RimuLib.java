package cyou.rimuru.rimulib.mc1201;

import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.magic.SkillKeys;
import cyou.rimuru.rimulib.mc1201.terrain.Carving;

import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for RimuLib's mod class (mod id rimulib): it keeps handed-over carvings going each
 * server tick; on the client it registers the skill keys at client setup and, each client tick,
 * runs the skill keys and the film director.
 */
@Mod(RimuLib.MODID)
public final class RimuLib {
    /** The library's mod id. */
    public static final String MODID = "rimulib";
    /** The library's version. */
    public static final String VERSION = "1.2.2";
    /** The library's log. */
    public static final Logger LOG = LoggerFactory.getLogger(MODID);

    /** Constructed by the Forge loader. */
    public RimuLib() {
        IEventBus game = MinecraftForge.EVENT_BUS;
        game.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) Carving.tickLingering();
        });
        game.addListener(EventPriority.NORMAL, false, ServerStoppingEvent.class, event -> Carving.clearAll());
        if (!FMLEnvironment.dist.isClient()) return;
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false,
                FMLClientSetupEvent.class, event -> SkillKeys.register());
        game.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) {
                SkillKeys.tick();
                CutsceneDirector.tick();
            }
        });
        game.addListener(EventPriority.NORMAL, false, ClientPlayerNetworkEvent.LoggingOut.class,
                event -> CutsceneDirector.clear());
    }
}
