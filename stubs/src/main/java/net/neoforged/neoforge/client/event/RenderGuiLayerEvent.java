// Stand-in for net.neoforged.neoforge.client.event.RenderGuiLayerEvent: posted around each GUI layer as it is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends Event {
    private final ResourceLocation name;

    /**
     * Only the layer name; NeoForge also passes GuiGraphics and partial tick.
     */
    protected RenderGuiLayerEvent(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation getName() {
        return name;
    }

    // Cancelling skips the layer.
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(ResourceLocation name) {
            super(name);
        }
    }

    public static class Post extends RenderGuiLayerEvent {
        public Post(ResourceLocation name) {
            super(name);
        }
    }
}
