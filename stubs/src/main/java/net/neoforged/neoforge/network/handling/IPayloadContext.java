// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext.
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {
}
