package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.config.WindsConfig;

import java.lang.reflect.Method;
import java.util.Optional;

import net.neoforged.fml.ModList;

/**
 * Runtime-safe Iris/Oculus compatibility adapter.
 *
 * Uses pure reflection so Iris is not needed at compile time.
 */
public final class IrisCloudCompat {

    /**
     * All state is static and lazily filled on the first query from any public method.
     */
    private static boolean initialized = false;
    private static boolean irisLoaded = false;
    private static boolean warned = false;

    // Cached reflection handles
    private static Object irisApiInstance = null;
    private static Method isShaderPackInUseMethod = null;
    private static Method isRenderingShadowPassMethod = null;

    // Fallback reflection handles for the Iris core class
    private static Method irisGetCurrentPackMethod = null;
    private static Method irisGetConfigMethod = null;
    private static Method irisConfigAreShadersEnabledMethod = null;

    private IrisCloudCompat() {
    }

    /**
     * Synchronized so only one thread runs the reflection lookup.
     */
    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        // Set before any lookup, so a failed or partial bind is never retried. The remaining
        // handles stay null.
        initialized = true;

        ModList mods = ModList.get();
        // Both the "iris" and "oculus" mod ids are treated as Iris.
        irisLoaded = mods != null && (mods.isLoaded("iris") || mods.isLoaded("oculus"));

        if (!irisLoaded) {
            return;
        }

        try {
            // Attempt Iris v0 API
            try {
                // The v0 API is preferred. On success the core-class fallback handles are never
                // filled.
                Class<?> apiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                Method getInstanceMethod = apiClass.getMethod("getInstance");
                irisApiInstance = getInstanceMethod.invoke(null);
                isShaderPackInUseMethod = apiClass.getMethod("isShaderPackInUse");

                try {
                    // Its absence still counts as a successful API bind. Shadow-pass checks then
                    // always return false.
                    isRenderingShadowPassMethod = apiClass.getMethod("isRenderingShadowPass");
                } catch (NoSuchMethodException e) {
                    // Optional method
                }

                AeronauticsWinds.LOGGER.info("IrisCloudCompat: Successfully bound to IrisApi v0.");
                return;
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                // Iris API not available, fall back to the core class
                try {
                    // Fallback path, used only when the API class or its required methods are
                    // missing.
                    Class<?> irisClass = Class.forName("net.irisshaders.iris.Iris");
                    try {
                        irisGetCurrentPackMethod = irisClass.getMethod("getCurrentPack");
                    } catch (NoSuchMethodException e1) {
                        // Ignore, we will check IrisConfig next
                    }

                    try {
                        // Needs both methods. If either is missing, the config check is skipped.
                        irisGetConfigMethod = irisClass.getMethod("getIrisConfig");
                        Class<?> configClass = Class.forName("net.irisshaders.iris.config.IrisConfig");
                        irisConfigAreShadersEnabledMethod = configClass.getMethod("areShadersEnabled");
                    } catch (ClassNotFoundException | NoSuchMethodException e1) {
                        // Config check unavailable
                    }

                    AeronauticsWinds.LOGGER.info("IrisCloudCompat: Successfully bound to net.irisshaders.iris.Iris core.");
                } catch (ClassNotFoundException e1) {
                    // Iris is not present on classpath despite being claimed by mods list
                }
            }
        } catch (Throwable t) {
            // Logged at most once across init and queries, because both share the warned flag.
            if (!warned) {
                warned = true;
                AeronauticsWinds.LOGGER.warn("IrisCloudCompat: Error during Iris reflection initialization", t);
            }
        }
    }

    public static boolean isIrisLoaded() {
        if (!initialized) {
            initialize();
        }
        return irisLoaded;
    }

    /**
     * Checks if an external shader pack is currently active and rendering the world.
     */
    public static boolean isShaderPackInUse() {
        if (!initialized) {
            initialize();
        }
        if (!irisLoaded) {
            return false;
        }

        try {
            // The API answer, when bound, is final. The fallbacks below are not consulted.
            if (irisApiInstance != null && isShaderPackInUseMethod != null) {
                return Boolean.TRUE.equals(isShaderPackInUseMethod.invoke(irisApiInstance));
            }

            // Fallback via the core class
            if (irisGetCurrentPackMethod != null) {
                Object packOptional = irisGetCurrentPackMethod.invoke(null);
                // No pack loaded means no shaders
                if (packOptional instanceof Optional<?> opt && opt.isEmpty()) {
                    return false;
                }
            }

            // Secondary fallback checking IrisConfig.areShadersEnabled()
            if (irisGetConfigMethod != null && irisConfigAreShadersEnabledMethod != null) {
                Object config = irisGetConfigMethod.invoke(null);
                if (config != null) {
                    // A null config or a missing handle leads to the final false.
                    return Boolean.TRUE.equals(irisConfigAreShadersEnabledMethod.invoke(config));
                }
            }
        } catch (Throwable t) {
            if (!warned) {
                warned = true;
                AeronauticsWinds.LOGGER.warn("IrisCloudCompat: Error querying shader status", t);
            }
        }
        // Any reflection failure or unknown state counts as "no shader pack".
        return false;
    }

    /**
     * Checks if Iris is currently rendering the shadow pass.
     */
    public static boolean isRenderingShadowPass() {
        if (!initialized) {
            initialize();
        }
        if (!irisLoaded) {
            return false;
        }

        try {
            // Only the v0 API can report this. Every other path returns false.
            if (irisApiInstance != null && isRenderingShadowPassMethod != null) {
                return Boolean.TRUE.equals(isRenderingShadowPassMethod.invoke(irisApiInstance));
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static boolean getCustomCloudsConfig() {
        try {
            // The config may be read before it has loaded. In that case the declared default is
            // used.
            return WindsConfig.CLIENT.enableCustomClouds.get();
        } catch (IllegalStateException e) {
            // Fallback to default if config has not been initialized yet
            return WindsConfig.CLIENT.enableCustomClouds.getDefault();
        }
    }

    private static boolean getRenderWithShadersConfig() {
        try {
            return WindsConfig.CLIENT.renderCloudsWithShaders.get();
        } catch (IllegalStateException e) {
            // Fallback to default if config has not been initialized yet
            return WindsConfig.CLIENT.renderCloudsWithShaders.getDefault();
        }
    }

    /**
     * Master check to decide if we should render our custom overlay clouds.
     */
    public static boolean shouldRenderCustomClouds() {
        // Master Toggle Check (Fast fail)
        if (!getCustomCloudsConfig()) {
            return false;
        }

        // Another cloud renderer, when it takes over, suppresses ours before any Iris query is
        // made.
        if (ExternalCloudCompat.ownsCloudRendering()) {
            return false;
        }

        // Never render custom clouds during Iris shadow mapping passes
        if (isRenderingShadowPass()) {
            return false;
        }

        // If a shader pack is active, check the shader compatibility flag
        if (isShaderPackInUse() && !getRenderWithShadersConfig()) {
            return false;
        }

        return true;
    }
}
