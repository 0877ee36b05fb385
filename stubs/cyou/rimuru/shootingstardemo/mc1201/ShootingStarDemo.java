package cyou.rimuru.shootingstardemo.mc1201;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.api.SkillApi;
import cyou.rimuru.rimulib.mc1201.client.api.NetClientApi;
import cyou.rimuru.rimulib.mc1201.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for The Shooting Star's mod class (mod id shooting_star_demo, 1.6.1): registers its
 * remote's skill set with its weapons, its erasure rules, the remote's cast packet and its two
 * sounds (star_press, star_arm); its damage types are data (stubs/data/shooting_star_demo/damage_type).
 */
@Mod(ShootingStarDemo.MODID)
public final class ShootingStarDemo {
    /** The mod id. */
    public static final String MODID = "shooting_star_demo";
    /** The mod's log. */
    public static final Logger LOG = LoggerFactory.getLogger(MODID);
    /** The remote's sounds. */
    static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    static {
        for (String name : new String[] {"star_press", "star_arm"}) {
            SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation(MODID, name)));
        }
    }

    /** Constructed by the Forge loader. */
    public ShootingStarDemo() {
        Tuning.rules(MODID, true, 1000.0F);
        SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
        NetApi.toServer(ll1i111l11.Request.PACKET);
        NetApi.toClient(lil1i1ll.Cast.PACKET);
        NetApi.receive(ll1i111l11.Request.PACKET, (r, context) -> context.server().execute(() -> {
            if (context.player() != null) {
                ll1i111l11.liiillli1l(context.player(), r.index(), r.power(), r.damage(), r.speed(), r.width(), r.everyone(), r.choice());
            }
        }));
        SkillApi.register(new ResourceLocation(MODID, "stellar_remote"), false, liii1iii1.values(),
                (player, skill, tuning) -> lllil1ili.liiillli1l(player, (liii1iii1) skill, tuning));
        if (FMLEnvironment.dist.isClient()) client();
    }

    /**
     * The client half: the remote sends casts of its set's skills (its index and the sliders),
     * and the effect manager ticks, shakes the camera, runs its screen pass after the level and
     * its HUD passes over the game and over open screens.
     */
    private static void client() {
        ClientSkills.remote(MODID, (skill, tuning) -> {
            if (NetClientApi.canSend(ll1i111l11.Request.PACKET)) {
                NetClientApi.send(new ll1i111l11.Request(SkillSet.of(skill).skills.indexOf(skill), tuning.power(),
                        tuning.damage(), tuning.speed(), tuning.width(), false, 0));
            }
        });
        NetClientApi.receive(lil1i1ll.Cast.PACKET, cast -> ii11lil11i.liiillli1l(new lil1i1ll(cast)));
        IEventBus game = MinecraftForge.EVENT_BUS;
        game.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) ii11lil11i.tick();
        });
        game.addListener(EventPriority.NORMAL, false, TickEvent.RenderTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.START) ii11lil11i.shook = 0.0F;
        });
        game.addListener(EventPriority.NORMAL, false, RenderLevelStageEvent.class, event -> {
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
                ii11lil11i.liiillli1l(event.getPoseStack(), event.getPartialTick());
            } else if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                ii11lil11i.screen(event.getProjectionMatrix(), event.getPoseStack().m_85850_().m_252922_(), event.getPartialTick());
            }
        });
        game.addListener(EventPriority.NORMAL, false, RenderGuiEvent.Post.class,
                event -> ii11lil11i.i1Ii11l(event.getGuiGraphics(), event.getPartialTick()));
        game.addListener(EventPriority.NORMAL, false, ScreenEvent.Render.Post.class,
                event -> ii11lil11i.liiillli1l(event.getGuiGraphics(), event.getPartialTick()));
    }
}
