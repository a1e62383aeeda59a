// Stand-in for Blaze3D's DefaultVertexFormat: the two vertex formats the mod draws with.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR", true, false);
    public static final VertexFormat f_85817_ = new VertexFormat("POSITION_TEX", false, true);

    private DefaultVertexFormat() {}
}
