// Stand-in for FML's ModConfig: only its Type enum naming which side/file a config spec belongs to.
package net.neoforged.fml.config;

public final class ModConfig {
    private ModConfig() {
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
