// Stand-in for net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent: posted before a fire, block or water overlay covers the view.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class RenderBlockScreenEffectEvent extends Event implements ICancellableEvent {
    /**
     * Only WATER here; NeoForge's enum also has FIRE and BLOCK.
     */
    public enum OverlayType {
        WATER
    }

    private final Player player;
    private final OverlayType overlayType;

    public RenderBlockScreenEffectEvent(Player player, OverlayType overlayType) {
        this.player = player;
        this.overlayType = overlayType;
    }

    public Player getPlayer() {
        return player;
    }

    public OverlayType getOverlayType() {
        return overlayType;
    }
}
