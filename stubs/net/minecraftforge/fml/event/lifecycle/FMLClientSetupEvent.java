package net.minecraftforge.fml.event.lifecycle;

import java.util.List;

/** Stand-in for Forge's FMLClientSetupEvent: on each mod bus after common setup, client only. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent(List<Runnable> work) { super(work); }
}
