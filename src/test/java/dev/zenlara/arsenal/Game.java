package dev.zenlara.arsenal;

import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.ShipEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ClientGame;
import net.minecraft.client.main.Main;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

/** Starts the stand-in game as its main does, with the mod loaded once, and plays actions on it: the steps the tests share. */
public final class Game {
    /** Someone else: vehicles of theirs can be locked on, unlike the player's own. */
    public static final UUID OTHER = UUID.nameUUIDFromBytes("Other".getBytes(StandardCharsets.UTF_8));

    public final Main main;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public Game() {
        System.setProperty("game.dir", "target/test-run");
        main = Main.start(new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Plays the actions (one a line) and returns what the game printed meanwhile. */
    public String play(String actions) {
        printed.reset();
        try {
            main.run(new StringReader(actions));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    public ClientGame client() {
        return (ClientGame) main.parts.stream().filter(part -> part instanceof ClientGame).findFirst().orElseThrow();
    }

    /** The server's entities of the type, oldest first. */
    public <T extends Entity> List<T> all(Class<T> type) {
        return main.server.overworld().getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public <T extends Entity> T one(Class<T> type) {
        List<T> found = all(type);
        if (found.size() != 1) throw new AssertionError("expected one " + type.getSimpleName() + ", found " + found);
        return found.get(0);
    }

    /** The action-bar line the player sees for a message key of the mod. */
    public static String told(String key) {
        return "[actionbar] " + Component.translatable("message.arsenal_of_vehicles." + key).getString();
    }

    public static float hull(VehicleEntity vehicle) {
        return vehicle.hullFraction() * vehicle.maxHull();
    }

    /** A vehicle item whose vehicle goes down with the given hull. */
    public static ItemStack damaged(Item item, float hull) {
        ItemStack stack = new ItemStack(item);
        CompoundTag data = new CompoundTag();
        data.putFloat("Hull", hull);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        return stack;
    }

    /** Puts a stack straight into the server player's inventory slot (hotbar 0-8: a menu's last nine slots). */
    public void put(int slot, ItemStack stack) {
        main.player.getInventory().setItem(slot, stack);
    }

    public void hold(ItemStack stack) {
        put(main.player.getInventory().selected, stack);
    }

    /** Puts the vehicle item down as a player would: ahead of the start on the ground, or on the sea from a stone at x 90. */
    public VehicleEntity place(String item, boolean water) {
        return water ? place(item, 90.5, 0.5, -90, true) : place(item, 0.5, 0.5, 0, false);
    }

    /** Puts the vehicle item down ahead of x z, facing yaw: on the ground, or on the sea from a stone there. */
    public VehicleEntity place(String item, double x, double z, float yaw, boolean water) {
        return place(item, new Vec3(x, 64, z), yaw, water);
    }

    /** Puts the vehicle item down from the spot, facing yaw, and returns the newest vehicle. */
    public VehicleEntity place(String item, Vec3 from, float yaw, boolean water) {
        int bx = (int) Math.floor(from.x);
        int bz = (int) Math.floor(from.z);
        play((water ? "setblock " + bx + " 63 " + bz + " stone\n" : "")
                + String.format(Locale.ROOT, "tp %f %f %f\ntick\nlook %f %s", from.x, from.y, from.z, yaw, water ? "30" : "60")
                + "\ngive arsenal_of_vehicles:" + item + "\nuse\ntick" + (water ? "\nsetblock " + bx + " 63 " + bz + " water" : ""));
        List<VehicleEntity> vehicles = all(VehicleEntity.class);
        return vehicles.isEmpty() ? null : vehicles.get(vehicles.size() - 1);
    }

    /** Someone else's vehicle to shoot at. */
    public VehicleEntity target(String item, double x, double z, boolean water) {
        VehicleEntity target = place(item, x, z, water ? -90 : 0, water);
        target.setOwner(OTHER);
        return target;
    }

    /** Takes the seat with an empty hand from a step and a half behind it, then plays on in the game mode given; returns what was told. */
    public String board(VehicleEntity vehicle, int seat, boolean creative) {
        Vec3 behind = vehicle.toWorld(vehicle.seat(seat).add(0, 0, -1.5));
        // Off a vehicle, the game lets the player board another only after three seconds.
        play(String.format(Locale.ROOT, "gamemode creative\nselect 8\ntp %f %f %f\ntick 61", behind.x,
                vehicle.toWorld(vehicle.seat(seat)).y, behind.z));
        Vec3 at = vehicle.toWorld(vehicle.seat(seat));
        // Just over the seat, where the vehicle's body is; on a ship, at the seat, where its deck is.
        double over = vehicle instanceof ShipEntity ? 0 : 0.6;
        String told = play(String.format(Locale.ROOT, "face %f %f %f\nuse\ntick 2\ngamemode %s", at.x, at.y + over, at.z,
                creative ? "creative" : "survival"));
        if (vehicle.seatOf(main.player) != seat) throw new AssertionError("not in seat " + seat + " of " + vehicle + ": " + told);
        return told;
    }

    /** Puts a Kraken on the sea, opens its fore hatch from the casing and climbs in, onto a walking spot. */
    public KrakenEntity enterKraken() {
        KrakenEntity sub = (KrakenEntity) place("kraken", true);
        Vec3 hatch = sub.toWorld(sub.fitting(0, false));
        play(String.format(Locale.ROOT, "gamemode creative\nselect 8\ntp %f %f %f\ntick\nface %f %f %f\nuse\ntick 12\nuse\ntick 2",
                hatch.x - 1.5, hatch.y, hatch.z, hatch.x, hatch.y, hatch.z));
        return sub;
    }

    /** Aboard, looks at the point of the vehicle and presses the seat key: a seat there is taken, a fitting worked. */
    public void seatKey(VehicleEntity vehicle, Vec3 local) {
        Vec3 at = vehicle.toWorld(local);
        play(String.format(Locale.ROOT, "face %f %f %f\ntick\nkey switch_seat press\ntick 2", at.x, at.y, at.z));
    }

    /** Turns the player so the camera (which may stand off the player's eye) looks at the middle of the entity. */
    public void sight(Entity target) {
        Vec3 to = target.getBoundingBox().getCenter().subtract(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());
        play(String.format(Locale.ROOT, "look %f %f\ntick", (float) Math.toDegrees(Math.atan2(-to.x, to.z)),
                (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)))));
    }
}
