// Stand-in for net.neoforged.neoforge.network.handling.IPayloadContext: who a payload came from, for its handler.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** The sending player on the server, the local player on the client. */
    Player player();
}
