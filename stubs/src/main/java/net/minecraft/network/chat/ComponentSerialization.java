// Stand-in for net.minecraft.network.chat.ComponentSerialization: the codecs of chat components, as their plain text (the mod stores only typed names, which the game writes as plain strings too).
package net.minecraft.network.chat;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = Codec.STRING.xmap(Component::literal, Component::getString);
    public static final StreamCodec<ByteBuf, Component> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Component::literal, Component::getString);

    private ComponentSerialization() {
    }
}
