/*
 * Builds the client config spec holding one boolean, meshesOnGraphicsCard, which defaults to true;
 * ArsenalClient registers the spec as the CLIENT config.
 */
package dev.zenlara.arsenal.client;

import net.neoforged.neoforge.common.ModConfigSpec;

// Client-only render settings.
public final class ClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue MESHES_ON_GRAPHICS_CARD;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();

        MESHES_ON_GRAPHICS_CARD = b
            .comment(
                "Keep each vehicle's model on the graphics card and draw it from there: far faster with big ships about.",
                "Off: every vehicle is sent to the graphics card afresh each frame, the old way. Turn it off only if vehicles draw wrongly with some other mod.")
            .define("meshesOnGraphicsCard", true);

        // Built last so the spec includes the value defined above.
        SPEC = b.build();
    }

    /**
     * Private constructor; only the static fields are used.
     */
    private ClientConfig() {}
}
