// Stand-in for Minecraft's net.minecraft.server.players.NameAndId (plain replacement, see README).
package net.minecraft.server.players;

import com.google.gson.JsonObject;

import java.util.UUID;

/** A player's id and name, as the user cache keeps them. */
public record NameAndId(UUID id, String name) {
    /** Reads {"uuid": ..., "name": ...}; null when either is missing or the id is malformed. */
    public static NameAndId fromJson(JsonObject json) {
        try {
            return new NameAndId(UUID.fromString(json.get("uuid").getAsString()), json.get("name").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
