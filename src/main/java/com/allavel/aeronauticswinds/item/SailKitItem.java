/*
 * An item that carries a sail material and hands any use on a block to
 * SailSelectionHandler.useSail together with that material; loading the class registers one
 * SailPlacementHelper with catnip's PlacementHelpers.
 */
package com.allavel.aeronauticswinds.item;

import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.allavel.aeronauticswinds.sail.SailPlacementHelper;
import com.allavel.aeronauticswinds.sail.SailSelectionHandler;

import net.createmod.catnip.placement.PlacementHelpers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

public final class SailKitItem extends Item {

    // Registra el helper de colocación de velas al cargar la clase.
    private static final int PLACEMENT_HELPER_ID =
            PlacementHelpers.register(new SailPlacementHelper());

    private final SailMaterial material;

    public SailKitItem(SailMaterial material, Properties properties) {
        super(properties);
        this.material = material;
    }

    public SailMaterial material() {
        return material;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // The result comes entirely from the handler, so kits of different materials differ only
        // in the material they pass.
        return SailSelectionHandler.useSail(context, material);
    }

}
