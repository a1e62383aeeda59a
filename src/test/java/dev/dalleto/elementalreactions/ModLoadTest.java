/*
 * Boots the mod in a scripted game and checks that loading registered the expected content. It
 * counts the mod's own entries in several registries and its network messages, and checks the
 * order of its config files. It then drives the game through HostActions commands to check the
 * player's attributes and the /elements command. Finally it posts a spell-cast event to check the
 * spell bridge.
 */
package dev.dalleto.elementalreactions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dalleto.elementalreactions.reaction.AuraData;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

class ModLoadTest {
    /**
     * Counts only the keys whose m_135827_ value equals the mod id, so other entries in shared
     * registries leave the totals unchanged.
     */
    private static long ours(Set<ResourceLocation> keys) {
        return keys.stream().filter(key -> key.m_135827_().equals(ElementalReactions.MOD_ID)).count();
    }

    @Test
    void loadingRegistersTheModsContentAndDevCarriesItsAttributes() {
        // Commands run in order and their output lines come back as one list, so the inspect
        // output for Dev is in shown.
        List<String> shown = HostActions.run("show Dev", "spawn player mlp 2100 0 0", "/elements inspect Dev");

        assertEquals(12, ours(ForgeRegistries.ATTRIBUTES.getKeys()), "mastery + 11 resistances");
        assertEquals(32, ours(ForgeRegistry.byKey(Registries.f_256887_).getKeys()));
        assertEquals(30, ours(ForgeRegistries.PARTICLE_TYPES.getKeys()));
        assertEquals(2, ours(ForgeRegistry.byKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getKeys()));
        // Sums messageCount over every channel named elemental_reactions:main, so the total is 8
        // even if the name is registered more than once.
        assertEquals(8, SimpleChannel.channels().stream().filter(c -> c.getName().toString().equals("elemental_reactions:main"))
                .mapToInt(SimpleChannel::messageCount).sum());
        // The list is compared in order, so the server file must be registered before the client
        // file.
        assertEquals(List.of("elemental-reactions-server.toml", "elemental-reactions-client.toml"),
                ConfigTracker.INSTANCE.configs().stream().map(ModConfig::getFileName).toList());
        // Must agree with the 12 attributes counted in the registry above: each one appears as an
        // indented attribute line in Dev's inspect output.
        assertEquals(12, shown.stream().filter(line -> line.startsWith("  attribute elemental_reactions:")).count(), String.join("\n", shown));
        assertTrue(shown.stream().anyMatch(line -> line.startsWith("> Auras:")), "the command subscriber registered /elements");

        // The Iron's Spells bridge listens for casts: a heal cast blesses the caster.
        Player caster = (Player) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals("mlp")).findFirst().orElseThrow();
        // Posting the event straight on the bus reaches the bridge's listener without a real cast,
        // so no spell needs to run.
        MinecraftForge.EVENT_BUS.post(new SpellOnCastEvent(caster, "irons_spellbooks:heal", "irons_spellbooks:holy"));
        assertTrue(AuraData.hasStatus(caster, "solaras_blessing"));
    }
}
