// Stand-in for Blaze3D's RenderSystem: keeps only the shader texture and colour, and holds the draw log of the frame.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import org.joml.Vector3f;

public final class RenderSystem {
    private static final List<String> DRAW_LOG = new ArrayList<>();
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};

    public static void log(String line) {
        DRAW_LOG.add(line);
    }

    /** The lines drawn since the last call. */
    public static List<String> takeDrawLog() {
        List<String> lines = List.copyOf(DRAW_LOG);
        DRAW_LOG.clear();
        return lines;
    }

    /** "(x, y, z)" rounded to 2 decimals, as draw log lines write positions. */
    public static String formatPosition(Vector3f point) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", point.x, point.y, point.z)
                .replace("-0.00", "0.00");
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        // Returns a copy here, unlike Blaze3D, which returns its live colour array.
        return SHADER_COLOR.clone();
    }

    // Shaders and the GL switches below change nothing here: nothing is rasterised.

    public static void setShader(Supplier<ShaderInstance> shader) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void enableDepthTest() {
    }

    public static void depthMask(boolean write) {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    private RenderSystem() {}
}
