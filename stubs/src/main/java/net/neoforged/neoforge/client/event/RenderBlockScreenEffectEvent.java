// Stand-in for net.neoforged.neoforge.client.event.RenderBlockScreenEffectEvent.
package net.neoforged.neoforge.client.event;

public class RenderBlockScreenEffectEvent {
}
