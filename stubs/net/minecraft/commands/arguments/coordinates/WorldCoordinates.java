package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's WorldCoordinates: x y z, each absolute or ~relative. */
public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) {
    /** getPosition: resolved against the source's position */
    public Vec3 m_6955_(CommandSourceStack source) {
        Vec3 at = source.m_81371_();
        return new Vec3(x.m_120867_(at.f_82479_), y.m_120867_(at.f_82480_), z.m_120867_(at.f_82481_));
    }

    /** parseDouble: three coordinates; x and z centre-corrected when asked, y never */
    public static WorldCoordinates m_120887_(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.m_120871_(reader, centerCorrect);
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            WorldCoordinate y = WorldCoordinate.m_120871_(reader, false);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                return new WorldCoordinates(x, y, WorldCoordinate.m_120871_(reader, centerCorrect));
            }
        }
        reader.setCursor(start);
        throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
    }
}
