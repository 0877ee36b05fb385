package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

/** Stand-in for Forge's FMLCommonSetupEvent: on each mod bus once all mods are constructed, both sides. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent(List<Runnable> work) { super(work); }
}
