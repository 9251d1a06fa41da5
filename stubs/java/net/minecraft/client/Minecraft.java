// Stand-in for Minecraft's net.minecraft.client.Minecraft (plain replacement, see README).
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The local client of the one-thread host. Client work (console ui steps, client ticks, queued
 * tasks) runs inside {@link #runAsClient}; only then does {@link #isSameThread} answer true, as the
 * server's work happens on its own thread in the game.
 */
public final class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public LocalPlayer player;
    public ClientPacketListener connection;
    private final TextureManager textures = new TextureManager();
    private final ResourceManager resources = new ResourceManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private boolean client;

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public boolean isSameThread() { return client; }
    public ClientPacketListener getConnection() { return connection; }
    public TextureManager getTextureManager() { return textures; }
    public ResourceManager getResourceManager() { return resources; }

    /** Queues a task for the client thread; it runs at the next client step. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs client work, then every task queued meanwhile or before. */
    public void runAsClient(Runnable work) {
        boolean was = client;
        client = true;
        try {
            work.run();
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        } finally {
            client = was;
        }
    }

    /** One client tick: queued tasks, then the open screen's tick. */
    public void tick() {
        runAsClient(() -> {
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
            if (gui.screen() != null) gui.screen().tick();
        });
    }
}
