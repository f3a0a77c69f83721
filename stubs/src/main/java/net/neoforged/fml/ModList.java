// Stand-in for net.neoforged.fml.ModList.
package net.neoforged.fml;

public class ModList {
}
