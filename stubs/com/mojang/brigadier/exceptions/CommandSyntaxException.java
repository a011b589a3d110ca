// Stand-in for Brigadier's CommandSyntaxException, not the real class: thrown on bad SNBT text.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
