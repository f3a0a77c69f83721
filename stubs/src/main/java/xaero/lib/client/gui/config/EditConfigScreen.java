// Stand-in for xaero.lib.client.gui.config.EditConfigScreen.
package xaero.lib.client.gui.config;

public class EditConfigScreen {
}
