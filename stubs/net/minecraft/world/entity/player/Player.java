// Stand-in for Minecraft's Player: abilities, inventory and equipment, game mode flags and the messages shown to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private boolean spectator;
    /** What the player was shown, in order: chat lines, and action-bar lines prefixed "[action bar] ". */
    public final List<String> shownMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public Abilities getAbilities() { return abilities; }

    public Inventory getInventory() { return inventory; }

    /**
     * Taken from the instabuild flag here; Minecraft reads it from the game mode.
     */
    public boolean isCreative() { return abilities.instabuild; }

    @Override public boolean isSpectator() { return spectator; }

    /** Whether the player may change blocks (not in adventure or spectator mode). */
    public boolean mayBuild() { return abilities.mayBuild && !spectator; }

    /** Sneaking counts as the secondary use (placing against a block instead of using it). */
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }

    public String getScoreboardName() { return name; }

    public void sendSystemMessage(Component message) { shownMessages.add(message.getString()); }

    public void displayClientMessage(Component message, boolean actionBar) {
        shownMessages.add((actionBar ? "[action bar] " : "") + message.getString());
    }

    // ---- equipment lives in the inventory: the selected hotbar slot, the off hand and the armour slots ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.getIndex());
            case BODY -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.getIndex(), stack);
            case BODY -> { }
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Here invulnerability blocks every source; Minecraft lets sources that bypass
        // invulnerability through.
        if (abilities.invulnerable) return false;
        return super.hurt(source, amount);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(distance, multiplier, source);
    }

    /** A player tick between NeoForge's PlayerTickEvent.Pre and Post. */
    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Every skin layer is shown in the stand-in. */
    public boolean isModelPartShown(PlayerModelPart part) { return true; }
}
