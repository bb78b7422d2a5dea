// Stand-in for Minecraft's CollisionContext: who a shape is asked for (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext empty() { return () -> null; }

    /** The entity the shape is asked for, or null. */
    Entity getEntity();
}
