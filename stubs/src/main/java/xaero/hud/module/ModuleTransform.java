// Stand-in for xaero.hud.module.ModuleTransform.
package xaero.hud.module;

public class ModuleTransform {
}
