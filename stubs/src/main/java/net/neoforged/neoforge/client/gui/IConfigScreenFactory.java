// Stand-in for net.neoforged.neoforge.client.gui.IConfigScreenFactory.
package net.neoforged.neoforge.client.gui;

public interface IConfigScreenFactory {
}
