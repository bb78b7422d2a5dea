/*
 * Drives WindRider glider runs on both copies of the player: the server player and the local
 * client player. Most helpers change both copies so they start from the same position, rotation,
 * equipment and abilities, then move time with scripted /tick step commands. A run usually calls
 * lift or glide, presses keys and ticks, then reads gliding, motion, stamina, health, clouds or
 * frame. config, camera, sneak and abilities change conditions between steps. fireworks and
 * otherPlayerGlides build their own setup and return a summary.
 */
package scenarios;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.network.GliderStatePayload;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.sky.WindGliderManager;
import com.mojang.blaze3d.vertex.BufferUploader;

import host.GameHost;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** WindRider runs: the player (its server and client sides) high above the flat world with a WindRider, keys, ticks. */
public final class GliderScenarios {
    /**
     * Only static helpers, so no instances.
     */
    private GliderScenarios() {}

    /**
     * The server side comes from the test host and the client side from Minecraft.getInstance().
     */
    private static ServerPlayer server() { return GameHost.get().player; }

    private static LocalPlayer client() { return Minecraft.getInstance().player; }

    /**
     * Server first, then client, so every loop over both() changes the server copy before the
     * client copy.
     */
    private static Player[] both() { return new Player[] {server(), client()}; }

    /**
     * Returns the script output, so callers can read messages printed during those ticks.
     */
    public static String tick(int n) { return GameHost.script("/tick step " + n); }

    /** Sets both sides down at x (a glide ends there), then up at y facing south, healthy, in survival, the WindRider worn, hands empty. */
    public static void lift(double x, double y) {
        // z 0.5 centres the player on its block. Zeroing motion and grounding both copies before
        // the two ticks ends any glide still running from an earlier call.
        for (Player p : both()) { p.moveTo(x, 64, 0.5, 0, 0); p.setDeltaMovement(Vec3.ZERO); p.setOnGround(true); }
        tick(2);
        for (Player p : both()) {
            // The lift keeps the x of the grounding step, so only the height changes.
            p.moveTo(x, y, 0.5, 0, 0);
            p.setOnGround(false);
            p.setHealth(20);
            p.setShiftKeyDown(false);
            // Clearing flying and instabuild gives survival rules on both sides, so stamina and
            // damage apply.
            p.getAbilities().flying = false;
            p.getAbilities().instabuild = false;
            // The WindRider block's item goes in the chest slot, and the main hand is emptied so a
            // held item cannot get in the way of key presses.
            p.setItemSlot(EquipmentSlot.CHEST, new ItemStack(AWBlocks.WIND_RIDER.get()));
            p.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        }
    }

    /** Lifts, looks along yaw and pitch, falls 8 ticks (about 2 blocks) and presses jump. */
    public static void glide(double x, double y, float yaw, float pitch) {
        lift(x, y);
        look(yaw, pitch);
        // Eight ticks of falling before jump, so glide takes ten ticks in all, counting press.
        tick(8);
        press("jump");
    }

    public static void look(float yaw, float pitch) {
        for (Player p : both()) { p.setYRot(yaw); p.setXRot(pitch); }
    }

    /** Holds the jump or attack key for one tick, then lets it go for one. */
    public static void press(String key) {
        // Any key name other than "jump" presses attack.
        KeyMapping k = key.equals("jump") ? Minecraft.getInstance().options.keyJump : Minecraft.getInstance().options.keyAttack;
        k.setDown(true);
        tick(1);
        k.setDown(false);
        // The release tick leaves the key up, so the next press starts from a released key.
        tick(1);
    }

    /** Moves the worn WindRider to the given slot (e.g. "mainhand"). */
    public static void hold(String slot) {
        for (Player p : both()) {
            // valueOf needs an EquipmentSlot name; upper-casing turns "mainhand" into MAINHAND.
            // Any other name throws IllegalArgumentException. The chest stack is moved, not
            // copied.
            p.setItemSlot(EquipmentSlot.valueOf(slot.toUpperCase()), p.getItemBySlot(EquipmentSlot.CHEST));
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        }
    }

    /** Moves the worn WindRider into the main inventory, past the hotbar. */
    public static void stowInInventory() {
        for (Player p : both()) {
            // Index 9 is the first main-inventory slot after the nine hotbar slots (0 to 8).
            // Whatever was there is overwritten.
            p.getInventory().items.set(9, p.getItemBySlot(EquipmentSlot.CHEST));
            p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        }
    }

