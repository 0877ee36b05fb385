/*
 * Ties this add-on's client side to the host. install() registers, once, the packet receivers, the
 * film hold and every event listener; strike packets become adapter effects handed to the host's
 * manager. Each render tick bumps a frame counter and chooses the sky look at START, then at END
 * puts back any effects a pass hid. Hiding works on the manager's live effect list, found by
 * reflection. A pass saves a full copy and removes some effects, and allHuds or allSkills later
 * restores that copy. The glow pass builds two quad meshes around the camera and draws them after
 * particles.
 */
package dev.ss05.halley.compat.v1_6_1.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.systems.RenderSystem;

import cyou.rimuru.rimulib.mc1201.client.api.NetClientApi;
import cyou.rimuru.rimulib.mc1201.client.cinematic.Cutscene;
import cyou.rimuru.rimulib.mc1201.client.cinematic.CutsceneDirector;
import cyou.rimuru.rimulib.mc1201.client.magic.ClientSkills;
import cyou.rimuru.rimulib.mc1201.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.shootingstardemo.mc1201.ii11lil11i;
import cyou.rimuru.shootingstardemo.mc1201.lli1ll11l;

import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.client.AdditionPanel;
import dev.ss05.halley.client.ConvergenceView;
import dev.ss05.halley.client.FilmPanels;
import dev.ss05.halley.client.FilmView;
import dev.ss05.halley.client.HalleyClientConfig;
import dev.ss05.halley.client.HalleyFx;
import dev.ss05.halley.client.StrikeMusic;
import dev.ss05.halley.client.proxima.ProximaCosmos;
import dev.ss05.halley.client.proxima.ProximaFx;
import dev.ss05.halley.client.render.GlowAtlas;
import dev.ss05.halley.client.render.GlowBatch;
import dev.ss05.halley.client.render.SkyPass;
import dev.ss05.halley.client.sky.SkyLook;
import dev.ss05.halley.compat.v1_6_1.ConvergenceFx;
import dev.ss05.halley.compat.v1_6_1.LockedSkill;
import dev.ss05.halley.compat.v1_6_1.StrikeFx;
import dev.ss05.halley.compat.v1_6_1.TssLink;
import dev.ss05.halley.net.ServerSettings;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.client.renderer.item.ItemPropertyFunction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The client half of the link to The Shooting Star 1.6.1: the panel over the remote's skill menu,
 * the strike effects handed to the host's effect manager, the convergence's film and view, and
 * the frame and tick hooks the effects need.
 */
public final class StarClientBridge {

    /** How long a film's title card shows, in film ticks, fading over the last 15. */
    private static final float TITLE_TICKS = 70.0F;

    /** Effects taken out of the manager's list for this frame, and the list as it was. */
    private static List<lli1ll11l> beforeSkills;
    /**
     * Non-null only while a HUD hide is in force. Each saved copy is the list as it stood when
     * that hide began, so two active hides must be undone in reverse order: HUDs first, then
     * skills.
     */
    private static List<lli1ll11l> beforeHuds;
    /** The manager's list of live effects, found once by its shape. */
    private static List<lli1ll11l> effects;

    /** Counts frames, so the film HUD draws once a frame though two HUD passes ask for it. */
    private static long frame;
    /**
     * Starts below any frame count, so the first frame's title card is never taken as already
     * drawn.
     */
    private static long titledFrame = -1;

    /**
     * Both builders are reused every frame; glow begins each one again before filling it.
     */
    private static final BufferBuilder WORLD_BUILDER = new BufferBuilder(262144);
    private static final BufferBuilder GLARE_BUILDER = new BufferBuilder(65536);

    private StarClientBridge() {}

