// Stand-in for net.neoforged.fml.ModContainer.
package net.neoforged.fml;

public class ModContainer {
}
