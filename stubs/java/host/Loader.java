// Stand-in for Fabric Loader's entrypoint loading (plain replacement, see README).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/** Child side of the host: starts the mod as Fabric does. host.Game.run calls start() first. */
public final class Loader {
    /** The run folder (the world folder itself), set by host.boot.Boot before the game runs. */
    public static Path runDir = Path.of(".");

    /** Reads fabric.mod.json, creates the main then the client entrypoints and calls them in order. */
    public static void start() throws Exception {
        JsonObject points;
        try (InputStream in = Loader.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            points = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (JsonElement e : points.getAsJsonArray("main")) ((ModInitializer) create(e)).onInitialize();
        for (JsonElement e : points.getAsJsonArray("client")) ((ClientModInitializer) create(e)).onInitializeClient();
    }

    private static Object create(JsonElement e) throws Exception {
        String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
        return Class.forName(name, true, Loader.class.getClassLoader()).getDeclaredConstructor().newInstance();
    }
}
