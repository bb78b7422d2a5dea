// Stand-in for Ponder's PonderInstruction: one recorded scene instruction, by name with its arguments.
package net.createmod.ponder.foundation.instruction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ponder's instructions tick; this stub only holds a name and arguments.
 */
public class PonderInstruction {
    private final String name;
    private final Map<String, Object> args = new LinkedHashMap<>();

    public PonderInstruction(String name) { this.name = name; }

    public String getName() { return name; }

    public Object get(String key) { return args.get(key); }

    public PonderInstruction with(String key, Object value) {
        args.put(key, value);
        return this;
    }

    @Override public String toString() { return args.isEmpty() ? name : name + " " + args; }
}
