/*
 * Checks when the player Dev is granted the "solaras_blessing" status and when the client is told
 * of it. Grants can come from a heal spell, from an effect listed in the server config, or from
 * any healing when the config enables it. The granted helper clears the status and runs the given
 * lines. It then reports whether the status came back and also asserts that a BlessingSyncPacket
 * line with 400 ticks appeared exactly when it did. The status is cleared after each test. The
 * config file written here is deleted in a finally block, so the default settings return.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SolarasBlessingTest {
    private static final String BLESSING = "solaras_blessing";

    static List<String> run(String... lines) {
        return HostActions.run(lines);
    }

    /**
     * Clearing first means the result reflects only these lines, not a blessing left over from
     * earlier steps.
     */
    static boolean granted(String... lines) {
        AuraData.clearStatus(StandInGame.player(), BLESSING);
        List<String> out = run(lines);
        boolean blessed = AuraData.hasStatus(StandInGame.player(), BLESSING);
        assertEquals(blessed, out.contains("client <- BlessingSyncPacket(durationTicks=400)"), "the client hears of every grant");
        return blessed;
    }

    /**
     * The player from StandInGame is shared, so a blessing left on it would change the next test's
     * results.
     */
    @AfterEach
    void unbless() {
        AuraData.clearStatus(StandInGame.player(), BLESSING);
    }

    @Test
    void aHealCastBlessesDevWhoseElementalHitsThenAddAStellarReactionAndALoginResendsIt() {
        // The two casts differ only in the spell, so a holy spell that attacks is refused while a
        // heal is accepted.
        assertFalse(granted("cast irons_spellbooks:divine_smite irons_spellbooks:holy"), "a holy attack spell is excluded");
        assertTrue(granted("cast irons_spellbooks:heal irons_spellbooks:holy"));
        List<String> out = run("spawn zombie SBTzed 530 0 0", "damage SBTzed 5 irons_spellbooks:fire_magic by Dev");
        assertTrue(out.stream().anyMatch(line -> line.contains("reaction=INCANDESCENCE")), out.toString());
        // After 100 ticks, 400 − 100 = 300 ticks of blessing remain, and logging back in sends
        // exactly one sync with that remainder.
        out = run("tick 100", "logout", "login");
        assertEquals(List.of("client <- BlessingSyncPacket(durationTicks=300)"),
                out.stream().filter(line -> line.contains("BlessingSyncPacket")).toList());
    }

    @Test
    void configuredEffectsAndHealingGrantItOnlyWhenConfigured() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
        ServerPlayer dev = StandInGame.player();
        try {
            // No config file exists yet, so both checks run with the defaults.
            assertFalse(granted("heal Dev 2"), "healing grants nothing by default");
            assertFalse(granted("effect Dev minecraft:regeneration 100", "tick 10"), "nor does an effect that is not listed");
            Files.createDirectories(file.getParent());
            // The id is written with capitals to show that matching ignores case.
            Files.writeString(file, "[compatibility]\nsolarasBlessingEffectIds = [\"Minecraft:Regeneration\"]\n");
            // This tick lets the new file take effect before granted clears the status and checks
            // again.
            run("tick");
            assertTrue(granted("tick 10"), "a listed effect, in any case, grants it every 10 ticks");
            dev.m_21195_(MobEffects.f_19605_);
            // Rewriting the file drops the compatibility section, so the effect list is gone and
            // only healing can grant the status.
            Files.writeString(file, "[gameplay]\nsolarasBlessingFromAnyHealing = true\n");
            run("tick");
            assertFalse(granted("tick 10"));
            assertTrue(granted("heal Dev 2"));
        } finally {
            dev.m_21195_(MobEffects.f_19605_);
            Files.deleteIfExists(file);
            run("tick");
        }
    }
}
