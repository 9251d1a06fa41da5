// Stand-in for Minecraft's net.minecraft.world.level.storage.SavedDataStorage (plain replacement, see README).
package net.minecraft.world.level.storage;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** Saved data of one world: data/<namespace>/<path>.dat files, written as JSON through each type's codec. */
public class SavedDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    /** folder: the world's data folder. */
    public SavedDataStorage(Path folder) { this.folder = folder; }

    private Path file(SavedDataType<?> type) {
        return type.id().withSuffix(".dat").resolveAgainst(folder);
    }

    /** The data known or read from its file; null when there is none or the file cannot be read. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        T data = (T) loaded.get(type);
        Path file = file(type);
        if (data != null || !Files.exists(file)) return data;
        try {
            data = type.codec().decode(JsonParser.parseString(Files.readString(file)));
        } catch (IOException | RuntimeException e) {
            System.err.println("Could not load saved data " + file + ": " + e);
            return null;
        }
        loaded.put(type, data);
        return data;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) { loaded.put(type, data); }

    /** Writes every dirty data to its file (called by the host on stop). */
    @SuppressWarnings("unchecked")
    public void saveAll() {
        for (var entry : loaded.entrySet()) {
            if (!entry.getValue().isDirty()) continue;
            var type = (SavedDataType<SavedData>) entry.getKey();
            Path file = file(type);
            try {
                Files.createDirectories(file.getParent());
                Files.writeString(file, type.codec().encode(entry.getValue()).toString());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            entry.getValue().setDirty(false);
        }
    }
}
