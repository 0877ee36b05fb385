package cyou.rimuru.rimulib.mc1201.erase;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for RimuLib's erasure: strikes and hits that really hurt, and kill where the rules say so. */
public final class Erasure {
    private Erasure() {}

    /** A full strike: the most damage the rules allow; with a forced kill, a victim still alive dies anyway. */
    public static void strike(ErasePolicy policy, ServerLevel level, LivingEntity victim, ServerPlayer attacker) {
        DamageSource source = source(level, policy.strike(), attacker);
        victim.m_6469_(source, policy.maxDamage());
        if (policy.kill() && victim.m_6084_()) kill(victim, source);
    }

    /**
     * A hit of the given amount, held to the rules' bound; an endless hit (+inf) with a forced
     * kill kills a victim the bound left alive.
     */
    public static void hit(ErasePolicy policy, ServerLevel level, LivingEntity victim, ServerPlayer attacker, float amount) {
        DamageSource source = source(level, policy.hit(), attacker);
        victim.m_6469_(source, Math.min(amount, policy.maxDamage()));
        if (policy.kill() && Float.isInfinite(amount) && victim.m_6084_()) kill(victim, source);
    }

    /** Health to zero and death by that source. */
    private static void kill(LivingEntity victim, DamageSource source) {
        victim.m_21153_(0.0F);
        victim.m_6667_(source);
    }

    /** A damage source of that type, caused by the attacker (null: no one). */
    private static DamageSource source(ServerLevel level, ResourceKey<DamageType> type, ServerPlayer attacker) {
        return new DamageSource(level.m_9598_().m_255025_(Registries.f_268580_).m_255043_(type), attacker, attacker);
    }
}
