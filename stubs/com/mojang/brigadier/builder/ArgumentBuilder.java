// Stand-in for Brigadier's ArgumentBuilder: the shared fluent then/executes/requires part of literal and argument builders.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Collects a node's children, command and requirement, then {@link #build()}s the node.
 * {@code T} is the concrete builder type, so chained calls keep returning it.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Adds a child; the child builder is built right away, so later changes to it are not seen. */
    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child.build());
        return getThis();
    }

    /** The action to run when the command line ends at this node. */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Only sources passing this test may use this node and anything below it. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Makes the node; children with the same name are merged (see CommandNode.addChild). */
    public abstract CommandNode<S> build();

    protected <N extends CommandNode<S>> N addChildrenTo(N node) {
        for (CommandNode<S> child : children) {
            node.addChild(child);
        }
        return node;
    }
}
