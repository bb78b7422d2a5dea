// Stand-in for DataFixerUpper's MapCodec: the block codec handle; it names what it builds and does no (de)serialisation.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Supplier<? extends A> unit;
    private final String description;

    private MapCodec(Supplier<? extends A> unit, String description) {
        this.unit = unit;
        this.description = description;
    }

    /** A codec that always yields the given value. */
    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(() -> value, "unit[" + value + "]"); }

    /** A codec described only by name (used for simpleCodec). */
    public static <A> MapCodec<A> named(String description) { return new MapCodec<>(() -> null, description); }

    @Override public String toString() { return "MapCodec[" + description + "]"; }
}
