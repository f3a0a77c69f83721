/*
 * Checks that starting a Game registers the mod's content and loads its configs, and that the
 * creative tab lists its items in a fixed order. Each test builds its own Game. Counts come from
 * the built-in registries, filtered to the mod's namespace.
 */
package dev.zenlara.arsenal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.RegistryAccess;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Counts only ids in the mod's namespace, so entries from the game itself do not change the
     * totals.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(ArsenalOfVehicles.MODID)).count();
    }

    @Test
    void startBuildsTheModFillsEveryRegisterAndLoadsTheConfigs() {
        // Constructing the Game starts the game with the mod loaded, so registration and config
        // loading have already run when the counts below are read.
        new Game();
        assertEquals(18, ours(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(48, ours(BuiltInRegistries.ITEM));
        assertEquals(18, ours(BuiltInRegistries.SOUND_EVENT));
        assertEquals(1, ours(BuiltInRegistries.BLOCK));
        assertEquals(1, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(1, ours(BuiltInRegistries.MENU));
        assertEquals(1, ours(BuiltInRegistries.RECIPE_TYPE));
        assertEquals(1, ours(BuiltInRegistries.RECIPE_SERIALIZER));
        assertEquals(1, ours(BuiltInRegistries.DATA_COMPONENT_TYPE));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));
        // This count is the registrar's whole list and is not filtered by namespace.
        assertEquals(10, PayloadRegistrar.registrations().size());
        // Common, server and (from the client @Mod class) client configs, each read from its file.
        assertEquals(List.of("arsenal_of_vehicles-common.toml", "arsenal-map-policy-server.toml", "arsenal_of_vehicles-client.toml"),
                ModLoader.CONTAINERS.get(ArsenalOfVehicles.MODID).getConfigs().stream().map(c -> c.getFileName()).toList());
        // Game sets the game directory to target/test-run, so the config file is written under it.
        assertTrue(Files.exists(Path.of("target/test-run/config/arsenal_of_vehicles-common.toml")));
        // Checks the value read back through the loaded common config, not just the file on disk.
        assertEquals(25, Config.VEHICLE_REPAIR_PERCENT.get());
    }

    @Test
    void creativeTabListsBenchVehiclesAmmoAndPartsInOrder() {
        new Game();
        CreativeModeTab tab = ModRegistry.TAB.get();
        // Fills the tab's list with default feature flags, no operator items and an empty registry
        // access; getDisplayItems then returns what this call produced.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, RegistryAccess.EMPTY));
        List<String> ids = tab.getDisplayItems().stream().map(ItemStack::getItem)
                .map(item -> BuiltInRegistries.ITEM.getKey(item).getPath()).toList();
        // One bench, 17 vehicles, 18 ammo items and 12 parts make 48, the same as the item count
        // in the first test. Vehicles take indices 1 to 17, ammo 18 to 35 and parts 36 to 47.
        assertEquals(1 + 17 + 18 + 12, ids.size());
        assertEquals("workbench", ids.get(0));
        assertEquals(List.of("hydra", "manticore", "thunderbird", "wyvern"), ids.subList(1, 5));
        // Ammo starts at index 18, which is 1 bench plus 17 vehicles.
        assertEquals(List.of("machine_gun_belt", "machine_gun_belt_explosive", "machine_gun_belt_incendiary", "cannon_shells"),
                ids.subList(18, 22));
        // The first part and the last part, at the two ends of the 36 to 47 range.
        assertEquals("airframe", ids.get(36));
        assertEquals("diesel_engine", ids.get(47));
    }
}
