// Stand-in for the Simulated mod's main class: its registrate and its main creative tab.
package dev.simulated_team.simulated;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

public final class Simulated {
    public static final CreativeModeTab MAIN_TAB = Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB,
            ResourceLocation.fromNamespaceAndPath("simulated", "main_tab"), new CreativeModeTab(Component.literal("Simulated")));

    private static final Registrate REGISTRATE = new Registrate();

    private Simulated() {}

    public static Registrate getRegistrate() { return REGISTRATE; }

    /** Simulated's registrate: the section new entries go into, and the extra items listed per section. */
    public static final class Registrate {
        private ResourceLocation section;
        private final Map<ResourceLocation, List<ResourceLocation>> extraItems = new LinkedHashMap<>();

        public Registrate inSection(ResourceLocation section) {
            this.section = section;
            return this;
        }

        public Registrate addExtraItem(ResourceLocation item) {
            extraItems.computeIfAbsent(section, s -> new ArrayList<>()).add(item);
            return this;
        }

        public Map<ResourceLocation, List<ResourceLocation>> getExtraItems() { return extraItems; }
    }
}
