/*
 * tints the locator bar waypoint for players that ClansMod.colorFor gives a color. Other entities
 * and players with a null color keep vanilla's icon. The result is copied into a new Icon before
 * its color is set, so the icon vanilla returned is left untouched.
 */
package de.lordaren.clans.mixin;

import de.lordaren.clans.ClansMod;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.waypoints.Waypoint;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** tints the locator bar (compass strip) waypoint by the target's clan color. */
@Mixin(Waypoint.Icon.class)
public abstract class WaypointIconMixin {
    @Inject(method = "cloneAndAssignStyle", at = @At("RETURN"), cancellable = true)
    private void clans$color(LivingEntity entity, CallbackInfoReturnable<Waypoint.Icon> cir) {
        if (!(entity instanceof Player p)) return;
        Integer color = ClansMod.colorFor(p);
        if (color == null) return;
        Waypoint.Icon base = cir.getReturnValue();
        Waypoint.Icon tinted = new Waypoint.Icon();
        tinted.copyFrom(base);
        // the clan color replaces whatever color was copied from the base icon.
        tinted.color = Optional.of(color);
        cir.setReturnValue(tinted);
    }
}
