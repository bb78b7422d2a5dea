// Stand-in for Create's BehaviourType: the key a block entity behaviour is stored under.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {

    /**
     * The name is dropped, unlike Create's BehaviourType, which keeps it for getName.
     */
    public BehaviourType(String name) { }
}
