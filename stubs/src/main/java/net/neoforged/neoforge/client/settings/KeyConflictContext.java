// Stand-in for net.neoforged.neoforge.client.settings.KeyConflictContext.
package net.neoforged.neoforge.client.settings;

public enum KeyConflictContext {
}
