// Stand-in for net.neoforged.fml.event.IModBusEvent: marks events posted on a mod's own bus, not on NeoForge.EVENT_BUS.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
