// Stand-in for Minecraft's MouseHandler: clicks and scrolls reach the open screen with Forge's mouse events.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.loading.StandInGame;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /** A left click at (x, y); a listener canceling the Pre event keeps it from the screen. */
    public void click(double x, double y) {
        Screen screen = moveTo(x, y);
        if (screen == null) return;
        if (!MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, 0))) {
            screen.m_6375_(x, y, 0);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Post(screen, x, y, 0));
        }
    }

    public void scroll(double x, double y, double delta) {
        Screen screen = moveTo(x, y);
        // Unlike Forge, posts no ScreenEvent.MouseScrolled events around the scroll.
        if (screen != null) screen.m_6050_(x, y, delta);
    }

    private Screen moveTo(double x, double y) {
        this.x = x;
        this.y = y;
        if (minecraft.f_91080_ == null) StandInGame.print("no screen is open");
        return minecraft.f_91080_;
    }
}
