// Stand-in for net.minecraft.resources.ResourceKey.
package net.minecraft.resources;

public class ResourceKey<T> {
}
