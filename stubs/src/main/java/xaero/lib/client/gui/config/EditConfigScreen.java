// Stand-in for xaero.lib.client.gui.config.EditConfigScreen: the map mod's settings screen; a plain titled screen here.
package xaero.lib.client.gui.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditConfigScreen extends Screen {

    public EditConfigScreen(Component title) {
        super(title);
    }
}
