// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (plain replacement, see README).
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute WAYPOINT_RECEIVE_RANGE = new Attribute("waypoint_receive_range", 6.0E7);
    public static final Attribute WAYPOINT_TRANSMIT_RANGE = new Attribute("waypoint_transmit_range", 6.0E7);
}
