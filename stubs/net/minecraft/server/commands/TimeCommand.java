package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/** Stand-in for Minecraft's TimeCommand: /time set <ticks|day|noon|night|midnight> for every level. */
public final class TimeCommand {
    private TimeCommand() {}

    /** register: operators (level 2) only */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        var set = Commands.m_82127_("set")
            .then(Commands.m_82129_("time", IntegerArgumentType.integer(0)).executes(c -> set(c, IntegerArgumentType.getInteger(c, "time"))));
        for (var named : new Object[][] {{"day", 1000}, {"noon", 6000}, {"night", 13000}, {"midnight", 18000}}) {
            set.then(Commands.m_82127_((String) named[0]).executes(c -> set(c, (Integer) named[1])));
        }
        // Only set exists here; Minecraft's /time also has add and query, and its set also takes
        // times with units such as 1d.
        dispatcher.register(Commands.m_82127_("time").requires(s -> s.m_6761_(2)).then(set));
    }

    /** sets the day time of every level; "Set the time to 1000"; the result is the time of day */
    private static int set(CommandContext<CommandSourceStack> context, int time) {
        for (ServerLevel level : context.getSource().m_81372_().m_7654_().m_129785_()) {
            level.m_8615_(time);
        }
        context.getSource().m_288197_(() -> Component.m_237113_("Set the time to " + time), true);
        return (int) (context.getSource().m_81372_().m_46468_() % 24000L);
    }
}
