// Stand-in for net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

public interface Component {
}
