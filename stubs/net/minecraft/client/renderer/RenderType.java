// Stand-in for Minecraft's RenderType: a named render state (with its texture), used as the key vertices are counted under.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new HashMap<>();
    private final String name;

    protected RenderType(String name) { this.name = name; }

    /**
     * Only a name is kept, cached per name; Minecraft's RenderType also carries shader, blend and
     * vertex format state.
     */
    private static synchronized RenderType of(String name) { return TYPES.computeIfAbsent(name, RenderType::new); }

    public static RenderType entitySolid(ResourceLocation texture) { return of("entity_solid[" + texture + "]"); }

    public static RenderType entityCutout(ResourceLocation texture) { return of("entity_cutout[" + texture + "]"); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull[" + texture + "]"); }

    public static RenderType entityTranslucent(ResourceLocation texture) { return of("entity_translucent[" + texture + "]"); }

    public static RenderType gui() { return of("gui"); }

    public String getName() { return name; }

    @Override public String toString() { return name; }
}
