// Stand-in for xaero.lib.client.config.ClientConfigManager: the player's map settings and the server's enforced ones, resolved per option.
package xaero.lib.client.config;

import xaero.lib.common.config.option.ConfigOption;
import xaero.lib.common.config.profile.ConfigProfile;

public class ClientConfigManager {

    private final ConfigProfile current = new ConfigProfile();
    private final ConfigProfile serverSynced = new ConfigProfile();

    /** The player's own settings. */
    public ConfigProfile getCurrentProfile() {
        return current;
    }

    /** The values the server enforces on overridable options. */
    public ConfigProfile getServerSynced() {
        return serverSynced;
    }

    /** The profile's own value, or the option's default. */
    public <T> T getRaw(ConfigProfile config, ConfigOption<T> option) {
        T value = config.getEffective(option);
        return value != null ? value : option.getDefaultValue();
    }

    /** The server's value for an overridable option it sets, otherwise the profile's raw value. */
    public <T> T getEffective(ConfigProfile config, ConfigOption<T> option) {
        if (option.isOverridable()) {
            T enforced = serverSynced.getEffective(option);
            if (enforced != null) {
                return enforced;
            }
        }
        return getRaw(config, option);
    }
}
