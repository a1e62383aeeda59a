// Stand-in for Blaze3D's GlStateManager: only the blend factor names the mod passes to RenderSystem.blendFunc.
package com.mojang.blaze3d.platform;

public final class GlStateManager {
    public enum SourceFactor { SRC_ALPHA }

    public enum DestFactor { ONE_MINUS_SRC_ALPHA }

    private GlStateManager() {}
}
