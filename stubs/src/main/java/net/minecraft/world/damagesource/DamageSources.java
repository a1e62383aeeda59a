// Stand-in for Minecraft's DamageSources: makes damage sources of the game's damage types. Vanilla types carry
// their message ids and tags; a type another mod adds (any other id) gets its path as message id and no tags.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DamageSources {
    public static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("damage_type"));
    private static final Map<ResourceLocation, Holder<DamageType>> TYPES = new HashMap<>();

    static {
        // These tag sets are smaller than the game's: fall lacks is_fall, drown lacks is_drowning
        // and arrow lacks is_projectile, so checks for such tags give false here.
        vanilla("in_fire", "inFire", "is_fire");
        vanilla("on_fire", "onFire", "is_fire", "bypasses_armor");
        vanilla("lava", "lava", "is_fire");
        vanilla("fireball", "fireball", "is_fire");
        vanilla("lightning_bolt", "lightningBolt");
        vanilla("drown", "drown", "bypasses_armor");
        vanilla("fall", "fall", "bypasses_armor");
        vanilla("magic", "magic", "bypasses_armor");
        vanilla("generic", "generic", "bypasses_armor");
        vanilla("player_attack", "player");
        vanilla("mob_attack", "mob");
        vanilla("arrow", "arrow");
    }

    private static void vanilla(String path, String msgId, String... tags) {
        Set<ResourceLocation> tagIds = new java.util.HashSet<>();
        for (String tag : tags) tagIds.add(new ResourceLocation(tag));
        ResourceLocation id = new ResourceLocation(path);
        TYPES.put(id, Holder.of(ResourceKey.create(REGISTRY, id), new DamageType(msgId, Set.copyOf(tagIds))));
    }

    public static Holder<DamageType> type(ResourceLocation id) {
        // The game throws when asked for an id missing from its damage type registry; this stub
        // makes a new type and keeps it.
        return TYPES.computeIfAbsent(id, key -> Holder.of(ResourceKey.create(REGISTRY, key), new DamageType(key.m_135815_(), Set.of())));
    }

    public DamageSource source(ResourceLocation type, Entity direct, Entity causing) {
        return new DamageSource(type(type), direct, causing);
    }

    public DamageSource m_269425_() {
        return source(new ResourceLocation("magic"), null, null);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return source(new ResourceLocation("mob_attack"), mob, mob);
    }

    public DamageSource playerAttack(Player player) {
        return source(new ResourceLocation("player_attack"), player, player);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return source(new ResourceLocation("arrow"), arrow, owner);
    }

    public DamageSource onFire() {
        return source(new ResourceLocation("on_fire"), null, null);
    }
}
