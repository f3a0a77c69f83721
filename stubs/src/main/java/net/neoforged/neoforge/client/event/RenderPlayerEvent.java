// Stand-in for net.neoforged.neoforge.client.event.RenderPlayerEvent.
package net.neoforged.neoforge.client.event;

public class RenderPlayerEvent {
}
