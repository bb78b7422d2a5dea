// Stand-in for Brigadier's CommandContext: the source and parsed argument values handed to a running command.
package com.mojang.brigadier.context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    /**
     * Here input is ignored; Brigadier's context keeps it for getInput().
     */
    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Collections.unmodifiableMap(new LinkedHashMap<>(arguments));
    }

    /** Whoever ran the command, e.g. a CommandSourceStack. */
    public S getSource() {
        return source;
    }

    /**
     * The parsed value of argument {@code name}.
     *
     * @throws IllegalArgumentException if there is no such argument or it is not a {@code type}
     */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is a "
                    + value.getClass().getSimpleName() + ", not a " + type.getSimpleName());
        }
        return type.cast(value);
    }
}
