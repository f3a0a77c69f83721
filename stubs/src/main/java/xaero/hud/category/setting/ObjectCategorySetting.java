// Stand-in for xaero.hud.category.setting.ObjectCategorySetting: one setting of a radar category, with its default.
package xaero.hud.category.setting;

public class ObjectCategorySetting<T> {

    private final String id;
    private final T defaultValue;

    public ObjectCategorySetting(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
