// Stand-in for xaero.hud.minimap.radar.category.setting.EntityRadarCategorySettings: the entity radar's category settings.
package xaero.hud.minimap.radar.category.setting;

import xaero.hud.category.setting.ObjectCategorySetting;

public final class EntityRadarCategorySettings {

    public static final ObjectCategorySetting<Boolean> DISPLAYED = new ObjectCategorySetting<>(true);
    /** Blocks above or below the player an entity may be and still show. */
    public static final ObjectCategorySetting<Double> HEIGHT_LIMIT = new ObjectCategorySetting<>(20.0);
    /** How many entities the category shows; 0 means no limit. */
    public static final ObjectCategorySetting<Double> ENTITY_NUMBER = new ObjectCategorySetting<>(0.0);

    private EntityRadarCategorySettings() {
    }
}
