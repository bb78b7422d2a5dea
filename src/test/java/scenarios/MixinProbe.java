/*
 * Checks a fixed list of game and Create classes and returns the simple names of those that
 * declare a method whose name contains "aeronauticswinds$", in list order.
 */
package scenarios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists, inside the game, which target classes carry methods merged in from the mod's mixins. */
public final class MixinProbe {
    private MixinProbe() {}

    public static List<String> wovenTargets() throws ClassNotFoundException {
        List<String> woven = new ArrayList<>();
        for (String target : List.of("net.minecraft.world.level.Level",
                "net.minecraft.world.entity.projectile.FireworkRocketEntity",
                "com.simibubi.create.content.kinetics.base.KineticBlockEntity",
                "com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity",
                "net.minecraft.client.Camera",
                "net.minecraft.client.particle.Particle",
                "net.minecraft.client.model.PlayerModel")) {
            // Passing false loads the class without running its static initializers. A missing
            // target throws and ends the whole probe.
            Class<?> type = Class.forName(target, false, MixinProbe.class.getClassLoader());
            // getDeclaredMethods sees only this class's own methods, so a method merged into a
            // superclass does not count here.
            if (Arrays.stream(type.getDeclaredMethods()).anyMatch(m -> m.getName().contains("aeronauticswinds$"))) {
                woven.add(type.getSimpleName());
            }
        }
        return woven;
    }
}
