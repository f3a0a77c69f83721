// Stand-in for com.mojang.brigadier.tree.CommandNode: one node of the command tree, known by its name.
package com.mojang.brigadier.tree;

public abstract class CommandNode<S> {
    public abstract String getName();
}
