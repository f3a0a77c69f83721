// Stand-in for net.minecraft.client.renderer.ShaderInstance: a core shader read from its JSON definition (sources checked, nothing compiled); keeps its uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    /** What a name the shader does not declare gets: it takes values and drops them. */
    private static final AbstractUniform DUMMY = new AbstractUniform();

    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        this.format = format;
        ResourceLocation definition = core(id, ".json");
        try (Reader in = provider.openAsReader(definition)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            // Both stages must exist, as the game reads them to compile the program.
            provider.open(core(ResourceLocation.parse(json.get("vertex").getAsString()), ".vsh")).close();
            provider.open(core(ResourceLocation.parse(json.get("fragment").getAsString()), ".fsh")).close();
            if (json.has("uniforms")) {
                for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                    String key = uniform.getAsJsonObject().get("name").getAsString();
                    // Only the name is kept; the game also reads each uniform's type, count and
                    // values.
                    uniforms.put(key, new Uniform(key));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + definition, e);
        }
    }

    public VertexFormat getVertexFormat() {
        return format;
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform uniform = uniforms.get(name);
        return uniform == null ? DUMMY : uniform;
    }

    /**
     * Releases nothing, as no program was made here; the game deletes its program and shaders.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return name + uniforms.values();
    }

    private static ResourceLocation core(ResourceLocation id, String extension) {
        return ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + extension);
    }
}
