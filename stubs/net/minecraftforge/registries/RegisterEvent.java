package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's RegisterEvent: posted once on each mod bus after construction; DeferredRegisters add their entries. */
public class RegisterEvent extends Event {
}
