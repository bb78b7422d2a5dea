// Stand-in for Minecraft's ItemRenderer: keeps each item drawn (stack, display context, where the pose put it); no item models exist here.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ItemRenderer {
    private final List<RenderedItem> rendered = new ArrayList<>();

    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level, int packedLight, int packedOverlay, int seed) {
        if (stack.isEmpty()) return;
        Vector3f origin = poseStack.last().pose().transformPosition(0.0F, 0.0F, 0.0F, new Vector3f());
        // Records the item instead of drawing it, so no vertices reach the buffer source.
        rendered.add(new RenderedItem(entity, stack, displayContext, leftHand, origin));
    }

    /** The items drawn since the last {@link #clearRenderedItems()} (the stand-in game clears at the start of each frame). */
    public List<RenderedItem> getRenderedItems() { return List.copyOf(rendered); }

    public void clearRenderedItems() { rendered.clear(); }

    /** One drawn item; origin is the pose's origin, camera-relative in world rendering. */
    public record RenderedItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand, Vector3f origin) {}
}
