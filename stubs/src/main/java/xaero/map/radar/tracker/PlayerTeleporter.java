// Stand-in for xaero.map.radar.tracker.PlayerTeleporter: teleports the player to a tracked player from the world map; records the command it would send.
package xaero.map.radar.tracker;

import java.util.ArrayList;
import java.util.List;

public class PlayerTeleporter {

    /** The teleport commands sent, oldest first. */
    public final List<String> sent = new ArrayList<>();

    public void teleport(String playerName) {
        sent.add("tp @s " + playerName);
    }
}
