// Stand-in for the map and compass mods as the player works them: Xaero's settings, options, minimap, radar and map teleports, and the compasses' teleport (`map …`, `compass …`).
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import xaero.hud.minimap.radar.category.setting.EntityRadarCategorySettings;
import xaero.hud.minimap.radar.state.RadarList;
import xaero.hud.module.HudModule;
import xaero.hud.module.ModuleTransform;
import xaero.lib.client.config.ClientConfigManager;
import xaero.lib.client.gui.config.EditConfigScreen;
import xaero.lib.common.config.option.ConfigOption;
import xaero.map.radar.tracker.PlayerTeleporter;
import xaero.map.teleport.MapTeleporter;

final class MapActions implements Main.Part {
    private final Main main;
    private final ClientConfigManager config = new ClientConfigManager();
    private final ConfigOption<Boolean> displayMinimap = new ConfigOption<>("display_minimap", true, false);
    private final ConfigOption<Integer> minimapSize = new ConfigOption<>("minimap_size", 1, true);
    /** Options the map policy forces, and one it leaves to the server (minimap_size). */
    private final List<ConfigOption<?>> options = List.of(displayMinimap,
            new ConfigOption<>("display_radar", true, false),
            new ConfigOption<>("map_teleport_allowed", true, true),
            new ConfigOption<>("display_tracked_players", true, false),
            minimapSize);
    private final HudModule minimap;
    private final MapTeleporter worldMap = new MapTeleporter();
    private final PlayerTeleporter trackedPlayers = new PlayerTeleporter();

    MapActions(Main main) {
        this.main = main;
        // The player's own choices: minimap hidden, size 2, placed top left; the server enforces size 3.
        config.getCurrentProfile().set(displayMinimap, false);
        config.getCurrentProfile().set(minimapSize, 2);
        config.getServerSynced().set(minimapSize, 3);
        ModuleTransform placed = new ModuleTransform();
        placed.x = 6;
        placed.y = 6;
        minimap = new HudModule(ResourceLocation.fromNamespaceAndPath("xaerominimap", "minimap"), placed);
    }

    @Override
    public boolean act(String[] words) {
        if (words[0].equals("compass")) {
            compass(words[1], Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            return true;
        }
        if (!words[0].equals("map")) return false;
        switch (words[1]) {
            case "settings" -> {
                Minecraft.getInstance().setScreen(new EditConfigScreen(Component.literal("Minimap Settings")));
                if (Minecraft.getInstance().screen instanceof EditConfigScreen open) main.out.println("[map] open: " + open.getTitle().getString());
            }
            case "options" -> options();
            case "minimap" -> {
                ModuleTransform at = minimap.getUsedTransform();
                main.out.println("[map] minimap at x " + at.x + ", y " + at.y + (at.fromRight ? " from the right" : " from the left"));
            }
            case "radar" -> radar();
            case "teleport" -> send(worldMap.sent, () -> worldMap.teleport(Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                    Integer.parseInt(words[4])));
            case "track" -> send(trackedPlayers.sent, () -> trackedPlayers.teleport(words[2]));
            default -> main.out.println("[error] unknown map action: " + words[1]);
        }
        return true;
    }

    private void options() {
        StringBuilder line = new StringBuilder("[map]");
        for (ConfigOption<?> option : options) {
            line.append(' ').append(option.getId()).append('=').append(config.getEffective(config.getCurrentProfile(), option));
        }
        main.out.println(line);
    }

    /** The radar category lists what it is offered (every other entity within 128 blocks) and keeps what it takes. */
    private void radar() {
        Minecraft mc = Minecraft.getInstance();
        RadarList list = new RadarList();
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (entity != mc.player && entity.distanceTo(mc.player) <= 128) list.add(entity);
        }
        List<String> shown = new ArrayList<>();
        for (Entity entity : list.getEntities()) {
            shown.add(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath() + "#" + entity.getId());
        }
        main.out.println("[map] radar: " + shown + " displayed=" + list.getEffective(EntityRadarCategorySettings.DISPLAYED)
                + " height_limit=" + list.getEffective(EntityRadarCategorySettings.HEIGHT_LIMIT)
                + " entity_number=" + list.getEffective(EntityRadarCategorySettings.ENTITY_NUMBER));
    }

    /** The map teleports by sending the chat command it made, if it made one. */
    private void send(List<String> sent, Runnable teleport) {
        int before = sent.size();
        teleport.run();
        if (sent.size() == before) {
            main.out.println("[map] no teleport");
            return;
        }
        main.out.println("[map] sends /" + sent.get(sent.size() - 1));
        CommandActions.command(main, sent.get(sent.size() - 1));
    }

    /** The compass's teleport request, as its packet arrives at the server from this player. */
    private void compass(String which, double x, double y, double z) {
        switch (which) {
            case "nature" -> com.chaosthedude.naturescompass.network.TeleportPacket.handle(
                    new com.chaosthedude.naturescompass.network.TeleportPacket(x, y, z), () -> main.player);
            case "explorer" -> com.chaosthedude.explorerscompass.network.TeleportPacket.handle(
                    new com.chaosthedude.explorerscompass.network.TeleportPacket(x, y, z), () -> main.player);
            default -> main.out.println("[error] unknown compass: " + which);
        }
    }
}
