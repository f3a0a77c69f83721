// Stand-in for net.minecraft.client.main.Main: starts the game with the mods loaded, then reads the player's actions from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.core.RegistryAccess;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

import dev.zenlara.arsenal.vehicle.VehicleEntity;

public final class Main {
    private static Main game;

    public final MinecraftServer server;
    public final ServerPlayer player;
    public final PrintStream out;
    /** The other parts of the game that take actions and run each tick, in the order asked. */
    public final List<Part> parts = new ArrayList<>();

    /** A part of the game: takes the actions it knows and runs once a tick. */
    public interface Part {
        /** Whether the action was this part's. */
        boolean act(String[] words);

        default void tick() {
        }
    }

    private Main(PrintStream out) {
        this.out = out;
        server = new MinecraftServer();
        ModLoader.loadRecipes(server.getRecipeManager());
        ServerLevel level = server.overworld();
        player = new ServerPlayer(level, UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        player.setPos(0.5, 64, 0.5);
        level.addFreshEntity(player);
    }

    /** Loads the mods once (the registries are global) and starts a game on that output. */
    public static synchronized Main start(PrintStream out) {
        if (game == null) {
            ModLoader.load(Dist.CLIENT, Path.of(System.getProperty("game.dir", "run")));
            report(out);
        }
        game = new Main(out);
        return game;
    }

    public static void main(String[] args) throws Exception {
        Main main = start(System.out);
        main.run(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** What the mods registered, as the loading screen's log would list it. */
    private static void report(PrintStream out) {
        out.println("[load] mods: " + String.join(", ", ModLoader.CONTAINERS.keySet()));
        for (var registry : BuiltInRegistries.REGISTRY) {
            long count = registry.keySet().stream().filter(id -> !id.getNamespace().equals("minecraft")).count();
            if (count > 0) out.println("[load] " + registry.key().location() + ": " + count);
        }
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) {
            tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, RegistryAccess.EMPTY));
            StringBuilder line = new StringBuilder("[tab] " + tab.getDisplayName().getString() + ":");
            for (ItemStack stack : tab.getDisplayItems()) line.append(' ').append(BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath());
            out.println(line);
        }
    }

    /** Reads one action a line until the input ends. */
    public void run(Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                act(line.split("\\s+"));
            } catch (RuntimeException e) {
                out.println("[error] " + line + ": " + e);
            }
        }
    }

    public void act(String... words) {
        if (parts.stream().noneMatch(part -> part.act(words))) switch (words[0]) {
            case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
            case "gamemode" -> player.getAbilities().instabuild = words[1].equals("creative");
            case "give" -> give(words);
            case "select" -> player.getInventory().selected = Integer.parseInt(words[1]);
            case "status" -> status();
            default -> out.println("[error] unknown action: " + words[0]);
        }
        for (Player.Message message : player.messages) {
            out.println((message.overlay() ? "[actionbar] " : "[chat] ") + message.text().getString());
        }
        player.messages.clear();
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            parts.forEach(Part::tick);
            server.tickServer(() -> true);
        }
    }

    private void give(String[] words) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1]));
        if (item == null) {
            out.println("[error] no such item: " + words[1]);
            return;
        }
        ItemStack stack = new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1);
        player.getInventory().setItem(player.getInventory().selected, stack);
    }

    private void status() {
        out.println("player at " + vec(player.position()) + " health " + player.getHealth()
                + (player.isCreative() ? " creative" : " survival")
                + " vehicle " + (player.getVehicle() == null ? "none" : player.getVehicle().getId())
                + (player.getVehicle() instanceof VehicleEntity vehicle ? " seat " + vehicle.seatOf(player) : ""));
        var inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (!stack.isEmpty()) {
                out.println("  slot " + slot + (slot == inventory.selected ? "*" : "") + ": " + stack.getCount() + " "
                        + BuiltInRegistries.ITEM.getKey(stack.getItem()));
            }
        }
        AABB near = player.getBoundingBox().inflate(64);
        for (Entity entity : server.overworld().getEntities(player, near, e -> true)) {
            StringBuilder line = new StringBuilder("entity " + entity.getId() + " "
                    + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + vec(entity.position())
                    + " motion " + vec(entity.getDeltaMovement()));
            if (entity instanceof VehicleEntity vehicle) {
                line.append(String.format(Locale.ROOT, " hull %.1f/%.1f", vehicle.hullFraction() * vehicle.maxHull(), vehicle.maxHull()));
            }
            if (!entity.getPassengers().isEmpty()) {
                line.append(" passengers ").append(entity.getPassengers().stream().map(p -> String.valueOf(p.getId())).toList());
            }
            out.println(line);
        }
    }

    private static String vec(Vec3 v) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", v.x, v.y, v.z);
    }
}
