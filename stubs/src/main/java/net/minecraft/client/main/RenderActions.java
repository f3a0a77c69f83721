// Stand-in for net.minecraft.client.main.RenderActions: the level render pass (entities, block entities, the item in hand) and the player's render, texture, reload and mod-list actions.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.joml.Matrix4f;
import org.lwjgl.opengl.EXTTextureFilterAnisotropic;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class RenderActions implements Main.Part {
    /** The stand-in level has no light engine: full sky light, no block light. */
    private static final int LIGHT = LightTexture.pack(0, 15);

    private final Main main;
    private final ClientGame client;
    /** What the last level pass drew, in order, and the buffers' counts when it ended. */
    private final List<Drawn> drawn = new ArrayList<>();
    private Map<RenderType, Integer> afterPass = Map.of();
    private long cardAfterPass;

    /** One thing drawn: what it was, the vertices it put in the buffers by render type, and those drawn from the card. */
    private record Drawn(String what, Map<RenderType, Integer> vertices, long card) {
        int buffered() {
            return vertices.values().stream().mapToInt(Integer::intValue).sum();
        }
    }

    public RenderActions(Main main, ClientGame client) {
        this.main = main;
        this.client = client;
        // The thread that made the client renders its frames.
        RenderSystem.initRenderThread();
        client.levelPass = this::drawLevel;
        // A new window on the game: the resources are read again, with the packs the player has put in.
        reload();
    }

    @Override
    public boolean act(String[] words) {
        switch (words[0]) {
            case "render" -> render();
            case "texture" -> texture(words);
            case "reload" -> reload();
            case "mods" -> mods(words);
            default -> {
                return false;
            }
        }
        return true;
    }

    /* The level pass, in every frame */

    /** Each entity in range through its renderer, then each block entity, as the level renderer does after the terrain. */
    private void drawLevel(Camera camera, float partialTick, Matrix4f modelView, Matrix4f projection) {
        // What other threads left for the render thread runs first in a frame.
        RenderSystem.replayQueue();
        RenderSystem.getModelViewMatrix().set(modelView);
        RenderSystem.getProjectionMatrix().set(projection);
        Minecraft minecraft = client.minecraft;
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        EntityRenderDispatcher entities = minecraft.getEntityRenderDispatcher();
        double camX = camera.getPosition().x;
        double camY = camera.getPosition().y;
        double camZ = camera.getPosition().z;
        Entity viewer = minecraft.getCameraEntity();
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        drawn.clear();
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity == viewer && firstPerson || entities.getRenderer(entity) == null) continue;
            if (!entity.shouldRenderAtSqrDistance(entity.distanceToSqr(camX, camY, camZ))) continue;
            double x = Mth.lerp(partialTick, entity.xOld, entity.getX());
            double y = Mth.lerp(partialTick, entity.yOld, entity.getY());
            double z = Mth.lerp(partialTick, entity.zOld, entity.getZ());
            float yaw = Mth.lerp(partialTick, entity.yRotO, entity.getYRot());
            String what = String.format(Locale.ROOT, "%s #%d at %.1f %.1f %.1f",
                BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()), entity.getId(), x, y, z);
            drawn.add(measure(what, buffers, () -> entities.render(entity, x - camX, y - camY, z - camZ, yaw, partialTick,
                new PoseStack(), buffers, LIGHT)));
        }
        for (BlockEntity blockEntity : client.level.blockEntities()) {
            if (minecraft.getBlockEntityRenderDispatcher().getRenderer(blockEntity) == null) continue;
            BlockPos at = blockEntity.getBlockPos();
            String what = BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " at " + at.getX() + " "
                + at.getY() + " " + at.getZ();
            drawn.add(measure(what, buffers, () -> minecraft.getBlockEntityRenderDispatcher().render(blockEntity, partialTick,
                new PoseStack(), buffers)));
        }
        afterPass = new LinkedHashMap<>(buffers.counts());
        cardAfterPass = VertexBuffer.indicesDrawn;
    }

    /** Draws one thing: what it added to the buffers and drew from the card. */
    private static Drawn measure(String what, MultiBufferSource.BufferSource buffers, Runnable draw) {
        Map<RenderType, Integer> before = new LinkedHashMap<>(buffers.counts());
        long card = VertexBuffer.indicesDrawn;
        draw.run();
        return new Drawn(what, added(before, buffers.counts()), VertexBuffer.indicesDrawn - card);
    }

    private static Map<RenderType, Integer> added(Map<RenderType, Integer> before, Map<RenderType, Integer> after) {
        Map<RenderType, Integer> added = new LinkedHashMap<>();
        after.forEach((type, count) -> {
            int more = count - before.getOrDefault(type, 0);
            if (more > 0) added.put(type, more);
        });
        return added;
    }

    /* Actions */

    /**
     * One level frame: each entity and block entity drawn with its vertices (in the buffers by render type, and
     * those drawn from copies on the graphics card), the item in hand, then what the level's stages drew.
     */
    private void render() {
        client.receive();
        Minecraft minecraft = client.minecraft;
        MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
        buffers.counts().clear();
        long cardStart = VertexBuffer.indicesDrawn;
        client.frame(1F);
        List<Drawn> frame = new ArrayList<>(drawn);
        // After the level the game draws the hand, unless a listener cancelled it.
        ItemStack held = client.player.getMainHandItem();
        IClientItemExtensions extensions = ClientGame.ITEM_EXTENSIONS.get(held.getItem());
        BlockEntityWithoutLevelRenderer inHand = extensions == null ? null : extensions.getCustomRenderer();
        Map<RenderType, Integer> beforeHand = new LinkedHashMap<>(buffers.counts());
        long cardBeforeHand = VertexBuffer.indicesDrawn;
        if (client.handDrawn && inHand != null) {
            frame.add(measure("in hand " + BuiltInRegistries.ITEM.getKey(held.getItem()), buffers, () -> inHand.renderByItem(
                held, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY)));
        }
        // The stages after the entities (tracers, the placement ghost) drew between the pass and the hand.
        Drawn stages = new Drawn("level stages", added(afterPass, beforeHand), cardBeforeHand - cardAfterPass);
        for (Drawn thing : frame) print(thing);
        if (stages.buffered() + stages.card() > 0) print(stages);
        long card = VertexBuffer.indicesDrawn - cardStart;
        main.out.println("[render] " + frame.size() + " drawn; " + buffers.total() + " vertices in buffers, " + card
            + " from the graphics card (" + dev.zenlara.arsenal.client.mesh.MeshBuffers.census() + ")");
        // What the frame's camera worked out.
        main.out.println(String.format(Locale.ROOT, "[camera] %s, roll %.1f, fov %.1f, fog %s, water overlay %s, players drawn %s",
            minecraft.options.getCameraType().name().toLowerCase(Locale.ROOT).replace('_', ' '), client.roll, client.fov,
            client.fog == null ? "none" : client.fog[0] + " to " + client.fog[1], client.waterOverlay ? "on" : "off",
            client.playersDrawn.stream().map(player -> player.getName().getString()).toList()));
    }

    private void print(Drawn thing) {
        StringBuilder line = new StringBuilder("[render] " + thing.what() + ": " + (thing.buffered() + thing.card())
            + " vertices");
        List<String> parts = new ArrayList<>();
        if (thing.card() > 0) parts.add(thing.card() + " on the card");
        thing.vertices().forEach((type, count) -> parts.add(type + " " + count));
        if (!parts.isEmpty()) line.append(" (").append(String.join(", ", parts)).append(')');
        main.out.println(line);
    }

    /** texture <id>: the texture as the graphics card holds it: size, mip levels, filtering. */
    private void texture(String[] words) {
        if (words.length < 2) {
            main.out.println("[error] texture <id>");
            return;
        }
        ResourceLocation id = ResourceLocation.parse(words[1]);
        AbstractTexture texture = client.minecraft.getTextureManager().getTexture(id, null);
        Map<Integer, Number> state = texture == null ? null : GL11.TEXTURES.get(texture.getId());
        if (state == null) {
            main.out.println("[texture] " + id + ": not loaded");
            return;
        }
        int levels = state.getOrDefault(GL30.GL_TEXTURE_MAX_LEVEL, 0).intValue();
        int min = state.getOrDefault(GL11.GL_TEXTURE_MIN_FILTER, 0).intValue();
        main.out.println(String.format(Locale.ROOT, "[texture] %s: %sx%s, levels 0-%d%s, min filter %s, anisotropy %s",
            id, state.get(GL11.GL_TEXTURE_WIDTH), state.get(GL11.GL_TEXTURE_HEIGHT), levels,
            state.containsKey(GL30.GL_GENERATE_MIPMAP) ? " generated" : "",
            min == GL11.GL_LINEAR_MIPMAP_LINEAR ? "linear mipmap" : min == GL11.GL_NEAREST_MIPMAP_LINEAR
                ? "nearest mipmap" : min == GL11.GL_LINEAR ? "linear" : "nearest",
            state.getOrDefault(EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT, 1.0F)));
    }

    /** As F3+T: the resource packs in <game dir>/resourcepacks are read again, over the mods' own resources. */
    private void reload() {
        Path folder = Main.gameDir().resolve("resourcepacks");
        List<Path> packs = List.of();
        if (Files.isDirectory(folder)) {
            try (Stream<Path> found = Files.list(folder)) {
                packs = found.filter(Files::isDirectory).sorted().toList();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        ReloadableResourceManager resources = (ReloadableResourceManager) client.minecraft.getResourceManager();
        resources.setPacks(packs);
        resources.reload();
        client.minecraft.getEntityRenderDispatcher().onResourceManagerReload(resources);
        client.minecraft.getBlockEntityRenderDispatcher().onResourceManagerReload(resources);
    }

    /** mods: the mod list; mods config <mod id>: its config button, which opens the screen the mod registered. */
    private void mods(String[] words) {
        if (words.length == 1) {
            ModLoader.CONTAINERS.forEach((id, container) -> main.out.println("[mods] " + id
                + (container.getCustomExtension(IConfigScreenFactory.class).isPresent() ? " (config)" : "")));
            return;
        }
        ModContainer container = words.length > 2 && words[1].equals("config") ? ModLoader.CONTAINERS.get(words[2]) : null;
        if (container == null) {
            main.out.println("[error] mods | mods config <mod id>");
            return;
        }
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElse(null);
        if (factory == null) {
            main.out.println("[error] " + container.getModId() + " has no config screen");
            return;
        }
        Minecraft minecraft = client.minecraft;
        Screen screen = factory.createScreen(container, minecraft.screen);
        minecraft.setScreen(screen);
        if (minecraft.screen == screen) main.out.println("[screen] " + screen.getTitle().getString());
    }
}
