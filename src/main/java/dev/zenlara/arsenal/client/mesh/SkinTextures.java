package dev.zenlara.arsenal.client.mesh;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.NativeImage;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.skin.Skin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Paints a skin onto a mesh texture.
 *
 * <p>Painting runs on a background thread; the base texture is shown until the painted one is
 * ready.
 */
public final class SkinTextures {

    /**
     * One painted texture per pair of base texture and skin.
     */
    private record Key(ResourceLocation base, Skin skin) {}

    // Where cut() splits a mask tone into the three colour zones.
    private static final float FIRST = 0.42f, SECOND = 0.72f;

    /**
     * The background paint never touches these maps. The make callback and the public methods read
     * and write them on the client thread.
     */
    private static final Map<Key, ResourceLocation> READY = new HashMap<>();
    private static final Set<Key> MAKING = new HashSet<>();
    private static final Map<ResourceLocation, Boolean> HAS_MASK = new HashMap<>();
    private static final Map<ResourceLocation, Plain> PLAIN = new HashMap<>();

    /** Which materials take the paint and the base brightness, read from the texture's _skin.json and cached. */
    public record Plain(Set<String> materials, float brightness) {
        static final Plain NONE = new Plain(Set.of(), 1.0f);
    }

    public static Plain plain(Mesh mesh) {
        for (var material : mesh.materials) {
            if (material.name().equals("paint")) {
                return PLAIN.computeIfAbsent(material.texture(), SkinTextures::readPlain);
            }
        }
        return Plain.NONE;
    }

    private static Plain readPlain(ResourceLocation texture) {
        String path = texture.getPath();
        // Swaps the four-character extension for the suffix, e.g. textures/mesh/tank.png becomes
        // textures/mesh/tank_skin.json.
        ResourceLocation list = ResourceLocation.fromNamespaceAndPath(texture.getNamespace(),
                path.substring(0, path.length() - 4) + "_skin.json");
        try (Reader in = Minecraft.getInstance().getResourceManager().openAsReader(list)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            var names = new HashSet<String>();
            json.getAsJsonArray("materials").forEach(e -> names.add(e.getAsString()));
            JsonArray base = json.getAsJsonArray("base");
            // Luminance of the base colour with the 0.299/0.587/0.114 weights, e.g. a base of
            // [0.5, 0.5, 0.5] gives 0.5.
            float brightness = base.get(0).getAsFloat() * 0.299f
                    + base.get(1).getAsFloat() * 0.587f
                    + base.get(2).getAsFloat() * 0.114f;
            // Floored at 0.01 because repaint divides by it, so a black base cannot divide by
            // zero.
            return new Plain(Set.copyOf(names), Math.max(brightness, 0.01f));
        } catch (IOException | RuntimeException e) {
            return Plain.NONE;
        }
    }

