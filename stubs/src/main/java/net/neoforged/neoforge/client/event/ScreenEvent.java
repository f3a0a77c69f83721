// Stand-in for net.neoforged.neoforge.client.event.ScreenEvent: posted as a screen is about to open.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import org.jetbrains.annotations.Nullable;

public abstract class ScreenEvent extends Event {
    // Cancelling keeps the current screen.
    public static class Opening extends ScreenEvent implements ICancellableEvent {
        @Nullable private final Screen currentScreen;
        private final Screen newScreen;

        public Opening(@Nullable Screen currentScreen, Screen newScreen) {
            this.currentScreen = currentScreen;
            this.newScreen = newScreen;
        }

        @Nullable
        public Screen getCurrentScreen() {
            return currentScreen;
        }

        public Screen getNewScreen() {
            return newScreen;
        }
    }
}
