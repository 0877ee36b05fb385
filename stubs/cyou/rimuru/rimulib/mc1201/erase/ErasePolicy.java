package cyou.rimuru.rimulib.mc1201.erase;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Stand-in for RimuLib's erasure rules: the damage type of a full strike and of a partial hit,
 * whether a strike kills what it leaves alive, and the most one hit may do.
 */
public record ErasePolicy(ResourceKey<DamageType> strike, ResourceKey<DamageType> hit, boolean kill, float maxDamage) {
    /** Rules with these damage types, no forced kill and no damage bound. */
    public static ErasePolicy unmake(ResourceKey<DamageType> strike, ResourceKey<DamageType> hit) {
        return new ErasePolicy(strike, hit, false, Float.MAX_VALUE);
    }

    /** The same damage types with a forced kill switch and a damage bound. */
    public ErasePolicy forceKill(boolean kill, float maxDamage) {
        return new ErasePolicy(strike, hit, kill, maxDamage);
    }
}
