/*
 * Checks the camera shake and FOV punch that follow an Overload next to the player. Each run
 * records the camera line of four renders: before the reaction, right after it, one tick later and
 * 30 ticks later. The tests compare angles and FOV across those frames, with and without screen
 * shake in the client config. After each test the config is deleted and 30 ticks run.
 */
package dev.dalleto.elementalreactions.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ScreenFeedbackTest {
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-client.toml");

    @AfterEach
    void restore() throws Exception {
        Files.deleteIfExists(CONFIG);
        // Lets the config reload and any shake run out.
        HostActions.run("tick 30");
    }

    /** "yaw pitch roll fov" of each frame's camera line. */
    private static List<String> cameras(List<String> out) {
        List<String> cameras = new ArrayList<>();
        for (String line : out) {
            // Strips each "name=" key and the "camera " prefix, so "camera yaw=1 pitch=2 roll=0
            // fov=70" gives "1 2 0 70".
            if (line.startsWith("camera ")) cameras.add(line.replaceAll("[a-z]+=", "").substring("camera ".length()));
        }
        return cameras;
    }

    private static List<String> overloadNextToDev(String name, String at) {
        // Four renders give four frames: after the electro hit and 11 ticks, right after the pyro
        // hit, one tick later, and 30 ticks later.
        return cameras(HostActions.run("spawn zombie " + name + " " + at,
                "damage " + name + " 2 irons_spellbooks:lightning_magic by Dev", "tick 11", "render",
                "damage " + name + " 4 irons_spellbooks:fire_magic by Dev", "render", "tick", "render", "tick 30", "render"));
    }

    private static String angles(String frame) {
        // FOV is the last word, so the angles are everything before the last space.
        return frame.substring(0, frame.lastIndexOf(' '));
    }

    private static float fov(String frame) {
        return Float.parseFloat(frame.substring(frame.lastIndexOf(' ') + 1));
    }

    @Test
    void anOverloadedNextToDevShakesTheCameraAndPunchesTheFov() {
        List<String> frames = overloadNextToDev("sft_a", "-10 0 -5");
        String rest = frames.get(0);
        // Thirty ticks later the frame must match the frame before the reaction exactly.
        assertEquals(rest, frames.get(3), "the feedback runs out");
        assertNotEquals(angles(rest), angles(frames.get(1)), "the camera shakes");
        assertNotEquals(angles(frames.get(1)), angles(frames.get(2)), "the shake moves over ticks");
        assertTrue(fov(frames.get(1)) < fov(rest) && fov(frames.get(2)) < fov(rest), frames.toString());
    }

    @Test
    void withScreenShakeOffOnlyTheFovMoves() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "[feedback]\nscreenShake = false\n");
        // A tick runs after the file is written, before the overload.
        HostActions.run("tick");
        List<String> frames = overloadNextToDev("sft_b", "10 0 -5");
        // Yaw, pitch and roll stay the same in every frame, while the FOV still drops.
        assertTrue(frames.stream().allMatch(frame -> angles(frame).equals(angles(frames.get(0)))), frames.toString());
        assertTrue(fov(frames.get(1)) < fov(frames.get(0)), "the FOV punch still runs: " + frames);
    }
}
