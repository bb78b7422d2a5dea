// Stand-in for Brigadier's ArgumentType: turns the text at a reader's cursor into a typed argument value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * One kind of command argument. {@link #parse} reads the value starting at the cursor and
 * leaves the cursor just after it, or throws if the text there is not a valid value.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}
