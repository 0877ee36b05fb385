package dev.ss05.halley.compat.v1_6_1;

import cyou.rimuru.rimulib.mc1201.api.NetApi;
import cyou.rimuru.rimulib.mc1201.skill.Skill;
import cyou.rimuru.rimulib.mc1201.skill.SkillSet;
import cyou.rimuru.shootingstardemo.mc1201.ll1i111l11;

import dev.ss05.halley.CastTuning;
import dev.ss05.halley.HalleyAddon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * One strike running in the world: a skill, a seed, and the origin and target
 * it was cast with.
 *
 * <p>{@code clock} advances {@code speed} plan ticks per server tick,
 * {@code age} counts the plan ticks actually run, and {@link #tick} catches up
 * to the clock. At speed one that is a single step per tick; past one it runs
 * several.
 */
abstract class Spell {

    /**
     * Shared by every running spell. tickAll walks a copy of it, so spells may be added or removed
     * while a pass is running.
     */
    private static final List<Spell> ACTIVE = new ArrayList<>();

    /** Plan ticks a strike may run past its planned duration before it is stopped anyway. */
    private static final int MAX_EXTRA = 6000;

    /** Which skill this was cast under, and the level it runs in. */
    final Skill skill;
    final ServerLevel level;
    /** Whoever cast it; a random id when there is no caster. */
    final UUID casterId;
    final Vec3 origin;
    final Vec3 target;
    final long seed;
    /** Power, damage and speed, as cast. */
    private final CastTuning tuning;
    /** The yaw sent to the clients with the effect. */
    private final float yaw;

    /** Resolved every tick, null when the caster is offline or in another level. */
    protected ServerPlayer caster;
    /** The entity id sent to the clients as the caster of the effect. */
    private final int fxCaster;

    /** Plan ticks this spell has actually run. */
    protected int age;

    /**
     * Scaled plan time, kept as a double so fractional speeds add up across ticks instead of
     * rounding away.
     */
    private double clock;

    Spell(Skill skill, ServerPlayer caster, Vec3 target, long seed, CastTuning tuning) {
        this.skill = skill;
        this.level = caster.m_284548_();
        this.casterId = caster.m_20148_();
        this.caster = caster;
        this.fxCaster = caster.m_19879_();
        this.origin = caster.m_20182_();
        this.target = target;
        this.seed = seed;
        this.tuning = tuning;
        this.yaw = caster.m_146908_();
    }

    /**
     * A spell with no caster, starting at the given plan tick: the nearby
     * player only lends the level, the effect's entity id and the yaw.
     */
    Spell(Skill skill, ServerPlayer near, Vec3 target, long seed, CastTuning tuning, int startTick) {
        this.skill = skill;
        this.level = near.m_284548_();
        this.casterId = UUID.randomUUID();
        this.caster = null;
        this.fxCaster = near.m_19879_();
        // With no caster, the strike starts at its own target.
        this.origin = target;
        this.target = target;
        this.seed = seed;
        this.tuning = tuning;
        this.yaw = near.m_146908_();
        // age and clock start together, so the first tick plays startTick instead of replaying
        // every plan tick from 0.
        this.age = startTick;
        this.clock = startTick;
    }

    /**
     * Advance the world by exactly one plan tick; {@code age} is the tick being
     * played out, and is incremented right after. The caster may be null.
     */
    protected abstract void onTick(int age);

    protected abstract boolean finished();

    /**
     * Never before the planned duration; after it, once the world work is done, or MAX_EXTRA plan
     * ticks later regardless. Example: with a duration of 400, true at age 6401 at the latest.
     */
    protected final boolean pastDuration(int duration) {
        int over = age - duration;
        return over > 0 && (worldDone() || over > MAX_EXTRA);
    }

    /** The parameters the clients need. */
    protected abstract int[] fxTargets();

    /** Called once when the spell is dropped. */
    protected abstract void onEnd();

    /** Whether the strike is done with the world. */
    protected abstract boolean worldDone();

    /** How far around its target the strike reaches, for who gets the effect. */
    protected abstract double reach();

    /** Maps the scaled clock to the plan tick to catch up to; subclasses may reshape it. */
    protected double planClock(double clock) {
        return clock;
    }

    /**
     * Catch the world up to the scaled clock, then say whether it is over. The
     * caster is re-resolved first.
     */
    private boolean tick() {
        // Looked up by id on every tick. A casterless spell's random id matches no player, so its
        // caster stays null.
        this.caster = level.m_7654_().m_6846_().m_11259_(casterId);
        if (caster != null && caster.m_9236_() != level) {
            caster = null;
        }
        // Example: at speed 2.5 the clock reads 0, 2.5 and 5.0, so due is 0, 2 and 5, and the
        // ticks run 1, 2 and 3 steps. At speed 0.5 a step runs every other tick. finished() is
        // checked before each step, so no step runs past the end.
        int due = (int) Math.floor(planClock(clock));
        while (age <= due && !finished()) {
            onTick(age);
            age++;
        }
        // Advanced after the catch-up, so the very first call plays the starting tick at once.
        clock += tuning.speed();
        return finished();
    }

    /** Start a strike: add it to the running ones and tell the clients close enough to see it. */
    static void start(Spell spell) {
        ACTIVE.add(spell);
        StrikeFx fx = new StrikeFx(SkillSet.indexOf(spell.skill), spell.fxCaster, spell.origin, spell.target,
            spell.yaw, spell.seed, spell.fxTargets(), everyone(spell.casterId) ? StrikeFx.FLAG_FOR_EVERYONE : 0,
            spell.tuning.power(), spell.tuning.speed());
        // Example: a reach of 600 gives 664, and any reach up to 448 gives 512. Distance is
        // measured around the target, and range is squared for the comparison.
        double range = Math.max(512, spell.reach() + 64);
        for (ServerPlayer player : spell.level.m_6907_()) {
            if (player.m_20238_(spell.target) <= range * range) {
                // Players without the effect channel are skipped and see nothing.
                if (NetApi.canSend(player, StrikeFx.PACKET)) {
                    NetApi.send(player, fx);
                }
            }
        }
    }

    /** Whether the caster cast for everyone; false when the accessor is missing or fails. */
    private static boolean everyone(UUID caster) {
        try {
            return ll1i111l11.liiillli1l(caster);
        } catch (LinkageError | RuntimeException unknown) {
            return false;
        }
    }

    /** Whether this caster already has a strike of this skill still at work in the world. */
    static boolean busy(Skill skill, UUID caster) {
        for (Spell active : ACTIVE) {
            // Strikes already done with the world do not count here, though running() and find()
            // still see them.
            if (active.skill == skill && active.casterId.equals(caster) && !active.worldDone()) {
                return true;
            }
        }
        return false;
    }

    /** Whether this caster has a strike of this skill running, done with the world or not. */
    static boolean running(Skill skill, UUID caster) {
        return find(skill, caster) != null;
    }

    /** This caster's running strike of this skill, if there is one. */
    static Spell find(Skill skill, UUID caster) {
        for (Spell active : ACTIVE) {
            // Returns the first match only.
            if (active.skill == skill && active.casterId.equals(caster)) {
                return active;
            }
        }
        return null;
    }

    /** Advance every running spell, and drop the ones that have finished. */
    static void tickAll() {
        // Iterates a copy, so removals below are safe. Spells started during this pass wait until
        // the next one.
        for (Spell spell : List.copyOf(ACTIVE)) {
            boolean done;
            try {
                done = spell.tick();
            } catch (RuntimeException | LinkageError failed) {
                HalleyAddon.LOG.error("{} failed and was stopped", spell.skill.id(), failed);
                done = true;
            }
            if (done) {
                // Removed before onEnd, so a failing onEnd cannot keep the spell listed.
                ACTIVE.remove(spell);
                try {
                    spell.onEnd();
                } catch (RuntimeException | LinkageError failed) {
                    HalleyAddon.LOG.error("{} failed while ending", spell.skill.id(), failed);
                }
            }
        }
    }

    static void clear() {
        // Drops every spell without calling onEnd.
        ACTIVE.clear();
    }
}
