// Stand-in for Minecraft's net.minecraft.world.scores.Scoreboard (plain replacement, see README).
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks up teams, but unlike Minecraft no team can be added, so both return null.
 */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam getPlayersTeam(String player) {
        return teams.values().stream().filter(t -> t.getPlayers().contains(player)).findFirst().orElse(null);
    }
}
