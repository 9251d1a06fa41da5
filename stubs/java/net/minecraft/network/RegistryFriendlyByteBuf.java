// Stand-in for Minecraft's net.minecraft.network.RegistryFriendlyByteBuf (plain replacement, see README).
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/** A byte buffer written fully, then read from the start. */
public class RegistryFriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public RegistryFriendlyByteBuf writeUtf(String text, int maxLength) {
        if (text.length() > maxLength) throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // The length goes first as a 4-byte int here, where Minecraft writes it as a VarInt.
        try { out.writeInt(data.length); out.write(data); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    public String readUtf(int maxLength) {
        try {
            // The written bytes are copied once, on the first read, so anything written after that
            // is never read, unlike Netty's buffer.
            if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            String text = new String(in.readNBytes(in.readInt()), StandardCharsets.UTF_8);
            if (text.length() > maxLength) throw new IllegalArgumentException("The received string is longer than " + maxLength);
            return text;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
