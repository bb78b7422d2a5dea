// Launcher boot (stand-in for NeoForge's loader): boots Mixin, then runs the host's main (or a test's scenario) inside the WeavingClassLoader.
package host.boot;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

public final class Launcher {

    public static final String MIXIN_CONFIG = "aeronauticswinds.mixins.json";

    private static WeavingClassLoader loader;

    private Launcher() { }

    /** Runs the host's main class ({@code -Dhost.main=...}, default {@code host.GameHost}) inside the weaving loader. */
    public static void main(String[] args) throws Throwable {
        ClassLoader loader = boot();
        Thread.currentThread().setContextClassLoader(loader);
        String mainClass = System.getProperty("host.main", "host.GameHost");
        Method main = Class.forName(mainClass, true, loader).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Boots Mixin once (config, phases INIT and DEFAULT, MixinExtras) and returns the shared weaving loader. */
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        MixinBootstrap.init();
        Mixins.addConfiguration(MIXIN_CONFIG);
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        MixinExtrasBootstrap.init();
        if (MixinService.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        loader = new WeavingClassLoader(Launcher.class.getClassLoader());
        WeavingClassLoader.instance = loader;
        return loader;
    }

    /**
     * Loads {@code className} inside the weaving loader and calls its public static {@code method} with
     * {@code args} (matched by count and type). Hand over and return only JDK types: they cross loaders.
     */
    public static Object run(String className, String method, Object... args) throws Exception {
        ClassLoader loader = boot();
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            Class<?> type = Class.forName(className, true, loader);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(method) && accepts(m.getParameterTypes(), args)) {
                    try {
                        return m.invoke(null, args);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof Exception ex) throw ex;
                        throw (Error) e.getCause();
                    }
                }
            }
            throw new NoSuchMethodException(className + "." + method + Arrays.toString(args));
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i].isPrimitive() ? boxed(params[i]) : params[i];
            if (args[i] != null ? !p.isInstance(args[i]) : params[i].isPrimitive()) return false;
        }
        return true;
    }

    private static Class<?> boxed(Class<?> p) {
        return java.lang.invoke.MethodType.methodType(p).wrap().returnType();
    }

    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            m.setAccessible(true);
            m.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not move Mixin to phase " + phase, e);
        }
    }
}
