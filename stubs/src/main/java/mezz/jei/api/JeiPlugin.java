// Stand-in for mezz.jei.api.JeiPlugin.
package mezz.jei.api;

public @interface JeiPlugin {
}
