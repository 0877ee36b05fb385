package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** Stand-in for Minecraft's Blocks: the vanilla blocks the code and the flat world use, registered in BLOCK. */
public final class Blocks {
    private Blocks() {}

    private static <B extends Block> B reg(String name, B block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
    }

    private static Block reg(String name, Properties p) { return reg(name, new Block(p)); }

    /** AIR */
    public static final Block f_50016_ = reg("air", Properties.m_284310_().air());
    /** STONE */
    public static final Block f_50069_ = reg("stone", Properties.m_284310_().m_60913_(1.5F, 6.0F));
    /** GRASS_BLOCK */
    public static final Block f_50440_ = reg("grass_block", Properties.m_284310_().m_60978_(0.6F));
    /** DIRT */
    public static final Block f_50493_ = reg("dirt", Properties.m_284310_().m_60978_(0.5F));
    /** COARSE_DIRT */
    public static final Block f_50546_ = reg("coarse_dirt", Properties.m_284310_().m_60978_(0.5F));
    /** BEDROCK: unbreakable */
    public static final Block f_50752_ = reg("bedrock", Properties.m_284310_().m_60913_(-1.0F, 3600000.0F));
    /** SAND */
    public static final Block f_49992_ = reg("sand", Properties.m_284310_().m_60978_(0.5F));
    /** GRAVEL */
    public static final Block f_49994_ = reg("gravel", Properties.m_284310_().m_60978_(0.6F));
    /** OAK_LOG */
    public static final Block f_49999_ = reg("oak_log", new RotatedPillarBlock(Properties.m_284310_().m_60978_(2.0F)));
    /** OAK_LEAVES */
    public static final Block f_50050_ = reg("oak_leaves", Properties.m_284310_().m_60978_(0.2F).m_60955_());
    /** GRASS: the short plant */
    public static final Block f_50034_ = reg("grass", new BushBlock(Properties.m_284310_().m_60910_()));
    /** VINE */
    public static final Block f_50191_ = reg("vine", new VineBlock(Properties.m_284310_().m_60910_().m_60978_(0.2F)));
    /** OBSIDIAN */
    public static final Block f_50080_ = reg("obsidian", Properties.m_284310_().m_60913_(50.0F, 1200.0F));
    /** FARMLAND */
    public static final Block f_50093_ = reg("farmland", Properties.m_284310_().m_60978_(0.6F));
    /** SNOW_BLOCK */
    public static final Block f_50127_ = reg("snow_block", Properties.m_284310_().m_60978_(0.2F));
    /** BASALT */
    public static final Block f_50137_ = reg("basalt", new RotatedPillarBlock(Properties.m_284310_().m_60913_(1.25F, 4.2F)));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = reg("magma_block", Properties.m_284310_().m_60978_(0.5F).m_60953_(s -> 3));
    /** BLACKSTONE */
    public static final Block f_50730_ = reg("blackstone", Properties.m_284310_().m_60913_(1.5F, 6.0F));
    /** DIRT_PATH */
    public static final Block f_152481_ = reg("dirt_path", Properties.m_284310_().m_60978_(0.65F));
    /** TINTED_GLASS */
    public static final Block f_152498_ = reg("tinted_glass", Properties.m_284310_().m_60978_(0.3F).m_60955_());
    /** POWDER_SNOW: sinks in, no collision */
    public static final Block f_152499_ = reg("powder_snow", Properties.m_284310_().m_60978_(0.25F).m_60910_());
    /** COBBLESTONE */
    public static final Block f_50652_ = reg("cobblestone", Properties.m_284310_().m_60913_(2.0F, 6.0F));
    /** REDSTONE_WIRE */
    public static final Block f_50088_ = reg("redstone_wire", Properties.m_284310_().m_60910_());
    /** REDSTONE_TORCH */
    public static final Block f_50174_ = reg("redstone_torch", Properties.m_284310_().m_60910_().m_60953_(s -> 7));
    /** REDSTONE_WALL_TORCH */
    public static final Block f_50123_ = reg("redstone_wall_torch", Properties.m_284310_().m_60910_().m_60953_(s -> 7));
    /** REDSTONE_LAMP */
    public static final Block f_50261_ = reg("redstone_lamp", Properties.m_284310_().m_60978_(0.3F));
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = reg("redstone_block", Properties.m_284310_().m_60913_(5.0F, 6.0F));
}
