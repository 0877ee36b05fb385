// Stand-in for Minecraft's DamageType: what the data file of a damage type holds that is used here, its message
// id (death messages read "death.attack.<msgId>").
package net.minecraft.world.damagesource;

/**
 * Minecraft's also holds scaling, exhaustion and effects.
 */
public record DamageType(String msgId) {}
