/*
 * Connects the add-on to The Shooting Star and RimuLib. install registers the network channels and
 * a logout cleanup, and adds a hook that puts the four skills into a matching skill set with one
 * cast dispatcher. The other StarLink methods mostly forward to Spell, Convergence, Carving,
 * Erasure, Bulwark or TSS helpers. The static skill singletons are the shared keys for SkillApi
 * indexes and Spell lookups. Terrain edits are filtered against protected positions before Carving
 * applies them, and RimuLib carving objects are wrapped in the add-on's Excavation interfaces.
 */
package dev.ss05.halley.compat.v1_6_1;

import com.mojang.brigadier.CommandDispatcher;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.api.RimulibApi;
import cyou.rimuru.rimulib.mc1201.api.SkillApi;
import cyou.rimuru.rimulib.mc1201.bulwark.Bulwark;
import cyou.rimuru.rimulib.mc1201.erase.ErasePolicy;
import cyou.rimuru.rimulib.mc1201.erase.Erasure;
import cyou.rimuru.rimulib.mc1201.net.RimuNet;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.rimulib.mc1201.skill.Tuning;
import cyou.rimuru.rimulib.mc1201.terrain.Carving;
import cyou.rimuru.rimulib.mc1201.terrain.SectionSink;
import cyou.rimuru.shootingstardemo.mc1201.i11i1ii111;
import cyou.rimuru.shootingstardemo.mc1201.ll1i111l11;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;
import dev.ss05.halley.HalleyParams;
import dev.ss05.halley.MoonParams;
import dev.ss05.halley.ProximaParams;
import dev.ss05.halley.compat.StarBridge;
import dev.ss05.halley.compat.StarLink;
import dev.ss05.halley.compat.StrikeInfo;
import dev.ss05.halley.compat.mixin.ChunkAccessMixin;
import dev.ss05.halley.compat.v1_6_1.client.StarClientBridge;
import dev.ss05.halley.world.Excavation;
import dev.ss05.halley.world.HalleyCasting;
import dev.ss05.halley.world.MoonCasting;
import dev.ss05.halley.world.Protected;
import dev.ss05.halley.world.ProximaCasting;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;

/**
 * The link to The Shooting Star: the class that talks to TSS (and to RimuLib),
 * handed to the rest of the add-on as a {@link StarLink}.
 */
public final class TssLink implements StarLink {

    /**
     * Dispatch in install, SkillApi.index and the Spell lookups all compare against these exact
     * instances by reference.
     */
    public static final HalleySkill SKILL = new HalleySkill();
    public static final MoonSkill MOON = new MoonSkill();
    public static final ProximaSkill PROXIMA = new ProximaSkill();
    public static final ConvergenceSkill CONVERGENCE = new ConvergenceSkill();

    /**
     * installed makes install run its body once per class load; warnedCooldowns limits the
     * clearCooldowns warning to a single log line.
     */
    private static boolean installed;
    private static boolean warnedCooldowns;

    @Override
    public void install() {
        // A repeated call returns here, so channels, the logout listener and the skill-set hook
        // are never registered twice.
        if (installed) {
            return;
        }
        installed = true;

        // Connect to RimuLib as a shooting star add-on.
        RimulibApi.connect("shooting_star_addition", HalleyAddon.class, "1.2.2");

        // Carvings keep protected cores.
        Carving.keepCores(Protected::is);

        // Register the strike FX channels and handle the convergence client's
        // selection packets on the server thread.
        NetApi.toClient(StrikeFx.PACKET);
        // Picks travel from client to server, while both FX records go from server to client.
        NetApi.toServer(Convergence.Picks.PACKET);
        NetApi.toClient(ConvergenceFx.PACKET);
        // The handler defers to server.execute so Convergence.received runs on the server thread;
        // packets without a player are dropped.
        NetApi.receive(Convergence.Picks.PACKET, (picks, context) ->
                context.server().execute(() -> {
                    if (context.player() != null) {
                        Convergence.received(context.player(), picks);
                    }
                }));
        // A player's uploaded picks go when the player leaves.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class,
                event -> Convergence.forget(event.getEntity().m_20148_()));

