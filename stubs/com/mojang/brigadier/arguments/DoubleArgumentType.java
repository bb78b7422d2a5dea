// Stand-in for Brigadier's DoubleArgumentType: a decimal-number argument with an allowed range.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only a two-bound factory is given, and toString always prints doubleArg(min, max), while
 * Brigadier prints double(), double(min) or double(min, max) depending on which bounds are set.
 */
public final class DoubleArgumentType implements ArgumentType<Double> {
    private final double minimum;
    private final double maximum;

    private DoubleArgumentType(double minimum, double maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    /** A double from min to max, both included. */
    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double value = reader.readDouble();
        if (value < minimum || value > maximum) {
            reader.setCursor(start);
            String bound = value < minimum ? "less than " + minimum : "more than " + maximum;
            throw new CommandSyntaxException("Double must not be " + bound + ", found " + value,
                    reader.getString(), start);
        }
        return value;
    }

    @Override
    public String toString() {
        return "doubleArg(" + minimum + ", " + maximum + ")";
    }
}
