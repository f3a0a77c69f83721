// Stand-in for xaero.map.teleport.MapTeleporter.
package xaero.map.teleport;

public class MapTeleporter {
}
