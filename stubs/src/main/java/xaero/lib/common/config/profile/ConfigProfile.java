// Stand-in for xaero.lib.common.config.profile.ConfigProfile: a set of option values; options it does not set give null.
package xaero.lib.common.config.profile;

import java.util.HashMap;
import java.util.Map;

import xaero.lib.common.config.option.ConfigOption;

public class ConfigProfile {

    private final Map<ConfigOption<?>, Object> values = new HashMap<>();

    public <T> void set(ConfigOption<T> option, T value) {
        values.put(option, value);
    }

    /** The value this profile sets for the option, or null when it sets none. */
    @SuppressWarnings("unchecked")
    public <T> T getEffective(ConfigOption<T> option) {
        return (T) values.get(option);
    }
}
