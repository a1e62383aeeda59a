// Stand-in for Minecraft's MobEffectInstance: an effect with its remaining duration and amplifier.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19564_() {
        return amplifier;
    }

    public int getDuration() {
        return duration;
    }

    /** One tick passes; false once it has run out. */
    public boolean tick() {
        // No per-tick effect work is done, and -1 is not endless as it is in the game.
        return --duration > 0;
    }

    @Override
    public String toString() {
        return ForgeRegistries.MOB_EFFECTS.getKey(effect) + " x" + (amplifier + 1) + ", " + duration + " ticks";
    }
}
