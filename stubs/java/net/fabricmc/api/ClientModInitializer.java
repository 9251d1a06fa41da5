// Stand-in for Fabric Loader's net.fabricmc.api.ClientModInitializer (plain replacement, see README).
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
