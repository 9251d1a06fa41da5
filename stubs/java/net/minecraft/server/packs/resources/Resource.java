// Stand-in for Minecraft's net.minecraft.server.packs.resources.Resource (plain replacement, see README).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Callable;

/** One file of a resource pack. */
public class Resource {
    private final Callable<InputStream> opener;

    public Resource(Callable<InputStream> opener) { this.opener = opener; }

    public InputStream open() throws IOException {
        try {
            return opener.call();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}
