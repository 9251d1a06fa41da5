// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (plain replacement, see README).
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.waypoints.Waypoint;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Waypoint.Icon waypointIcon = new Waypoint.Icon();

    protected LivingEntity(Level level, UUID uuid) { super(level, uuid); }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public double getAttributeValue(Attribute attribute) { return getAttribute(attribute).getValue(); }

    public abstract ItemStack getMainHandItem();

    /** The icon this entity shows on others' locator bars before it is styled for a tracker. */
    public Waypoint.Icon waypointIcon() { return waypointIcon; }

    public String waypointStyle() { return "default"; }
}
