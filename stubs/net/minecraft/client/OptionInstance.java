// Stand-in for Minecraft's OptionInstance: one option value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T initial) { this.value = initial; }

    /**
     * No setter, unlike Minecraft's.
     */
    public T get() { return value; }
}
