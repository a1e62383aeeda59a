/*
 * Checks that the crit bit of DamageIndicatorPacket is set for a crit attack and clear for a
 * normal one. The test reads the packet logged to the client for the zombie's entity id, and it
 * expects exactly one per attack.
 */
package dev.dalleto.elementalreactions.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalleto.elementalreactions.network.DamageIndicatorPacket;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class CriticalHitTest {
    /** The crit bit of the one damage number the client received for the entity. */
    private static int critFlag(List<String> out, int entityId) {
        Pattern number = Pattern.compile("client <- DamageIndicatorPacket\\(entityId=" + entityId + ",.*flags=(\\d+)\\)");
        // reduce throws if two packets match and orElseThrow fails if none does; the flags are
        // then masked down to the CRIT bit.
        return out.stream().map(number::matcher).filter(Matcher::matches).mapToInt(m -> Integer.parseInt(m.group(1)))
                .reduce((first, second) -> { throw new AssertionError("more than one damage number: " + out); })
                .orElseThrow() & DamageIndicatorPacket.CRIT;
    }

    @Test
    void aCritHitsDamageNumberIsFlaggedAsACrit() {
        HostActions.run("spawn zombie chz 2800 0 0");
        int id = StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals("chz")).findFirst().orElseThrow().m_19879_();
        assertEquals(DamageIndicatorPacket.CRIT, critFlag(HostActions.run("attack Dev chz crit", "tick 11"), id));
        // 11 ticks run after each attack before the next command.
        assertEquals(0, critFlag(HostActions.run("attack Dev chz", "tick 11"), id));
    }
}
