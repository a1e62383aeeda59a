// Stand-in for Forge's ConfigTracker: keeps the registered configs, loads their TOML files and reloads them when the files change.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigTracker.class);

    private final List<ModConfig> configs = new ArrayList<>();
    /** What each config's file looked like when it was last loaded; absent until the first load. */
    private final Map<ModConfig, FileState> lastSeen = new HashMap<>();

    private ConfigTracker() {
    }

    /** Adds a config; a second config with the same file name is refused, as both would read one file. */
    public synchronized void trackConfig(ModConfig config) {
        Objects.requireNonNull(config, "config");
        for (ModConfig existing : configs) {
            if (existing.getFileName().equals(config.getFileName())) {
                throw new IllegalStateException("Config file " + config.getFileName() + " is already registered");
            }
        }
        configs.add(config);
    }

    /** The tracked configs in registration order. */
    public synchronized List<ModConfig> configs() {
        return List.copyOf(configs);
    }

    /** Loads every tracked config from its file, or from the defaults when the file is missing or unreadable. */
    public synchronized void loadConfigs() {
        for (ModConfig config : configs) {
            load(config);
        }
    }

    /** Reloads each config whose file appeared, disappeared, or changed time or size since it was last loaded. */
    public synchronized void checkForChanges() {
        // Forge reloads from file-watcher events; here changes are seen only when this is called.
        for (ModConfig config : configs) {
            if (!stat(config.getFullPath()).equals(lastSeen.get(config))) {
                load(config);
            }
        }
    }

    private void load(ModConfig config) {
        Path path = config.getFullPath();
        // The state is taken before reading, so a write during the read shows up as a change next time.
        FileState state = stat(path);
        Config data = null;
        // A missing file is never created here; Forge writes a new one holding the defaults.
        if (state.exists()) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                data = new TomlParser().parse(reader);
            } catch (IOException | ParsingException e) {
                LOGGER.warn("Could not read config file {}, using defaults: {}", path, e.toString());
            }
        }
        config.getSpec().load(data);
        lastSeen.put(config, state);
    }

    private static FileState stat(Path path) {
        try {
            BasicFileAttributes attributes = Files.readAttributes(path, BasicFileAttributes.class);
            return new FileState(true, attributes.lastModifiedTime(), attributes.size());
        } catch (NoSuchFileException e) {
            return new FileState(false, null, -1);
        } catch (IOException e) {
            LOGGER.warn("Could not check config file {}: {}", path, e.toString());
            return new FileState(false, null, -1);
        }
    }

    private record FileState(boolean exists, FileTime modified, long size) {
    }
}
