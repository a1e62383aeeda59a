// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod checks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    public static final TagKey<DamageType> f_268745_ = new TagKey<>(new ResourceLocation("is_fire"));
    public static final TagKey<DamageType> f_268490_ = new TagKey<>(new ResourceLocation("bypasses_armor"));

    private DamageTypeTags() {}
}
