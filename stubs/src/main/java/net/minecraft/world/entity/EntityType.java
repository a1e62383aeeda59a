// Stand-in for Minecraft's EntityType: size, default attributes and factory of an entity kind.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

public class EntityType<T extends Entity> {
    /**
     * The factory is null, so create on this type throws a NullPointerException here, while the
     * game returns null.
     */
    public static final EntityType<Player> f_20532_ = register("player", new EntityType<>(null, 0.6F, 1.8F, 0.9F,
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.MOVEMENT_SPEED, 0.1, Attributes.ATTACK_DAMAGE, 1.0, Attributes.f_22284_, 0.0)));
    /**
     * Only these attributes are listed, so others the game gives, such as follow range, give null
     * when looked up.
     */
    public static final EntityType<Zombie> ZOMBIE = register("zombie", new EntityType<>(Zombie::new, 0.6F, 1.95F, 0.88F,
            Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.MOVEMENT_SPEED, 0.23, Attributes.ATTACK_DAMAGE, 3.0, Attributes.f_22284_, 2.0)));
    public static final EntityType<Pig> PIG = register("pig", new EntityType<>(Pig::new, 0.9F, 0.9F, 0.7F,
            Map.of(Attributes.MAX_HEALTH, 10.0, Attributes.MOVEMENT_SPEED, 0.25, Attributes.f_22284_, 0.0)));
    public static final EntityType<Arrow> ARROW = register("arrow", new EntityType<>(Arrow::new, 0.5F, 0.5F, 0.26F, Map.of()));

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;
    private final float eyeRatio;
    private final Map<Attribute, Double> attributes = new LinkedHashMap<>();

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height, float eyeRatio,
                      Map<Attribute, Double> attributes) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeRatio = eyeRatio;
        this.attributes.putAll(attributes);
    }

    public static <T extends Entity> EntityType<T> register(String id, EntityType<T> type) {
        return ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(id, type);
    }

    public T create(Level level) {
        return factory.apply(this, level);
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }

    public float eyeHeight() {
        return height * eyeRatio;
    }

    /** Base values every new entity of this type starts with; EntityAttributeModificationEvent adds to them. */
    public Map<Attribute, Double> attributes() {
        return attributes;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(this));
    }
}
