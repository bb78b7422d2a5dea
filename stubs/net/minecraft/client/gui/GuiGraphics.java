// Stand-in for Minecraft's GuiGraphics: keeps the strings drawn and the rectangles filled (fills also count 4 vertices under RenderType.gui()).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

/**
 * Text is only recorded and never reaches the buffer source, unlike Minecraft, which draws glyphs
 * through the font; only fills produce vertices here.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    private final List<DrawnString> strings = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() { return pose; }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fills.add(new Fill(Math.min(minX, maxX), Math.min(minY, maxY), Math.max(minX, maxX), Math.max(minY, maxY), color));
        Matrix4f m = pose.last().pose();
        VertexConsumer vc = bufferSource.getBuffer(RenderType.gui());
        vc.addVertex(m, minX, minY, 0).setColor(color);
        vc.addVertex(m, minX, maxY, 0).setColor(color);
        vc.addVertex(m, maxX, maxY, 0).setColor(color);
        vc.addVertex(m, maxX, minY, 0).setColor(color);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) return 0;
        strings.add(new DrawnString(text, x, y, color, dropShadow));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) { return drawString(font, text, x, y, color, true); }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void flush() { bufferSource.endBatch(); }

    /** The strings drawn, in order (text as given, formatting codes included). */
    public List<DrawnString> getDrawnStrings() { return List.copyOf(strings); }

    /** The rectangles filled, in order. */
    public List<Fill> getFills() { return List.copyOf(fills); }

    public record DrawnString(String text, int x, int y, int color, boolean shadow) {
        /** The text without formatting codes. */
        public String plain() { return Font.plain(text); }
    }

    public record Fill(int minX, int minY, int maxX, int maxY, int color) {}
}
