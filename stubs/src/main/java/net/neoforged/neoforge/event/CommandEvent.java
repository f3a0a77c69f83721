// Stand-in for net.neoforged.neoforge.event.CommandEvent.
package net.neoforged.neoforge.event;

public class CommandEvent {
}
