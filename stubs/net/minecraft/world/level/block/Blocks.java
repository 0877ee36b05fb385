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

    /**
     * Blocks made this way are plain Blocks with no state properties, so grass_block, farmland,
     * redstone_lamp and the like have a single state here, unlike Minecraft, where they carry
     * properties such as snowy, moisture and lit.
     */
    private static Block reg(String name) { return reg(name, Properties.m_284310_()); }

    /** AIR */
    public static final Block f_50016_ = reg("air", Properties.m_284310_().air());
    /** STONE */
    public static final Block f_50069_ = reg("stone");
    /** GRASS_BLOCK */
    public static final Block f_50440_ = reg("grass_block");
    /** DIRT */
    public static final Block f_50493_ = reg("dirt");
    /** COARSE_DIRT */
    public static final Block f_50546_ = reg("coarse_dirt");
    /** BEDROCK */
    public static final Block f_50752_ = reg("bedrock");
    /** GRAVEL */
    public static final Block f_49994_ = reg("gravel");
    /** OBSIDIAN */
    public static final Block f_50080_ = reg("obsidian");
    /** FARMLAND */
    public static final Block f_50093_ = reg("farmland");
    /** SNOW_BLOCK */
    public static final Block f_50127_ = reg("snow_block");
    /** BASALT */
    public static final Block f_50137_ = reg("basalt", new RotatedPillarBlock(Properties.m_284310_()));
    /** MAGMA_BLOCK */
    public static final Block f_50450_ = reg("magma_block");
    /** BLACKSTONE */
    public static final Block f_50730_ = reg("blackstone");
    /** DIRT_PATH */
    public static final Block f_152481_ = reg("dirt_path");
    /** TINTED_GLASS */
    public static final Block f_152498_ = reg("tinted_glass", Properties.m_284310_().m_60955_());
    /** POWDER_SNOW: sinks in, no collision */
    public static final Block f_152499_ = reg("powder_snow", Properties.m_284310_().m_60910_());
    /** COBBLESTONE */
    public static final Block f_50652_ = reg("cobblestone");
    /** REDSTONE_WIRE */
    public static final Block f_50088_ = reg("redstone_wire", Properties.m_284310_().m_60910_());
    /** REDSTONE_TORCH */
    public static final Block f_50174_ = reg("redstone_torch", Properties.m_284310_().m_60910_());
    /** REDSTONE_WALL_TORCH */
    public static final Block f_50123_ = reg("redstone_wall_torch", Properties.m_284310_().m_60910_());
    /** REDSTONE_LAMP */
    public static final Block f_50261_ = reg("redstone_lamp");
    /** REDSTONE_BLOCK */
    public static final Block f_50330_ = reg("redstone_block");
}
