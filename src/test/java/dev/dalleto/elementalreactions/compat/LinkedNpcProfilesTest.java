/*
 * Checks that NPCs linked under one key share a profile, so that an edit made through any of them
 * reaches all of them. Keys match after trimming and regardless of case, as the lookups with "lnpt
 * GUARD" and " lnpt SAVED " show. Each stored profile carries a revision that survives a save and
 * unload and keeps increasing afterwards.
 */
package dev.dalleto.elementalreactions.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.combat.NpcCombat;
import dev.dalleto.elementalreactions.reaction.Element;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class LinkedNpcProfilesTest {
    /**
     * Returns the combat config of the first entity with this name, which is null when it has no
     * settings; fails when no entity has the name.
     */
    private static NpcElementProfile config(String name) {
        for (Entity entity : StandInGame.server().m_129783_().entities()) {
            if (entity.getName().equals(name)) return NpcCombat.config((LivingEntity) entity);
        }
        throw new AssertionError("no entity " + name);
    }

    @Test
    void anEditReachesEveryLinkedNpcAndALaterOnePicksItUpOnItsTick() {
        // An edit made through either linked NPC appears on the other: the level set through a and
        // the shield set through b are both read back from the opposite NPC.
        HostActions.run("spawn npc LNPTa 600 0 0", "spawn npc LNPTb 630 0 0", "link LNPTa LNPT guard", "link LNPTb LNPT guard",
                "/elementnpc level LNPTa 7", "/elementnpc shield LNPTb cryo 50");
        assertEquals(7, config("LNPTb").level);
        assertEquals(Element.CRYO.ordinal(), config("LNPTa").shieldElement);
        assertEquals(50f, config("LNPTa").shieldMax);

        // A third NPC linked under the same key in other letter case has no config at first and
        // picks up the shared profile during the following ticks.
        HostActions.run("spawn npc LNPTc 660 0 0", "link LNPTc lnpt GUARD");
        assertNull(config("LNPTc"));
        HostActions.run("tick 20");
        assertEquals(7, config("LNPTc").level);
        assertEquals(Element.CRYO.ordinal(), config("LNPTc").shieldElement);
        // Clearing one linked NPC removes the shared profile, so the late joiner reads null as
        // well.
        HostActions.run("/elementnpc clear LNPTa");
        assertNull(config("LNPTc"), "clearing one clears the link");
    }

    @Test
    void savedProfilesComeBackWithTheirRevisionsAndNewOnesCountOnFromThere() {
        MinecraftServer server = StandInGame.server();
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        NpcElementProfile profile = new NpcElementProfile(new float[] {0, 0.5f});
        profile.level = 3;
        LinkedNpcElementSavedData data = LinkedNpcElementSavedData.get(server);
        // Two puts hand out two revisions; saving and unloading the storage forces the next get to
        // read them back from disk.
        long first = data.putProfile("LNPT saved", profile).revision();
        long second = data.putProfile("LNPT other", new NpcElementProfile(null)).revision();
        storage.save();
        storage.unload();

        LinkedNpcElementSavedData back = LinkedNpcElementSavedData.get(server);
        // A different instance shows that the data was reloaded rather than returned from the
        // cached object.
        assertTrue(back != data);
        LinkedNpcElementSavedData.Entry entry = back.getProfile(" lnpt SAVED ");
        assertEquals(first, entry.revision());
        assertEquals(3, entry.profile().level);
        assertEquals(0.5f, entry.profile().resistance(Element.PYRO));
        assertEquals(second, back.getProfile("LNPT other").revision());
        // A put after the reload must get a revision above every one already issued, here above
        // second.
        assertTrue(back.putProfile("LNPT saved", profile).revision() > second, "a revision is never handed out twice");
    }
}
