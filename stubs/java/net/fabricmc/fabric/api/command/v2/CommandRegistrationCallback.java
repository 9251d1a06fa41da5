// Stand-in for Fabric API's net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback (plain replacement, see README).
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;

/** Fired when the server builds its commands; the host passes no registry context and the environment "integrated". */
@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, registries, environment) ->
            listeners.forEach(l -> l.register(dispatcher, registries, environment)));

    void register(CommandDispatcher<CommandSourceStack> dispatcher, Object registries, String environment);
}
