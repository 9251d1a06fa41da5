// Stand-in for Minecraft's net.minecraft.world.waypoints.Waypoint (plain replacement, see README).
package net.minecraft.world.waypoints;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

/** Something shown on the locator bar. */
public interface Waypoint {
    class Icon {
        public String style = "default";
        public Optional<Integer> color = Optional.empty();

        public void copyFrom(Icon other) { style = other.style; color = other.color; }

        /** The icon a tracker is sent for this entity: a copy with the entity's style. */
        public Icon cloneAndAssignStyle(LivingEntity entity) {
            Icon icon = new Icon();
            icon.copyFrom(this);
            icon.style = entity.waypointStyle();
            return icon;
        }
    }
}
