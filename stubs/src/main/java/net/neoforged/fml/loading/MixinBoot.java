// Stand-in for FML's mixin bootstrap: starts the served mixin library and adds the mods' mixin configs, inside the transforming class loader.
package net.neoforged.fml.loading;

import java.lang.reflect.Method;
import java.util.List;

import net.neoforged.api.distmarker.Dist;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.throwables.MixinError;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinBoot {
    private static boolean started;

    private MixinBoot() {
    }

    /**
     * Adds the configs and, the first time, starts mixin and hands its transformer to the loader. Does
     * nothing outside the transforming loader: there the classes load as they are.
     */
    public static synchronized void start(List<String> configs) {
        if (!(MixinBoot.class.getClassLoader() instanceof TransformingClassLoader loader) || configs.isEmpty()) return;
        if (!started) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment()
                    .setSide(FMLEnvironment.dist == Dist.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        }
        configs.forEach(Mixins::addConfiguration);
        if (started) return;
        started = true;
        // As the launcher does once the configs are in: on to the default phase, where they are selected.
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not start the mixin environment", e);
        }
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        loader.setTransformer((name, bytes) -> {
            try {
                return transformer.transformClassBytes(name, name, bytes);
            } catch (MixinError e) {
                // A mixin class itself, or a class a mixin could not be applied to, cannot be loaded.
                NoClassDefFoundError error = new NoClassDefFoundError(name);
                error.initCause(e);
                throw error;
            }
        });
    }
}
