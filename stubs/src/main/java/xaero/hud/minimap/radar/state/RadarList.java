// Stand-in for xaero.hud.minimap.radar.state.RadarList: the entities one radar category shows, and that category's settings.
package xaero.hud.minimap.radar.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

import xaero.hud.category.setting.ObjectCategorySetting;

public class RadarList {

    private final List<Entity> entities = new ArrayList<>();

    /** Whether the entity was put on the list. */
    public boolean add(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /** The category's value for the setting: nothing here changes a category, so the setting's default. */
    public <T> T getEffective(ObjectCategorySetting<T> setting) {
        return setting.getDefaultValue();
    }
}