    /** Joins the client parts to the game; run once, at client setup. */
    public static void install() {
        StrikeMusic.ensureFolder();
        NetClientApi.receive(StrikeFx.PACKET, StarClientBridge::strike);
        NetClientApi.receive(ConvergenceFx.PACKET, ConvergenceClient::start);
        // The host's films for the weapons wait while the caster's convergence plays.
        CutsceneDirector.holdWhen(ConvergenceClient::hold);

        // Shader registration goes on the mod bus; everything else listens on the game bus.
        IEventBus mod = FMLJavaModLoadingContext.get().getModEventBus();
        listen(mod, RegisterShadersEvent.class, StarClientBridge::shaders);
        IEventBus game = MinecraftForge.EVENT_BUS;
        listen(game, ScreenEvent.Render.Post.class, StarClientBridge::panel);
        listen(game, ScreenEvent.KeyPressed.Pre.class, StarClientBridge::key);
        listen(game, ClientPlayerNetworkEvent.LoggingIn.class, event -> joined());
        listen(game, ClientPlayerNetworkEvent.LoggingOut.class, event -> left());
        listen(game, TickEvent.ClientTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) {
                ProximaFx.tickZones();
                ConvergenceClient.tickHeld();
            }
        });
        listen(game, TickEvent.RenderTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.START) {
                // Bumped first, so renderFilmHud's once-a-frame check sees a new frame before any
                // HUD pass runs.
                frame++;
                Runnable start = FilmView.frameStart;
                if (start != null) start.run();
                // Painted before the sky draws, which composites it behind a shader pack's clouds.
                ProximaCosmos.paintSkyCard(event.renderTickTime);
                // Chosen at the frame's start, before any sky drawing reads SkyLook.now, from the
                // camera's position this frame.
                SkyLook.frame(event.renderTickTime, Minecraft.m_91087_().f_91063_.m_109153_().m_90583_());
            } else {
                // Whatever a pass left hidden comes back before the next tick.
                allHuds();
                // Skills are restored after HUDs, the reverse of the order in which their hides
                // are taken.
                allSkills();
                FilmPanels.endOfFrame();
            }
        });
        listen(game, RenderGuiEvent.Pre.class, event -> {
            // The shader pack has drawn the world by now, so the deferred gate goes over it.
            ProximaCosmos.renderSkyLate();
            ConvergenceFilm.beforeHud();
        });
        listen(game, RenderLevelStageEvent.class, ProximaCosmos::renderSky);
        listen(game, RenderLevelStageEvent.class, StarClientBridge::glow);
        listen(game, ViewportEvent.ComputeFogColor.class, SkyLook::fog);
        // While a CME front passes, the compass's needle wanders; otherwise it reads as it would.
        ResourceLocation angle = new ResourceLocation("angle");
        // The vanilla needle function is fetched before it is replaced, so the wrapper can fall
        // back to it.
        ItemPropertyFunction needle = ItemProperties.m_117829_(Items.f_42522_, angle);
        ItemProperties.m_174570_(Items.f_42522_, angle, (stack, level, entity, seed) -> {
            float spin = ProximaFx.compassSpin(seed);
            // A negative spin means no override, and the vanilla reading is returned.
            return spin >= 0.0F ? spin : needle.m_141951_(stack, level, entity, seed);
        });
    }

    private static <T extends Event> void listen(IEventBus bus, Class<T> type, Consumer<T> listener) {
        // NORMAL priority; listeners are not called for events already cancelled.
        bus.addListener(EventPriority.NORMAL, false, type, listener);
    }

    private static void shaders(RegisterShadersEvent event) {
        try {
            // ProximaCosmos::setShader receives the shader once it is loaded.
            event.registerShader(new ShaderInstance(event.getResourceProvider(), HalleyAddon.id("proxima_cosmos"),
                    DefaultVertexFormat.f_85822_), ProximaCosmos::setShader);
        } catch (IOException e) {
            // Without it Proxima's film and gate are not drawn; the rest of the strike still is.
            HalleyAddon.LOG.error("Couldn't load Proxima's shader", e);
        }
    }

    // === the remote's menu ===

    /** The card for the skill picked in the remote's menu. */
    private static AdditionPanel.Card card(Skill picked) {
        // Checked in order. The three add-on skills come first, then the plate's own selection, so
        // the convergence card shows only when none of them is picked. Any other locked skill gets
        // the locked card.
        if (picked == TssLink.SKILL) return AdditionPanel.Card.HALLEY;
        if (picked == TssLink.MOON) return AdditionPanel.Card.LUNA;
        if (picked == TssLink.PROXIMA) return AdditionPanel.Card.PROXIMA;
        if (ConvergencePlate.isSelected()) return AdditionPanel.Card.CONVERGENCE;
        return picked instanceof LockedSkill ? AdditionPanel.Card.LOCKED : AdditionPanel.Card.NONE;
    }

    private static Skill picked() {
        // With no skill set for TssLink.SKILL this is null, and card() falls through to the plate
        // or NONE.
        SkillSet set = SkillSet.of(TssLink.SKILL);
        return set == null ? null : ClientSkills.selected(set);
    }

    private static void panel(ScreenEvent.Render.Post event) {
        if (!(event.getScreen() instanceof WhiteSpace)) return;
        Skill picked = picked();
        // A locked pick draws its own card; any other pick hands the slot to the plate's drawer.
        AdditionPanel.draw(event.getGuiGraphics(), card(picked), picked instanceof LockedSkill locked
                ? (g, f, y, w) -> LockedCard.draw(g, f, y, w, locked)
                : ConvergencePlate::drawCard);
    }

    /** The plate answers first, then the panel; a key either takes goes no further. */
    private static void key(ScreenEvent.KeyPressed.Pre event) {
        if (!(event.getScreen() instanceof WhiteSpace)) return;
        // The or short-circuits: the panel sees the key only if the plate did not take it.
        if (ConvergencePlate.key(event.getKeyCode()) || AdditionPanel.key(event.getKeyCode(), card(picked()))) {
            event.setCanceled(true);
        }
    }

    /** The server learns the picks and choices again on every join; it keeps neither across them. */
    private static void joined() {
        ConvergencePlate.sync(true);
        AdditionPanel.sendChoice();
    }

    private static void left() {
        ServerSettings.reset();
        ConvergenceClient.clear();
        ConvergenceView.clearAll();
        ProximaFx.clearAll();
        // The HUD limit was taken last, so it is put back first.
        allHuds();
        allSkills();
        FilmView.reset();
        // Clears the cached list, so the next effects() call looks it up again.
        effects = null;
    }

    // === strike effects ===

    private static void strike(StrikeFx fx) {
        Skill skill = SkillSet.byIndex(fx.skill());
        // An index naming none of the three skills gives null, and the packet is ignored.
        lli1ll11l effect = skill == TssLink.SKILL ? new HalleyFxAdapter(fx)
                : skill == TssLink.MOON ? new MoonFxAdapter(fx)
                : skill == TssLink.PROXIMA ? new ProximaFxAdapter(fx) : null;
        if (effect != null) ii11lil11i.liiillli1l(effect);
    }

    /** The host's payload for one of our strikes. */
    public static lli1ll11l.Payload payload(StrikeFx fx) {
        return new lli1ll11l.Payload(fx.casterId(), fx.origin(), fx.target(), fx.power(), fx.speed(), fx.seed());
    }

    /** Draws the convergence and the strikes' glow into the world, once the particles are drawn. */
    private static void glow(RenderLevelStageEvent event) {
        // The listener receives every stage; only this one draws.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || !GlowAtlas.ready()) return;
        float partial = event.getPartialTick();
        var views = ConvergenceView.active(level.m_46467_());
        // Returns before any builder is begun, so a frame with nothing live costs nothing more.
        if (views.isEmpty() && HalleyFx.active().isEmpty() && ProximaFx.active().isEmpty()) return;
        Camera camera = event.getCamera();
        // Anything beyond this distance is drawn at it, scaled, so glow is never cut off by the
        // far plane.
        double far = mc.f_91063_.m_172790_();
        WORLD_BUILDER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        GLARE_BUILDER.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        GlowBatch world = new GlowBatch(GlowAtlas.sink(WORLD_BUILDER), camera.m_90583_(), camera.m_252775_(), camera.m_253028_(), far);
        GlowBatch glare = new GlowBatch(GlowAtlas.sink(GLARE_BUILDER), camera.m_90583_(), camera.m_252775_(), camera.m_253028_(), far);
        for (ConvergenceView view : views) view.render(world, level.m_46467_() + partial);
        // Each family of effects renders only while FilmView.shows allows its flag. Effects write
        // body glow into world and glare into glare, and the glare mesh draws second.
        if (FilmView.shows(1)) for (HalleyFx fx : HalleyFx.active()) if (!fx.finished()) fx.render(world, glare, partial, level);
        if (FilmView.shows(4)) for (ProximaFx fx : ProximaFx.active()) if (!fx.finished(partial)) fx.render(world, glare, partial, level);
        // The batch is built around the eye, so only the view's turn is applied.
        var view = RenderSystem.getModelViewStack();
        view.m_85836_();
        view.m_252931_(event.getPoseStack().m_85850_().m_252922_());
        RenderSystem.applyModelViewMatrix();
        // Depth writes are off while the additive meshes draw, so overlapping glow adds up instead
        // of the nearer quad blocking the one behind.
        RenderSystem.depthMask(false);
        try {
            SkyPass.drawMesh(WORLD_BUILDER, GlowAtlas.location(), true);
            SkyPass.drawMesh(GLARE_BUILDER, GlowAtlas.location(), true);
        } finally {
            RenderSystem.depthMask(true);
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
            view.m_85849_();
            RenderSystem.applyModelViewMatrix();
        }
    }

    // === the manager's passes ===

    /**
     * The manager's list of live effects: its one static {@link List} field, found by shape as
     * {@link FxSubject} finds the subject.
     */
    @SuppressWarnings("unchecked")
    private static List<lli1ll11l> effects() {
        // Looked up once and cached. If no static List field is found, or access fails, a new
        // empty list is cached, and hides and restores then act on a list the manager never reads.
        if (effects == null) {
            try {
                for (Field field : ii11lil11i.class.getDeclaredFields()) {
                    // The first static field whose type is a List is taken, and the loop stops
                    // there.
                    if (Modifier.isStatic(field.getModifiers()) && List.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        effects = (List<lli1ll11l>) field.get(null);
                        break;
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                HalleyAddon.LOG.warn("Couldn't reach The Shooting Star's effect list: {}", e.toString());
            }
            if (effects == null) effects = new ArrayList<>();
        }
        return effects;
    }

    /** The host effect's one instance field that holds a skill, found once by shape; null if it has none. */
    private static final Field WEAPON = weaponField();

    /**
     * Runs once, as the class loads. If a RuntimeException occurs or no field matches, it returns
     * null, and skillOf then gives null for host effects.
     */
    private static Field weaponField() {
        try {
            for (Field field : lli1ll11l.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && Skill.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    /** The skill behind an effect: ours by adapter, the host's by its weapon field. */
    private static Skill skillOf(lli1ll11l fx) {
        // Adapters are matched first, so their skill never depends on the weapon field.
        if (fx instanceof HalleyFxAdapter) return TssLink.SKILL;
        if (fx instanceof MoonFxAdapter) return TssLink.MOON;
        if (fx instanceof ProximaFxAdapter) return TssLink.PROXIMA;
        try {
            return WEAPON == null ? null : (Skill) WEAPON.get(fx);
        } catch (IllegalAccessException ignored) {
            return null;
        }
    }

    /**
     * Takes out of the manager's list the effects {@code drop} names, until {@link #restore};
     * returns the list as it was.
     */
    private static List<lli1ll11l> hide(Predicate<lli1ll11l> drop) {
        List<lli1ll11l> live = effects();
        // The copy is taken before removal, so restore puts back exactly the pre-hide list, order
        // included. Because restore replaces the list with this copy, nothing should add to the
        // list between a hide and its restore.
        List<lli1ll11l> before = new ArrayList<>(live);
        live.removeIf(drop);
        return before;
    }

    private static void restore(List<lli1ll11l> before) {
        List<lli1ll11l> live = effects();
        // Clearing and refilling keeps the same list object the manager holds, rather than
        // swapping the field.
        live.clear();
        live.addAll(before);
    }

    /** Only the newest effect of each skill draws its HUD in this pass, so two read-outs never overlap. */
    public static void newestHudsOnly() {
        // Any earlier HUD hide is undone first, so older is judged from the full list and the
        // saved copy is complete.
        allHuds();
        Set<Object> seen = new HashSet<>();
        List<lli1ll11l> live = effects();
        Set<lli1ll11l> older = new HashSet<>();
        // Walks from the end, so for each skill the last-listed effect is kept and every earlier
        // one is hidden. For example, [moonA, proxima, moonB] hides only moonA.
        for (int i = live.size() - 1; i >= 0; i--) {
            Skill skill = skillOf(live.get(i));
            // Effects with no known skill are grouped by class, so two such effects of the same
            // class also count as one.
            if (!seen.add(skill != null ? skill : live.get(i).getClass())) older.add(live.get(i));
        }
        // When nothing is older no hide is taken, and beforeHuds stays null.
        if (!older.isEmpty()) beforeHuds = hide(older::contains);
    }

    public static void allHuds() {
        if (beforeHuds != null) restore(beforeHuds);
        beforeHuds = null;
    }

    /** Over the HUD pass: the title card of the film playing, for the add-on's own films, while title cards are on. */
    public static void renderFilmHud(GuiGraphics g, float partial) {
        // titledFrame equal to frame means this frame's card was already drawn by the other HUD
        // pass.
        if (!HalleyClientConfig.titleCards() || titledFrame == frame) return;
        Cutscene film = CutsceneDirector.current();
        if (film == null || !ours(film.title)) return;
        float t = film.time(partial);
        // Only t in [0, 70) draws.
        if (t < 0 || t >= TITLE_TICKS) return;
        titledFrame = frame;
        // Full for the first 55 ticks, then out over 15; kept at 4 or more, as the game draws text
        // with a lower alpha fully opaque.
        int alpha = Math.max(4, (int) (255 * Mth.m_14036_((TITLE_TICKS - t) / 15.0F, 0.0F, 1.0F)));
        var font = Minecraft.m_91087_().f_91062_;
        int y = g.m_280206_() * 2 / 3;
        // Alpha goes in the top byte; film.color's own top byte is masked off.
        g.m_280614_(font, Component.m_237113_(film.tier), 24, y, alpha << 24 | (film.color & 0xffffff), true);
        g.m_280614_(font, Component.m_237113_(film.title).m_130940_(ChatFormatting.BOLD), 24, y + 12,
                alpha << 24 | 0xffffff, true);
    }

    private static boolean ours(String title) {
        // Films are matched by title string alone, so any film titled like one of these four
        // skills counts as ours.
        for (Skill s : List.of(TssLink.SKILL, TssLink.MOON, TssLink.PROXIMA, TssLink.CONVERGENCE)) {
            if (s.title().equals(title)) return true;
        }
        return false;
    }

    /** The host's camera shake is held while a convergence plays and its shake mode is HOLD. */
    public static boolean holdShake() {
        // With mode HOLD, both holdShake and shakeOff are true while a convergence plays. With
        // FULL, both are false. With any other mode, only shakeOff is true.
        return HalleyClientConfig.convergenceShake() == HalleyClientConfig.ConvergenceShake.HOLD
                && convergencePlays();
    }

    /** The screen jitter is off while a convergence plays, unless its shake mode is FULL. */
    public static boolean shakeOff() {
        return HalleyClientConfig.convergenceShake() != HalleyClientConfig.ConvergenceShake.FULL
                && convergencePlays();
    }

    /** A convergence plays while the caster's film of it or its view in the world is live. */
    private static boolean convergencePlays() {
        return ConvergenceFilm.is(CutsceneDirector.current()) || ConvergenceView.any();
    }

    /** Every effect renders again. */
    public static void allSkills() {
        if (beforeSkills != null) restore(beforeSkills);
        beforeSkills = null;
    }

    /** For this frame, of the convergence's weapons only {@code skill}'s effects render. */
    public static void onlySkill(Skill skill, Set<Skill> weapons) {
        // Any earlier skill hide is undone first, so the new hide starts from the full list.
        allSkills();
        beforeSkills = hide(fx -> {
            Skill of = skillOf(fx);
            // Hidden only when the effect's skill is one of weapons and is not skill; effects
            // outside weapons always stay.
            return of != skill && weapons.contains(of);
        });
    }
}
