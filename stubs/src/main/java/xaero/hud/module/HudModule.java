// Stand-in for xaero.hud.module.HudModule: a HUD element (such as the minimap) with an id and the placement the player gave it.
package xaero.hud.module;

import net.minecraft.resources.ResourceLocation;

public class HudModule {

    private final ResourceLocation id;
    private final ModuleTransform transform;

    public HudModule(ResourceLocation id, ModuleTransform transform) {
        this.id = id;
        this.transform = transform;
    }

    public ResourceLocation getId() {
        return id;
    }

    /** The placement the module is drawn at. */
    public ModuleTransform getUsedTransform() {
        return transform;
    }
}
