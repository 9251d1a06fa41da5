// Stand-in for Minecraft's net.minecraft.world.scores.PlayerTeam (plain replacement, see README).
package net.minecraft.world.scores;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new HashSet<>();
    private Optional<TeamColor> color = Optional.empty();
    private boolean seeFriendlyInvisibles = true;

    public PlayerTeam(Scoreboard scoreboard, String name) { this.scoreboard = scoreboard; this.name = name; }

    public String getName() { return name; }
    public Set<String> getPlayers() { return players; }
    public Optional<TeamColor> getColor() { return color; }
    public void setColor(Optional<TeamColor> color) { this.color = color; }
    public void setSeeFriendlyInvisibles(boolean value) { seeFriendlyInvisibles = value; }

    /** The name in the team's colour, when it has one. */
    public static MutableComponent formatNameForTeam(PlayerTeam team, Component name) {
        MutableComponent result = Component.empty().append(name);
        // Only the colour is applied; Minecraft also adds the team's prefix and suffix.
        return team == null || team.color.isEmpty() ? result : result.withColor(team.color.get().rgb());
    }
}
