// Stand-in for net.minecraft.server.packs.resources.ResourceManager: the resources of the loaded packs, found by id.
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
