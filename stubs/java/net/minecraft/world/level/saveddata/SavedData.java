// Stand-in for Minecraft's net.minecraft.world.level.saveddata.SavedData (plain replacement, see README).
package net.minecraft.world.level.saveddata;

/** Data kept in the world; written on save when marked dirty. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }
}
