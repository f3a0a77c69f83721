// Stand-in for xaero.lib.common.config.option.ConfigOption: one map setting, with its id, default and whether a server may enforce it.
package xaero.lib.common.config.option;

public class ConfigOption<T> {

    private final String id;
    private final T defaultValue;
    private final boolean overridable;

    public ConfigOption(String id, T defaultValue, boolean overridable) {
        this.id = id;
        this.defaultValue = defaultValue;
        this.overridable = overridable;
    }

    public String getId() {
        return id;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /** Whether a value synced from the server takes the place of the player's own. */
    public boolean isOverridable() {
        return overridable;
    }
}
