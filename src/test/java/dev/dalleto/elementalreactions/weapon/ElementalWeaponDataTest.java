/*
 * Tests how ElementalWeaponData stores an element infusion in an item's tag and reads it back, and
 * how it decides whether a hit carries that infusion. Reading clamps each stored value and accepts
 * the alias "aqua". It treats PHYSICAL or an unknown name as no infusion. The second test sets up
 * the held sword through commands. It then calls resolve directly on damage sources built for Dev,
 * and finally shoots an arrow to see that the sword's element does not reach the target.
 */
package dev.dalleto.elementalreactions.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class ElementalWeaponDataTest {
    @Test
    void writeAndReadClampAndATagWithoutAnElementalInfusionReadsAsNone() {
        ItemStack sword = new ItemStack(Items.f_42383_);
        // Writing clamps as well: the chance 5 becomes 1, the duration 0 becomes 1, and the power
        // 500 becomes 100.
        ElementalWeaponData.write(sword, Element.CRYO, 5.0F, 0, 500.0F);
        assertEquals(new ElementalWeaponData.Stats(Element.CRYO, 1.0F, 1, 100.0F), ElementalWeaponData.read(sword).orElseThrow());

        CompoundTag stored = new CompoundTag();
        stored.m_128359_("Element", "aqua");
        stored.m_128350_("Chance", -2.0F);
        stored.m_128405_("AuraDuration", 99999);
        // Stored values are put in by hand so the clamping on read can be tested apart from write:
        // the chance −2 becomes 0 and the duration 99999 becomes 72000.
        sword.m_41784_().m_128365_(ElementalWeaponData.ITEM_TAG, stored);
        assertEquals(new ElementalWeaponData.Stats(Element.HYDRO, 0.0F, 72000, 1.0F), ElementalWeaponData.read(sword).orElseThrow(),
                "stored values clamp on read and a missing power defaults to 1");

        // PHYSICAL is a real element name yet still reads as no infusion, just like the unknown
        // "plasma".
        stored.m_128359_("Element", "PHYSICAL");
        assertEquals(Optional.empty(), ElementalWeaponData.read(sword));
        stored.m_128359_("Element", "plasma");
        assertEquals(Optional.empty(), ElementalWeaponData.read(sword));

        ElementalWeaponData.clear(sword);
        // Clearing the infusion also removes the item's tag once it is empty.
        assertFalse(sword.m_41782_(), "an emptied tag is dropped");
    }

    @Test
    void meleeHitsRollTheChanceAndAnArrowOnlyCarriesAProjectileWeaponsInfusion() {
        ServerPlayer dev = StandInGame.player();
        HostActions.run("hold Dev minecraft:iron_sword", "/elementweapon set electro", "/elementweapon chance 50",
                "spawn zombie EWD1 230 0 0");
        try {
            DamageSource melee = dev.m_269291_().playerAttack(dev);
            int applied = 0;
            // At a 50% chance, 400 rolls average 200 with a standard deviation of 10. The range
            // 120–280 is eight deviations wide on each side, so a correct roll almost never fails
            // it.
            for (int i = 0; i < 400; i++) if (ElementalWeaponData.resolve(melee).isPresent()) applied++;
            assertTrue(applied > 120 && applied < 280, "about half of 400 rolls apply, got " + applied);

            LivingEntity zombie = (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                    .filter(entity -> entity.getName().equals("EWD1")).findFirst().orElseThrow();
            // The source names both Dev and the zombie, so the hit does not come straight from
            // Dev, and resolve must ignore the weapon Dev holds.
            DamageSource thrown = StandInGame.server().m_129783_().damageSources()
                    .source(new ResourceLocation("minecraft:mob_attack"), dev, zombie);
            assertEquals(Optional.empty(), ElementalWeaponData.resolve(thrown), "only direct hits read the held weapon");

            // Even at a 100% chance, the arrow leaves no Electro gauge on the zombie.
            HostActions.run("/elementweapon chance 100", "shoot Dev EWD1");
            assertEquals(0.0F, AuraData.gauge(zombie, Element.ELECTRO), "a sword's infusion does not ride an arrow");
        } finally {
            // Emptying Dev's hand keeps the infused sword out of later tests.
            HostActions.run("hold Dev minecraft:air");
        }
    }
}
