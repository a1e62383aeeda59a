// Stand-in for Minecraft's SoundEvents: the sounds the mod plays (ids the stand-in could not name are
// kept as sound_<field>).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11983_ = new SoundEvent(new ResourceLocation("block.glass.break"));
    public static final SoundEvent f_12347_ = new SoundEvent(new ResourceLocation("item.shield.break"));
    public static final SoundEvent f_11739_ = new SoundEvent(new ResourceLocation("block.beacon.activate"));
    public static final SoundEvent f_11937_ = new SoundEvent(new ResourceLocation("block.fire.extinguish"));
    public static final SoundEvent f_11874_ = new SoundEvent(new ResourceLocation("item.firecharge.use"));
    public static final SoundEvent f_11913_ = new SoundEvent(new ResourceLocation("entity.generic.explode"));
    public static final SoundEvent f_12089_ = new SoundEvent(new ResourceLocation("entity.lightning_bolt.thunder"));
    /**
     * This and the other fields whose ids have the form sound_<field> do not carry the ids
     * Minecraft gives these fields, so checks or lookups by id differ from the game.
     */
    public static final SoundEvent f_144200_ = new SoundEvent(new ResourceLocation("sound_f_144200"));
    public static final SoundEvent f_12317_ = new SoundEvent(new ResourceLocation("entity.player.attack.sweep"));
    public static final SoundEvent f_276532_ = new SoundEvent(new ResourceLocation("sound_f_276532"));
    public static final SoundEvent f_144074_ = new SoundEvent(new ResourceLocation("sound_f_144074"));
    public static final SoundEvent f_11773_ = new SoundEvent(new ResourceLocation("sound_f_11773"));
    public static final SoundEvent f_144243_ = new SoundEvent(new ResourceLocation("block.amethyst_block.chime"));
    public static final SoundEvent f_144048_ = new SoundEvent(new ResourceLocation("sound_f_144048"));
    public static final SoundEvent f_144242_ = new SoundEvent(new ResourceLocation("sound_f_144242"));
    public static final SoundEvent f_11867_ = new SoundEvent(new ResourceLocation("sound_f_11867"));
    public static final SoundEvent f_12357_ = new SoundEvent(new ResourceLocation("entity.ravager.attack"));
    public static final SoundEvent f_11705_ = new SoundEvent(new ResourceLocation("sound_f_11705"));

    private SoundEvents() {}
}
