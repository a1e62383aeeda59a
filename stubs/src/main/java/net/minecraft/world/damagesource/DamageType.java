// Stand-in for Minecraft's DamageType: a message id and the tags the type is in.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

import java.util.Set;

/**
 * Unlike the game, the tags are held by the type itself.
 */
public record DamageType(String msgId, Set<ResourceLocation> tags) {}
