// Stand-in for net.neoforged.neoforge.client.event.MovementInputUpdateEvent.
package net.neoforged.neoforge.client.event;

public class MovementInputUpdateEvent {
}
