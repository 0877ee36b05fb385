package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's FMLClientSetupEvent: on each mod bus after common setup, client only. */
public class FMLClientSetupEvent extends Event {
}
