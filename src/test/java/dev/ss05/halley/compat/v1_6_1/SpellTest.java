/*
 * Tests Spell's clock with Steps, a spell whose only behaviour is to record each plan tick it is
 * played. counts starts the spell, runs one Spell.tickAll per server tick and samples the running
 * total after each, so the list shows how many plan ticks were caught up on each server tick.
 * Spell keeps its running spells in shared static state, so clear runs after every test.
 */
package dev.ss05.halley.compat.v1_6_1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mojang.authlib.GameProfile;

import dev.ss05.halley.CastTuning;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spell's clock: speed plan ticks a server tick, caught up step by step, stopped at the end. */
class SpellTest {
    @TempDir
    Path run;

    /** Records the plan ticks it plays; finished past {@code last}. */
    private static final class Steps extends Spell {
        final List<Integer> played = new ArrayList<>();
        final int last;

        Steps(ServerPlayer caster, float speed, int last) {
            super(LockedSkill.LAST_LIGHT, caster, caster.m_20182_(), 1L, new CastTuning(1F, 1F, speed));
            this.last = last;
        }

        @Override protected void onTick(int age) { played.add(age); }
        /**
         * Plan ticks 0 to last all play; finished holds only once age passes last.
         */
        @Override protected boolean finished() { return age > last; }
        @Override protected int[] fxTargets() { return new int[0]; }
        @Override protected void onEnd() { }
        @Override protected boolean worldDone() { return false; }
        @Override protected double reach() { return 0; }
    }

    private ServerPlayer player() {
        // A stub server rooted in the test's temp folder; each player gets a random id.
        var server = new MinecraftServer(run);
        return new ServerPlayer(server, server.m_129783_(), new GameProfile(UUID.randomUUID(), "Dev"));
    }

    private static List<Integer> counts(Steps spell, int ticks) {
        Spell.start(spell);
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < ticks; i++) {
            Spell.tickAll();
            counts.add(spell.played.size());
        }
        return counts;
    }

    @AfterEach
    void clear() {
        Spell.clear();
    }

    @Test
    void fastSpellsCatchUpAndStopAtTheEnd() {
        // speed 2.5: the clock reads 0, 2.5, 5, so 1, 2 and then 3 steps, but the end (tick 3) comes first
        var spell = new Steps(player(), 2.5F, 3);
        // Totals: 1 after tick one (clock 0), 3 after tick two (clock 2.5 adds plan ticks 1 and
        // 2), 4 after tick three, where the end at plan tick 3 stops the catch-up, and still 4
        // after tick four.
        assertEquals(List.of(1, 3, 4, 4), counts(spell, 4));
        assertEquals(List.of(0, 1, 2, 3), spell.played);
        assertFalse(Spell.running(LockedSkill.LAST_LIGHT, spell.casterId));
    }
}
