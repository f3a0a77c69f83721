// Stand-in for net.neoforged.neoforge.client.gui.ConfigurationScreen.
package net.neoforged.neoforge.client.gui;

public class ConfigurationScreen {
}
