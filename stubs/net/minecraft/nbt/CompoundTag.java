// Stand-in for Minecraft's CompoundTag: a string-keyed NBT map whose typed getters give 0/false/"" for missing or mismatched keys.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    /** Values are Byte, Integer, Long, Float, Double or String; booleans are kept as bytes like in NBT. */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public boolean contains(String key) {
        return this.tags.containsKey(key);
    }

    public void putBoolean(String key, boolean value) {
        this.tags.put(key, (byte) (value ? 1 : 0));
    }

    public void putInt(String key, int value) {
        this.tags.put(key, value);
    }

    public void putLong(String key, long value) {
        this.tags.put(key, value);
    }

    public void putFloat(String key, float value) {
        this.tags.put(key, value);
    }

    public void putDouble(String key, double value) {
        this.tags.put(key, value);
    }

    public void putString(String key, String value) {
        this.tags.put(key, value);
    }

    public boolean getBoolean(String key) {
        return this.number(key).byteValue() != 0;
    }

    public int getInt(String key) {
        // A stored -1.5 float reads -1 here (truncation) but -2 in Minecraft, which floors for
        // getInt.
        return this.number(key).intValue();
    }

    public long getLong(String key) {
        return this.number(key).longValue();
    }

    public float getFloat(String key) {
        return this.number(key).floatValue();
    }

    public double getDouble(String key) {
        return this.number(key).doubleValue();
    }

    public String getString(String key) {
        Object value = this.tags.get(key);
        return value instanceof String s ? s : "";
    }

    /** Numeric tags convert between number types; anything else reads as zero. */
    private Number number(String key) {
        Object value = this.tags.get(key);
        return value instanceof Number n ? n : 0;
    }

    @Override
    public String toString() {
        return this.tags.toString();
    }
}
