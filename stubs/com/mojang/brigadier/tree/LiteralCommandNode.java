// Stand-in for Brigadier's LiteralCommandNode: a tree node matching one fixed word such as "set".
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    /** Matches when the text up to the next space (or the end) is exactly the literal. */
    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) {
        String rest = reader.getRemaining();
        int space = rest.indexOf(' ');
        String word = space < 0 ? rest : rest.substring(0, space);
        if (!word.equals(literal)) {
            // Brigadier throws a syntax error here; this stub returns false.
            return false;
        }
        reader.setCursor(reader.getCursor() + word.length());
        return true;
    }

    @Override
    public String toString() {
        return "literal " + literal;
    }
}
