/*
 * Turns nearby reactions into a short camera shake and field-of-view squeeze on the client.
 * onReaction computes a strength from the reaction kind, the distance and the config, and stores
 * it with a duration in static fields. The tick handler counts ticksLeft down and advances clock.
 * The two viewport handlers read the same fields every frame and scale the effect by a squared
 * fade interpolated with partialTick, so only one effect runs at a time.
 */
package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.config.ClientConfig;
import dev.dalleto.elementalreactions.reaction.ReactionType;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Camera shake and FOV punch for reactions near the player, decaying over a short time and scaled down with distance. */
@Mod.EventBusSubscriber(modid = "elemental_reactions", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ScreenFeedback {

    /**
     * Beyond this distance nothing triggers, and strength falls linearly to zero at it.
     */
    private static final double RADIUS = 14.0;
    private static float strength;
    /**
     * Starts at 1 so decay never divides by zero before the first effect.
     */
    private static int duration = 1;
    private static int ticksLeft;
    /**
     * Free-running tick count used as the phase of the shake waves.
     */
    private static long clock;

    /**
     * Unlisted reactions get 0, which onReaction ignores.
     */
    private static float baseStrength(ReactionType reaction) {
        return switch (reaction) {
            case OVERLOADED -> 1.00f;
            case BURGEON -> 0.90f;
            case SHATTER -> 0.75f;
            case HYPERBLOOM -> 0.60f;
            case INCANDESCENCE, ECLIPSE, STELLAR_CHARGED -> 0.50f;
            case SUPERCONDUCT -> 0.40f;
            case RUPTURE -> 0.35f;
            default -> 0f;
        };
    }

    /** A stronger effect replaces a weaker one that is still running. */
    public static void onReaction(int entityId, ReactionType reaction) {
        if (!ClientConfig.SCREEN_SHAKE.get() && !ClientConfig.FOV_PUNCH.get()) {
            return;
        }
        float base = baseStrength(reaction);
        if (base <= 0) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        Entity entity = mc.f_91073_.m_6815_(entityId);
        // An id that does not resolve counts as distance 0, giving full strength.
        double distance = entity == null ? 0 : entity.m_20270_(mc.f_91074_);
        if (distance > RADIUS) {
            return;
        }
        // Example: OVERLOADED at distance 7 with a config value of 1 gives 1 × 0.5 × 1 = 0.5, and
        // a duration of 8 + 4 = 12 ticks.
        float scaledStrength = base * (float) (1.0 - distance / RADIUS) * ClientConfig.SCREEN_SHAKE_STRENGTH.get().floatValue();
        if (scaledStrength < 0.04f) {
            return;
        }
        // Compared against the running effect's decayed strength, not its starting value.
        if (ticksLeft <= 0 || scaledStrength >= currentStrength()) {
            strength = scaledStrength;
            duration = 8 + Math.round(scaledStrength * 8f);
            ticksLeft = duration;
        }
    }

    private static float currentStrength() {
        return strength * decay(0f);
    }

    /** Quadratic decay between 1 (just hit) and 0 (gone). */
    private static float decay(float partialTick) {
        // Example: duration 12, ticksLeft 6 and partialTick 0 give 0.5, squared to 0.25.
        float left = Mth.m_14036_((ticksLeft - partialTick) / duration, 0f, 1f);
        return left * left;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        clock++;
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles event) {
        if (ticksLeft <= 0 || !ClientConfig.SCREEN_SHAKE.get()) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        // Each axis uses its own frequency, so the three axes never move in lockstep.
        float shake = strength * decay(partialTick) * 2.2f;
        double t = clock + partialTick;
        event.setYaw(event.getYaw() + (float) Math.sin(t * 1.9) * shake * 0.6f);
        event.setPitch(event.getPitch() + (float) Math.cos(t * 2.3) * shake);
        event.setRoll(event.getRoll() + (float) Math.sin(t * 2.9) * shake * 0.8f);
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov event) {
        if (ticksLeft <= 0 || !ClientConfig.FOV_PUNCH.get()) {
            return;
        }
        float partialTick = (float) event.getPartialTick();
        // Strength is capped at 1.5, so the field of view shrinks by at most 9%.
        float pull = 1f - 0.06f * Math.min(1.5f, strength) * decay(partialTick);
        event.setFOV(event.getFOV() * pull);
    }

    private ScreenFeedback() {
    }
}
