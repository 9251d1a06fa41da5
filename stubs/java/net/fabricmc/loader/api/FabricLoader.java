// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader (plain replacement, see README).
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** Answers what the mod asks of the loader; the run folder is host.Loader.runDir (the world folder). */
public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** As the real loader: the system property fabric.development. */
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    public Path getConfigDir() {
        return host.Loader.runDir.resolve("config");
    }
}
