// Stand-in for Minecraft's GuiGraphics: GUI draw calls are written to the draw log instead of the screen.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GuiGraphics {
    /** The game draws through the client's buffers; here every call goes straight to the draw log. */
    public GuiGraphics(Minecraft minecraft) {
    }

    /** blit(texture, x, y, u, v, width, height, textureWidth, textureHeight). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        blit(texture, x, y, width, height, u, v);
    }

    /** blit(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight). */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Logs no region size; the game scales the region at u, v to width by height.
        blit(texture, x, y, width, height, u, v);
    }

    private void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v) {
        RenderSystem.log(String.format("blit %s at %d,%d %dx%d from %s,%s", texture, x, y, width, height, num(u), num(v)));
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        // Logs centerX itself; the game starts half the text width left of it.
        RenderSystem.log(String.format("centered \"%s\" #%08X at %d,%d", text, color, centerX, y));
    }

    /** Returns the x where the text ends. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        RenderSystem.log(String.format("string \"%s\" #%08X at %d,%d%s", text.getString(), color, x, y, shadow ? " shadow" : ""));
        return x + font.m_92852_(text);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        RenderSystem.log(String.format("fill %d,%d to %d,%d #%08X",
                Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color));
    }

    /** An empty stack draws nothing. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        RenderSystem.log(String.format("item %s at %d,%d", ForgeRegistries.ITEMS.getKey(stack.m_41720_()), x, y));
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        RenderSystem.log(String.format("tooltip \"%s\" at %d,%d", text.getString(), x, y));
    }

    private static String num(float value) {
        return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
    }
}
