// Stand-in for Minecraft's GameRenderer: draws a frame by firing the game's render events; returns its draw log.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.List;
import java.util.Locale;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    /**
     * Only four stages are fired here, each with a fresh pose stack; Forge's renderer posts more
     * stages between and after these, such as after entities, block entities and translucent
     * blocks.
     */
    private static final RenderLevelStageEvent.Stage[] STAGES = {
            RenderLevelStageEvent.Stage.AFTER_SKY, RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS,
            RenderLevelStageEvent.Stage.AFTER_PARTICLES, RenderLevelStageEvent.Stage.AFTER_WEATHER};

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    public Camera m_109153_() {
        return mainCamera;
    }

    /** Draws one frame (with a level: the level and the HUD; then the open screen) and returns its draw log. */
    public List<String> renderFrame(float partialTick) {
        minecraft.runAllTasks();
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && minecraft.f_91073_ != null) {
            renderLevel(player, partialTick);
            if (!minecraft.f_91066_.f_92062_) {
                // Only the Post event is fired here; Forge also posts RenderGuiEvent.Pre before
                // the HUD, and a cancelled Pre skips the HUD.
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.getWindow(), new GuiGraphics(minecraft), partialTick));
            }
        }
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            GuiGraphics gui = new GuiGraphics(minecraft);
            int mouseX = (int) minecraft.mouseHandler.x();
            int mouseY = (int) minecraft.mouseHandler.y();
            screen.m_88315_(gui, mouseX, mouseY, partialTick);
            // Only the Post event is fired here; Forge also posts ScreenEvent.Render.Pre before
            // drawing the screen, and a cancelled Pre skips it.
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, gui, mouseX, mouseY, partialTick));
        }
        return RenderSystem.takeDrawLog();
    }

    private void renderLevel(LocalPlayer player, float partialTick) {
        double eyeHeight = player.m_146892_().f_82480_ - player.m_20186_();
        Vec3 eye = new Vec3(Mth.m_14139_(partialTick, player.f_19854_, player.m_20185_()),
                Mth.m_14139_(partialTick, player.f_19855_, player.m_20186_()) + eyeHeight,
                Mth.m_14139_(partialTick, player.f_19856_, player.m_20189_()));
        mainCamera.setup(eye, player.m_146908_(), player.getXRot(), 0.0F);
        ViewportEvent.ComputeCameraAngles angles =
                new ViewportEvent.ComputeCameraAngles(mainCamera, partialTick, player.m_146908_(), player.getXRot(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(mainCamera, partialTick, minecraft.f_91066_.fov);
        MinecraftForge.EVENT_BUS.post(fov);
        mainCamera.setup(eye, angles.getYaw(), angles.getPitch(), angles.getRoll());
        RenderSystem.log(String.format(Locale.ROOT, "camera yaw=%.2f pitch=%.2f roll=%.2f fov=%.2f",
                angles.getYaw(), angles.getPitch(), angles.getRoll(), fov.getFOV()));

        for (RenderLevelStageEvent.Stage stage : STAGES) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), partialTick, mainCamera));
        }
        // The level's batched draws are drawn once the level is done.
        minecraft.m_91269_().m_110104_().m_109911_();
        minecraft.particleEngine().describe().forEach(RenderSystem::log);
        minecraft.f_91073_.takeSounds().forEach(RenderSystem::log);
    }
}
