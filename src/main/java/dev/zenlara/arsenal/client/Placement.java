/*
 * Previews the vehicle item held in either hand as a ghost entity at the spot the item reports.
 * Each frame, render reuses or creates one ghost per vehicle type and asks the item for a spot. It
 * stores the reason the spot is invalid in wrong and draws the ghost with a green or red tint
 * through MeshRenderer.ghost. onTick reads the same wrong field to show that reason on the action
 * bar, and clears the cache when there is no player.
 */
package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.item.VehicleItem;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Ghost-model preview for the vehicle item the player holds, tinted translucent green where it can be placed and
 * red where it cannot.
 *
 * <p>Ghosts are created but never added to the level; one is cached per vehicle type.</p>
 */
public final class Placement {
    /**
     * The top byte is alpha 0x80, about half opacity.
     */
    private static final int FITS = 0x80B4FFD2;// green, translucent
    private static final int BLOCKED = 0x80FF7A6E;// red, translucent
    /**
     * Entries are rebuilt when the cached ghost belongs to a different level.
     */
    private static final Map<EntityType<?>, VehicleEntity> GHOSTS = new HashMap<>();
    /**
     * Empty means the spot fits; otherwise this is a message key suffix that onTick shows.
     */
    private static String wrong = "";

    private static VehicleEntity ghost(LocalPlayer player) {
        // The main hand wins when it holds a vehicle item; the offhand may hold anything and is
        // checked next.
        ItemStack held = player.getMainHandItem().getItem() instanceof VehicleItem ? player.getMainHandItem()
                : player.getOffhandItem();
        if (!(held.getItem() instanceof VehicleItem item) || player.isPassenger() || player.isSpectator()) return null;
        VehicleEntity ghost = GHOSTS.get(item.vehicle());
        if (ghost == null || ghost.level() != player.level()) {
            ghost = item.vehicle().create(player.level());
            // If the type cannot create an entity, there is no preview.
            if (ghost == null) return null;
            GHOSTS.put(item.vehicle(), ghost);
        }
        VehicleItem.Spot spot = item.spot(player.level(), player, ghost);
        // A null spot returns null here, and render then clears wrong.
        if (spot == null) return null;
        wrong = spot.wrong();// why the spot is not valid, empty when it fits
        return ghost;
    }

    static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) return;
        ItemStack held = mc.player.getMainHandItem().getItem() instanceof VehicleItem ? mc.player.getMainHandItem()
                : mc.player.getOffhandItem();
        // A destroyed vehicle shows no ghost but leaves its reason for onTick to report.
        if (VehicleRepair.isDestroyed(held)) {
            wrong = "vehicle_destroyed";
            return;
        }
        VehicleEntity ghost = ghost(mc.player);
        if (ghost == null) {
            wrong = "";
            return;
        }
        // The pose stack is camera-relative, so the ghost is placed at its offset from the camera.
        Vec3 at = ghost.position().subtract(event.getCamera().getPosition());
        PoseStack stack = new PoseStack();
        stack.translate(at.x, at.y, at.z);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        EntityRenderer<? super VehicleEntity> renderer = mc.getEntityRenderDispatcher().getRenderer(ghost);
        // The tint is static state read while meshes draw; the finally block resets it so that an
        // exception cannot tint later meshes.
        MeshRenderer.ghost = wrong.isEmpty() ? FITS : BLOCKED;
        try {
            // Full-bright packed light, so the ghost ignores local light levels.
            renderer.render(ghost, ghost.getYRot(), 1f, stack, buffers, LightTexture.FULL_BRIGHT);
        } finally {
            MeshRenderer.ghost = 0;
        }
        // Flush the ghost's buffers right away.
        buffers.endBatch();
    }

    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            // With no player, the cached ghosts and their old level are released.
            GHOSTS.clear();
        } else if (!wrong.isEmpty() && mc.player.tickCount % 10 == 0) {
            mc.player.displayClientMessage(
                    Component.translatable("message.arsenal_of_vehicles." + wrong), true);
        }
    }

    private Placement() {}
}
