package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.net.SeatPayload;
import dev.zenlara.arsenal.net.SpotPayload;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.vehicle.VehiclePart;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side boarding input: works out which seat, fitting or stand spot the player is
 * aiming at, handles the seat-switch key, on-vehicle walking and running, and the use key
 * on fittings.
 */
public final class Seats {

    /** Aim tolerance passed to seatInView while aboard. */
    private static final double NEAR = 0.7;

    /**
     * Vehicle and seat seen on the last tick aboard; a change in either restarts ticksAboard. Both
     * are reset whenever the player is not riding a VehicleEntity.
     */
    private static @Nullable VehicleEntity aboard;
    private static int wasSeat = -2;
    /** Ticks spent in the current vehicle and seat. */
    static int ticksAboard;

    /** Whether walking on the vehicle is currently running. */
    private static boolean running;
    /** Whether forward was held on the previous tick. */
    private static boolean forwardWas;
    /** Ticks left in which a second forward press starts running. */
    private static int tapWait;

    /** Set once the use key has acted; cleared when the key is released. */
    private static boolean useSpent;

    /** Seat code for the vehicle's chest. */
    static final int CHEST = -2;

    /** Seat code for a free stand spot on the vehicle. */
    static final int STAND = -3;

    /** The seat, fitting or stand spot under the crosshair. */
    record Pick(VehicleEntity vehicle, int seat, boolean aboard, @Nullable Vec3 spot) {
        Pick(VehicleEntity vehicle, int seat, boolean aboard) {
            this(vehicle, seat, aboard, null);
        }

        /** Fitting index encoded in the seat code (seat <= -10), else -1. */
        int fitting() {
            // Seat codes: 0 and up are seats, CHEST is -2, STAND is -3, and -10 or below are
            // fittings. For example, fitting 3 is coded -13, and -10 - (-13) gives 3 back.
            return seat <= VehicleEntity.FITTING ? VehicleEntity.FITTING - seat : -1;
        }

        /** The stand spot for STAND picks; null otherwise. */
        public @Nullable Vec3 spot() {
            return spot;
        }
    }

    /**
     * Aboard: the fitting, seat or stand spot in view. On the ground: the fitting, chest or
     * seat of the vehicle under the crosshair. Null if nothing applies.
     */
    static @Nullable Pick pick(float partialTick) {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null) return null;
        var look = player.getViewVector(partialTick);

        if (player.getVehicle() instanceof VehicleEntity vehicle) {
            // mirrored cameras look from the rider's eye, others from the camera position
            var eye = mc.options.getCameraType().isMirrored()
                    ? vehicle.toWorld(vehicle.eye(player), partialTick)
                    : mc.gameRenderer.getMainCamera().getPosition();
            var fitting = vehicle.fittingInView(eye, look, true);
            if (fitting >= 0) return new Pick(vehicle, VehicleEntity.FITTING - fitting, true);
            // With fewer than two seats there is nowhere to move, so seats and stand spots are not
            // offered, but fittings still are.
            if (vehicle.seats() < 2) return null;
            var seat = vehicle.seatInView(eye, look, NEAR);
            if (seat >= 0) return new Pick(vehicle, seat, true);
            var deck = vehicle.standSpot(player, eye, look);
            return deck == null ? null : new Pick(vehicle, STAND, true, deck);
        }

