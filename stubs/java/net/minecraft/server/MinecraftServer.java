// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (plain replacement, see README).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.SavedDataStorage;
import net.minecraft.world.scores.Scoreboard;

/** The integrated server on one world folder; files such as usercache.json are in its run folder. */
public class MinecraftServer {
    private final Path world, runDir;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(Path world, Path runDir) {
        this.world = world.toAbsolutePath();
        this.runDir = runDir.toAbsolutePath();
        overworld = new ServerLevel(this, new SavedDataStorage(this.world.resolve("data")));
    }

    public Path getWorldPath(LevelResource resource) { return world.resolve(resource.id()).normalize(); }
    public Path getFile(String name) { return runDir.resolve(name); }
    public PlayerList getPlayerList() { return playerList; }
    public Scoreboard getScoreboard() { return scoreboard; }
    public ServerLevel overworld() { return overworld; }
    public boolean isSameThread() { return Thread.currentThread() == thread; }

    /** Queues a task for the server thread; queued tasks run between steps and ticks. */
    public void execute(Runnable task) { tasks.add(task); }

    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void tick() {
        runAllTasks();
    }

    /** 4 for operators, else 0. */
    public int getProfilePermissions(java.util.UUID id) { return playerList.isOp(id) ? 4 : 0; }
}
