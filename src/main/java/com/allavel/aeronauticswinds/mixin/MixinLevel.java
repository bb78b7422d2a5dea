package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.client.ClientWeatherSync;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.CloudCoverage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lluvia condicionada a nubes.
 *
 * <p>Con {@code rainOnlyBeneathClouds} activo, {@link Level#isRainingAt} devuelve {@code false}
 * cuando {@link CloudCoverage#isRainingAt} indica que no llueve en esa posici&#243;n.
 *
 * <p>En el cliente, los niveles de lluvia y tormenta se ajustan mediante {@link ClientWeatherSync}.
 */
@Mixin(Level.class)
public abstract class MixinLevel {

    /**
     * require = 0 lets this mixin load even if the method cannot be matched, in which case rain
     * stays vanilla.
     */
    @Inject(method = "isRainingAt", at = @At("HEAD"), cancellable = true, require = 0)
    private void aeronauticswinds$isRainingAt(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (!WindsConfig.COMMON.rainOnlyBeneathClouds.get()) {
            return;
        }

        Level self = (Level) (Object) this;
        // This check only ever forces false; it never makes it rain where vanilla says it does
        // not.
        if (!CloudCoverage.isRainingAt(self, pos.getX(), pos.getY(), pos.getZ())) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Solo en el cliente: reemplaza el nivel de lluvia por el que calcula
     * {@link ClientWeatherSync#getRainLevel}. En el server no se toca nada.
     */
    @Inject(method = "getRainLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void aeronauticswinds$getRainLevel(float partialTick, CallbackInfoReturnable<Float> cir) {
        Level self = (Level) (Object) this;
        // The vanilla return value is passed in, so ClientWeatherSync adjusts it rather than
        // computing from scratch.
        if (self.isClientSide) {
            cir.setReturnValue(
                    ClientWeatherSync.getRainLevel(self, cir.getReturnValue(), partialTick));
        }
    }

    /** Igual que {@link #aeronauticswinds$getRainLevel} pero para la tormenta. */
    @Inject(method = "getThunderLevel", at = @At("RETURN"), cancellable = true, require = 0)
    private void aeronauticswinds$getThunderLevel(float partialTick, CallbackInfoReturnable<Float> cir) {
        Level self = (Level) (Object) this;
        if (self.isClientSide) {
            // Server-side thunder is untouched, so gameplay checks keep the vanilla level.
            cir.setReturnValue(
                    ClientWeatherSync.getThunderLevel(self, cir.getReturnValue(), partialTick));
        }
    }
}
