// Stand-in for Forge's FMLPaths: the game dir (system property standin.run, default ".") and its config subdir.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    /** Reads the standin.run property on every call, so a test can point the game dir elsewhere. */
    public Path get() {
        Path gameDir = Paths.get(System.getProperty("standin.run", ".")).toAbsolutePath().normalize();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
