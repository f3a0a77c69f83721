/*
 * Draws the Leviathan ship as a hull mesh tilted about its pivot height. Radar, two main turrets,
 * two close-in mounts, six recoiling barrels and the ShipDressing extras are all posed inside that
 * tilt. After the pose is popped, two rope lines are drawn from the davit arms to any boat the
 * ship carries, in coordinates relative to the ship's interpolated position. Gun angles come from
 * GunMount objects fetched by index on each frame, and the skin goes to MeshRenderer through its
 * static field just before the hull draw.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.GunMount;
import dev.zenlara.arsenal.vehicle.LeviathanEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class LeviathanRenderer extends EntityRenderer<LeviathanEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "leviathan");
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    /** Radar sweep, in degrees per tick. */
    private static final float SWEEP = 7.2f;

    /**
     * Built once from the renderer context and passed to ShipDressing.draw on every frame.
     */
    private final ModelPart cloth;

    public LeviathanRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.cloth = ShipDressing.cloth(context);
        // No shadow under the hull.
        this.shadowRadius = 0.0f;
    }

    @Override
    public void render(LeviathanEntity ship, float entityYaw, float partialTick, PoseStack stack,
                       MultiBufferSource bufferSource, int packedLight) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        stack.pushPose();
        // Lean with the swell, rotating about the pivot height.
        float pivot = ship.pivotHeight();
        stack.translate(0.0f, pivot, 0.0f);
        stack.mulPose(ship.orientation(partialTick));
        stack.translate(0.0f, -pivot, 0.0f);

        GunMount a = ship.turret(0);
        GunMount b = ship.turret(1);
        GunMount fore = ship.closeIn(0);
        GunMount aft = ship.closeIn(1);
        float spin = ship.spin(partialTick);
        // The radar angle comes from tick count plus partial tick, so it turns at a steady 7.2
        // degrees a tick, one full turn every 50 ticks. The minus binds before %, and Java's %
        // keeps the dividend's sign, so the value stays in (-360, 0]; at tick 60 it is -432 % 360
        // = -72. The aft mount's yaw is offset by 180 degrees and its pitch negated to match its
        // backwards modelling.
        MeshPose pose = new MeshPose(mesh)
                .rotateY("radar", -((ship.tickCount + partialTick) * SWEEP) % 360.0f)
                .rotateY("turret_a", a.yaw(partialTick))
                .rotateX("guns_a", a.pitch(partialTick))
                .rotateY("turret_b", b.yaw(partialTick))
                .rotateX("guns_b", b.pitch(partialTick))
                // Both CIWS barrel sets spin in lockstep.
                .rotateY("ciws_fore", fore.yaw(partialTick))
                .rotateX("ciws_fore_gun", fore.pitch(partialTick))
                .rotateZ("ciws_fore_barrels", spin)
                // The aft mount is modelled facing backwards.
                .rotateY("ciws_aft", aft.yaw(partialTick) - 180.0f)
                .rotateX("ciws_aft_gun", -aft.pitch(partialTick))
                .rotateZ("ciws_aft_barrels", spin);
        // Barrel recoil: three barrels on each main turret, each with its own recoil.
        for (int gun = 0; gun < 6; gun++) {
            // Indices 0 to 2 map to barrel_a1..a3 and 3 to 5 map to barrel_b1..b3; gun 4 gives "b"
            // and 4 % 3 + 1 = 2, so barrel_b2. Each barrel slides along -z by 1.1 times its recoil
            // value.
            pose.shift("barrel_" + (gun < 3 ? "a" : "b") + (gun % 3 + 1),
                    0.0f, 0.0f, -1.1f * ship.recoil(gun, partialTick));
        }
        int overlay = OverlayTexture.NO_OVERLAY;
        MeshRenderer.skin = ship.skin();
        MeshRenderer.draw(mesh, pose, stack, bufferSource, packedLight, overlay, null);
        // The dressing is drawn while the hull pose is still pushed, so it tilts with the ship.
        ShipDressing.draw(ship, getFont(), cloth, partialTick, stack, bufferSource, packedLight);
        stack.popPose();
        // The falls to a hoisted boat are drawn outside the hull's pose, in world-relative space.
        VehicleEntity boat = ship.load();
        // Falls are drawn only while ship.load() returns a boat.
        if (boat != null) {
            falls(ship, boat, partialTick, stack, bufferSource);
        }
        super.render(ship, entityYaw, partialTick, stack, bufferSource, packedLight);
    }

    /**
     * The falls: two lines from the davit arms down to the nearer end of the hoisted boat.
     */
    private static void falls(LeviathanEntity ship, VehicleEntity boat, float partialTick,
                              PoseStack stack, MultiBufferSource bufferSource) {
        // The stack after popPose sits at the ship's position, so every point here is made
        // relative to the ship's interpolated position; keel is the boat's position in those
        // terms.
        Vec3 origin = ship.getPosition(partialTick);
        Vec3 keel = boat.getPosition(partialTick).subtract(origin);
        // rotLerp interpolates the boat's yaw the shorter way round; the result is converted to
        // radians for sin and cos.
        float yaw = Mth.rotLerp(partialTick, boat.yRotO, boat.getYRot()) * Mth.DEG_TO_RAD;
        double out = ship.fallsOut();
        VertexConsumer lines = bufferSource.getBuffer(RenderType.lines());
        PoseStack.Pose pose = stack.last();
        // side takes -1 and then 1, giving one fall per davit arm, 3 blocks either side of the
        // boat station's z in the ship's frame.
        for (int side = -1; side <= 1; side += 2) {
            // The arm end, in the ship's frame, moved to world-relative space.
            Vec3 hung = ship.toWorld(new Vec3(out, 9.1, LeviathanEntity.BOAT.z + side * 3.0),
                    partialTick).subtract(origin);
            // Hook to whichever end of the boat lies nearer this arm.
            Vec3 forward = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
            // a and b lie 1.9 blocks ahead of and behind the boat's position along its heading,
            // raised 0.6; forward follows the yaw convention where yaw 0 faces +z.
            Vec3 a = keel.add(forward.scale(1.9)).add(0, 0.6, 0);
            Vec3 b = keel.add(forward.scale(-1.9)).add(0, 0.6, 0);
            // Squared distances are compared, which avoids square roots; on a tie, b is chosen.
            Vec3 hook = a.distanceToSqr(hung) < b.distanceToSqr(hung) ? a : b;
            // The lines render type takes a per-vertex normal as the segment direction, so both
            // ends carry the same normalised arm-to-hook vector.
            Vec3 along = hook.subtract(hung).normalize();
            // Each side adds one two-vertex segment, from the arm end to the hook, with both
            // vertices in the same fixed colour.
            lines.addVertex(pose, (float) hung.x, (float) hung.y, (float) hung.z)
                    .setColor(0xFF1A1C18).setNormal(pose, (float) along.x, (float) along.y,
                            (float) along.z);
            lines.addVertex(pose, (float) hook.x, (float) hook.y, (float) hook.z)
                    .setColor(0xFF1A1C18).setNormal(pose, (float) along.x, (float) along.y,
                            (float) along.z);
        }
    }

    /** No name tag over the ship. */
    @Override
    protected boolean shouldShowName(LeviathanEntity ship) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(LeviathanEntity entity) {
        return TEXTURE;
    }
}
