// Stand-in for Minecraft's BlockEntityRendererProvider: makes a block-entity renderer from the shared renderer context.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {

        /**
         * Drops every argument and has no getters; Minecraft's Context keeps them for renderers.
         */
        public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, ItemRenderer itemRenderer,
                       EntityRenderDispatcher entityRenderer, Font font) {
        }
    }
}
