// Stand-in for Minecraft's LivingEntity: health, attributes, effects and equipment; hurt and heal go through
// Forge's LivingHurtEvent and LivingHealEvent, and the Forge LivingTickEvent starts each tick.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.loading.StandInGame;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public abstract class LivingEntity extends Entity {
    private static final UUID ARMOR_POINTS = UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150");

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;

    public int f_20919_;
    public float f_20883_;
    public float f_20885_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        type.attributes().forEach((attribute, base) -> attributes.put(attribute, new AttributeInstance(attribute, base)));
        health = m_21233_();
    }

    public Map<Attribute, AttributeInstance> attributeMap() {
        return attributes;
    }

    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        detectEquipmentUpdates();
        // Effects only count down here, with no per-tick action and no MobEffectEvent.Expired,
        // which Forge posts when one runs out.
        effects.values().removeIf(effect -> {
            boolean running = effect.tick();
            if (!running) removeEffectModifiers(effect);
            return !running;
        });
        if (health <= 0.0F) {
            if (++f_20919_ >= 20) discard();
            return;
        }
        aiStep();
        super.tick();
    }

    /** What the entity decides to do this tick; mobs walk toward their target. */
    protected void aiStep() {}

    public float m_21223_() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        AttributeInstance max = attributes.get(Attributes.MAX_HEALTH);
        return max == null ? 20.0F : (float) max.m_22135_();
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !isRemoved();
    }

    @Override
    public boolean m_20145_() {
        return effects.containsKey(MobEffects.INVISIBILITY);
    }

    /** As the game: within the first half of the invulnerability window only damage above the last hit lands. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            actuallyHurt(source, amount);
        }
        if (health <= 0.0F) die(source);
        return true;
    }

    /**
     * Unlike the game, armour, Resistance, Fire Resistance and absorption never reduce the amount,
     * and no LivingAttackEvent or LivingDamageEvent is posted; only LivingHurtEvent can change it.
     */
    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            StandInGame.print(String.format("%s hurt by %s: %.2f blocked", getName(), source, amount));
            return;
        }
        setHealth(health - event.getAmount());
        StandInGame.print(String.format("%s hurt by %s: %.2f (health %.2f/%.2f)", getName(), source, event.getAmount(), health, m_21233_()));
    }

    /**
     * The game posts LivingDeathEvent and drops loot here; this stub only prints, so death cannot
     * be cancelled.
     */
    protected void die(DamageSource source) {
        StandInGame.print(getName() + " died (" + source + ")");
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F || health <= 0.0F) return;
        setHealth(health + event.getAmount());
        StandInGame.print(String.format("%s healed %.2f (health %.2f/%.2f)", getName(), event.getAmount(), health, m_21233_()));
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance effect) {
        // No MobEffectEvent is posted, and a weaker but longer effect is dropped instead of being
        // kept to resume once the stronger one ends, as the game does.
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.getDuration() >= effect.getDuration())) return false;
        if (old != null) removeEffectModifiers(old);
        effects.put(effect.m_19544_(), effect);
        effect.m_19544_().modifiers(effect.m_19564_()).forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) instance.m_22118_(modifier);
        });
        return true;
    }

    private void removeEffectModifiers(MobEffectInstance effect) {
        effect.m_19544_().modifiers(effect.m_19564_()).forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) instance.m_22120_(modifier.id());
        });
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null) removeEffectModifiers(removed);
        return removed != null;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public void setUseItem(ItemStack stack) {
        useItem = stack;
    }

    /** As the game each tick: a slot whose stack changed swaps the old stack's attribute modifiers for the new one's,
     *  each stack's modifiers going through ItemAttributeModifierEvent. */
    public void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = getItemBySlot(slot);
            // No LivingEquipmentChangeEvent is posted for a changed slot, unlike Forge.
            if (ItemStack.m_150942_(before, now) && before.getCount() == now.getCount()) continue;
            itemModifiers(before, slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = attributes.get(attribute);
                if (instance != null) instance.m_22120_(modifier.id());
            });
            itemModifiers(now, slot).forEach((attribute, modifier) -> {
                AttributeInstance instance = attributes.get(attribute);
                if (instance != null && instance.m_22111_(modifier.id()) == null) instance.m_22118_(modifier);
            });
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    private static Map<Attribute, AttributeModifier> itemModifiers(ItemStack stack, EquipmentSlot slot) {
        Map<Attribute, AttributeModifier> base = new LinkedHashMap<>();
        // Only armour points are added; the game's armour also adds toughness, and other items
        // such as swords get nothing unless an ItemAttributeModifierEvent handler adds it.
        if (stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
            UUID id = new UUID(ARMOR_POINTS.getMostSignificantBits(), ARMOR_POINTS.getLeastSignificantBits() + slot.ordinal());
            base.put(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", armor.getDefense(), AttributeModifier.Operation.ADDITION));
        }
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(stack, slot, base);
        if (!stack.m_41619_()) MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    public boolean m_142582_(Entity other) {
        if (!other.m_9236_().m_46472_().equals(m_9236_().m_46472_())) return false;
        HitResult hit = m_9236_().m_45547_(new ClipContext(m_146892_(), other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return hit.m_6662_() == HitResult.Type.MISS;
    }
}
