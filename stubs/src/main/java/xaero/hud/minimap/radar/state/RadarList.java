// Stand-in for xaero.hud.minimap.radar.state.RadarList: the entities one radar category shows, and that category's settings.
package xaero.hud.minimap.radar.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

import xaero.hud.category.setting.ObjectCategorySetting;

public class RadarList {

    private final List<Entity> entities = new ArrayList<>();
    private final Map<ObjectCategorySetting<?>, Object> settings = new HashMap<>();

    /** Whether the entity was put on the list. */
    public boolean add(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T> void set(ObjectCategorySetting<T> setting, T value) {
        settings.put(setting, value);
    }

    /** The category's value for the setting, or the setting's default. */
    @SuppressWarnings("unchecked")
    public <T> T getEffective(ObjectCategorySetting<T> setting) {
        Object value = settings.get(setting);
        return value != null ? (T) value : setting.getDefaultValue();
    }
}
