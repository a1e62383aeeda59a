// Stand-in for Minecraft's MobEffects: vanilla status effects; Slowness and Speed change movement speed.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class MobEffects {
    public static final MobEffect MOVEMENT_SPEED = register("speed", new MobEffect().addAttributeModifier(Attributes.MOVEMENT_SPEED, "91AEAA56-376B-4498-935B-2F7F68070635", 0.2, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect f_19597_ = register("slowness", new MobEffect().addAttributeModifier(Attributes.MOVEMENT_SPEED, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    public static final MobEffect DIG_SPEED = register("haste", new MobEffect());
    public static final MobEffect f_19599_ = register("mining_fatigue", new MobEffect());
    /**
     * Strength, weakness, haste and mining fatigue change no attribute here, unlike the game,
     * where they change attack damage or attack speed.
     */
    public static final MobEffect DAMAGE_BOOST = register("strength", new MobEffect());
    public static final MobEffect JUMP = register("jump_boost", new MobEffect());
    /**
     * Regeneration and poison have no per-tick action in this stub, so they neither heal nor hurt,
     * while the game's do.
     */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect());
    public static final MobEffect DAMAGE_RESISTANCE = register("resistance", new MobEffect());
    public static final MobEffect FIRE_RESISTANCE = register("fire_resistance", new MobEffect());
    public static final MobEffect WATER_BREATHING = register("water_breathing", new MobEffect());
    public static final MobEffect INVISIBILITY = register("invisibility", new MobEffect());
    public static final MobEffect NIGHT_VISION = register("night_vision", new MobEffect());
    public static final MobEffect WEAKNESS = register("weakness", new MobEffect());
    public static final MobEffect POISON = register("poison", new MobEffect());
    public static final MobEffect f_19617_ = register("absorption", new MobEffect());
    public static final MobEffect GLOWING = register("glowing", new MobEffect());
    public static final MobEffect SLOW_FALLING = register("slow_falling", new MobEffect());

    private static MobEffect register(String id, MobEffect effect) {
        return ((ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register(id, effect);
    }

    private MobEffects() {}
}
