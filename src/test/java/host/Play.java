package host;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import host.boot.Boot;

/** Runs a console script through the host and returns what was printed. */
final class Play {
    static String run(Path world, String script) throws Exception {
        var bytes = new ByteArrayOutputStream();
        Boot.run(world, new StringReader(script), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The same in development mode (fabric.development=true). */
    static String dev(Path world, String script) throws Exception {
        System.setProperty("fabric.development", "true");
        try {
            return run(world, script);
        } finally {
            System.clearProperty("fabric.development");
        }
    }

    /** Script lines that found clan Reds (chief Bob, vanilla) with Alex (vanilla) invited and accepted. */
    static final String REDS = """
            join Bob
            join Alex
            cmd Bob /clan create Reds
            cmd Bob /clan invite Alex
            click Alex [Accept]
            """;

    /** Script lines that found clan Wolves (chief Alex, the local client) with Bob (vanilla) invited and accepted. */
    static final String WOLVES_WITH_BOB = """
            join Alex local
            join Bob vanilla
            cmd Alex /clan create Wolves
            cmd Alex /clan invite Bob
            click Bob [Accept]
            """;

    /** Fails naming the first part the text lacks. */
    static void has(String text, String... parts) {
        for (String part : parts) assertTrue(text.contains(part), () -> "missing \"" + part + "\" in:\n" + text);
    }
}
