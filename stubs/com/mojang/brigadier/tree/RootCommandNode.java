// Stand-in for Brigadier's RootCommandNode: the nameless top of the command tree whose children are the commands.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, null);
    }

    @Override
    public String getName() {
        return "";
    }

    /** The root stands for no text, so it never matches anything itself. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        return false;
    }

    @Override
    public String toString() {
        return "<root>";
    }
}
