// Stand-in for Brigadier's CommandDispatcher: parses a command line against the registered literal/argument tree and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs command lines. Words are separated by single spaces. At
 * each node the literal children are tried first, then the argument children, each in the
 * order they were added; if a child fails to parse, or nothing below it fits the rest of the
 * line, the next child is tried. If no path fits, the error found furthest into the line is
 * thrown (at the same spot, a real parse/range/permission error beats "unknown").
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a top-level command. Registering a name twice merges the two trees. Returns the
     * command's node as it now sits in the tree.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Returns the node left in the tree after merging, while Brigadier returns the newly built
        // node even when it was merged away.
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /**
     * Parses {@code input} (one leading '/' is ignored) and runs the matching command.
     *
     * @return the command's result
     * @throws CommandSyntaxException for an unknown or incomplete command, a bad or out-of-range
     *         argument, a failed {@code requires} check, or whatever the command itself throws
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Brigadier's dispatcher does not strip a leading '/'; this stub does.
        String line = input.startsWith("/") ? input.substring(1) : input;
        Search search = new Search(line, source);
        Match<S> match = search.matchChildren(root, new StringReader(line), new LinkedHashMap<>());
        if (match == null) {
            throw search.bestError;
        }
        return match.command.run(new CommandContext<>(source, line, match.arguments));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) { }

    /** One depth-first walk over the tree for one command line, remembering the best error. */
    private final class Search {
        private final String input;
        private final S source;
        private CommandSyntaxException bestError;
        private int bestPosition = -1;
        private boolean bestIsSpecific;

        Search(String input, S source) {
            this.input = input;
            this.source = source;
        }

        /** Matches the rest of the line, starting at the reader's cursor, below {@code node}. */
        Match<S> matchChildren(CommandNode<S> node, StringReader reader, Map<String, Object> arguments) {
            int start = reader.getCursor();
            boolean anyChildMatched = false;
            // Brigadier tries only the literal when one matches the word; this stub also falls
            // back to the argument children.
            for (CommandNode<S> child : literalsFirst(node)) {
                reader.setCursor(start);
                Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
                boolean usable = child.canUse(source);
                try {
                    if (!child.parse(reader, childArguments)) {
                        continue; // a literal that is not this word
                    }
                } catch (CommandSyntaxException e) {
                    anyChildMatched = true;
                    fail(usable ? withPosition(e, start) : permissionDenied(child, start), true);
                    continue;
                }
                anyChildMatched = true;
                // Brigadier skips nodes the source cannot use, which gives an unknown-command
                // error instead of this permission message.
                if (!usable) {
                    fail(permissionDenied(child, start), true);
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    fail(error("Expected whitespace to end one argument, but found trailing data",
                            reader.getCursor()), true);
                    continue;
                }
                if (!reader.canRead()) {
                    if (child.getCommand() != null) {
                        return new Match<>(child.getCommand(), childArguments);
                    }
                    fail(error("Incomplete command", reader.getCursor()), true);
                    continue;
                }
                reader.skip(); // the space between words
                Match<S> match = matchChildren(child, reader, childArguments);
                if (match != null) {
                    return match;
                }
            }
            if (!anyChildMatched) {
                fail(error(unknownMessage(node, start), start), false);
            }
            reader.setCursor(start);
            return null;
        }

        private List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
            List<CommandNode<S>> ordered = new ArrayList<>();
            for (CommandNode<S> child : node.getChildren()) {
                if (child instanceof LiteralCommandNode) {
                    ordered.add(child);
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (!(child instanceof LiteralCommandNode)) {
                    ordered.add(child);
                }
            }
            return ordered;
        }

        private String unknownMessage(CommandNode<S> node, int start) {
            int space = input.indexOf(' ', start);
            String word = input.substring(start, space < 0 ? input.length() : space);
            if (node == root) {
                return "Unknown command '" + word + "'";
            }
            List<String> expected = new ArrayList<>();
            for (CommandNode<S> child : literalsFirst(node)) {
                if (child.canUse(source)) {
                    expected.add(child instanceof LiteralCommandNode ? child.getName() : "<" + child.getName() + ">");
                }
            }
            return expected.isEmpty()
                    ? "Unexpected extra argument '" + word + "'"
                    : "Incorrect argument '" + word + "', expected one of: " + String.join(", ", expected);
        }

        /** Keeps {@code e} if it is further into the line than the best error so far. */
        private void fail(CommandSyntaxException e, boolean specific) {
            int position = e.getCursor();
            if (position > bestPosition || (position == bestPosition && specific && !bestIsSpecific)) {
                bestError = e;
                bestPosition = position;
                bestIsSpecific = specific;
            }
        }

        private CommandSyntaxException permissionDenied(CommandNode<S> child, int position) {
            return error("Permission denied: you may not use '" + child.getName() + "'", position);
        }

        /** Exceptions from outside argument types may lack a position; give them the word's start. */
        private CommandSyntaxException withPosition(CommandSyntaxException e, int start) {
            return e.getInput() != null && e.getCursor() >= 0 ? e : error(e.getRawMessage(), start);
        }

        private CommandSyntaxException error(String message, int position) {
            return new CommandSyntaxException(message, input, position);
        }
    }
}
