/*
 * Declares the add-on's blocks, sound events and one mob effect through three deferred registers
 * keyed to the mod id, and exposes each as a registry object for other code to read. The suppliers
 * only build their objects when the registers fire, so loading this class does not touch the game
 * registries. register must be given the mod event bus before registration runs; until then the
 * registry objects hold nothing. The stone-like blocks share one properties helper, and each sound
 * is named after its own registry id by the sound helper.
 */
package dev.ss05.halley.content;

import dev.ss05.halley.HalleyAddon;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The add-on's blocks, sounds and Molten Might, registered on the mod bus. */
public final class HalleyContent {
    /**
     * Nothing added to these three registers reaches the game until register hands them to the mod
     * bus.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, HalleyAddon.MODID);
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, HalleyAddon.MODID);
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, HalleyAddon.MODID);

    public static final RegistryObject<Block> MOON_CHEESE = BLOCKS.register("moon_cheese", () -> new Block(stone()));
    public static final RegistryObject<Block> HOLEY_MOON_CHEESE = BLOCKS.register("holey_moon_cheese", () -> new Block(stone()));
    // The core glows at light level 15.
    public static final RegistryObject<Block> MOLTEN_MOON_CHEESE = BLOCKS.register("molten_moon_cheese",
            () -> new Block(stone().m_60953_(state -> 15)));
    /**
     * Ash is softer than the stone-like blocks: 0.5 for both values that stone() sets to 1.5 and
     * 6.
     */
    public static final RegistryObject<Block> PROXIMA_ASH = BLOCKS.register("proxima_ash",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F)));
    /**
     * These are the stone properties with the light value 7, where the molten core has 15, built
     * as its own block class.
     */
    public static final RegistryObject<Block> SOLAR_RESIDUE = BLOCKS.register("solar_residue",
            () -> new SolarResidueBlock(stone().m_60953_(state -> 7)));

    public static final RegistryObject<SoundEvent> HUM = sound("hum");
    public static final RegistryObject<SoundEvent> PROXIMA_FLASH = sound("proxima_flash");
    public static final RegistryObject<SoundEvent> PROXIMA_FRONT = sound("proxima_front");
    public static final RegistryObject<SoundEvent> PROXIMA_INHALE = sound("proxima_inhale");
    public static final RegistryObject<SoundEvent> PROXIMA_IMPACT = sound("proxima_impact");
    public static final RegistryObject<SoundEvent> PROXIMA_WAVE = sound("proxima_wave");

    /**
     * The effect is built through MoltenMightEffect's no-argument constructor only when the effect
     * register fires.
     */
    public static final RegistryObject<MobEffect> MOLTEN_MIGHT = EFFECTS.register("molten_might", MoltenMightEffect::new);

    private HalleyContent() {
    }

    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        SOUNDS.register(modBus);
        EFFECTS.register(modBus);
    }

    /** Stone-like: hardness 1.5, blast resistance 6. */
    private static BlockBehaviour.Properties stone() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F);
    }

    private static RegistryObject<SoundEvent> sound(String name) {
        // The registry name and the sound's id come from the same string, so "hum" registers the
        // event for HalleyAddon.id("hum") under the name "hum".
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(HalleyAddon.id(name)));
    }
}
