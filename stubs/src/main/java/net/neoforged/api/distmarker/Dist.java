// Stand-in for net.neoforged.api.distmarker.Dist.
package net.neoforged.api.distmarker;

public enum Dist {
}
