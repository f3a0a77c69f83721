package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.net.AmmoKindPayload;
import dev.zenlara.arsenal.net.GunnerPayload;
import dev.zenlara.arsenal.net.LetGoPayload;
import dev.zenlara.arsenal.net.PilotPayload;
import dev.zenlara.arsenal.net.SpotPayload;
import dev.zenlara.arsenal.vehicle.Controls;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Input capture for whichever seat the local player holds. Nothing here applies motion: it builds the vehicle's
 * {@link Controls} and the aim point and sends them to the server.
 */
public final class PilotInput {
    @Nullable private static VehicleEntity aboard;
    /**
     * aboard starts null, so the first crewed tick always takes the reset branch whatever seat
     * this holds.
     */
    private static int wasSeat;

    // Steering direction, held still while free look moves the camera.
    private static float steerYaw;
    private static float steerPitch;

    /** The aim point computed on the last tick. */
    private static Vec3 aim = Vec3.ZERO;

    /** A shift press swallowed by the vehicle stays swallowed until it is released. */
    private static boolean shiftStale;
    private static boolean shiftWas;

    /** Triggers held on boarding or a seat change count only after they are released once. */
    private static boolean primaryStale;
    private static boolean secondaryStale;

    /** Ticks before another let-go request may be sent. */
    private static int letGoWait;

