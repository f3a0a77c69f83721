// Stand-in for xaero.map.radar.tracker.PlayerTeleporter.
package xaero.map.radar.tracker;

public class PlayerTeleporter {
}
