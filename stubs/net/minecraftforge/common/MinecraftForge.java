package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

/** Stand-in for Forge's MinecraftForge: the game event bus. */
public final class MinecraftForge {
    /** the game event bus: ticks, commands, logins, server stop, rendering */
    public static final IEventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
