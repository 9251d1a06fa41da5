// Stand-in for Minecraft's net.minecraft.world.level.Level (plain replacement, see README).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.scores.Scoreboard;

/** A world without blocks: it holds entities, a scoreboard and a border. */
public class Level {
    protected final List<Entity> entities = new ArrayList<>();
    private final Scoreboard scoreboard;
    private final WorldBorder border = new WorldBorder();

    public Level(Scoreboard scoreboard) { this.scoreboard = scoreboard; }

    public Scoreboard getScoreboard() { return scoreboard; }
    public WorldBorder getWorldBorder() { return border; }
    public boolean noCollision(Entity entity) { return true; }

    public Entity getEntity(UUID id) {
        return entities.stream().filter(e -> e.getUUID().equals(id)).findFirst().orElse(null);
    }
}
