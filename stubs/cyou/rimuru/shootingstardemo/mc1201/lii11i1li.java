package cyou.rimuru.shootingstardemo.mc1201;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

/** Stand-in for The Shooting Star's running spell: a weapon in flight, its caster, level and the game tick it lands. */
public record lii11i1li(liii1iii1 weapon, UUID caster, ServerLevel level, long until) {
    /** Whether it is still in flight. */
    public boolean flying() { return level.m_46467_() < until; }
}
