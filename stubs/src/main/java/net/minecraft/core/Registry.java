// Stand-in for Minecraft's Registry: only named as the element type of registry keys.
package net.minecraft.core;

public interface Registry<T> {}
