// Stand-in for xaero.hud.module.ModuleTransform: where a HUD module sits, as offsets from a screen edge.
package xaero.hud.module;

public class ModuleTransform {

    public int x;
    public int y;
    /** Whether x counts from the right edge instead of the left. */
    public boolean fromRight;
}