    public static void sneak(boolean down) { for (Player p : both()) p.setShiftKeyDown(down); }

    public static void abilities(boolean flying, boolean creative) {
        for (Player p : both()) { p.getAbilities().flying = flying; p.getAbilities().instabuild = creative; }
    }

    /** Water where the player is. */
    public static void water() {
        // Both writes go to the server overworld at each copy's block position. Flag 3 updates
        // neighbours and sends the change to clients.
        for (Player p : both()) GameHost.get().server.overworld().setBlock(p.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
    }

    /** Both sides board a boat for one tick, then get off. */
    public static void rideBoat() {
        for (Player p : both()) {
            // Each copy gets its own boat in its own level, placed at the player so startRiding
            // can mount it.
            Boat boat = new Boat(EntityType.BOAT, p.level());
            boat.moveTo(p.getX(), p.getY(), p.getZ());
            p.level().addFreshEntity(boat);
            p.startRiding(boat);
        }
        tick(1);
        // getVehicle is read before stopRiding because the vehicle link is gone once the player
        // dismounts.
        for (Player p : both()) { p.getVehicle().discard(); p.stopRiding(); }
    }

    public static void place(String block, int x, int y, int z) {
        // withDefaultNamespace puts the name under "minecraft", so callers pass vanilla ids
        // without a prefix. The block goes in the server overworld with flag 3, as in water.
        GameHost.get().server.overworld().setBlock(new BlockPos(x, y, z),
                BuiltInRegistries.BLOCK.get(ResourceLocation.withDefaultNamespace(block)).defaultBlockState(), 3);
    }

    @SuppressWarnings("unchecked")
    public static void config(String name, Object value) throws Exception {
        // COMMON is tried before CLIENT, and the first side with a public field of that name is
        // set. If neither side has it, nothing changes and no error is raised.
        for (Object side : new Object[] {WindsConfig.COMMON, WindsConfig.CLIENT}) {
            try {
                ((ModConfigSpec.ConfigValue<Object>) side.getClass().getField(name).get(side)).set(value);
                return;
            } catch (NoSuchFieldException notOnThisSide) { }
        }
    }

    public static void camera(boolean thirdPerson) {
        // true gives the third-person back view, false the first-person view.
        Minecraft.getInstance().options.setCameraType(thirdPerson ? CameraType.THIRD_PERSON_BACK : CameraType.FIRST_PERSON);
    }

    /** "client/server" glide flags. */
    public static String gliding() { return WindGliderManager.isGliding(client()) + "/" + WindGliderManager.isGliding(server()); }

    /** The client side's last move: dx, dy, dz blocks per tick. */
    public static List<Double> motion() {
        Player c = client();
        // xo, yo and zo hold the position at the start of the last tick, so the differences are
        // that tick's movement.
        return List.of(c.getX() - c.xo, c.getY() - c.yo, c.getZ() - c.zo);
    }

    /**
     * Stamina is read from the client copy, health from the server copy.
     */
    public static double stamina() { return WindGliderManager.getStamina(client()); }

    public static double health() { return server().getHealth(); }

    /** Cloud particles spawned since the last call. */
    public static long clouds() {
        var engine = Minecraft.getInstance().particleEngine;
        // Counted before clearing so the spawned list starts empty for the next call.
        long n = engine.getSpawned().stream().filter(s -> s.options() == ParticleTypes.CLOUD).count();
        engine.clearSpawned();
        return n;
    }

    /** What the last frame showed. */
    public static Map<String, Object> frame() {
        Minecraft mc = Minecraft.getInstance();
        Player c = client();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        GuiGraphics gui = mc.gameRenderer.getLastGuiGraphics();
        PlayerModel<?> model = ((PlayerRenderer) (Object) mc.getEntityRenderDispatcher().getRenderer(c)).getModel();
        Map<String, Object> out = new LinkedHashMap<>();
        // About zero in first person and larger in third person.
        out.put("camera", cam.distanceTo(c.getEyePosition()));
        out.put("glideSoundPitch", mc.getSoundManager().getPlaying().stream()
                .filter(s -> s.getLocation().getPath().equals("wind_rider_glide")).map(s -> (double) s.getPitch()).findFirst().orElse(0.0));
        out.put("glideSoundsStarted", mc.getSoundManager().getPlayed().stream()
                .filter(s -> s.getLocation().getPath().equals("wind_rider_glide")).distinct().count());
        out.put("draws", BufferUploader.getDraws().stream().map(d -> d.shader() + " " + d.vertexCount()).toList());
        out.put("hud", gui.getDrawnStrings().stream().map(GuiGraphics.DrawnString::plain).toList());
        // Counts fill calls drawn on the last GUI.
        out.put("fills", gui.getFills().size());
        // Items drawn: height and z (south) of their origin from the player's feet (in third person).
        out.put("items", mc.getItemRenderer().getRenderedItems().stream().map(i -> String.format("%.2f %.2f",
                i.origin().y + cam.y - c.getY(), i.origin().z + cam.z - c.getZ())).toList());
        // Sums only the vertex counts of render types whose names start with "entity_solid".
        out.put("handVertices", mc.renderBuffers().bufferSource().getVertexCounts().entrySet().stream()
                .filter(e -> e.getKey().toString().startsWith("entity_solid")).mapToInt(Map.Entry::getValue).sum());
        // Pitch of the model's head part, in radians as model parts use.
        out.put("head", (double) model.head.xRot);
        return out;
    }

    /** A firework used, hitting, and attached while standing with the WindRider worn (or without it). */
    public static Map<String, Object> fireworks(boolean worn) {
        // Lifting to y 64, the ground height used in lift, leaves the player standing.
        lift(1400.5, 64);
        ServerPlayer p = server();
        ServerLevel level = p.serverLevel();
        if (!worn) p.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        ItemStack rockets = new ItemStack(Items.FIREWORK_ROCKET, 3);
        p.setItemInHand(InteractionHand.MAIN_HAND, rockets);
        Map<String, Object> out = new LinkedHashMap<>();
        // Records the use result and how many of the three rockets remain.
        out.put("use", p.gameMode.useItem(p, level, rockets, InteractionHand.MAIN_HAND).toString() + " " + rockets.getCount());
        // The rocket takes a copy of the stack so it does not share the hand's stack.
        FireworkRocketEntity rocket = new FireworkRocketEntity(level, rockets.copy(), p);
        level.addFreshEntity(rocket);
        // True when four points of firework damage were applied.
        out.put("hurt", p.hurt(p.damageSources().fireworks(rocket, p), 4));
        tick(1);
        // Whether the rocket has attached to the player one tick later.
        out.put("attached", rocket.isAttachedToEntity());
        // Clears the hand so leftover rockets do not carry into later runs.
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return out;
    }

    /**
     * Another player, Alex, opens then shuts his glider: his client tells the server (the network runs the registered
     * handler with Alex as sender). Returns, each time, his glide flag on the server and on this client's copy of him.
     */
    public static String otherPlayerGlides() {
        ClientLevel clientLevel = Minecraft.getInstance().level;
        // Alex gets a server player and a client copy. The client copy takes his entity id so a
        // payload naming that id reaches both.
        ServerPlayer alex = new ServerPlayer(GameHost.get().server, server().serverLevel(), "Alex", 0);
        LocalPlayer seen = new LocalPlayer(clientLevel, "Alex");
        seen.setId(alex.getId());
        for (Player p : new Player[] {alex, seen}) { p.moveTo(1500.5, 90, 0.5); p.level().addFreshEntity(p); }
        @SuppressWarnings("unchecked")
        IPayloadHandler<GliderStatePayload> handler =
                (IPayloadHandler<GliderStatePayload>) PayloadRegistrar.REGISTERED.get(GliderStatePayload.TYPE.id()).handler();
        IPayloadContext fromAlex = new IPayloadContext() {
            // The context reports Alex as sender. It runs queued work at once, so the flags are
            // set before they are read below.
            @Override public Player player() { return alex; }

            @Override public CompletableFuture<Void> enqueueWork(Runnable task) {
                task.run();
                return CompletableFuture.completedFuture(null);
            }
        };
        StringBuilder out = new StringBuilder();
        for (boolean open : new boolean[] {true, false}) {
            // Sends open, then shut. The two false values and 0.75 stay the same in both payloads.
            handler.handle(new GliderStatePayload(alex.getId(), open, false, false, 0.75f), fromAlex);
            // Each step appends the server flag, the client copy's flag and the client copy's
            // stamina.
            out.append(WindGliderManager.isGliding(alex)).append('/').append(WindGliderManager.isGliding(seen))
                    .append(" stamina ").append(WindGliderManager.getStamina(seen)).append("; ");
        }
        // Removes both copies so Alex does not remain in the world for later runs.
        alex.discard();
        seen.discard();
        return out.toString();
    }
}
