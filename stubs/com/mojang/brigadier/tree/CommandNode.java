// Stand-in for Brigadier's CommandNode: one word position in the command tree, with its children, action and permission check.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement == null ? source -> true : requirement;
    }

    /** The literal text, or the argument's name. */
    public abstract String getName();

    /**
     * Tries to read this node's word at the reader's cursor. Returns false (cursor unchanged) if
     * a literal does not match; an argument stores its value in {@code arguments} under its
     * name or throws if the text is not a valid value.
     */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException;

    /** The action to run when the command line ends here, or null if it cannot end here. */
    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Children in the order they were first added. */
    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /**
     * Adds a child. If a child with the same name is already there, the two are merged: the
     * new node's command (if it has one) replaces the old one and its children are added to
     * the old node the same way. The old node keeps its place and its requirement.
     */
    public void addChild(CommandNode<S> node) {
        // A RootCommandNode is added like any child here; Brigadier throws
        // UnsupportedOperationException.
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (existing == node) {
            return;
        }
        if (node.getCommand() != null) {
            existing.command = node.getCommand();
        }
        for (CommandNode<S> grandchild : new ArrayList<>(node.getChildren())) {
            existing.addChild(grandchild);
        }
    }
}
