/*
 * On the client-only mod event bus, binds one sprite-set provider to each particle type that
 * ModParticles.entries() lists. As a result, the single ElementParticle class renders every kind
 * and element pairing.
 */
package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.particle.ModParticles;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers a {@link ElementParticle.Provider} for every
 * ({@link ModParticles.Kind Kind} x {@link dev.dalleto.elementalreactions.reaction.Element Element})
 * particle ModParticles registered.
 */
@Mod.EventBusSubscriber(modid = "elemental_reactions", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientParticles {

    @SubscribeEvent
    public static void register(RegisterParticleProvidersEvent event) {
        for (ModParticles.Entry entry : ModParticles.entries()) {
            // The lambda captures this entry's kind and element, and the provider hands them to
            // each particle it creates.
            event.registerSpriteSet(entry.type().get(),
                    sprites -> new ElementParticle.Provider(sprites, entry.kind(), entry.element()));
        }
    }

    private ClientParticles() {}
}