        // Join the Stellar Remote once a visible skill set with enum skills is
        // registered, unless our skills already belong to a set.
        SkillApi.whenRegistered("shooting_star_demo", set -> {
            // The callback may fire for several sets; hidden sets and sets with no enum-typed
            // skill are skipped, and the setOf check below keeps our skills from joining a second
            // set.
            if (set.hidden || set.skills.stream().noneMatch(s -> s instanceof Enum)) {
                return;
            }
            if (SkillApi.setOf(SKILL) != null) {
                return; // Already registered.
            }
            // The three strike skills convert the framework tuning through tune, so a null tuning
            // becomes CastTuning.DEFAULT. Any other skill in this array, which can only be
            // CONVERGENCE, gets the raw Tuning.
            SkillApi.extend(set, new Skill[]{SKILL, MOON, PROXIMA, CONVERGENCE},
                    (player, skill, tuning) -> skill == SKILL
                            ? HalleyCasting.cast(player, tune(tuning))
                            : skill == MOON
                            ? MoonCasting.cast(player, tune(tuning))
                            : skill == PROXIMA
                            ? ProximaCasting.cast(player, tune(tuning))
                            : Convergence.cast(player, tuning));

            // Locked skills only refuse the cast.
            List<LockedSkill> locked = LockedSkill.toList();
            // extend is only called with a non-empty array; each locked skill sends its refusal
            // text and reports the cast as failed.
            if (!locked.isEmpty()) {
                SkillApi.extend(set, locked.toArray(new LockedSkill[0]),
                        (player, skill, tuning) -> {
                            StarBridge.deny(player, ((LockedSkill) skill).refusal());
                            return false;
                        });
            }

            // Runs once our skills have joined, so the menu list check sees the set as extended.
            showInMenu(set);

            // indexOf is zero-based, hence the +1 in the logged position.
            for (Skill ours : List.of(SKILL, MOON, PROXIMA, CONVERGENCE)) {
                HalleyAddon.LOG.info("{} joined the Stellar Remote as skill #{} (key slot {}).",
                        ours.title(), set.skills.indexOf(ours) + 1, SkillApi.index(ours));
            }
        });
    }

    /**
     * Put skills missing from the remote's menu list back into it.
     *
     * The list is private, so this goes through reflection, synchronized on
     * {@code SkillSet.class}; a failure only logs a warning.
     */
    @SuppressWarnings("unchecked")
    private static void showInMenu(SkillSet set) {
        // Any reflection or runtime failure lands in the catch below, leaving the set as it was up
        // to the failing step.
        try {
            Field rowsField = SkillSet.class.getDeclaredField("rows");
            Field skillsField = SkillSet.class.getDeclaredField("skills");
            rowsField.setAccessible(true);
            skillsField.setAccessible(true);
            // Holding the class monitor serializes concurrent runs of this method and any other
            // code that locks the same object.
            synchronized (SkillSet.class) {
                List<Skill> rows = (List<Skill>) rowsField.get(set);
                // Order is kept: the visible skills come first, then each row missing from them.
                // For example, skills [A, B] and rows [A, C] give rows [A, B, C] and log one skill
                // shown again.
                List<Skill> all = new ArrayList<>(set.skills);
                int shown = all.size();
                for (Skill skill : rows) {
                    if (!all.contains(skill)) {
                        all.add(skill);
                    }
                }
                rows.clear();
                rows.addAll(all);
                // skills becomes an unmodifiable view over rows itself, so later changes to rows
                // show through skills.
                skillsField.set(set, Collections.unmodifiableList(rows));
                if (all.size() > shown) {
                    HalleyAddon.LOG.info("Another add-on had frozen the Stellar Remote's menu list; "
                            + "{} hidden skill(s) shown again.", all.size() - shown);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            HalleyAddon.LOG.warn("Couldn't check the Stellar Remote's menu list; with some other "
                    + "add-ons our skills may not show in it: {}", e.toString());
        }
    }

    /** Halley's knobs, off the framework's copy. */
    static CastTuning tune(Tuning t) {
        // A null tuning maps to the defaults; otherwise power, damage and speed are copied one to
        // one. tuning below is the reverse mapping.
        return t == null ? CastTuning.DEFAULT : new CastTuning(t.power(), t.damage(), t.speed());
    }

    static Tuning tuning(CastTuning t) {
        return new Tuning(t.power(), t.damage(), t.speed());
    }

    @Override
    public void tick(MinecraftServer server) {
        // Each tick, running spells advance before Convergence does.
        Spell.tickAll();
        Convergence.tick(server);
    }

    @Override
    public void clear() {
        // Drops spell and convergence state; the registrations made by install stay.
        Spell.clear();
        Convergence.clear();
    }

    /**
     * Remove The Shooting Star's cooldown record for a player.
     *
     * The cooldowns live in static maps inside {@code ll1i111l11}, so the
     * record is found by type through reflection; a failure only logs a
     * warning once and leaves the cooldowns on.
     */
    public static void clearCooldowns(ServerPlayer caster) {
        try {
            // Scans every declared field and keeps only static fields of Map type, read with a
            // null receiver because they are static.
            for (Field field : ll1i111l11.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())
                        || !Map.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Map<?, ?> map = (Map<?, ?>) field.get(null);
                // An entry is removed only when the player's value is a long[], so other static
                // maps keyed by the same id keep their entries.
                if (map != null && map.get(caster.m_20148_()) instanceof long[]) {
                    map.remove(caster.m_20148_());
                }
            }
        } catch (ReflectiveOperationException | RuntimeException failed) {
            // An exception stops the scan partway through, so removals made in maps already
            // visited stand.
            if (!warnedCooldowns) {
                warnedCooldowns = true;
                HalleyAddon.LOG.warn("No cooldown: couldn't reach The Shooting Star's cooldowns ({}), "
                        + "so they stay on", failed.toString());
            }
        }
    }

    @Override
    public void installClient() {
        StarClientBridge.install();
    }

    @Override
    public int skillIndex() {
        return SkillApi.index(SKILL);
    }

    @Override
    public int moonIndex() {
        return SkillApi.index(MOON);
    }

    @Override
    public Object skill(boolean moon) {
        return moon ? MOON : SKILL;
    }

    @Override
    public void startHalley(ServerPlayer caster, Vec3 target, long seed, HalleyParams params, CastTuning tuning) {
        // Each start method builds one spell and hands it to Spell.start; startFlare differs from
        // startProxima only by the trailing true flag.
        Spell.start(new HalleySpell(caster, target, seed, params, tuning));
    }

    @Override
    public void startMoon(ServerPlayer caster, Vec3 target, long seed, MoonParams params, CastTuning tuning) {
        Spell.start(new MoonSpell(caster, target, seed, params, tuning));
    }

    @Override
    public void startProxima(ServerPlayer caster, Vec3 target, long seed, ProximaParams params, CastTuning tuning) {
        Spell.start(new ProximaSpell(caster, target, seed, params, tuning));
    }

    @Override
    public void startFlare(ServerPlayer near, Vec3 target, long seed, ProximaParams params, CastTuning tuning) {
        Spell.start(new ProximaSpell(near, target, seed, params, tuning, true));
    }

    @Override
    public boolean proximaRunning(ServerPlayer player) {
        // A running spell is looked up by skill instance and player id, so Halley and Moon strikes
        // by the same player are tracked separately.
        return Spell.running(PROXIMA, player.m_20148_());
    }

    @Override
    public boolean alreadyFlying(boolean moon, ServerPlayer player) {
        return Spell.running(moon ? MOON : SKILL, player.m_20148_());
    }

    @Override
    public StrikeInfo activeStrike(boolean moon, UUID caster) {
        // Gives null when the caster has no matching spell; otherwise a snapshot of its origin,
        // target and seed.
        Spell spell = Spell.find(moon ? MOON : SKILL, caster);
        return spell == null ? null : new StrikeInfo(spell.origin, spell.target, spell.seed);
    }

    @Override
    public Vec3 aimGround(ServerPlayer player, double reach, double missRange) {
        return i11i1ii111.liiillli1l(player, reach, missRange);
    }

    @Override
    public void deny(ServerPlayer player, String message) {
        ll1i111l11.liiillli1l(player, message);
    }

    @Override
    public void ward(ServerPlayer caster) {
        // Both effects last 40 ticks, two seconds at the normal 20 ticks per second, with
        // amplifiers 4 and 0, ambient on, particles hidden and icon shown.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 40, 4, true, false, true));
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 40, 0, true, false, true));
    }

    @Override
    public boolean affects(Entity entity, ServerPlayer caster) {
        // Non-living entities, armor stands, entities failing m_6084_ and entities for which
        // m_5833_ holds are never affected, even without a caster.
        if (!(entity instanceof LivingEntity) || !entity.m_6084_()
                || entity instanceof ArmorStand || entity.m_5833_()) {
            return false;
        }
        // Without a caster, every entity that passes the first filter is affected.
        if (caster == null) {
            return true;
        }
        // The caster is spared, as is any entity for which m_20365_(caster) holds.
        if (entity == caster || entity.m_20365_(caster)) {
            return false;
        }
        // Pets owned by the caster are spared.
        return !(entity instanceof OwnableEntity pet)
                || !caster.m_20148_().equals(pet.m_21805_());
    }

    @Override
    public void erase(ServerLevel level, LivingEntity victim, ServerPlayer attacker) {
        // erase and hit build a fresh policy on each call.
        Erasure.strike(policy(), level, victim, attacker);
    }

    @Override
    public void hit(ServerLevel level, LivingEntity victim, ServerPlayer attacker, float amount) {
        Erasure.hit(policy(), level, victim, attacker, amount);
    }

    /**
     * Halley's erasure rules: TSS's damage types with the force-kill and
     * maximum-damage settings for "shooting_star_demo".
     */
    private static ErasePolicy policy() {
        // forceKill and maxDamage are read from the "shooting_star_demo" settings every time a
        // policy is built, so setting changes apply to the next hit.
        return ErasePolicy.unmake(damage("shooting_star"), damage("shooting_star_hit"))
                .forceKill(Tuning.forceKill("shooting_star_demo"),
                        Tuning.maxDamage("shooting_star_demo"));
    }

    private static ResourceKey<DamageType> damage(String name) {
        // Builds the damage-type key shooting_star_demo:<name> for the lookups in policy.
        return ResourceKey.m_135785_(Registries.f_268580_,
                new ResourceLocation("shooting_star_demo", name));
    }

    @Override
    public boolean liftClear(ServerPlayer caster, Vec3 target, double clearAbove,
                             double setDown, int slowFallTicks, boolean climb) {
        ServerLevel level = caster.m_284548_();
        Vec3 destination = null;
        // When not climbing, the caster is set down setDown blocks past the target, along the
        // horizontal line from the target toward the caster.
        if (!climb) {
            Vec3 away = caster.m_20182_().m_82546_(target).m_82542_(1.0, 0.0, 1.0);
            // The vertical part is zeroed first; when the offset's m_82556_ value is below 1.0E-4,
            // a fixed +X direction is used in place of the m_82541_ result.
            Vec3 direction = away.m_82556_() < 1.0E-4 ? new Vec3(1.0, 0.0, 0.0) : away.m_82541_();
            BlockPos lane = BlockPos.m_274446_(target.m_82549_(direction.m_82490_(setDown)));
            // The landing spot is used only if m_46805_ holds for the lane; it is the block
            // centre, one above the MOTION_BLOCKING heightmap.
            if (level.m_46805_(lane)) {
                destination = new Vec3(lane.m_123341_() + 0.5,
                        level.m_6924_(Heightmap.Types.MOTION_BLOCKING, lane.m_123341_(), lane.m_123343_()) + 1.0,
                        lane.m_123343_() + 0.5);
            }
        }
        // This also covers a failed lane check. Example: target y 64 with clearAbove 30 gives 94;
        // if m_20186_ is 70, 70 + 24 = 94, so the max is 94; with m_151558_ at 320 the cap is 336,
        // so topY is 94.
        if (destination == null) {
            // Otherwise lift the caster straight up, capped above the build height.
            double topY = Math.min(Math.max(target.f_82480_ + clearAbove, caster.m_20186_() + 24.0),
                    level.m_151558_() + 16.0);
            destination = new Vec3(caster.m_20185_(), topY, caster.m_20189_());
        }
        // The slow-fall effect is applied after the move, and the method reports success in every
        // case.
        caster.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19591_, slowFallTicks, 0, true, false, true));
        return true;
    }

    @Override
    public void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        StrikeCommand.register(dispatcher);
    }

    @Override
    public void paint(ServerLevel level, Map<BlockPos, BlockState> blocks) {
        // seen holds chunk keys so the per-chunk work runs once per chunk; zones gathers protected
        // positions as packed longs, compared with pos.m_121878_().
        LongOpenHashSet seen = new LongOpenHashSet();
        LongOpenHashSet zones = new LongOpenHashSet();
        for (BlockPos pos : blocks.keySet()) {
            if (seen.add(ChunkPos.m_151388_(pos))) {
                // Once per chunk: drop stale block entities and collect the
                // protected positions in it.
                dropStaleBlockEntities(level, pos.m_123341_() >> 4, pos.m_123343_() >> 4);
                LevelChunk chunk = level.m_7726_()
                        .m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
                // A null chunk from m_7131_ contributes no protected positions, so blocks in it
                // are not filtered.
                Long2ObjectMap<BlockState> seals = chunk == null ? null : Protected.scan(chunk);
                if (seals != null) {
                    zones.addAll(seals.keySet());
                }
            }
        }
        // Protected positions are never painted over.
        if (!zones.isEmpty()) {
            // This removes entries from the caller's map in place before Carving.paint receives
            // it.
            blocks.keySet().removeIf(pos -> zones.contains(pos.m_121878_()));
        }
        Carving.paint(level, blocks);
    }

    /**
     * Drop pending block entities whose block no longer has one, for one
     * loaded chunk.
     */
    private static void dropStaleBlockEntities(ServerLevel level, int chunkX, int chunkZ) {
        // Only a chunk that implements ChunkAccessMixin is touched; in any other case nothing
        // happens. Pending entries are dropped when the current block state there fails m_155947_.
        if (level.m_7726_().m_7131_(chunkX, chunkZ) instanceof ChunkAccessMixin chunk) {
            LevelChunk live = (LevelChunk) chunk;
            chunk.ss05halley$pendingBlockEntities().keySet().removeIf(
                    pos -> !live.m_8055_(pos).m_155947_());
        }
    }

    @Override
    public Excavation.Sink sink(ServerLevel level, ChunkPos pos, int minY, int maxY, int clearFrom) {
        // One extents entry maps this chunk's packed key to its [minY, maxY] range for the
        // snapshot.
        Long2ObjectMap<int[]> extents = new Long2ObjectOpenHashMap<>();
        extents.put(pos.m_45588_(), new int[]{minY, maxY});
        SectionSink sink = SectionSink.snapshot(level, extents, pos.m_45604_(), pos.m_45605_(),
                16, clearFrom, Integer.MAX_VALUE);
        // Each method forwards to the section sink; apply also clears pending block entities that
        // no longer match their blocks.
        return new Excavation.Sink() {
            @Override public void prepare() { sink.prepare(); }
            @Override public void put(int x, int y, int z, BlockState state) { sink.put(x, y, z, state); }
            @Override public void clear(int x, int z, int y0, int y1) {
                sink.clear(x, z, y0, y1);
            }
            @Override public boolean stale() { return sink.stale(level); }
            @Override public void apply() {
                sink.apply(level);
                // Block entities left behind by the applied edits go too.
                dropStaleBlockEntities(level, pos.f_45578_, pos.f_45579_);
            }

            @Override public void release() { sink.release(level); }
        };
    }

    @Override
    public void relight(ServerLevel level, List<ChunkPos> chunks) {
        // Chunks that m_7131_ returns null for are skipped without notice; only the rest are
        // relit.
        List<LevelChunk> loaded = new ArrayList<>(chunks.size());
        for (ChunkPos pos : chunks) {
            LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
            if (chunk != null) {
                loaded.add(chunk);
            }
        }
        Carving.relightAll(level, loaded);
    }

    @Override
    public boolean spares(ServerLevel level, int x, int z) {
        return Bulwark.spares(level, x, z);
    }

    @Override
    public Excavation excavate(ServerLevel level, Vec3 centre, double radius,
                               Excavation.Floor floor, Excavation.Surface surface, BlockPos spared,
                               String name, int slicesPerTick, Excavation.Loader loader) {
        // The carving keeps protected cores and advances slicesPerTick slices per tick under the
        // given name.
        Carving base = Carving.flatten(level, centre, radius, floor::floor, surface::at, spared)
                .perTick(slicesPerTick).keepsCores().named(name);
        // Only stream chunks when a loader was given; otherwise carve lazily.
        Carving carving = loader == null ? base.lazy() : base.streaming(new Carving.Tickets() {
            @Override public void hold(ChunkPos pos) { loader.hold(pos); }
            @Override public void release(ChunkPos pos) { loader.release(pos); }
        });
        // The returned Excavation only forwards to the carving; linger goes through the static
        // Carving.linger.
        return new Excavation() {
            @Override public void tick(double toRadius) { carving.tick(toRadius); }
            @Override public boolean done() { return carving.done(); }
            @Override public void finish() { carving.finish(); }
            @Override public void linger() { Carving.linger(carving); }
        };
    }
}
