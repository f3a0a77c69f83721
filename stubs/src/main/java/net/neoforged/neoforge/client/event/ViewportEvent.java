// Stand-in for net.neoforged.neoforge.client.event.ViewportEvent.
package net.neoforged.neoforge.client.event;

public class ViewportEvent {
}
