// Stand-in for net.neoforged.neoforge.client.event.RegisterShadersEvent.
package net.neoforged.neoforge.client.event;

public class RegisterShadersEvent {
}
