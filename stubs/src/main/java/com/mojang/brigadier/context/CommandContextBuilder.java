// Stand-in for com.mojang.brigadier.context.CommandContextBuilder.
package com.mojang.brigadier.context;

public class CommandContextBuilder<S> {
}
