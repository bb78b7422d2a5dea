// Stand-in for Brigadier's Command: the action run when a parsed command line ends on a node.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** The code behind {@code executes(...)}; returns a result number (1 usually means success). */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
