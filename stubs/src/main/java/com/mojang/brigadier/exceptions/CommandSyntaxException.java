// Stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException: a command that cannot be parsed or run, with the reason.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
