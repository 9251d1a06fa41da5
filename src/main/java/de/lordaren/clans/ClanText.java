/*
 * Translates message keys into English or German using two tables loaded from bundled JSON
 * language files when the class initializes. The language for a lookup comes from a per-thread
 * Scope if one is open, otherwise from the clientGerman supplier, so server code wraps messages in
 * forPlayer or language to answer each player in their client language.
 */
package de.lordaren.clans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;

public final class ClanText {
    private static final Map<String, String> EN = load("en_us");
    private static final Map<String, String> DE = load("de_de");
    private static final ThreadLocal<Boolean> CONTEXT = new ThreadLocal<>();
    public static BooleanSupplier clientGerman = () -> false;

    /**
     * A missing resource fails requireNonNull and a read error becomes
     * ExceptionInInitializerError; either way the class cannot initialize.
     */
    private static Map<String, String> load(String name) {
        try (InputStream stream = Objects.requireNonNull(ClanText.class.getResourceAsStream("/assets/nrwattackclans/lang/" + name + ".json"));
             var reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            Map<String, String> values = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
            return Map.copyOf(values);
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public static boolean isGerman(String language) {
        // Matches "de" or any de_ locale regardless of case, so de_AT counts but deu does not.
        return language != null && (language.equalsIgnoreCase("de") || language.toLowerCase(Locale.ROOT).startsWith("de_"));
    }

    public static boolean german() {
        Boolean value = CONTEXT.get();
        return value != null ? value : clientGerman.getAsBoolean();
    }

    public static String t(String key) {
        var table = german() ? DE : EN;
        // Falls back from the chosen table to English, then to the key itself, so a missing
        // translation never yields null.
        return table.getOrDefault(key, EN.getOrDefault(key, key));
    }

    public static Scope language(String language) { return new Scope(isGerman(language)); }

    public static Scope forPlayer(ServerPlayer player) {
        return language(player == null ? "en_us" : player.clientInformation().language());
    }

    public static final class Scope implements AutoCloseable {
        /**
         * Captured before the constructor sets the new value, so close restores the outer
         * language; nested scopes must close in reverse order, as try-with-resources does.
         */
        private final Boolean previous = CONTEXT.get();
        private Scope(boolean german) { CONTEXT.set(german); }
        @Override public void close() {
            if (previous == null) CONTEXT.remove(); else CONTEXT.set(previous);
        }
    }

    public static String roleName(ClanData.Clan clan, String role) {
        var value = clan.roles.get(role);
        if (value == null) return role;
        // Only a built-in default name is translated; a name the clan changed is shown as stored,
        // and an unknown role key is returned as is.
        return switch (role) {
            case "chief" -> value.name.equals("Clan-Chief") ? t("vanillaclans.clan_chief_521df0") : value.name;
            case "lieutenant" -> value.name.equals("Leutnant") ? t("vanillaclans.lieutenant_56b916") : value.name;
            case "citizen" -> value.name.equals("Bürger") ? t("vanillaclans.citizen_a7ab14") : value.name;
            default -> value.name;
        };
    }
}