        // A hit on a VehiclePart counts as a hit on its parent vehicle.
        var target = mc.crosshairPickEntity;
        var vehicle = target instanceof VehicleEntity vehicleHull ? vehicleHull
                : target instanceof VehiclePart part ? part.getParent() : null;
        if (vehicle == null) return null;
        var eye = player.getEyePosition(partialTick);
        var standing = player.isSecondaryUseActive();
        // Unless secondary use is held, the pick goes to vehicle.meant(eye, look) rather than the
        // entity that was hit.
        if (!standing) vehicle = vehicle.meant(eye, look);
        var fitting = vehicle.fittingInView(eye, look, false);
        if (fitting >= 0) return new Pick(vehicle, VehicleEntity.FITTING - fitting, false);
        // While secondary use is held, only fittings can be picked from the ground.
        if (standing) return null;
        if (vehicle.chestInView(eye, look)) return new Pick(vehicle, CHEST, false);
        if (vehicle.seats() < 2 || !vehicle.boardsBySeat()) return null;
        // Any seat in view counts from the ground; aboard, the tolerance is NEAR.
        var seat = vehicle.seatInView(eye, look, Double.MAX_VALUE);
        return seat < 0 ? null : new Pick(vehicle, seat, false);
    }

    /**
     * Tracks the vehicle and seat the player is in, drives walking on the vehicle and
     * handles the seat-switch key.
     */
    static void onTick(ClientTickEvent.Pre event) {
        var mc = Minecraft.getInstance();
        var player = mc.player;
        if (player == null || !(player.getVehicle() instanceof VehicleEntity vehicle)) {
            aboard = null;
            wasSeat = -2;
            forwardWas = false;
            running = false;
            // Drain queued presses so they do not fire on the next boarding.
            while (ArsenalClient.SWITCH_SEAT.consumeClick()) {}
            return;
        }
        // While paused, the tracked state is left as it was.
        if (mc.isPaused()) return;
        var seat = vehicle.seatOf(player);
        if (vehicle != aboard || seat != wasSeat) {
            // a use key held while boarding must be released before it acts
            if (vehicle != aboard) useSpent = true;
            aboard = vehicle;
            wasSeat = seat;
            ticksAboard = 0;
        }
        // ticksAboard is 1 on the first tick in a new vehicle or seat.
        ticksAboard++;
        if (!mc.options.keyUse.isDown()) {
            useSpent = false;
        }
        if (vehicle.walks(player)) {
            var forward = player.input.forwardImpulse > 0;
            // sprint key or a double tap of forward starts running; releasing forward stops it
            if (!forward) running = false;
            else if (mc.options.keySprint.isDown()) running = true;
            else if (!forwardWas) {
                // tapWait is set to 7 and drops by one each tick, so a new forward press within
                // six ticks of the first one starts running.
                if (tapWait > 0) running = true;
                else tapWait = 7;
            }
            if (tapWait > 0) tapWait--;
            forwardWas = forward;
            // Only x and z are sent, and only when walk moved the seat position.
            var before = vehicle.seat(seat);
            var to = vehicle.walk(player, player.input.forwardImpulse, player.input.leftImpulse, running);
            // only send the spot when it changed
            if (to.x != before.x || to.z != before.z) {
                PacketDistributor.sendToServer(new SpotPayload(vehicle.getId(), (float) to.x, (float) to.z));
            }
        } else {
            forwardWas = false;
            running = false;
        }
        while (ArsenalClient.SWITCH_SEAT.consumeClick()) {
            var aim = pick(1.0F);
            // STAND picks always carry a spot, so spot() is non-null here.
            if (aim != null && aim.seat() == STAND) {
                PacketDistributor.sendToServer(
                        new SpotPayload(vehicle.getId(), (float) aim.spot().x, (float) aim.spot().z));
                continue;
            }
            // without an aim, cycle to the next empty seat where the vehicle allows it
            var want = aim != null ? aim.seat()
                    : vehicle.seatKeyCycles() ? nextEmpty(vehicle, seat) : -1;
            // A fitting the client works itself needs no request.
            if (aim != null && aim.fitting() >= 0 && vehicle.workFittingHere(aim.fitting())) continue;
            // Codes -9 to -1 are not requested. Fitting codes at -10 or below still go through.
            if (want < 0 && want > VehicleEntity.FITTING) continue; // no seat or fitting to request
            PacketDistributor.sendToServer(new SeatPayload(vehicle.getId(), want));
        }
    }

    /**
     * Handles the use key on a fitting in view while aboard. Returns true if the use was
     * consumed here.
     */
    static boolean use() {
        var mc = Minecraft.getInstance();
        var aim = pick(1.0F);
        if (aim != null && aim.aboard() && aim.fitting() >= 0) {
            // one action per press of the use key
            if (useSpent) return true;
            useSpent = true;
            if (!aim.vehicle().workFittingHere(aim.fitting()))
                PacketDistributor.sendToServer(new SeatPayload(aim.vehicle().getId(), VehicleEntity.USE - aim.fitting()));
            if (mc.player != null) mc.player.swing(InteractionHand.MAIN_HAND);
            return true;
        }
        return false;
    }

    /** The next empty, sittable seat after {@code from}; -1 if there is none. */
    private static int nextEmpty(VehicleEntity vehicle, int from) {
        var seats = vehicle.seats();
        // Steps 1 to seats-1 visit every other seat once, wrapping with floorMod. For example,
        // with 4 seats from 3, seats 0, 1 and 2 are tried. The seat at from itself is never
        // returned.
        for (var step = 1; step < seats; step++) {
            var seat = Math.floorMod(from + step, seats);
            if (vehicle.rider(seat) != null || !vehicle.sittable(seat)) continue;
            return seat;
        }
        return -1;
    }

    private Seats() {
    }
}
