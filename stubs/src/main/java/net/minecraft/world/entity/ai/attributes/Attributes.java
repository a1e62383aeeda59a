// Stand-in for Minecraft's Attributes: the vanilla attributes the game uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Attributes {
    /**
     * Unlike in Minecraft, none of these four is marked syncable here, so each one's
     * isClientSyncable gives false.
     */
    public static final Attribute MAX_HEALTH = register("max_health", new RangedAttribute("attribute.name.generic.max_health", 20, 1, 1024));
    public static final Attribute MOVEMENT_SPEED = register("movement_speed", new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0, 1024));
    public static final Attribute ATTACK_DAMAGE = register("attack_damage", new RangedAttribute("attribute.name.generic.attack_damage", 2, 0, 2048));
    public static final Attribute f_22284_ = register("armor", new RangedAttribute("attribute.name.generic.armor", 0, 0, 30));

    private static Attribute register(String id, Attribute attribute) {
        return ((ForgeRegistry<Attribute>) ForgeRegistries.ATTRIBUTES).register(id, attribute);
    }

    private Attributes() {}
}
