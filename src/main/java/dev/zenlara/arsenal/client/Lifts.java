package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.net.LiftPayload;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

// Client side of carrier lifts: finds the lift in reach, sends lift presses and shows the lift's state.
final class Lifts {
    @Nullable
    private static TiamatEntity carrier;
    private static int lift;

    static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        carrier = null;
        lift = 0;
        if (player != null && mc.level != null && !mc.isPaused()) {
            // The first carrier with a lift within reach.
            for (Entity entity : mc.level.entitiesForRendering()) {
                if (!(entity instanceof TiamatEntity ship)) continue;
                // liftNear returns 0 when no lift is within the radius. The first carrier in
                // render order wins, not the nearest one.
                int near = ship.liftNear(player.position(), TiamatEntity.LIFT_REACH);
                if (near != 0) {
                    carrier = ship;
                    lift = near;
                    break;
                }
            }
        }
        // Drain the presses every tick so none is saved for later.
        boolean pressed = false;
        while (ArsenalClient.LIFT.consumeClick()) pressed = true;
        // A rider holding the ship key sends lift 0 for their own vehicle.
        if (pressed && player != null && player.getVehicle() instanceof VehicleEntity vehicle
                && vehicle.hasShipKey(player)) {
            PacketDistributor.sendToServer(new LiftPayload(vehicle.getId(), 0));
            return;
        }
        // A non-null carrier implies a non-null player, since the carrier is only found when the
        // player exists.
        if (carrier == null || player.isSpectator()) return;
        if (pressed) {
            PacketDistributor.sendToServer(new LiftPayload(carrier.getId(), lift));
        }
        // The height runs from 0 to 1. Strictly between the two the lift is moving, and at either
        // end it is at rest.
        float height = carrier.lift(lift, 1f);
        boolean moving = height > 0f && height < 1f;
        // When up is true, the message reads rising while moving and can-lower while at rest.
        boolean up = carrier.liftSent(lift);
        // Shown when standing on foot beside the lift, while it moves, or on a press.
        boolean beside = player.getVehicle() == null && carrier.liftNear(player.position(), 2.5) == lift;
        if (beside || moving || pressed) {
            String state = moving ? (up ? "lift_rising" : "lift_lowering") : (up ? "lift_can_lower" : "lift_can_raise");
            // The true flag shows the message on the action bar, with the lift number and the
            // key's name.
            player.displayClientMessage(Component.translatable("hud.arsenal_of_vehicles."
                    + state, lift, ArsenalClient.LIFT.getTranslatedKeyMessage()), true);
        }
    }

    private Lifts() {}
}
