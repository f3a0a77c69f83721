// Stand-in for net.minecraft.client.player.RemotePlayer: another player as this client sees them, moved by what the server sends.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends net.minecraft.world.entity.player.Player {
    public RemotePlayer(ClientLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }
}
