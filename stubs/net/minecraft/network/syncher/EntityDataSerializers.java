// Stand-in for Minecraft's EntityDataSerializers: the value kinds the stand-in entities use.
package net.minecraft.network.syncher;

import java.util.OptionalInt;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, these serializers only copy values and never encode them.
 */
public final class EntityDataSerializers {
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.simple(v -> v);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.simple(ItemStack::copy);
    public static final EntityDataSerializer<OptionalInt> OPTIONAL_UNSIGNED_INT = EntityDataSerializer.simple(v -> v);

    private EntityDataSerializers() {}
}
