// Stand-in for xaero.hud.minimap.radar.state.RadarList.
package xaero.hud.minimap.radar.state;

public class RadarList {
}
