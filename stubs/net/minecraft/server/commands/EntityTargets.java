package net.minecraft.server.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in for the parts of Minecraft's EntityArgument and ResourceLocationArgument the stood-in vanilla commands
 * use: a target (@s or a player name) and an id, each read up to the next space.
 */
final class EntityTargets {
    private static final SimpleCommandExceptionType NO_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private static final SimpleCommandExceptionType EXPECTED = new SimpleCommandExceptionType(new LiteralMessage("Expected a value"));

    /** text up to the next space, e.g. "@s", "Dev", "minecraft:speed" */
    static final ArgumentType<String> ID = reader -> {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        if (start == reader.getCursor()) {
            throw EXPECTED.createWithContext(reader);
        }
        return reader.getString().substring(start, reader.getCursor());
    };

    private EntityTargets() {}

    /** the entities the target names: @s the source, else the player of that name */
    static List<Entity> get(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> players = source.m_81372_().m_7654_().m_6846_().m_11314_();
        String target = context.getArgument(name, String.class);
        List<Entity> found = new ArrayList<>();
        // Only @s and a player name are understood here; Minecraft's entity argument also takes
        // selectors such as @a, @p and @e, and UUIDs.
        switch (target) {
            case "@s" -> found.add(source.m_81373_());
            default -> players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(target)).forEach(found::add);
        }
        if (found.isEmpty()) {
            throw NO_ENTITY.create();
        }
        return found;
    }
}
