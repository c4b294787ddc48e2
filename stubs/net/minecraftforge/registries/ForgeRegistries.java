// Stand-in for the host (Forge 47): only what LightAura calls.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();

    public static class Registry<T> {
        private final Map<ResourceLocation, T> entries = new HashMap<>();

        /** Null for an id nobody registered. */
        public T getValue(ResourceLocation id) {
            // Null here; Forge's item registry gives air for an unknown id.
            return entries.get(id);
        }

        /** Host side: the game registers its entries. */
        public T register(String id, T value) {
            entries.put(new ResourceLocation(id), value);
            return value;
        }
    }
}
