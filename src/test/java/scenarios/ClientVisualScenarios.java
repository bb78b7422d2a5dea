package scenarios;

import com.allavel.aeronauticswinds.client.BetterCloudsWindCompat;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWParticles;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.simibubi.create.AllItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Client-side views of a frame, for the client visuals tests (run inside the game). */
public final class ClientVisualScenarios {
    private ClientVisualScenarios() {}

    /** The client, once the game has started. */
    private static Minecraft mc() {
        GameHost.get();
        return Minecraft.getInstance();
    }

    /** Sets a boolean client option, by its field name in WindsConfig.Client. */
    public static void setClientOption(String name, Boolean value) throws ReflectiveOperationException {
        ((ModConfigSpec.BooleanValue) WindsConfig.Client.class.getField(name).get(WindsConfig.CLIENT)).set(value);
    }

    public static Map<String, Object> fog() {
        float[] color = RenderSystem.getShaderFogColor();
        return Map.of("end", (double) RenderSystem.getShaderFogEnd(), "shape", RenderSystem.getShaderFogShape().toString(),
                "red", (double) color[0], "blue", (double) color[2]);
    }

    public static void wearGoggles() {
        mc().player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(AllItems.GOGGLES));
    }

    public static List<String> hudText() {
        GuiGraphics gui = mc().gameRenderer.getLastGuiGraphics();
        return gui.getDrawnStrings().stream().map(GuiGraphics.DrawnString::plain).toList();
    }

    public static Double cameraRoll() { return (double) mc().gameRenderer.getCameraRoll(); }

    /** Vertices of the last frame's procedural cloud draws. */
    public static Long cloudVertices() {
        return BufferUploader.getDraws().stream().filter(d -> d.shader().equals("position_color"))
                .mapToLong(BufferUploader.Draw::vertexCount).sum();
    }

    public static List<String> sounds() {
        return mc().getSoundManager().getPlaying().stream().map(s -> s.getLocation().getPath()).toList();
    }

    /** Rain and thunder levels on the client and on the server, where the mod leaves them vanilla. */
    public static Map<String, Double> rainAndThunder() {
        var server = GameHost.get().server.overworld();
        return Map.of("rain", (double) mc().level.getRainLevel(1.0F), "thunder", (double) mc().level.getThunderLevel(1.0F),
                "serverRain", (double) server.getRainLevel(1.0F), "serverThunder", (double) server.getThunderLevel(1.0F));
    }

    /** A still particle in the air, its velocity after one game tick. */
    public static List<Double> particleDriftAfterOneTick() {
        Particle particle = mc().particleEngine.createParticle(ParticleTypes.CLOUD, 0.5, 90.0, 0.5, 0, 0, 0);
        GameHost.get().tick();
        return List.of(particle.getXd(), particle.getYd(), particle.getZd());
    }

    /** A wind streak's sprite and lifetime, then its size each tick until it is gone. */
    public static List<Object> windStreakLife() throws ReflectiveOperationException {
        SingleQuadParticle streak = (SingleQuadParticle) mc().particleEngine.createParticle(
                AWParticles.WIND_STREAK.get(), 0.5, 80.0, 0.5, 0.3, 0, 0);
        Field sprite = TextureSheetParticle.class.getDeclaredField("sprite");
        sprite.setAccessible(true);
        List<Object> out = new ArrayList<>(List.of(String.valueOf(sprite.get(streak)), (double) streak.getLifetime()));
        while (streak.isAlive()) {
            GameHost.get().tick();
            if (streak.isAlive()) out.add((double) streak.getQuadSize(1.0F));
        }
        return out;
    }

    public static Boolean betterCloudsActive() { return BetterCloudsWindCompat.active(); }
}
