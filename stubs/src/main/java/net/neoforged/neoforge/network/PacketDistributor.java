// Stand-in for net.neoforged.neoforge.network.PacketDistributor.
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
