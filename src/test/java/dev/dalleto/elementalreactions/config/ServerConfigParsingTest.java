/*
 * Loads list entries straight into the server config spec from an in-memory config and checks how
 * reaction multiplier and cooldown entries parse. Loading null after each test puts the spec back
 * to defaults, so one test's entries cannot leak into the next.
 */
package dev.dalleto.elementalreactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.electronwill.nightconfig.core.Config;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerConfigParsingTest {
    private static void load(String path, List<String> entries) {
        Config config = Config.inMemory();
        config.set(path, entries);
        ServerConfig.SPEC.load(config);
    }

    @AfterEach
    void defaults() {
        ServerConfig.SPEC.load(null);
    }

    @Test
    void multiplierEntriesSplitOnTheLastEqualsIgnoreCaseAndSkipWhatDoesNotParse() {
        // "A=B=2" splits at the last '=', giving key "A=B". Spaces around the key and the value
        // are trimmed, and keys match in any case. "MELT=oops" is skipped, so "MELT=1.25" is the
        // value kept.
        load("reactionDamage.multipliers", List.of("A=B=2", " melt_pyro_trigger = 4.5", "MELT=oops", "MELT=1.25",
                "=3", "SWIRL=-2"));
        assertEquals(2.0, ServerConfig.reactionMultiplier("A=B"));
        assertEquals(4.5, ServerConfig.reactionMultiplier("MELT_PYRO_TRIGGER"));
        assertEquals(1.25, ServerConfig.reactionMultiplier("melt"));
        assertEquals(0.0, ServerConfig.reactionMultiplier("SWIRL"), "negative multipliers clamp to 0");
        assertEquals(1.0, ServerConfig.reactionMultiplier("BLOOM"), "unlisted reactions keep the damage");
    }

    @Test
    void cooldownEntriesFollowTheSameRules() {
        // "overloaded=x" fails to parse and is skipped, leaving 15 from the spaced entry; 7.6
        // rounds to 8, and -4 clamps to 0, the same as an unlisted reaction.
        load("reactionCooldowns.cooldownTicks", List.of("overloaded=x", "OVERLOADED = 15", "SWIRL=-4", "MELT=7.6"));
        assertEquals(15, ServerConfig.reactionCooldown("overloaded"));
        assertEquals(8, ServerConfig.reactionCooldown("MELT"), "fractional ticks round");
        assertEquals(0, ServerConfig.reactionCooldown("SWIRL"), "negative cooldowns clamp to none");
        assertEquals(0, ServerConfig.reactionCooldown("BLOOM"), "unlisted reactions have no cooldown");
    }
}
