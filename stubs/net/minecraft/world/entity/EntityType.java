// Stand-in for Minecraft's EntityType: an entity's id name, size and factory.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, 0F, 0F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, 0.98F, 0.98F);
    public static final EntityType<Boat> BOAT = register("boat", Boat::new, 1.375F, 0.5625F);
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> ITEM = register("item", net.minecraft.world.entity.item.ItemEntity::new, 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.FireworkRocketEntity> FIREWORK_ROCKET =
            register("firework_rocket", net.minecraft.world.entity.projectile.FireworkRocketEntity::new, 0.25F, 0.25F);
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = register("arrow", net.minecraft.world.entity.projectile.Arrow::new, 0.5F, 0.5F);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(String name, EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, name, new EntityType<>(name, factory, width, height));
    }

    /**
     * Minecraft's create also returns null when the type is disabled by the level's feature flags;
     * here only a null factory gives null.
     */
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
