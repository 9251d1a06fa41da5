// Stand-in for Fabric API's net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents (plain replacement, see README).
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<Lifecycle> SERVER_STARTING = event();
    public static final Event<Lifecycle> SERVER_STARTED = event();
    public static final Event<Lifecycle> SERVER_STOPPING = event();
    public static final Event<Lifecycle> SERVER_STOPPED = event();

    @FunctionalInterface
    public interface Lifecycle { void onLifecycle(MinecraftServer server); }

    private static Event<Lifecycle> event() {
        return new Event<>(listeners -> server -> listeners.forEach(l -> l.onLifecycle(server)));
    }
}
