// Stand-in for Forge's IConfigSpec: the minimal contract a config spec offers to the config tracker.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.Config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Returns this spec, typed as its own class. */
    T self();

    /** Sets every value from {@code config}; a null config resets every value to its default. */
    void load(Config config);
}
