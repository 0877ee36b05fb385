package net.minecraft.server.commands;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for Minecraft's EffectCommands: /effect give <targets> <effect> <seconds> <amplifier> (the form the tests type). */
public final class EffectCommands {
    private static final SimpleCommandExceptionType ERROR_GIVE_FAILED = new SimpleCommandExceptionType(
        new LiteralMessage("Unable to apply this effect (target is either immune to effects, or has something stronger)"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown effect: " + id));

    private EffectCommands() {}

    /** register: operators (level 2) only; seconds 1..1000000, amplifier 0..255 */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the form with both seconds and amplifier is accepted; Minecraft's also takes give
        // without them, infinite, a hideParticles flag, and /effect clear.
        dispatcher.register(Commands.m_82127_("effect").requires(s -> s.m_6761_(2))
            .then(Commands.m_82127_("give")
                .then(Commands.m_82129_("targets", EntityTargets.ID)
                    .then(Commands.m_82129_("effect", EntityTargets.ID)
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 1000000))
                            .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "seconds"), IntegerArgumentType.getInteger(c, "amplifier")))))))));
    }

    /** the number of targets that took it; "Applied effect Speed to Dev" */
    private static int give(CommandContext<CommandSourceStack> context, int seconds, int amplifier) throws CommandSyntaxException {
        String name = context.getArgument("effect", String.class);
        ResourceLocation id = new ResourceLocation(name.contains(":") ? name : "minecraft:" + name);
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
        if (effect == null) {
            throw ERROR_UNKNOWN.create(id);
        }
        List<Entity> targets = EntityTargets.get(context, "targets");
        int given = 0;
        for (Entity e : targets) {
            // Seconds always become ticks here; Minecraft's takes the number as ticks for instant
            // effects.
            if (e instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier))) {
                given++;
            }
        }
        if (given == 0) {
            throw ERROR_GIVE_FAILED.create();
        }
        // the effect's name through the lang files; the id where none names it (vanilla's own lang is not here)
        String key = effect.m_19481_();
        // Where the key has no translation the id is shown; Minecraft's would show the key.
        String shown = Component.m_237115_(key).getString().equals(key) ? id.toString() : Component.m_237115_(key).getString();
        String who = targets.size() == 1 ? targets.get(0).m_7755_().getString() : targets.size() + " targets";
        context.getSource().m_288197_(() -> Component.m_237113_("Applied effect " + shown + " to " + who), true);
        return given;
    }
}
