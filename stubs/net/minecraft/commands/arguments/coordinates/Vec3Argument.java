package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Vec3Argument: a position "x y z" of numbers or ~relative ones (^local is not stood in for). */
public class Vec3Argument implements ArgumentType<WorldCoordinates> {
    static final SimpleCommandExceptionType ERROR_NOT_COMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
    private final boolean centerCorrect;

    private Vec3Argument(boolean centerCorrect) {
        this.centerCorrect = centerCorrect;
    }

    /** vec3: whole x and z are block centres ("10 64 10" is 10.5 64 10.5) */
    public static Vec3Argument m_120841_() { return new Vec3Argument(true); }

    /** getVec3: the argument resolved against the command's source */
    public static Vec3 m_120844_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class).m_6955_(context.getSource());
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        // A leading "^" is parsed here as a number and fails; the game reads it as local
        // coordinates.
        return WorldCoordinates.m_120887_(reader, centerCorrect);
    }
}
