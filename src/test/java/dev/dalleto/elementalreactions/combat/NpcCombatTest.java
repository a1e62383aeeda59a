/*
 * Drives NPC elemental combat through scripted host actions. It checks the results in the plate
 * lines the host prints and in values read from the entities. Each test spawns uniquely named
 * entities at separate coordinates and runs commands and ticks in a set order. The shield helper
 * reads the most recent plate for an entity from a run's output, so the order of lines within one
 * run call matters.
 */
package dev.dalleto.elementalreactions.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.compat.NpcElementProfile.Phase;
import dev.dalleto.elementalreactions.compat.NpcElementProfile.Trigger;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.network.NpcConfigSavePacket;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class NpcCombatTest {
    /**
     * Passes the lines to the host in order and returns what it printed; one call can mix spawns,
     * commands, damage and ticks.
     */
    static List<String> run(String... lines) {
        return HostActions.run(lines);
    }

    /**
     * Returns the first living entity with this exact name and fails the test with an
     * AssertionError when none exists.
     */
    static LivingEntity living(String name) {
        for (Entity entity : StandInGame.server().m_129783_().entities()) {
            if (entity.getName().equals(name) && entity instanceof LivingEntity living) return living;
        }
        throw new AssertionError("no entity " + name);
    }

    /** The shield HP of the last plate sent for the entity. */
    private static float shield(List<String> out, String name) {
        // The trailing comma keeps an id such as 12 from also matching the plates of entity 120 or
        // 123.
        String id = "NpcPlatePacket(entityId=" + living(name).m_19879_() + ",";
        // The reduce keeps the last matching line, so the value after the final hit of the run
        // counts; orElseThrow fails when the run sent no plate for this entity.
        String plate = out.stream().filter(line -> line.contains(id)).reduce((a, b) -> b).orElseThrow();
        // Captures the number after " shield=" up to the next comma; if a line lacks that field,
        // replaceAll returns it unchanged and parseFloat throws.
        return Float.parseFloat(plate.replaceAll(".* shield=([-0-9.]+),.*", "$1"));
    }

    @Test
    void shieldAbsorbsBreaksWithStunResetsAndTheAttackElementRidesMeleeHits() {
        // A 20 HP Pyro shield: a generic hit of 4 removes 4 shield HP, 20 to 16, and none reaches
        // the entity, whose m_21223_ value stays at 20.
        run("spawn zombie NCTshield 200 0 0", "/elementnpc shield NCTshield pyro 20");
        LivingEntity npc = living("NCTshield");
        List<String> out = run("damage NCTshield 4 minecraft:generic");
        assertEquals(16f, shield(out, "NCTshield"), "a hit of no element takes shield HP one for one");
        assertEquals(20f, npc.m_21223_());
        // Eleven ticks pass before each later hit so the game's post-hurt immunity has lapsed. The
        // water hit of 4 is multiplied by 2.5 to 10, leaving 16 − 10 = 6.
        out = run("tick 11", "damage NCTshield 4 irons_spellbooks:water_magic");
        assertEquals(6f, shield(out, "NCTshield"), "Hydro, the default weakness of Pyro, takes 2.5 times as much");
        // A generic 10 against the 6 remaining breaks the shield; the 4 left over lands on the
        // entity, 20 to 16, and the break applies the stun effect.
        out = run("tick 11", "damage NCTshield 10 minecraft:generic");
        assertEquals(0f, shield(out, "NCTshield"));
        assertEquals(16f, npc.m_21223_(), "what the shield could not hold passes to health");
        assertNotNull(npc.m_21124_(MobEffects.f_19597_), "a broken shield stuns");

        // After a heal back to 20, 150 ticks bring no plate at all, but 60 more bring one at full
        // shield, so the reset waits longer than 150 ticks after the last hit.
        out = run("heal NCTshield 4", "tick 150");
        assertTrue(out.stream().noneMatch(line -> line.contains("NpcPlatePacket(entityId=" + npc.m_19879_() + ",")), "no reset while recently hit");
        out = run("tick 60");
        assertEquals(20f, shield(out, "NCTshield"), "unhurt at full health, the encounter starts over");

        // A melee hit from an NPC whose attack element is Electro at 2 units leaves an Electro
        // gauge of about 2 on the victim.
        run("spawn npc NCTmelee 230 0 0", "spawn zombie NCTvictim 231 0 0", "/elementnpc attack NCTmelee electro 2");
        run("attack NCTmelee NCTvictim 3");
        assertEquals(2f, AuraData.gauge(living("NCTvictim"), Element.ELECTRO), 0.05f);
        run("/elementnpc clear NCTshield", "/elementnpc clear NCTmelee");
    }

    @Test
    void shieldMultipliersComeFromTheConfigAndOverflowDividesThemOut() throws Exception {
        // The leading tick in the next run loads this file; the finally block deletes it and ticks
        // again so the defaults come back.
        Path file = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "[npcCombat]\nshieldSameElementMultiplier = 0.5\nshieldWeakMultiplier = 2.5\n");
        try {
            run("tick", "spawn zombie NCTsame 260 0 0", "spawn zombie NCTweak 290 0 0",
                    "/elementnpc shield NCTsame pyro 20", "/elementnpc shield NCTweak pyro 6");
            // Own element at 0.5: 10 fire damage costs 5 shield HP, 20 to 15, and nothing passes
            // through.
            assertEquals(15f, shield(run("damage NCTsame 10 irons_spellbooks:fire_magic"), "NCTsame"), "own element at x0.5");
            assertEquals(20f, living("NCTsame").m_21223_());
            // 36 fire damage becomes 18 against the 15 left; the excess of 3 is divided by 0.5
            // back to 6 raw damage, so the entity goes from 20 to 14.
            run("tick 11", "damage NCTsame 36 irons_spellbooks:fire_magic");
            assertEquals(14f, living("NCTsame").m_21223_(), 0.001f, "18 shield damage against 15 leaves 3, which is 6 health");
            // Water against Pyro at 2.5: 10 becomes 25 against a shield of 6; the excess of 19
            // divided by 2.5 gives 7.6, leaving 12.4.
            run("damage NCTweak 10 irons_spellbooks:water_magic");
            assertEquals(12.4f, living("NCTweak").m_21223_(), 0.001f, "25 shield damage against 6 leaves 19, which is 7.6 health");

            // After this rewrite the next tick reloads a same-element multiplier of 0, so a
            // 50-damage fire hit leaves both the 5 HP shield and the entity untouched.
            Files.writeString(file, "[npcCombat]\nshieldSameElementMultiplier = 0.0\n");
            run("tick 11", "spawn zombie NCTimmune 320 0 0", "/elementnpc shield NCTimmune pyro 5");
            assertEquals(5f, shield(run("damage NCTimmune 50 irons_spellbooks:fire_magic"), "NCTimmune"), "0 makes it immune");
            assertEquals(20f, living("NCTimmune").m_21223_());
        } finally {
            Files.deleteIfExists(file);
            run("tick", "/elementnpc clear NCTsame", "/elementnpc clear NCTweak", "/elementnpc clear NCTimmune");
        }
    }

    @Test
    void phasesFromTheEditorFireInOrderAndSeveralInOneTick() {
        run("spawn zombie NCTphase 350 0 0");
        LivingEntity npc = living("NCTphase");
        // A profile built in code is sent through the editor's save path and takes effect on the
        // next tick, which the phase count check confirms.
        NpcElementProfile profile = new NpcElementProfile(null);
        profile.shieldElement = Element.PYRO.ordinal();
        profile.shieldMax = 10;
        // Three phases in list order: below 50% HP, switch the attack element to Electro; on
        // shield break, raise a Cryo shield of 30; then a 4-second timer. KEEP leaves that setting
        // unchanged.
        profile.phases.add(new Phase(Trigger.HP_BELOW, 50, Element.ELECTRO.ordinal(), NpcElementProfile.KEEP, 0, -1));
        profile.phases.add(new Phase(Trigger.SHIELD_BROKEN, 0, NpcElementProfile.KEEP, Element.CRYO.ordinal(), 30, -1));
        profile.phases.add(new Phase(Trigger.TIMER, 4, NpcElementProfile.KEEP, NpcElementProfile.KEEP, 0, 1));
        ModNetwork.saveNpcConfig(NpcConfigSavePacket.of(npc.m_19879_(), profile));
        run("tick");
        assertEquals(3, NpcCombat.config(npc).phases.size());

        // 12 damage breaks the 10 HP shield and puts 2 through, 20 to 18, which is not below half.
        // The break phase is met but waits, because phases fire only in list order.
        run("damage NCTphase 12 minecraft:generic", "tick 10");
        assertEquals(0, NpcCombat.phaseIndex(npc), "the shield broke, but the HP phase before it has not fired");
        // 10 more takes the entity to 8, under half of 20, so the HP phase fires and the
        // already-met break phase follows in the same tick, moving the index from 0 to 2.
        List<String> out = run("tick 11", "damage NCTphase 10 minecraft:generic", "tick 5");
        assertEquals(2, NpcCombat.phaseIndex(npc), "HP below 50% and the broken shield fire in the same tick");
        assertEquals(Element.ELECTRO, NpcCombat.attackElement(npc));
        // A plate from this run must carry the 30 HP shield that the break phase raised.
        assertTrue(out.stream().anyMatch(line -> line.contains("NpcPlatePacket(entityId=" + npc.m_19879_() + ",") && line.contains("shieldElement=3, shield=30.0")), out.toString());
        // The timer counts from the first hit: 10 + 11 + 5 + 40 = 66 ticks falls short of the 80
        // that 4 seconds take, and 40 more reach 106, so the timer phase fires.
        run("tick 40");
        assertEquals(2, NpcCombat.phaseIndex(npc), "4 s after the first hit, not yet");
        run("tick 40");
        assertEquals(3, NpcCombat.phaseIndex(npc), "the timer phase");
        run("/elementnpc clear NCTphase");
    }
}
