// Stand-in for xaero.hud.module.HudModule.
package xaero.hud.module;

public class HudModule {
}
