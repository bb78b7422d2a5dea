// Stand-in for Minecraft's EntityRendererProvider: makes an entity renderer from the shared renderer context.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
            // The item renderer is dropped; Minecraft's Context keeps it with a getter.
            this.entityRenderDispatcher = entityRenderDispatcher;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

        /** The model layers the stand-in knows: the player (wide and slim arms), one box per part. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            // Only the two player layers bake here; Minecraft bakes every registered layer.
            if (layer.equals(ModelLayers.PLAYER) || layer.equals(ModelLayers.PLAYER_SLIM)) return player(layer.equals(ModelLayers.PLAYER_SLIM));
            throw new IllegalArgumentException("No model for layer " + layer);
        }

        private static ModelPart player(boolean slim) {
            float arm = slim ? 3.0F : 4.0F;
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
            // Overlay boxes match the parts beneath, with no texture offsets; Minecraft inflates
            // them, the hat by 0.5.
            parts.put("hat", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
            parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
            parts.put("jacket", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
            parts.put("right_arm", part(-5, 2, 0, -arm + 1, -2, -2, arm, 12, 4));
            parts.put("right_sleeve", part(-5, 2, 0, -arm + 1, -2, -2, arm, 12, 4));
            parts.put("left_arm", part(5, 2, 0, -1, -2, -2, arm, 12, 4));
            parts.put("left_sleeve", part(5, 2, 0, -1, -2, -2, arm, 12, 4));
            parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
            parts.put("right_pants", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
            parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
            parts.put("left_pants", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
            return new ModelPart(List.of(), parts);
        }

        private static ModelPart part(float px, float py, float pz, float x, float y, float z, float sx, float sy, float sz) {
            ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x, y, z, sx, sy, sz)), Map.of());
            part.setPos(px, py, pz);
            return part;
        }
    }
}
