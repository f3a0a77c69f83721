// Stand-in for xaero.hud.category.setting.ObjectCategorySetting.
package xaero.hud.category.setting;

public class ObjectCategorySetting<T> {
}
