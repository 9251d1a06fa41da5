// Stand-in for Fabric Loader's net.fabricmc.api.ModInitializer (plain replacement, see README).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
