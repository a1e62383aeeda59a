// Stand-in for Forge's EntityAttributeModificationEvent: adds attributes to entity types' defaults.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event also offers getTypes() and has(); this stub doesn't.
 */
public class EntityAttributeModificationEvent extends Event {
    public void add(EntityType<? extends LivingEntity> type, Attribute attribute) {
        add(type, attribute, attribute.getDefaultValue());
    }

    public void add(EntityType<? extends LivingEntity> type, Attribute attribute, double value) {
        type.attributes().put(attribute, value);
    }
}
