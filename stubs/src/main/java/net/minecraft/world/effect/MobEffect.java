// Stand-in for Minecraft's MobEffect: a status effect, with the attribute changes it makes per level.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MobEffect {
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    public MobEffect addAttributeModifier(Attribute attribute, String id, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(id), "effect", amount, operation));
        return this;
    }

    /** Each modifier's amount is multiplied by the effect level (amplifier + 1). */
    public Map<Attribute, AttributeModifier> modifiers(int amplifier) {
        Map<Attribute, AttributeModifier> scaled = new LinkedHashMap<>();
        modifiers.forEach((attribute, m) -> scaled.put(attribute,
                new AttributeModifier(m.id(), m.name(), m.amount() * (amplifier + 1), m.operation())));
        return scaled;
    }
}
