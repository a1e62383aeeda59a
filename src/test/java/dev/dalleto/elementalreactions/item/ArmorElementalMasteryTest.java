/*
 * Checks the rolled Elemental Mastery bonus that armour pieces carry. A crafted chestplate should
 * roll under a config that forces the roll, count toward Dev's mastery only once worn, and
 * strengthen the reactions he triggers. The other tests call ArmorElementalMastery directly, with
 * seeded RandomSource values and in-memory configs, to pin the roll range, the keep-first-roll
 * rule and the limits of copyRoll. ServerConfig is global state, so the config is reset after
 * every test.
 */
package dev.dalleto.elementalreactions.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.Config;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.reaction.ElementalMastery;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ArmorElementalMasteryTest {
    private static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
    }

    /**
     * Damage taken so far by the named entity, taken as the difference of its two readings; the
     * armour test compares this value between two zombies.
     */
    private static float lost(String name) {
        LivingEntity entity = (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
        return entity.m_21233_() - entity.m_21223_();
    }

    /**
     * Puts a config holding just the two bonus bounds into the live ServerConfig, for tests that
     * roll directly without writing a config file.
     */
    private static void bonusRange(int min, int max) {
        Config config = Config.inMemory();
        config.set("armorElementalMastery.minimumBonus", min);
        config.set("armorElementalMastery.maximumBonus", max);
        ServerConfig.SPEC.load(config);
    }

    /**
     * Runs after each test so the next one does not inherit a bonus range loaded by bonusRange.
     */
    @AfterEach
    void defaults() {
        ServerConfig.SPEC.load(null);
    }

    @Test
    void wornRolledArmourRaisesDevsMasteryAndTheReactionsHeTriggers() throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
        Files.createDirectories(file.getParent());
        // A chance of 1.0 and equal bounds make every roll exactly 500, so the mastery gain
        // checked below is a fixed number. The first "tick" below comes before any craft, so the
        // roll happens under these values.
        Files.writeString(file, "[armorElementalMastery]\ncraftingChance = 1.0\nminimumBonus = 500\nmaximumBonus = 500\n");
        ServerPlayer dev = StandInGame.player();
        try {
            // AEM1 takes the Hydro-then-fire reaction before Dev owns any armour, which gives the
            // baseline that AEM2's identical hit is compared with. Emptying Dev's hand first gives
            // the crafted chestplate a place to land.
            HostActions.run("tick", "hold Dev minecraft:air", "spawn zombie AEM1 260 0 0", "spawn zombie AEM2 260 0 30",
                    "/elements apply AEM1 hydro", "damage AEM1 4 irons_spellbooks:fire_magic by Dev",
                    "craft minecraft:iron_chestplate", "tick");
            // Read while the piece is only held, so the next assertion shows that holding it
            // counts for nothing.
            double before = ElementalMastery.value(dev);
            assertEquals(500, ArmorElementalMastery.bonus(dev.m_21205_()), "the crafted piece lands in the empty hand");
            assertEquals(before, ElementalMastery.value(dev), "armour held in the hand adds nothing");
            HostActions.run("wear Dev minecraft:iron_chestplate", "/elements apply AEM2 hydro",
                    "damage AEM2 4 irons_spellbooks:fire_magic by Dev");
            // Wearing the piece adds exactly its 500 roll to Dev's mastery.
            assertEquals(before + 500.0, ElementalMastery.value(dev));
            // The same 4-point fire hit on a Hydro aura now does more, because the reaction scales
            // with the raised mastery.
            assertTrue(lost("AEM2") > lost("AEM1"), lost("AEM2") + " vs " + lost("AEM1"));
        } finally {
            // Done in finally, so a failed assertion still clears the chest slot and removes the
            // forced-roll file. Later tests then see neither the worn bonus nor the 500 rolls, and
            // one more tick follows, as in the other config tests.
            dev.setItemSlot(EquipmentSlot.CHEST, ItemStack.f_41583_);
            Files.deleteIfExists(file);
            HostActions.run("tick");
        }
    }

    @Test
    void aSuccessfulRollLiesFromMinimumToMaximumAndAMaximumBelowTheMinimumGivesTheMinimum() {
        // A fixed seed makes the rolls repeatable, so the test sees the same spread of values on
        // every run.
        RandomSource random = RandomSource.create(4L);
        Set<Integer> seen = new TreeSet<>();
        bonusRange(10, 12);
        // Sixty fresh boots each roll once with chance 1.0. Only the three values 10, 11 and 12
        // are possible, so the set should end up holding all three and nothing else.
        for (int i = 0; i < 60; i++) {
            ItemStack boots = new ItemStack(item("minecraft:iron_boots"));
            ArmorElementalMastery.rollOnce(boots, random, 1.0);
            seen.add(ArmorElementalMastery.bonus(boots));
        }
        assertEquals(Set.of(10, 11, 12), seen);
        // A maximum of 5 below the minimum of 10 is accepted here, and the roll then collapses to
        // the minimum.
        bonusRange(10, 5);
        ItemStack boots = new ItemStack(item("minecraft:iron_boots"));
        ArmorElementalMastery.rollOnce(boots, random, 1.0);
        assertEquals(10, ArmorElementalMastery.bonus(boots));
    }

    @Test
    void aPieceRollsOnlyOnceAndCopyRollFillsOnlyAnUnrolledArmourPiece() {
        RandomSource random = RandomSource.create(7L);
        ItemStack unlucky = new ItemStack(item("minecraft:iron_boots"));
        // Chance 0.0 makes this first roll fail, yet the piece is still marked as rolled, so the
        // second call with chance 1.0 must change nothing.
        ArmorElementalMastery.rollOnce(unlucky, random, 0.0);
        ArmorElementalMastery.rollOnce(unlucky, random, 1.0);
        assertTrue(ArmorElementalMastery.hasRoll(unlucky));
        assertEquals(0, ArmorElementalMastery.bonus(unlucky), "a failed roll is kept");

        ItemStack lucky = new ItemStack(item("minecraft:iron_boots"));
        ArmorElementalMastery.rollOnce(lucky, random, 1.0);
        ItemStack fresh = new ItemStack(item("minecraft:iron_boots"));
        ItemStack sword = new ItemStack(Items.f_42383_);
        // A sword given chance 1.0 should get no roll at all; the final assertion checks the sword
        // stack afterwards.
        ArmorElementalMastery.rollOnce(sword, random, 1.0);
        // copyRoll fills fresh, an unrolled armour piece, but it must leave unlucky's kept failed
        // roll and the sword as they are.
        ArmorElementalMastery.copyRoll(lucky, fresh);
        ArmorElementalMastery.copyRoll(lucky, unlucky);
        ArmorElementalMastery.copyRoll(lucky, sword);
        assertTrue(ArmorElementalMastery.bonus(lucky) >= 10);
        assertEquals(ArmorElementalMastery.bonus(lucky), ArmorElementalMastery.bonus(fresh));
        assertEquals(0, ArmorElementalMastery.bonus(unlucky));
        assertFalse(sword.m_41782_(), "weapons never roll");
    }
}
