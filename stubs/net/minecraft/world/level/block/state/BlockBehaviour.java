package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

/** Stand-in for Minecraft's BlockBehaviour: the block's fixed settings (Properties). */
public abstract class BlockBehaviour {
    /** properties */
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { f_60439_ = properties; }

    /**
     * Stand-in for BlockBehaviour.Properties: collision, occlusion and air. Hardness, resistance and light are taken
     * but not kept: nothing here mines, blows up or lights blocks.
     */
    public static class Properties {
        /**
         * air() here also turns off collision and occlusion, which Minecraft's air() leaves to a
         * separate noCollission call.
         */
        boolean hasCollision = true, canOcclude = true, air;

        /** of(): solid defaults */
        public static Properties m_284310_() { return new Properties(); }
        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float time, float resistance) { return this; }
        /** noCollission: walked through (plants) */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        /** noOcclusion: see-through (glass) */
        public Properties m_60955_() { canOcclude = false; return this; }
        /** lightLevel(state -> level) */
        public Properties m_60953_(ToIntFunction<BlockState> f) { return this; }
        /** Plain (vanilla's air()): marks the air blocks. */
        public Properties air() { air = true; return m_60910_(); }
    }
}
