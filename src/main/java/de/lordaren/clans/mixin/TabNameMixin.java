/*
 * server side, prefixes the tab-list name of any player whose UUID maps to a clan, with rules
 * checked before mocks. If vanilla gives no custom name, one is built from the profile name. It
 * takes the player's team formatting or, with no team, the clan color. Then a "[name] " tag in the
 * clan color goes in front.
 */
package de.lordaren.clans.mixin;

import de.lordaren.clans.ClanData;
import de.lordaren.clans.ClanService;
import de.lordaren.clans.ClansMod;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** prefixes the tab-list name with a truecolor [TAG]. */
@Mixin(ServerPlayer.class)
public abstract class TabNameMixin {
    @Inject(method = "getTabListDisplayName", at = @At("RETURN"), cancellable = true)
    private void clans$tab(CallbackInfoReturnable<Component> cir) {
        ClanService s = ClansMod.service;
        // with no service yet, names stay vanilla.
        if (s == null) return;
        ServerPlayer self = (ServerPlayer) (Object) this;
        ClanData.Clan c = s.rules.clanOf(self.getUUID());
        // mocks are only asked when the rules hold no clan for this player.
        if (c == null) c = s.mocks.clanOf(self.getUUID());
        if (c == null) return;
        Component base = cir.getReturnValue();
        // a null return means vanilla has no custom name, so the player name is built here so the
        // tag has something to prefix.
        if (base == null) {
            MutableComponent n = Component.literal(self.getGameProfile().name());
            base = self.getTeam() == null ? n.withColor(c.color)
                : PlayerTeam.formatNameForTeam(self.getTeam(), n);
        }
        // example: clan ABC and player Steve give "[ABC] Steve".
        cir.setReturnValue(Component.empty()
            .append(Component.literal("[" + c.name + "] ").withColor(c.color))
            .append(base));
    }
}
