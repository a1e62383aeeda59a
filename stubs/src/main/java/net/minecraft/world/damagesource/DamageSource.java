// Stand-in for Minecraft's DamageSource: a damage type with the entity that dealt it and the one that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity direct;
    private final Entity causing;

    public DamageSource(Holder<DamageType> type, Entity direct, Entity causing) {
        this.type = type;
        this.direct = direct;
        this.causing = causing;
    }

    public Entity m_7639_() {
        return causing;
    }

    public Entity m_7640_() {
        return direct;
    }

    public String m_19385_() {
        return type.m_203334_().msgId();
    }

    public Holder<DamageType> m_269150_() {
        return type;
    }

    public boolean m_269533_(TagKey<DamageType> tag) {
        return type.m_203334_().tags().contains(tag.location());
    }

    /**
     * Unlike the game's toString, which shows only the message id, this one gives the registry id
     * and the causing entity's name.
     */
    @Override
    public String toString() {
        String id = type.m_203543_().map(key -> key.m_135782_().toString()).orElse(m_19385_());
        return causing == null ? id : id + " by " + causing.getName();
    }
}
