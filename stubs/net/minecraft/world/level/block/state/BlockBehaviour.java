package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

/** Stand-in for Minecraft's BlockBehaviour: the block's fixed settings (Properties). */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { f_60439_ = properties; }

    /** defaultDestroyTime: hardness, -1 for unbreakable (bedrock) */
    public float m_155943_() { return f_60439_.destroyTime; }

    /** Stand-in for BlockBehaviour.Properties: hardness, resistance, collision, occlusion, light. */
    public static class Properties {
        float destroyTime, explosionResistance;
        boolean hasCollision = true, canOcclude = true, air;
        ToIntFunction<BlockState> light = s -> 0;

        /** of(): solid defaults */
        public static Properties m_284310_() { return new Properties(); }
        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float time, float resistance) { destroyTime = time; explosionResistance = resistance; return this; }
        /** strength(both) */
        public Properties m_60978_(float v) { return m_60913_(v, v); }
        /** noCollission: walked through (plants) */
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        /** noOcclusion: see-through (glass, leaves) */
        public Properties m_60955_() { canOcclude = false; return this; }
        /** lightLevel(state -> level) */
        public Properties m_60953_(ToIntFunction<BlockState> f) { light = f; return this; }
        /** Plain (vanilla's air()): marks the air blocks. */
        public Properties air() { air = true; return m_60910_(); }
    }
}
