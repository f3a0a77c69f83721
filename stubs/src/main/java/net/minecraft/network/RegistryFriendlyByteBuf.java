// Stand-in for net.minecraft.network.RegistryFriendlyByteBuf: the FriendlyByteBuf item and recipe codecs write to (the registries are global here, so it carries none).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