    @Nullable static VehicleEntity piloted() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.getVehicle() instanceof VehicleEntity vehicle
                && vehicle.getControllingPassenger() == player ? vehicle : null;
    }

    /** The vehicle the local player pilots or mans a station of. */
    @Nullable static VehicleEntity crewed() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.getVehicle() instanceof VehicleEntity vehicle
                && (vehicle.getControllingPassenger() == player || vehicle.station(player) > 0) ? vehicle : null;
    }

    /** The view direction, or the held steering direction while the pilot uses free look. */
    static Vec3 steerDirection(float partialTick) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && (!ArsenalClient.FREE_LOOK.isDown() || piloted() == null)) {
            return player.getViewVector(partialTick);
        }
        return Vec3.directionFromRotation(steerPitch, steerYaw);
    }

    /** The current aim point, in world space. */
    static Vec3 aim() {
        return aim;
    }

    static void onTick(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        VehicleEntity vehicle = crewed();
        if (vehicle == null) {
            aboard = null;
            LockOn.reset();
            // The ammo key means nothing out of a vehicle, but a queued click must not carry into the next ride.
            while (ArsenalClient.AMMO_KIND.consumeClick()) ;
            return;
        }
        // While paused nothing changes and no payload is sent.
        if (mc.isPaused()) return;
        LocalPlayer player = mc.player;
        int seat = vehicle.station(player);
        boolean pilot = seat == 0;
        // On boarding or a seat change, steering snaps to the camera, the lock restarts and held
        // triggers go stale.
        if (vehicle != aboard || seat != wasSeat) {
            aboard = vehicle;
            wasSeat = seat;
            steerYaw = player.getYRot();
            steerPitch = player.getXRot();
            LockOn.reset();
            secondaryStale = true;
            primaryStale = true;
        }

        Options keys = mc.options;
        if (!pilot || !ArsenalClient.FREE_LOOK.isDown()) {
            // Outside free look the steering direction follows the camera.
            steerYaw = player.getYRot();
            steerPitch = player.getXRot();
        }
        CameraType view = keys.getCameraType();

        Vec3 look = Vec3.directionFromRotation(steerPitch, steerYaw);
        // In the mirrored third-person view the ray starts from the seat's eye point in world
        // space, not from the camera.
        Vec3 eye = view.isMirrored() ? vehicle.toWorld(vehicle.eye(player)) : mc.gameRenderer.getMainCamera().getPosition();
        aim = aimPoint(player, vehicle, eye, look);
        if (vehicle.seeks(player)) {
            LockOn.tick(mc, vehicle, eye, look);
        } else {
            LockOn.reset();
        }
        // Mouse triggers: held now or clicked since the last tick.
        boolean primary = keys.keyAttack.isDown();
        boolean secondary = keys.keyUse.isDown();
        while (keys.keyAttack.consumeClick()) primary = true;
        while (keys.keyUse.consumeClick()) secondary = true;
        // A stale trigger stays suppressed, queued clicks included, until a tick on which the key
        // is up.
        if (primaryStale) {
            primaryStale = keys.keyAttack.isDown();
            primary = false;
        }
        if (secondaryStale) {
            secondaryStale = keys.keyUse.isDown();
            secondary = false;
        }
        // Seats that don't fire turn a use click into a seat interaction.
        if (!vehicle.fires(player)) {
            if (secondary) Seats.use();
            // The clicks were already consumed above, so they neither fire nor queue for a later
            // tick.
            secondary = primary = false;
        }
        // Bit 1 is primary, bit 2 secondary; the pilot branch adds bit 4 for the vehicle mode.
        int flags = (primary ? PilotPayload.PRIMARY : 0) | (secondary ? PilotPayload.SECONDARY : 0);
        // Cycles the ammo kind where the vehicle has ammo families and the player's seat is armed.
        while (ArsenalClient.AMMO_KIND.consumeClick()) {
            if (!vehicle.families().isEmpty() && vehicle.armed(player)) {
                PacketDistributor.sendToServer(new AmmoKindPayload(vehicle.getId()));
            }
        }
        if (pilot) {
            while (ArsenalClient.TOGGLE_MODE.consumeClick()) vehicle.toggleMode();
            vehicle.setControls(
                    new Controls(axis(keys.keyUp, keys.keyDown), axis(keys.keyRight, keys.keyLeft),
                            axis(keys.keyJump, ArsenalClient.DESCEND), steerYaw, steerPitch), aim);
            // Counting down before the check means a request set to 10 allows the next one exactly
            // 10 ticks later.
            if (letGoWait > 0) letGoWait--;
            // While carried by another vehicle, forward or back asks the server to let go, at most every 10 ticks.
            if (vehicle.getVehicle() instanceof VehicleEntity && axis(keys.keyUp, keys.keyDown) != 0F
                    && letGoWait == 0) {
                letGoWait = 10;
                PacketDistributor.sendToServer(new LetGoPayload(vehicle.getId(),
                        axis(keys.keyUp, keys.keyDown) < 0F));
            }
            if (vehicle.mode()) flags |= PilotPayload.MODE;
            // The pilot payload goes out every tick, idle or not, carrying -1 when no lock is
            // held.
            PacketDistributor.sendToServer(new PilotPayload(vehicle.getId(), vehicle.pilotThrottle(),
                    vehicle.pilotRoll(), (byte) flags, aim, LockOn.lockedId()));
        } else {
            // At a gunner station the mode key goes to the crew action.
            while (ArsenalClient.TOGGLE_MODE.consumeClick()) vehicle.crewKey(player);
            vehicle.setStationAim(seat, aim);
            PacketDistributor.sendToServer(
                    new GunnerPayload(vehicle.getId(), (byte) flags, aim, LockOn.lockedId()));
        }
    }

    private static float axis(KeyMapping plus, KeyMapping minus) {
        return (plus.isDown() ? 1F : 0F) - (minus.isDown() ? 1F : 0F);
    }

    /** Where the look ray first meets terrain or an entity, out to 260 blocks. */
    private static Vec3 aimPoint(LocalPlayer player, VehicleEntity vehicle, Vec3 eye, Vec3 look) {
        Vec3 far = eye.add(look.scale(260.0));
        // Start the ray abreast of the vehicle's pivot so the hull between camera and vehicle does not stop it;
        // if that start lies inside a block, clip from the eye instead.
        Vec3 centre = vehicle.position().add(0.0, vehicle.pivotHeight(), 0.0);
        // The start is the pivot projected onto the look ray, clamped so it is never behind the
        // eye. A pivot 4 blocks along the look starts the ray 4 blocks out.
        Vec3 from = eye.add(look.scale(Math.max(0.0, centre.subtract(eye).dot(look))));
        BlockHitResult hit = player.level().clip(
                new ClipContext(from, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.isInside()) {
            from = eye;
            hit = player.level().clip(
                    new ClipContext(from, far, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        }
        Vec3 to = hit.getType() == HitResult.Type.MISS ? far : hit.getLocation();
        VehicleEntity.wakeAlong(player.level(), from, to);
        // Entities are picked with a 0.3 margin inside the box of the clipped segment grown by 1.
        // Anything in the vehicle's own stack is skipped.
        EntityHitResult struck = ProjectileUtil.getEntityHitResult(player.level(), player, from, to,
                new AABB(from, to).inflate(1.0),
                e -> e.isPickable() && e.isAlive() && !e.isSpectator() && !vehicle.sameStack(e), 0.3F);
        return struck != null ? struck.getLocation() : to;
    }

    static void onMovementInput(MovementInputUpdateEvent event) {
        if (!(event.getEntity().getVehicle() instanceof VehicleEntity vehicle)) {
            shiftStale = false;
            shiftWas = false;
            return;
        }
        Input input = event.getInput();
        // Only the tick on which shift goes down counts as a press; holding it does not repeat.
        boolean pressed = input.shiftKeyDown && !shiftWas;
        shiftWas = input.shiftKeyDown;
        // shiftAside gets the press before standBy and the dismount check.
        if (pressed && vehicle.shiftAside(event.getEntity())) {
            input.shiftKeyDown = false;
            shiftStale = true;
            return;
        }
        // A fresh shift press may move the player to a spot beside the seat instead of dismounting.
        Vec3 beside = pressed ? vehicle.standBy(event.getEntity()) : null;
        if (beside != null) {
            PacketDistributor.sendToServer(new SpotPayload(vehicle.getId(), (float) beside.x, (float) beside.z));
            input.shiftKeyDown = false;
            shiftStale = true;
            return;
        }
        if (!vehicle.canDismountNow()) {
            // Explain the refusal only on a fresh press.
            String why = pressed && beside == null ? vehicle.whyNoExit() : null;
            if (why != null && event.getEntity() instanceof LocalPlayer player) {
                player.displayClientMessage(Component.translatable(why, ArsenalClient.SWITCH_SEAT.getTranslatedKeyMessage()), true);
            }
            input.shiftKeyDown = false;
            shiftStale = true;
        } else if (shiftStale) {
            if (input.shiftKeyDown) {// still held since it was swallowed
                input.shiftKeyDown = false;
            } else {
                shiftStale = false;// released: shift works normally again
            }
        }
    }

    /** Mouse clicks while crewing go to the vehicle, not to the player's hand. */
    static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Cancelling stops both the hand swing and the item's own attack or use.
        if (event.isAttack() || event.isUseItem()) {
            if (crewed() != null) {
                event.setSwingHand(false);
                event.setCanceled(true);
            } else if (event.isUseItem()
                    && Minecraft.getInstance().player != null
                    && Minecraft.getInstance().player.getVehicle() instanceof VehicleEntity
                    && Seats.use()) {
                event.setSwingHand(false);
                event.setCanceled(true);
            }
        }
    }

    private PilotInput() {}
}
