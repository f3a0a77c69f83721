// Stand-in for net.neoforged.neoforge.client.event.EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
}
