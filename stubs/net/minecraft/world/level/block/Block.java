package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Stand-in for Minecraft's Block: a kind of block with its states (one per combination of property values). */
public class Block extends BlockBehaviour {
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        defaultState = state(defaults);
    }

    /** Plain (vanilla's createBlockStateDefinition + registerDefaultState): adds a property with its default value. */
    protected <T extends Comparable<T>> void define(Property<T> p, T value) {
        defaults.put(p, value);
        defaultState = state(defaults);
    }

    /** The one state for these values (used by BlockState.setValue). */
    public synchronized BlockState state(Map<Property<?>, Comparable<?>> values) {
        // States are made on first request, one per distinct value map, unlike Minecraft, whose
        // StateDefinition builds every combination when the block is constructed.
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** animateTick: client-side random display effects; nothing by default */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {}

    @Override public String toString() {
        var id = BuiltInRegistries.f_256975_.m_7981_(this);
        return "Block{" + (id == null ? getClass().getSimpleName() : id) + "}";
    }
}
