// Stand-in for net.minecraft.util.StringUtil.
package net.minecraft.util;

public class StringUtil {
}
