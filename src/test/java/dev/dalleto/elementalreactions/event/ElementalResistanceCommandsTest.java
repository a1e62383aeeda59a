/*
 * Checks setting, presets, inspecting and clearing of elemental resistances, and how the
 * Superconduct debuff changes the physical line that inspect prints.
 */
package dev.dalleto.elementalreactions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class ElementalResistanceCommandsTest {
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void setPresetInspectAndClearResistancesWithTheSuperconductDebuff() {
        // 40% Pyro resistance cuts 10 fire damage to 6, so the zombie goes from 20 to 14. The
        // bulwark preset puts 50% on every element, and a Cryo aura hit by lightning damage
        // triggers Superconduct.
        List<String> out = HostActions.run("spawn zombie ercset 2700 0 0", "spawn zombie ercpre 2730 0 0",
                "/elementresistance set ercset pyro 40", "damage ercset 10 irons_spellbooks:fire_magic",
                "/elementresistance preset ercpre nope", "/elementresistance preset ercpre bulwark",
                "/elements apply ercpre cryo", "damage ercpre 4 lightning_magic",  // Superconduct
                "/elementresistance inspect ercpre");
        assertEquals(14.0F, living("ercset").m_21223_(), 1.0E-4F, "40% Pyro resistance takes 4 of 10");
        assertTrue(out.contains("! Unknown preset: nope"), String.join("\n", out));
        for (Element element : Element.values()) assertEquals(0.5F, ElementalResistance.stored(living("ercpre"), element));
        // While debuffed, physical drops by 40 points, from 50% to 10%; after clear, the same drop
        // gives -40%.
        assertTrue(out.contains("> Physical: 50% (10% while debuffed)"));
        assertTrue(out.contains("> Raijin: 50%"));

        // Clear removes every stored resistance, so Pyro reads 0 and inspect lists none.
        out = HostActions.run("/elementresistance clear ercpre", "/elementresistance inspect ercpre");
        assertEquals(0.0F, ElementalResistance.stored(living("ercpre"), Element.PYRO));
        assertTrue(out.contains("> Elemental resistances: none"), String.join("\n", out));
        assertTrue(out.contains("> Physical: 0% (-40% while debuffed)"));
    }
}
