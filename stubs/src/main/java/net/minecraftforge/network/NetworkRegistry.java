// Stand-in for Forge's NetworkRegistry: creates named channels.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.function.Predicate;
import java.util.function.Supplier;

public final class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        // Both ends of this single-player game run the same code, so each side must accept its own version.
        if (!clientAccepts.test(version.get()) || !serverAccepts.test(version.get())) {
            // Forge tests versions at login; this throws here.
            throw new IllegalStateException("Channel " + name + " refuses its own version " + version.get());
        }
        return new SimpleChannel(name);
    }

    private NetworkRegistry() {}
}
