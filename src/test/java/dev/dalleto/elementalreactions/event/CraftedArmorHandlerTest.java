/*
 * Checks that armor crafted while the mastery roll is configured to always happen gets its bonus
 * only on the tick after delivery. Setting both bonus bounds to 40 fixes the rolled value, so it
 * can be asserted exactly.
 */
package dev.dalleto.elementalreactions.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.dalleto.elementalreactions.item.ArmorElementalMastery;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class CraftedArmorHandlerTest {
    @Test
    void theRollReachesTheCraftedStackInDevsInventoryAfterTheNextTick() throws IOException {
        Path config = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
        Files.createDirectories(config.getParent());
        // A chance of 1.0 and equal bounds make the roll certain and fixed at 40; the tick at the
        // start of the next run loads this file.
        Files.writeString(config, "[armorElementalMastery]\ncraftingChance = 1.0\nminimumBonus = 40\nmaximumBonus = 40\n");
        Inventory inventory = StandInGame.player().m_150109_();
        Item helmet = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:iron_helmet"));
        int slot = -1;
        try {
            HostActions.run("tick", "craft minecraft:iron_helmet");
            // Scans from the last slot down and stops at the first iron helmet; slot stays -1 when
            // there is none.
            for (int i = inventory.m_6643_() - 1; i >= 0 && slot < 0; i--) {
                if (inventory.m_8020_(i).m_41720_() == helmet) slot = i;
            }
            ItemStack delivered = inventory.m_8020_(slot);
            // The same stack object is checked again after the tick, so the roll has to be written
            // onto the stack already sitting in the inventory.
            assertFalse(ArmorElementalMastery.hasRoll(delivered), "the delivered copy is rolled only at the next tick");
            HostActions.run("tick");
            assertEquals(40, ArmorElementalMastery.bonus(delivered));
        } finally {
            // Empties the slot only if a helmet was found, then removes the file and ticks so the
            // defaults return.
            if (slot >= 0) inventory.setItem(slot, ItemStack.f_41583_);
            Files.deleteIfExists(config);
            HostActions.run("tick");
        }
    }
}
