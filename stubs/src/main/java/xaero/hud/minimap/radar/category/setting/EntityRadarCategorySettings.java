// Stand-in for xaero.hud.minimap.radar.category.setting.EntityRadarCategorySettings.
package xaero.hud.minimap.radar.category.setting;

public class EntityRadarCategorySettings {
}
