// Stand-in for com.mojang.logging.LogUtils.
package com.mojang.logging;

public class LogUtils {
}
