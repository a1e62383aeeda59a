// Stand-in for Minecraft's ProjectileWeaponItem: a weapon that shoots arrows.
package net.minecraft.world.item;

public class ProjectileWeaponItem extends Item {}
