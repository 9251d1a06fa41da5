// Stand-in for Minecraft's net.minecraft.util.datafix.DataFixTypes (plain replacement, see README).
package net.minecraft.util.datafix;

/** Which kind of saved data a file holds; the stand-in upgrades nothing. */
public enum DataFixTypes {
    SAVED_DATA_COMMAND_STORAGE
}
