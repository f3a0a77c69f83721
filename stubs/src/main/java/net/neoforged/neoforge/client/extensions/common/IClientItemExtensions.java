// Stand-in for net.neoforged.neoforge.client.extensions.common.IClientItemExtensions: client-only hooks for an item, such as its own in-hand renderer.
package net.neoforged.neoforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {
    // Null here: the stand-in has no vanilla item renderer to fall back on.
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
