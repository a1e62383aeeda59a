/*
 * Checks elemental resistance in three ways. It tests the multiplier curve directly, the clamping
 * of stored values, attribute sums and the superconduct shred on spawned mobs, and, through
 * console damage, that fall damage on players is not reduced by Physical resistance.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.attribute.ModAttributes;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class ElementalResistanceTest {
    /**
     * Returns the first entity with the exact name; each mob here gets a unique name, because the
     * shared game keeps mobs from earlier tests.
     */
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void theMultiplierCurveIsLinearThenHyperbolicAndNegativeValuesAddHalf() {
        assertEquals(1.5F, ElementalResistance.multiplier(ElementalResistance.MIN), 1.0E-6F);
        // A negative value adds half of itself to the damage, so -0.2 gives 1.1.
        assertEquals(1.1F, ElementalResistance.multiplier(-0.2F), 1.0E-6F);
        // From 0 up to 0.75 the multiplier is 1 minus the value, so 0.5 gives 0.5 and 0.75 gives
        // 0.25. Just below 0.75 the result must already be about 0.25, so there is no jump where
        // the second curve takes over.
        assertEquals(0.5F, ElementalResistance.multiplier(0.5F), 1.0E-6F);
        assertEquals(0.25F, ElementalResistance.multiplier(0.7499F), 1.0E-3F, "both curves meet at 0.75");
        assertEquals(0.25F, ElementalResistance.multiplier(0.75F), 1.0E-6F);
        assertEquals(1.0F / 4.8F, ElementalResistance.multiplier(ElementalResistance.MAX), 1.0E-6F);
    }

    @Test
    void storedValuesSumsAndTheSuperconductShredAreClamped() {
        HostActions.run("spawn zombie erzombie 3100 0 0", "spawn player erplayer 3130 0 0");
        LivingEntity zombie = living("erzombie"), player = living("erplayer");

        // set clamps into MIN..MAX, so 2.0 stores MAX and -3.0 stores MIN.
        ElementalResistance.set(zombie, Element.PYRO, 2.0F);
        assertEquals(ElementalResistance.MAX, ElementalResistance.stored(zombie, Element.PYRO));
        ElementalResistance.set(zombie, Element.PYRO, -3.0F);
        assertEquals(ElementalResistance.MIN, ElementalResistance.stored(zombie, Element.PYRO));
        // A value this close to zero counts as zero. PYRO is the only element stored here, so the
        // whole TAG entry disappears.
        ElementalResistance.set(zombie, Element.PYRO, 0.00001F);
        assertFalse(zombie.getPersistentData().m_128441_(ElementalResistance.TAG), "a zero leaves no data behind");

        ElementalResistance.set(zombie, Element.PHYSICAL, -0.8F);
        // Superconduct lowers Physical resistance by 0.4 while it is active. That shows in get but
        // not in stored, and -0.8 - 0.4 = -1.2 ends at MIN.
        AuraData.setStatus(zombie, "superconduct", 100);
        assertEquals(ElementalResistance.MIN, ElementalResistance.get(zombie, Element.PHYSICAL), "-0.8 - 0.4 stops at MIN");

        // 0.9 stored plus the attribute's 0.5 is 1.4, above MAX, so getBase returns MAX, while
        // resistance reports the attribute's 0.5 alone.
        ElementalResistance.set(player, Element.PYRO, 0.9F);
        player.m_21051_(ForgeRegistries.ATTRIBUTES.getValue(new ResourceLocation("elemental_reactions", "pyro_resistance")))
                .m_22118_(new AttributeModifier(UUID.randomUUID(), "test", 0.5, AttributeModifier.Operation.ADDITION));
        assertEquals(0.5F, ModAttributes.resistance(player, Element.PYRO), 1.0E-6F);
        assertEquals(ElementalResistance.MAX, ElementalResistance.getBase(player, Element.PYRO), "stored + attribute stops at MAX");
    }

    @Test
    void playersTakeArmourBypassingPhysicalDamageUnreduced() {
        // A zombie and a player with equal Physical resistance take the same 4 fall damage. The
        // zombie's is halved to 2.00 (18 of 20 left), while the player takes the full 4 (16 left).
        HostActions.run("spawn zombie erfallz 3160 0 0", "spawn player erfallp 3190 0 0");
        ElementalResistance.set(living("erfallz"), Element.PHYSICAL, 0.5F);
        ElementalResistance.set(living("erfallp"), Element.PHYSICAL, 0.5F);
        List<String> out = HostActions.run("damage erfallz 4 minecraft:fall", "damage erfallp 4 minecraft:fall");
        assertTrue(out.contains("erfallz hurt by minecraft:fall: 2.00 (health 18.00/20.00)"), String.join("\n", out));
        assertTrue(out.contains("erfallp hurt by minecraft:fall: 4.00 (health 16.00/20.00)"));
    }
}
