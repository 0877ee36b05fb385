package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** Stand-in for Minecraft's FluidState: the fluid in a block (EMPTY for dry blocks). */
public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    /** isEmpty */
    public boolean m_76178_() { return fluid == Fluids.f_76191_; }
    /** is(tag) */
    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(fluid); }
}
