// Stand-in for Minecraft's EntityDataSerializer: the kind of value an entity data slot holds (copying only).
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> simple(UnaryOperator<T> copier) { return copier::apply; }

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
