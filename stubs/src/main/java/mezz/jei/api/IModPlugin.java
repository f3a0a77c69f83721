// Stand-in for mezz.jei.api.IModPlugin.
package mezz.jei.api;

public interface IModPlugin {
}
