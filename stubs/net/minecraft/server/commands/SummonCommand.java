package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's SummonCommand: /summon <entity> <pos> makes a plain living mob of that type. */
public final class SummonCommand {
    private SummonCommand() {}

    /** register: operators (level 2) only */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("summon").requires(s -> s.m_6761_(2))
            .then(Commands.m_82129_("entity", EntityTargets.ID)
                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                    .executes(c -> spawn(c, Vec3Argument.m_120844_(c, "pos"))))));
    }

    /** "Summoned new zombie"; the result is 1 */
    private static int spawn(CommandContext<CommandSourceStack> context, Vec3 at) {
        String id = context.getArgument("entity", String.class);
        // Any id makes a plain Mob named by the part after the first colon; Minecraft looks the id
        // up in the entity registry and fails on an unknown type.
        Mob mob = new Mob(context.getSource().m_81372_(), id.substring(id.indexOf(':') + 1));
        mob.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        context.getSource().m_81372_().m_7967_(mob);
        context.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + mob.m_7755_().getString()), true);
        return 1;
    }
}
