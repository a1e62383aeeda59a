// Stand-in for Minecraft's Tag: a node of named binary tag data.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag m_6426_();
}
