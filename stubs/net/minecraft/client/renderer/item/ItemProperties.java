package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's ItemProperties: the item model properties by item and name. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    static {
        // The compass's "angle": its needle toward the world spawn (x 0, z 0) as the holder turns, 0..1 of a turn,
        // e.g. 0 when facing the spawn, 0.25 with it on the right.
        m_174570_(Items.f_42522_, new ResourceLocation("angle"), (stack, level, entity, seed) -> {
            if (entity == null) return 0.0F;
            // Always x 0, z 0 here; the game's compass aims at the level's spawn or a lodestone.
            double to = Math.atan2(-entity.m_20189_(), -entity.m_20185_()) / (Math.PI * 2);
            double turn = 0.5 - (entity.m_146908_() / 360.0 - 0.25 - to);
            return (float) (turn - Math.floor(turn));
        });
    }

    /** register(item, name, property) */
    public static void m_174570_(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, property);
    }

    /** getProperty(item, name): null when the item has none by that name */
    @Nullable
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        return PROPERTIES.getOrDefault(item, Map.of()).get(name);
    }
}
