// Stand-in for xaero.map.teleport.MapTeleporter: teleports the player to a spot picked on the world map; records the command it would send.
package xaero.map.teleport;

import java.util.ArrayList;
import java.util.List;

public class MapTeleporter {

    /** The teleport commands sent, oldest first. */
    public final List<String> sent = new ArrayList<>();

    public void teleport(int x, int y, int z) {
        sent.add("tp @s " + x + " " + y + " " + z);
    }
}
