// Stand-in for Brigadier's DynamicCommandExceptionType: makes syntax exceptions whose message depends on one value.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

public class DynamicCommandExceptionType {
    private final Function<Object, String> messageMaker;

    public DynamicCommandExceptionType(Function<Object, String> messageMaker) {
        this.messageMaker = messageMaker;
    }

    public CommandSyntaxException create(Object value) {
        return new CommandSyntaxException(messageMaker.apply(value));
    }
}
