// Stand-in for net.minecraft.core.HolderLookup: Provider is what item and recipe code is handed to reach the registries.
package net.minecraft.core;

public interface HolderLookup {
    /** Access to the registries. The stand-in has one global set (BuiltInRegistries), so this carries nothing more. */
    interface Provider {
    }
}
