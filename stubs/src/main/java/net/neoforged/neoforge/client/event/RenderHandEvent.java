// Stand-in for net.neoforged.neoforge.client.event.RenderHandEvent.
package net.neoforged.neoforge.client.event;

public class RenderHandEvent {
}
