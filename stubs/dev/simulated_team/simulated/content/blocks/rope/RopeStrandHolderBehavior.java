// Stand-in for Simulated's RopeStrandHolderBehavior: the behaviour that keeps the rope strands tied to a holder block entity.
package dev.simulated_team.simulated.content.blocks.rope;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;

import net.minecraft.world.phys.Vec3;

public class RopeStrandHolderBehavior extends BlockEntityBehaviour {
    public static final BehaviourType<RopeStrandHolderBehavior> TYPE = new BehaviourType<>("rope_strand_holder");

    private ServerRopeStrand attachedStrand;
    /** Further strands tied here, by strand id. */
    private final Map<UUID, ServerRopeStrand> attachedStrands = new LinkedHashMap<>();

    public <T extends SmartBlockEntity & RopeStrandHolderBlockEntity> RopeStrandHolderBehavior(T be) { super(be); }

    @Override
    public BehaviourType<?> getType() { return TYPE; }

    /** The holder's attachment point for its current position and state. */
    public Vec3 getAttachmentPoint() {
        return ((RopeStrandHolderBlockEntity) blockEntity).getAttachmentPoint(getPos(), blockEntity.getBlockState());
    }

    public ServerRopeStrand getAttachedStrand() { return attachedStrand; }

    public boolean isAttached() { return attachedStrand != null || !attachedStrands.isEmpty(); }

    /** Ties a strand here (the first one becomes the attached strand, later ones are kept beside it). */
    public void attach(ServerRopeStrand strand) {
        if (attachedStrand == null) attachedStrand = strand;
        else if (!attachedStrand.getUUID().equals(strand.getUUID())) attachedStrands.put(strand.getUUID(), strand);
    }

    public void detachAll() {
        attachedStrand = null;
        attachedStrands.clear();
    }
}
