// Stand-in for net.neoforged.neoforge.event.tick.ServerTickEvent.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
}
