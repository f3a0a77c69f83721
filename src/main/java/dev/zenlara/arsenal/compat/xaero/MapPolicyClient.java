package dev.zenlara.arsenal.compat.xaero;

import dev.zenlara.arsenal.client.RadarContacts;
import dev.zenlara.arsenal.core.MapPolicy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;

import xaero.lib.client.gui.config.EditConfigScreen;

/**
 * Client-side checks of the map policy ({@link MapPolicy}) used by the Xaero map mixins.
 */
public final class MapPolicyClient {

    /** Whether the map policy is on and a world and player are loaded. */
    public static boolean active() {
        Minecraft mc = Minecraft.getInstance();
        return MapPolicy.enabled() && mc.level != null && mc.player != null;
    }

    /** Whether the policy applies and the player is not in creative mode. */
    public static boolean locked() {
        // active() comes first, so the player is not null when isCreative is called.
        return active() && !Minecraft.getInstance().player.isCreative();
    }

    /** Whether the player's radar is not switched off. */
    public static boolean radar() {
        // Callers check locked() first, so a player is loaded here.
        return RadarContacts.mode(Minecraft.getInstance().player) != RadarContacts.Mode.OFF;
    }

    /** Keeps locked players out of Xaero's settings screens. */
    public static void onScreen(ScreenEvent.Opening event) {
        // Players who are not locked, and screens being closed (no new screen), pass through.
        if (!locked() || event.getNewScreen() == null) return;
        Screen screen = event.getNewScreen();
        String name = screen.getClass().getName();
        // Two of the screens are matched by class name, so only EditConfigScreen is referenced as
        // a type.
        if (screen instanceof EditConfigScreen
                || name.equals("xaero.common.gui.GuiEditMode")
                || name.equals("xaero.common.gui.GuiEntityRadarCategoryEditor")) {
            event.setCanceled(true);
            // true shows the message above the hotbar instead of in chat.
            Minecraft.getInstance().player.displayClientMessage(
                    Component.literal("Map settings can only be changed in creative mode."),
                    true);
        }
    }

    private MapPolicyClient() {}
}
