// Stand-in for net.minecraft.client.player.Input.
package net.minecraft.client.player;

public class Input {
}
