/*
 * Checks that the server config file on disk changes damage-source mappings and reaction
 * multipliers once a tick reloads it, and that deleting the file and ticking again restores the
 * defaults.
 */
package dev.dalleto.elementalreactions.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.HostActions;
import net.minecraftforge.fml.loading.StandInGame;

import org.junit.jupiter.api.Test;

class ServerConfigFileTest {
    private static LivingEntity living(String name) {
        return (LivingEntity) StandInGame.server().m_129783_().entities().stream()
                .filter(e -> e.getName().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void theServerConfigFileChangesMappingsAndMultipliers() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve("elemental-reactions-server.toml");
        Files.createDirectories(file.getParent());
        // Maps two damage sources and raises one reaction multiplier; the leading tick in the next
        // run loads the file.
        Files.writeString(file, """
                [compatibility]
                sourceMappings = ["acid=PYRO", "generic=CRYO"]
                [reactionDamage]
                multipliers = ["VAPORIZE_PYRO_TRIGGER=5.0"]
                """);
        try {
            // The acid spit source still gives Dendro rather than the configured Pyro, because a
            // built-in mapping takes priority, while the generic source takes the configured Cryo.
            HostActions.run("tick", "spawn zombie scfplain 2900 0 0", "spawn zombie scfacid 2930 0 0",
                    "damage scfplain 4 minecraft:generic", "damage scfacid 4 mobs:acid_spit");
            assertEquals(List.of(Element.CRYO), AuraData.active(living("scfplain")));
            assertEquals(List.of(Element.DENDRO), AuraData.active(living("scfacid")), "built-in mappings come first");
            assertEquals(5.0, ServerConfig.reactionMultiplier("VAPORIZE_PYRO_TRIGGER"));
        } finally {
            // Deleting the file and ticking reloads the config with no file, so the multiplier
            // falls back to the default of 2.25 checked after the block.
            Files.deleteIfExists(file);
            HostActions.run("tick");
        }
        assertEquals(2.25, ServerConfig.reactionMultiplier("VAPORIZE_PYRO_TRIGGER"), "defaults again without the file");
    }
}
