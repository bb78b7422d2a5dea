// Launcher boot (stand-in for NeoForge's loader): the class loader that defines the mod's and the stand-ins' classes with mixins woven in.
package host.boot;

import java.io.IOException;
import java.net.URL;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class WeavingClassLoader extends ClassLoader {

    static { registerAsParallelCapable(); }

    /** Set once the launcher has created it; Mixin's class provider looks classes up here. */
    static volatile WeavingClassLoader instance;

    private static final String[] PARENT_FIRST = {
        "java.", "javax.", "jdk.", "sun.", "com.sun.",
        "org.spongepowered.", "com.llamalad7.", "org.objectweb.asm.",
        "net.neoforged.bus.", "net.jodah.", "org.joml.", "it.unimi.", "io.netty.", "org.slf4j.",
        "com.google.", "org.apache.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
        "host.boot.",
    };
    private static final String MIXIN_PACKAGE = "com.allavel.aeronauticswinds.mixin.";

    public WeavingClassLoader(ClassLoader parent) {
        super("weaving", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return getParent().loadClass(name);
        }
        if (name.startsWith(MIXIN_PACKAGE)) {
            throw new ClassNotFoundException(name + " is a mixin class and is never loaded directly");
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                String path = name.replace('.', '/') + ".class";
                URL url = getParent().getResource(path);
                // Anything not on the class path proper (e.g. JDK modules served over jrt:) stays with the parent.
                if (url == null || "jrt".equals(url.getProtocol())) return getParent().loadClass(name);
                c = define(name);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private Class<?> define(String name) throws ClassNotFoundException {
        byte[] bytes;
        try {
            bytes = MixinService.classBytes(getParent(), name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        if (bytes == null) throw new ClassNotFoundException(name);
        IMixinTransformer transformer = MixinService.transformer;
        if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
