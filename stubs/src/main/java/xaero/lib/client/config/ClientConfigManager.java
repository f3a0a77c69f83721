// Stand-in for xaero.lib.client.config.ClientConfigManager.
package xaero.lib.client.config;

public class ClientConfigManager {
}