    /**
     * Recolours a texel to {@code rgb}, shaded by its luminance relative to {@code brightness};
     * the alpha is kept.
     */
    public static int repaint(int argb, int rgb, float brightness) {
        // Luminance of the texel, from 0 to 1.
        float was = (((argb >> 16) & 0xFF) * 0.299f + ((argb >> 8) & 0xFF) * 0.587f + (argb & 0xFF) * 0.114f) / 255f;
        // A texel as bright as the base gives shade 1, which keeps the colour. Twice as bright
        // gives 2^0.6, about 1.52, which is clamped to 1.3.
        float shade = Mth.clamp((float) Math.pow(was / brightness, 0.6), 0.45f, 1.3f);
        // With shade up to 1.3 a channel can pass 255, e.g. 200 becomes 260, so it is capped.
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * shade));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * shade));
        int b = Math.min(255, Math.round((rgb & 0xFF) * shade));
        // The low three bytes are the colour; mask them off, then set them as a block.
        return (argb & ~0xFFFFFF) | (r << 16) | (g << 8) | b;
    }

    /** The skin painted on this texture — or {@code base} itself, which is also the fallback. */
    public static ResourceLocation texture(ResourceLocation base, @Nullable Skin skin) {
        if (skin == null) {
            return base;
        }
        Key key = new Key(base, skin);
        ResourceLocation ready = READY.get(key);
        if (ready != null) {
            return ready;
        }
        // Checked after READY so painted textures skip the mask lookup.
        if (!hasMask(base)) {
            return base; // no zones to paint
        }
        // add is false while a paint for this key is in flight, so calling this every frame starts
        // it once.
        if (MAKING.add(key)) {
            make(key);
        }
        return base; // the base texture until the painted one is ready
    }

    private static ResourceLocation maskOf(ResourceLocation base) {
        String path = base.getPath();
        return ResourceLocation.fromNamespaceAndPath(base.getNamespace(),
                path.substring(0, path.length() - 4) + "_skin.png");
    }

    // Cached: looking the mask resource up is not something to repeat every frame.
    private static boolean hasMask(ResourceLocation base) {
        // The .png check also guards maskOf, which strips the last four characters.
        return HAS_MASK.computeIfAbsent(base, b ->
                b.getPath().endsWith(".png")
                        && Minecraft.getInstance().getResourceManager().getResource(maskOf(b)).isPresent());
    }

    private static void make(Key key) {
        // Capture it now: if clear() runs before this paint finishes, the callback throws the
        // result away rather than registering a texture from before the reload.
        int started = generation;
        var resources = Minecraft.getInstance().getResourceManager();
        CompletableFuture.supplyAsync(() -> paint(resources, key), Util.backgroundExecutor())
                .whenCompleteAsync((image, failed) -> {
                    // Removed on every outcome, before any early return.
                    MAKING.remove(key);
                    if (failed != null || image == null) {
                        if (failed != null) {
                            ArsenalOfVehicles.LOG.error("Could not paint {} in {}", key.base(), key.skin().id(), failed);
                        }
                        return;
                    }
                    // A mismatch means clear() ran after this paint started.
                    if (started != generation) {
                        image.close(); // a reload happened meanwhile — throw it away
                        return;
                    }
                    // Slashes become underscores so the base path is one segment, e.g.
                    // textures/mesh/tank.png gives skins/textures_mesh_tank/<skin id>.
                    ResourceLocation id = ArsenalOfVehicles.id("skins/"
                            + key.base().getPath().replace('/', '_').replace(".png", "")
                            + "/" + key.skin().id());
                    Minecraft.getInstance().getTextureManager().register(id, new Painted(image));
                    READY.put(key, id);
                }, Minecraft.getInstance());
    }

    /** The base's pixels with the paint composited on top; null when it cannot be. */
    @Nullable
    private static NativeImage paint(ResourceManager resources, Key key) {
        try (InputStream in = resources.open(key.base());
             InputStream maskIn = resources.open(maskOf(key.base()))) {
            // Not in the try-with-resources because it is returned, so every early exit must close
            // it by hand.
            NativeImage image = NativeImage.read(in);
            try (NativeImage mask = NativeImage.read(maskIn)) {
                if (mask.getWidth() != image.getWidth() || mask.getHeight() != image.getHeight()) {
                    // Better no paint than the wrong paint, and the warning says what to run.
                    ArsenalOfVehicles.LOG.warn("{} is not the size of {}: run tools/skins.py again",
                            maskOf(key.base()), key.base());
                    image.close();
                    return null;
                }
                Skin skin = key.skin();
                int[] colours = {skin.colour(0), skin.colour(1), skin.colour(2)};
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        int m = mask.getPixelRGBA(x, y);
                        // Mask alpha of 128 and above marks a texel to paint.
                        if (FastColor.ABGR32.alpha(m) < 128) {
                            continue; // the body keeps its own paint here
                        }
                        // The mask's red carries the shade; green and blue carry the camo and
                        // digital zones.
                        int zone = switch (skin.pattern()) {
                            case SOLID -> 0;
                            case CAMO -> cut(FastColor.ABGR32.green(m) / 255f);
                            case DIGITAL -> cut(FastColor.ABGR32.blue(m) / 255f);
                        };
                        int rgb = colours[zone];
                        // Mask red 128 gives shade 1, and red 0 gives the floor of 0.45. Red 255
                        // gives about 1.51, which is clamped to 1.3.
                        float shade = Mth.clamp((float) Math.pow(FastColor.ABGR32.red(m) / 128f, 0.6), 0.45f, 1.3f);
                        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * shade));
                        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * shade));
                        int b = Math.min(255, Math.round((rgb & 0xFF) * shade));
                        // ABGR32.color takes alpha, blue, green, red in that order, matching
                        // NativeImage's pixel layout. Only the base texel's alpha survives.
                        image.setPixelRGBA(x, y, FastColor.ABGR32.color(
                                FastColor.ABGR32.alpha(image.getPixelRGBA(x, y)), b, g, r));
                    }
                }
            } catch (IOException | RuntimeException e) {
                image.close();
                throw e;
            }
            return image;
        } catch (IOException e) {
            ArsenalOfVehicles.LOG.error("Could not read {} or its skin mask", key.base(), e);
            return null;
        }
    }

    /** The mask tone to its zone: 0, 1 or 2. */
    private static int cut(float tone) {
        // E.g. 0.30 is zone 0, 0.50 is zone 1 and 0.90 is zone 2. A tone exactly at 0.42 falls
        // into zone 1.
        return tone < FIRST ? 0 : tone < SECOND ? 1 : 2;
    }

    // Bumped on every clear() so paints still running from before it are thrown away.
    private static int generation;

    public static void clear() {
        // Bumped first so any paint completing later is discarded. Paints still running have
        // registered nothing yet, so only READY needs releasing.
        generation++;
        for (ResourceLocation id : READY.values()) {
            Minecraft.getInstance().getTextureManager().release(id);
        }
        READY.clear();
        MAKING.clear();
        HAS_MASK.clear();
        PLAIN.clear();
    }

    private SkinTextures() {}

    /**
     * A texture whose picture exists only in memory; it is uploaded the first time the manager
     * loads it.
     */
    private static final class Painted extends AbstractTexture {
        @Nullable
        private NativeImage image;

        Painted(NativeImage image) {
            this.image = image;
        }

        @Override
        public void load(ResourceManager manager) {
            if (image == null) {
                return;
            }
            // Nulled before upload so the image is handed over at most once. A later load finds
            // null and returns.
            NativeImage sent = image;
            image = null;
            MeshTexture.upload(getId(), sent);
        }
    }
}
