package scenarios;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.allavel.aeronauticswinds.blockentity.AnemometerBlockEntity;
import com.allavel.aeronauticswinds.blockentity.RudderBlockEntity;
import com.allavel.aeronauticswinds.blockentity.WindVaneBlockEntity;
import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.equipment.goggles.GogglesItem;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.item.TooltipModifier;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/** Instruments and ship parts as a player meets them: placing, clicking, wearing, looking at. */
public final class InstrumentScenarios {
    private InstrumentScenarios() {}

    private static ServerPlayer player() { return GameHost.get().player; }

    private static ServerLevel level() { return GameHost.get().server.overworld(); }

    private static ItemStack stack(String id) {
        return id.isEmpty() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    /**
     * The player, looking {@code look} (a horizontal direction) and sneaking or not, right-clicks
     * {@code face} of the block at x y z at height {@code hitY} within it, holding {@code item}
     * ("" for an empty hand). Returns the action-bar or chat line it showed, or the result.
     */
    public static String click(String item, int x, int y, int z, String face, double hitY, String look, boolean sneak) {
        ServerPlayer player = player();
        // Placement that faces the player reads this yaw. look should be a horizontal direction
        // name.
        player.setYRot(Direction.byName(look).toYRot());
        player.setShiftKeyDown(sneak);
        ItemStack held = stack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        int shown = player.shownMessages.size();
        BlockPos pos = new BlockPos(x, y, z);
        Direction side = Direction.byName(face);
        // The hit point lies on the clicked face: x and z move half a block toward it and hitY is
        // the height above the block's bottom. E.g. face "east", hitY 0.25 at 10 64 5 gives 11.0
        // 64.25 5.5.
        Vec3 at = new Vec3(x + 0.5 + side.getStepX() * 0.5, y + hitY, z + 0.5 + side.getStepZ() * 0.5);
        var result = player.gameMode.useItemOn(player, level(), held, InteractionHand.MAIN_HAND, new BlockHitResult(at, side, pos, false));
        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Only the newest line is returned. With no new line, the interaction result's name is
        // returned instead.
        return player.shownMessages.size() > shown ? player.shownMessages.get(player.shownMessages.size() - 1) : result.toString();
    }

    /** Places {@code item} on top of the block below x y z, as a player looking {@code look}; returns the placed state. */
    public static String place(String item, int x, int y, int z, String look) {
        // Clicks the top face (hitY 1.0) of the block below while sneaking, so the held item is
        // used rather than the clicked block's own action.
        click(item, x, y - 1, z, "up", 1.0, look, true);
        return state(x, y, z);
    }

    public static String state(int x, int y, int z) { return level().getBlockState(new BlockPos(x, y, z)).toString(); }

    public static void clear(int x, int y, int z) { player().gameMode.destroyBlock(new BlockPos(x, y, z)); }

    /** What Create's goggle overlay shows for the block at x y z (its addToGoggleTooltip lines), if goggles are worn. */
    public static String goggles(int x, int y, int z) {
        List<Component> lines = new ArrayList<>();
        // Gives an empty string without worn goggles or when the block entity shows no goggle
        // information.
        if (GogglesItem.isWearingGoggles(player()) && level().getBlockEntity(new BlockPos(x, y, z)) instanceof IHaveGoggleInformation info) {
            info.addToGoggleTooltip(lines, false);
        }
        return String.join(" | ", lines.stream().map(Component::getString).toList());
    }

    /** Kinetic speed (RPM) of the block at x y z. */
    public static Double speed(int x, int y, int z) {
        // Throws if the block at x y z has no kinetic block entity.
        return (double) ((KineticBlockEntity) level().getBlockEntity(new BlockPos(x, y, z))).getSpeed();
    }

    /** The render-angle offset about Y that Create's renderer asks the block at x y z for. */
    public static Integer renderOffset(int x, int y, int z) {
        return ((KineticBlockEntity) level().getBlockEntity(new BlockPos(x, y, z))).getRotationAngleOffset(Direction.Axis.Y);
    }

    /** The readings of the instrument or rudder at x y z. */
    public static Map<String, Double> reading(int x, int y, int z) {
        // Insertion order is kept so readings print in a fixed order. The map is empty for any
        // other block.
        Map<String, Double> out = new LinkedHashMap<>();
        BlockEntity be = level().getBlockEntity(new BlockPos(x, y, z));
        if (be instanceof AnemometerBlockEntity a) {
            out.put("measured", (double) a.getMeasuredSpeed());
        } else if (be instanceof WindVaneBlockEntity v) {
            out.put("angle", (double) v.getAngle());
            out.put("target", (double) v.getTargetAngle());
        } else if (be instanceof RudderBlockEntity r) {
            out.put("angle", (double) r.getSteeringAngle());
        }
        return out;
    }

    /** Sounds (ids) played at x y z on the server and particles (id and x z motion) spawned above it on the client. */
    public static List<String> effects(int x, int y, int z) {
        List<String> out = new ArrayList<>();
        for (Level.PlayedSound s : level().playedSounds) {
            // Floors each coordinate before the cast; a bare int cast rounds toward zero and would
            // put -0.5 in block 0 instead of -1.
            if (new BlockPos((int) Math.floor(s.x()), (int) Math.floor(s.y()), (int) Math.floor(s.z())).equals(new BlockPos(x, y, z))) {
                out.add(BuiltInRegistries.SOUND_EVENT.getKey(s.sound()).toString());
            }
        }
        for (Level.SpawnedParticle p : Minecraft.getInstance().level.spawnedParticles) {
            // Matches particles by column only, at any height.
            if (Math.floor(p.x()) == x && Math.floor(p.z()) == z) {
                out.add(BuiltInRegistries.PARTICLE_TYPE.getKey(p.particle().getType()) + String.format(" %.3f %.3f", p.xDist(), p.zDist()));
            }
        }
        return out;
    }

    /** The player right-clicks the air holding {@code item}; returns what is then worn on the head and whether Create counts it as goggles. */
    public static String wear(String item) {
        ServerPlayer player = player();
        ItemStack held = stack(item);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.gameMode.useItem(player, level(), held, InteractionHand.MAIN_HAND);
        // Also reports the hand, showing whether the item left it when worn.
        return player.getItemBySlot(EquipmentSlot.HEAD).getItem() + " goggles=" + GogglesItem.isWearingGoggles(player)
                + " hand=" + player.getMainHandItem().getItem();
    }

    public static void takeOffHat() { player().setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY); }

    /** The tooltip lines Create's description modifier adds to each mod item, with Shift held or not. */
    public static Map<String, String> descriptions(boolean shift) {
        // Shift is held only for this pass and released at the end, so later tooltips are read
        // unshifted.
        Minecraft.getInstance().options.keyShift.setDown(shift);
        Map<String, String> out = new LinkedHashMap<>();
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            // Only this mod's items are listed.
            if (!id.getNamespace().equals("aeronauticswinds")) continue;
            TooltipModifier modifier = TooltipModifier.REGISTRY.get(item);
            List<Component> lines = new ArrayList<>();
            if (modifier != null) modifier.modify(new ItemTooltipEvent(new ItemStack(item), Minecraft.getInstance().player, lines));
            // "-" marks an item with no modifier, apart from a modifier that adds no lines (an
            // empty string).
            out.put(id.getPath(), modifier == null ? "-" : String.join(" ", lines.stream().map(Component::getString).toList()));
        }
        Minecraft.getInstance().options.keyShift.setDown(false);
        return out;
    }
}
