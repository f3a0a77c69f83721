// Stand-in for net.neoforged.neoforge.event.server.ServerStartedEvent.
package net.neoforged.neoforge.event.server;

public class ServerStartedEvent {
}
