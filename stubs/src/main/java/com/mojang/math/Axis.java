// Stand-in for com.mojang.math.Axis.
package com.mojang.math;

public class Axis {
}
