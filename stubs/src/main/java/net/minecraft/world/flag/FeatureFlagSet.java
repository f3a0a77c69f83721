// Stand-in for net.minecraft.world.flag.FeatureFlagSet: the experimental features a thing needs (always none here).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
