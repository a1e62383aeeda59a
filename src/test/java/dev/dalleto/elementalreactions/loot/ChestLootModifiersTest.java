/*
 * Checks the loot modifiers that infuse weapons and roll armour. A server config with every chance
 * at 1.0 is written, then a console loot command passes an iron sword and an iron chestplate
 * through a given loot table. The printed "loot: " lines are compared with expected item strings
 * whose NBT shows whether each item was infused or rolled. The config is written once before all
 * tests and deleted after them, with a tick each time.
 */
package dev.dalleto.elementalreactions.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChestLootModifiersTest {
    private static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
    private static final String SWORD = "loot: 1 minecraft:iron_sword";
    /**
     * The expected infused sword carries CRYO, one of the two elements listed in the config,
     * together with the fields the modifier writes.
     */
    private static final String INFUSED = SWORD + "{ElementalReactions:{Element:\"CRYO\",Chance:1.0f,AuraDuration:200,ReactionPower:1.0f}}";
    private static final String PLATE = "loot: 1 minecraft:iron_chestplate";
    /**
     * bonus:30 follows from minimumBonus and maximumBonus both being 30.
     */
    private static final String ROLLED = PLATE + "{ElementalReactionsArmorEM:{rolled:1b,bonus:30}}";

    @BeforeAll
    static void everyChanceAtOne() throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, """
                [elementalWeapons]
                vanillaChestChance = 1.0
                vanillaChestElements = ["plasma", "cryo"]
                [armorElementalMastery]
                chestLootChance = 1.0
                minimumBonus = 30
                maximumBonus = 30
                """);
        HostActions.run("tick");
    }

    @AfterAll
    static void defaults() throws IOException {
        Files.deleteIfExists(CONFIG);
        HostActions.run("tick");
    }

    /**
     * Keeps only the lines that report an item, in printed order, so each expected list has the
     * sword first and the chestplate second.
     */
    private static List<String> loot(String table) {
        return HostActions.run(new String[] {"loot " + table + " minecraft:iron_sword minecraft:iron_chestplate"}).stream()
                .filter(line -> line.startsWith("loot: ")).toList();
    }

    @Test
    void chestLootGivesTheWeaponAConfiguredElementAndTheArmourAMasteryRoll() {
        assertEquals(List.of(INFUSED, ROLLED), loot("minecraft:chests/simple_dungeon"));
    }

    @Test
    void weaponsNeedAVanillaChestTableArmourAnyChestTable() {
        // A modded chest table gets the armour roll but no weapon element. The entity-drop table
        // and the fishing path, which has chests only after gameplay/, get neither.
        assertEquals(List.of(SWORD, ROLLED), loot("somemod:chests/vault"));
        assertEquals(List.of(SWORD, PLATE), loot("minecraft:entities/zombie"));
        assertEquals(List.of(SWORD, PLATE), loot("minecraft:gameplay/chests/fishing"));
    }
}
