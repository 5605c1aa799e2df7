// Stand-in for the game (Minecraft 1.20.1) — plain working replacement; not the real class.
package com.mojang.brigadier.exceptions;

/** A parse error, with the input and the position where reading stopped. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, String input, int cursor) {
        super(message + " at position " + cursor + ": " + input);
    }
}
