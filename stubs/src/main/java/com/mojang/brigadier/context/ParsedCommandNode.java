// Stand-in for com.mojang.brigadier.context.ParsedCommandNode.
package com.mojang.brigadier.context;

public class ParsedCommandNode<S> {
}
