// Stand-in for net.neoforged.fml.loading.FMLEnvironment: side and production flag, set by the loader.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    /** False as when running from a development workspace. */
    public static boolean production = false;
}
