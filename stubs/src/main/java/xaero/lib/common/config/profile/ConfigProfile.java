// Stand-in for xaero.lib.common.config.profile.ConfigProfile.
package xaero.lib.common.config.profile;

public class ConfigProfile {
}
