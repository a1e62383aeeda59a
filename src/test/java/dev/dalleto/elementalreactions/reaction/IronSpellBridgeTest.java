/*
 * Checks which irons_spellbooks casts grant the player Solara's Blessing, using
 * SolarasBlessingTest.granted. Listed spells count by whole id in any case, and any spell of the
 * holy school counts except excluded attacks.
 */
package dev.dalleto.elementalreactions.reaction;

import static dev.dalleto.elementalreactions.reaction.SolarasBlessingTest.granted;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class IronSpellBridgeTest {
    @AfterEach
    void unbless() {
        // The blessing is a status on the shared player, so it is cleared after each test, or the
        // next granted check could see it left over.
        AuraData.clearStatus(StandInGame.player(), "solaras_blessing");
    }

    @Test
    void listedSpellsMatchWholeIdsInAnyCase() {
        // Upper case in the cast id still matches the listed spell, while heal_bolt fails because
        // it is a different, longer id.
        assertTrue(granted("cast IRONS_SPELLBOOKS:Greater_Heal irons_spellbooks:nature"));
        assertFalse(granted("cast irons_spellbooks:heal_bolt irons_spellbooks:nature"), "a longer id is another spell");
    }

    @Test
    void anyHolySpellButTheExcludedAttacksGrantsIt() {
        assertTrue(granted("cast irons_spellbooks:wisp irons_spellbooks:holy"));
        // The school may also be given bare and in upper case as HOLY, while holy_fire fails
        // because only the whole school id matches.
        assertTrue(granted("cast irons_spellbooks:wisp HOLY"));
        assertFalse(granted("cast irons_spellbooks:wisp irons_spellbooks:holy_fire"), "only the whole school id counts");
        assertFalse(granted("cast irons_spellbooks:sunbeam irons_spellbooks:holy"), "excluded");
    }
}
