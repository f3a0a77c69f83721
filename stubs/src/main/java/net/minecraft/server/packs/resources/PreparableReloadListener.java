// Stand-in for net.minecraft.server.packs.resources.PreparableReloadListener: something that reloads with the resources (the game's staged reload is not modelled; see ResourceManagerReloadListener).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
