// Stand-in for xaero.hud.category.setting.ObjectCategorySetting: one setting of a radar category, with its default.
package xaero.hud.category.setting;

public class ObjectCategorySetting<T> {

    private final T defaultValue;

    public ObjectCategorySetting(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    public T getDefaultValue() {
        return defaultValue;
    }
}
