package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's BlockTags: the block tags the code reads, holding the stand-in's blocks that belong. */
public final class BlockTags {
    private BlockTags() {}

    /**
     * Members are fixed in code here; Minecraft fills block tags from data packs when they load.
     */
    private static TagKey<Block> tag(String name, Block... blocks) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name)).add(blocks);
    }

    // Leaves, logs, sand, terracotta and the plants trees replace are not among the stand-in's blocks, so those
    // tags are empty.
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = tag("leaves");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = tag("logs");
    /** SAND */
    public static final TagKey<Block> f_13029_ = tag("sand");
    /** TERRACOTTA */
    public static final TagKey<Block> f_13061_ = tag("terracotta");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = tag("dirt", Blocks.f_50493_, Blocks.f_50440_, Blocks.f_50546_);
    /** REPLACEABLE_BY_TREES */
    public static final TagKey<Block> f_278394_ = tag("replaceable_by_trees");
}
