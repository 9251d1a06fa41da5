// Stand-in for Minecraft's net.minecraft.resources.Identifier (plain replacement, see README).
package net.minecraft.resources;

import java.nio.file.Path;

/** A namespaced id "namespace:path"; namespace [a-z0-9_.-], path [a-z0-9_.-/]. */
public record Identifier(String namespace, String path) implements Comparable<Identifier> {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    /** Parses "ns:path" or "path" (namespace minecraft); null when invalid. */
    public static Identifier tryParse(String text) {
        int colon = text.indexOf(':');
        try {
            return colon < 0 ? new Identifier("minecraft", text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public Identifier withSuffix(String suffix) { return new Identifier(namespace, path + suffix); }
    /** The file namespace/path under the folder. */
    public Path resolveAgainst(Path folder) { return folder.resolve(namespace).resolve(path); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(Identifier o) { return toString().compareTo(o.toString()); }
}
