package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/** Stand-in for Forge's FMLEnvironment: the running game's side, set by the launcher (a client here). */
public final class FMLEnvironment {
    /** dist: CLIENT for the launcher's game, which has a client and an integrated server */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
