// Stand-in for net.minecraft.server.packs.resources.ResourceManager.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
