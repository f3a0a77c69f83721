package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Camera and rider rendering for vehicle passengers: rolls the first-person view with the
 * vehicle, places the camera at the rider's eye or behind the vehicle, and tilts the rider's
 * model with the vehicle's orientation.
 */
public final class VehicleCamera {

    /**
     * Degrees-to-radians factor.
     */
    private static final float DEG = (float) (Math.PI / 180);

    /** In first person, sets the camera roll from the vehicle's up direction. */
    static void onAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) return;
        var riding = event.getCamera().getEntity();
        if (riding == null || !(riding.getVehicle() instanceof VehicleEntity vehicle)) return;
        // Vehicles with a steady view for this rider keep the default roll.
        if (vehicle.steadyView(riding)) return;

        // the vehicle's up vector projected onto the view plane gives the roll
        var view = new Quaternionf().rotationYXZ(
                (float) Math.PI - event.getYaw() * DEG, -event.getPitch() * DEG, 0);
        var vForward = view.transform(new Vector3f(0, 0, -1));
        var vUp = view.transform(new Vector3f(0, 1, 0));
        var vRight = view.transform(new Vector3f(1, 0, 0));
        var screenUp = vehicle.orientation((float) event.getPartialTick()).transform(new Vector3f(0, 1, 0));
        // Removes the component along the view direction, leaving the vehicle's up vector in the
        // view plane.
        screenUp.sub(new Vector3f(vForward).mul(screenUp.dot(vForward)));
        if (screenUp.lengthSquared() < 1e-4f) return; // looking along the vehicle's up axis
        // Roll is 0 when the vehicle's up matches screen up, and 90 when it points to screen
        // right.
        event.setRoll((float) Math.toDegrees(Math.atan2(screenUp.dot(vRight), screenUp.dot(vUp))));
    }

    /**
     * Places the camera: at the rider's eye with the vehicle's zoom in first person, otherwise
     * above the vehicle and pulled back by its camera distance.
     */
    static void onFov(ViewportEvent.ComputeFov event) {
        if (!event.usedConfiguredFov()) return;
        var camera = event.getCamera();
        var riding = camera.getEntity();
        if (riding == null || !(riding.getVehicle() instanceof VehicleEntity vehicle)) return;
        var partial = (float) event.getPartialTick();
        if (!Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            var at = vehicle.getPosition(partial);
            camera.setPosition(new Vec3(at.x, at.y + vehicle.rideHeight(partial) + vehicle.cameraHeight(), at.z));
            // Pulls the camera back by the vehicle's camera distance, limited by the camera's
            // getMaxZoom.
            camera.move(-camera.getMaxZoom(vehicle.cameraDistance()), 0, 0);
            return;
        }
        camera.setPosition(vehicle.toWorld(vehicle.eye(riding, partial), partial));
        // Zoom scales the FOV: a viewZoom of 0.5 halves it.
        event.setFOV(event.getFOV() * vehicle.viewZoom(riding));
    }

    /**
     * Hides riders the vehicle hides from the camera entity; otherwise tilts the rider's model
     * about the seat attachment point by the vehicle's orientation and interpolated yaw.
     */
    static void onPlayerPre(RenderPlayerEvent.Pre event) {
        // Reset on every player so onPlayerPost only pops a pose that was pushed.
        tilted = false;
        if (!(event.getEntity().getVehicle() instanceof VehicleEntity vehicle)) return;
        vehicle.drawn = event.getEntity();
        if (vehicle.hidesRidersFrom(Minecraft.getInstance().getCameraEntity())) {
            // tilted stays false here, so onPlayerPost pops nothing.
            event.setCanceled(true);
            return;
        }
        float partial = event.getPartialTick();
        // rotLerp interpolates yaw across the 360-degree wrap.
        var ride = vehicle.orientation(partial).mul(new Quaternionf().rotateY(Mth.rotLerp(partial, vehicle.yRotO, vehicle.getYRot()) * DEG));
        var anchor = (float) event.getEntity().getVehicleAttachmentPoint(vehicle).y;
        var stack = event.getPoseStack();
        stack.pushPose();
        // Translating to the anchor, rotating and translating back tilts the model about the seat
        // attachment point.
        stack.translate(0, anchor, 0);
        stack.mulPose(ride);
        stack.translate(0, -anchor, 0);
        tilted = true;
    }

    // pops the pose pushed in onPlayerPre
    static void onPlayerPost(RenderPlayerEvent.Post event) {
        if (tilted) event.getPoseStack().popPose();
        tilted = false;
    }

    private static boolean tilted; // whether onPlayerPre pushed a pose

    private VehicleCamera() {}
}
