// Stand-in for Minecraft's client (Minecraft class): the client level and local player of this single-player process, with its renderers, HUD, sounds and particles.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * One instance is built when the class loads, so getInstance never gives null; level and player
 * are public fields and stay null until assigned.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public final Gui gui;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    private final Window window = new Window(854, 480, 2);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    /**
     * The partial tick stays fixed at 1.0, unlike Minecraft, whose timer gives the fraction of the
     * current tick.
     */
    private DeltaTracker timer = DeltaTracker.ONE;
    private Entity cameraEntity;
    private boolean pause;

    private Minecraft() {
        this.gui = new Gui(this);
        this.gameRenderer = new GameRenderer(this, renderBuffers);
        this.levelRenderer = new LevelRenderer(this, renderBuffers);
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(font, itemRenderer, entityRenderDispatcher);
    }

    public static Minecraft getInstance() { return INSTANCE; }

    /**
     * One client tick, after the client level's own tick: ClientTickEvent.Pre, the block looked at, camera, level renderer,
     * display ticks around the player and particles (unless paused), tickable sounds, ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (level != null) {
            gameRenderer.pick(1.0F);
            if (!pause) {
                gameRenderer.tick();
                levelRenderer.tick();
                if (player != null) level.animateTick(player.blockPosition().getX(), player.blockPosition().getY(), player.blockPosition().getZ());
                particleEngine.tick();
            }
        }
        soundManager.tick(pause);
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public boolean isPaused() { return pause; }

    public DeltaTracker getTimer() { return timer; }

    /**
     * Falls back to the player while no camera entity is set, so this gives null only when player
     * is null too.
     */
    public Entity getCameraEntity() { return cameraEntity != null ? cameraEntity : player; }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() { return blockEntityRenderDispatcher; }

    public BlockColors getBlockColors() { return blockColors; }

    public ItemColors getItemColors() { return itemColors; }

    public RenderBuffers renderBuffers() { return renderBuffers; }
}
