// Stand-in for net.neoforged.neoforge.client.event.InputEvent.
package net.neoforged.neoforge.client.event;

public class InputEvent {
}
