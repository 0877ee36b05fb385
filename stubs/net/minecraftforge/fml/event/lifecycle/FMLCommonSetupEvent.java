package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's FMLCommonSetupEvent: on each mod bus once all mods are constructed, both sides. */
public class FMLCommonSetupEvent extends Event {
}
