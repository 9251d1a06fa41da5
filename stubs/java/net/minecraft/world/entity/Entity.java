// Stand-in for Minecraft's net.minecraft.world.entity.Entity (plain replacement, see README).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED }

    protected final UUID uuid;
    private final Level level;
    protected boolean firstTick = true;
    private double x, y, z;
    private float yRot, xRot;
    private boolean noGravity, removed;

    protected Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public String getScoreboardName() { return uuid.toString(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public boolean isAlive() { return !removed; }
    /**
     * The reason is ignored here, where Minecraft's Entity records it.
     */
    public void setRemoved(RemovalReason reason) { removed = true; }
    public void setNoGravity(boolean value) { noGravity = value; }
    /**
     * Always true in this stub, while Minecraft's base Entity returns false.
     */
    public boolean isPushable() { return true; }

    public void absSnapTo(double x, double y, double z, float yRot, float xRot) {
        this.x = x; this.y = y; this.z = z; this.yRot = yRot; this.xRot = xRot;
    }

    /** A player-sized box at the entity's feet. */
    public AABB getBoundingBox() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3); }

    public RegistryAccess registryAccess() { return RegistryAccess.BUILTIN; }

    public PlayerTeam getTeam() { return level.getScoreboard().getPlayersTeam(getScoreboardName()); }
}
