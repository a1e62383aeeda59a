// Stand-in for Forge's ModConfig: a registered config spec with its side type and file name under the config dir.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Objects;

import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec<?> spec, String fileName) {
        this.type = Objects.requireNonNull(type, "type");
        this.spec = Objects.requireNonNull(spec, "spec");
        this.fileName = Objects.requireNonNull(fileName, "fileName");
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file this config is read from; resolved on every call, so it follows the current config dir. */
    public Path getFullPath() {
        // Forge keeps SERVER configs per world in serverconfig, not here.
        return FMLPaths.CONFIGDIR.get().resolve(fileName);
    }
}
