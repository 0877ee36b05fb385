package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.Message;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.EffectCommands;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.commands.TimeCommand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Stand-in for Minecraft's Commands: the server's dispatcher (mods add theirs through RegisterCommandsEvent, posted
 * when it is made) and running a typed command with vanilla's error replies.
 */
public class Commands {
    private static final Logger LOG = LoggerFactory.getLogger("Commands");
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** made with the server, once the mods are loaded: the stood-in vanilla commands, then RegisterCommandsEvent as Forge posts it */
    public Commands() {
        EffectCommands.register(dispatcher);
        SummonCommand.register(dispatcher);
        TimeCommand.register(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /**
     * Plain (vanilla's performPrefixedCommand): runs "/ssa zones" as the source; the result, or 0 after an error told
     * to the source: the message, then (when the error has a position) up to 10 characters before it and
     * the rest after it, ending in "<--[HERE]".
     */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            // Forge's CommandEvent is not posted here; the game posts it first, letting a mod
            // cancel the command or change its parse.
            return dispatcher.execute(dispatcher.parse(input, source));
        } catch (CommandSyntaxException e) {
            Message raw = e.getRawMessage();
            source.m_81352_(raw instanceof Component c ? c : Component.m_237113_(raw.getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int at = Math.min(e.getInput().length(), e.getCursor());
                // Unstyled here; the game shows this line grey and clickable to refill the
                // command, with the rest after the error red and underlined.
                source.m_81352_(Component.m_237113_((at > 10 ? "..." : "") + e.getInput().substring(Math.max(0, at - 10), at)
                    + e.getInput().substring(at) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            LOG.error("Command exception: /{}", input, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
