package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's LocalCoordinates: ^left ^up ^forwards from the source's feet along its look. */
public record LocalCoordinates(double left, double up, double forwards) implements Coordinates {
    @Override
    public Vec3 m_6955_(CommandSourceStack source) {
        Entity e = source.m_81373_();
        double yaw = Math.toRadians(e.m_146908_() + 90.0F);
        double pitch = Math.toRadians(-e.m_146909_());
        double pitchUp = Math.toRadians(-e.m_146909_() + 90.0F);
        Vec3 forward = new Vec3(Math.cos(yaw) * Math.cos(pitch), Math.sin(pitch), Math.sin(yaw) * Math.cos(pitch));
        Vec3 upward = new Vec3(Math.cos(yaw) * Math.cos(pitchUp), Math.sin(pitchUp), Math.sin(yaw) * Math.cos(pitchUp));
        Vec3 leftward = forward.m_82537_(upward).m_82490_(-1.0);
        return source.m_81371_().m_82549_(forward.m_82490_(forwards)).m_82549_(upward.m_82490_(up)).m_82549_(leftward.m_82490_(left));
    }

    /** parse: "^ ^1 ^5": each must start with ^ */
    public static LocalCoordinates m_119906_(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double left = part(reader, start);
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            double up = part(reader, start);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                return new LocalCoordinates(left, up, part(reader, start));
            }
        }
        reader.setCursor(start);
        throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
    }

    private static double part(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead()) {
            throw WorldCoordinate.ERROR_EXPECTED_DOUBLE.createWithContext(reader);
        }
        if (reader.peek() != '^') {
            reader.setCursor(start);
            throw Vec3Argument.ERROR_MIXED_TYPE.createWithContext(reader);
        }
        reader.skip();
        return reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0.0;
    }
}
