// Stand-in for xaero.lib.common.config.option.ConfigOption.
package xaero.lib.common.config.option;

public class ConfigOption<T> {
}
