// Stand-in for Forge's DistExecutor: runs code only on the given physical side (this game is a client).
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.util.function.Supplier;

public final class DistExecutor {
    /**
     * This is always client here; Forge uses the side actually running.
     */
    public static final Dist DIST = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == DIST) toRun.get().run();
    }

    private DistExecutor() {}
}
