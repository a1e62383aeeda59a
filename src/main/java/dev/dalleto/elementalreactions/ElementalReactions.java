/*
 * Bootstraps the mod when Forge constructs it: the mod event bus goes to the attribute, stat,
 * particle and loot-modifier registrars, a server and a client config file are registered, then
 * networking and the spell bridge are set up without the bus.
 */
package dev.dalleto.elementalreactions;

import com.mojang.logging.LogUtils;

import dev.dalleto.elementalreactions.attribute.ModAttributes;
import dev.dalleto.elementalreactions.config.ClientConfig;
import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.loot.ModLootModifiers;
import dev.dalleto.elementalreactions.network.ModNetwork;
import dev.dalleto.elementalreactions.particle.ModParticles;
import dev.dalleto.elementalreactions.reaction.IronSpellBridge;
import dev.dalleto.elementalreactions.stats.ModStats;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ElementalReactions.MOD_ID)
public final class ElementalReactions
{
  /** The mod id, used everywhere the game needs a stable identifier. */
  public static final String MOD_ID = "elemental_reactions";

  public static final Logger LOGGER = LogUtils.getLogger();

  public ElementalReactions()
  {
    // Registers and listeners must be attached to this bus during construction, before Forge fires
    // its registry events; ModAttributes, for one, attaches its attribute register and the
    // listener that adds mastery and resistances to an entity type.
    var modBus = FMLJavaModLoadingContext.get().getModEventBus();

    ModAttributes.register(modBus);
    ModStats.register(modBus);
    ModParticles.register(modBus);

    // Forge keeps SERVER configs per world and syncs them to clients, while the CLIENT file stays
    // local.
    ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC, "elemental-reactions-server.toml");
    ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "elemental-reactions-client.toml");

    ModLootModifiers.register(modBus);
    ModNetwork.register();
    IronSpellBridge.register();
  }
}
