// Stand-in for net.neoforged.neoforge.client.settings.IKeyConflictContext: when a key mapping acts and which others it clashes with.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();

    boolean conflicts(IKeyConflictContext other);
}
