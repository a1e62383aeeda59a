// Stand-in for Minecraft's Options: the client settings the mod and the renderer read.
package net.minecraft.client;

public class Options {
    /** hideGui (F1). */
    public boolean f_92062_;
    /**
     * Plain double here; the game's fov is an OptionInstance.
     */
    public double fov = 70.0;
}
