package dev.dalleto.elementalreactions.weapon;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

import org.joml.Vector3f;

public final class ElementalWeaponData {
    public static final String ITEM_TAG = "ElementalReactions";
    private static final String PROJECTILE_TAG = "ElementalReactionsProjectile";
    private static final String ELEMENT = "Element";
    private static final String CHANCE = "Chance";
    private static final String AURA_DURATION = "AuraDuration";
    private static final String REACTION_POWER = "ReactionPower";

    public record Stats(Element element, float chance, int auraDuration, float reactionPower) {
    }

    /** The infusion stats stored on {@code stack}, if any. */
    public static Optional<Stats> read(ItemStack stack) {
        // 10 is the compound tag type id
        if (stack.m_41619_() || !stack.m_41782_() || !stack.m_41783_().m_128425_(ITEM_TAG, 10)) {
            return Optional.empty();
        }
        return readTag(stack.m_41783_().m_128469_(ITEM_TAG));
    }

    /** Writes the four infusion numbers onto {@code stack} under the single {@link #ITEM_TAG} entry. */
    public static void write(ItemStack stack, Element element, float chance, int auraDuration, float reactionPower) {
        final CompoundTag data = new CompoundTag();
        data.m_128359_(ELEMENT, element.name());
        // Clamped on write with the same bounds readTag applies on read, so stored and read values
        // agree.
        data.m_128350_(CHANCE, Mth.m_14036_(chance, 0.0F, 1.0F));
        data.m_128405_(AURA_DURATION, Mth.m_14045_(auraDuration, 1, 72000));
        data.m_128350_(REACTION_POWER, Mth.m_14036_(reactionPower, 0.0F, 100.0F));
        // Replaces any earlier infusion wholesale rather than merging fields.
        stack.m_41784_().m_128365_(ITEM_TAG, data);
    }

    /** Removes the infusion, clearing the stack's tag entirely if nothing else is left. */
    public static void clear(ItemStack stack) {
        if (!stack.m_41782_()) return;
        stack.m_41783_().m_128473_(ITEM_TAG);
        // Dropping an emptied tag lets the stack stack again with untagged copies of the same
        // item.
        if (stack.m_41783_().m_128456_()) {
            stack.m_41751_(null);
        }
    }

    /**
     * Copies the owner's weapon infusion onto a freshly spawned projectile, so the projectile
     * carries it until impact.
     */
    public static void bindProjectile(Projectile projectile) {
        if (!(projectile.m_19749_() instanceof LivingEntity owner)) return;

        final ItemStack source = projectileWeapon(owner);
        final Optional<Stats> stats = read(source);
        if (stats.isEmpty()) return;

        // The chance is rolled at impact in resolve(), so the whole tag is copied as-is.
        final CompoundTag copy = source.m_41783_().m_128469_(ITEM_TAG).m_6426_();
        projectile.getPersistentData().m_128365_(PROJECTILE_TAG, copy);

    }

    /**
     * The infused projectile weapon the owner is using or holding. The stack in use is checked
     * before either hand; an empty stack is returned if none qualifies.
     */
    private static ItemStack projectileWeapon(LivingEntity owner) {
        // Checked first so a drawn bow counts even when the other hand also holds an infused
        // weapon.
        final ItemStack use = owner.m_21211_();
        if (!use.m_41619_() && use.m_41720_() instanceof ProjectileWeaponItem && read(use).isPresent()) return use;

        final ItemStack main = owner.m_21205_();
        if (main.m_41720_() instanceof ProjectileWeaponItem && read(main).isPresent()) return main;

        final ItemStack off = owner.m_21206_();
        if (off.m_41720_() instanceof ProjectileWeaponItem && read(off).isPresent()) return off;

        // The empty stack makes read() return empty, so bindProjectile stops without a separate
        // check.
        return ItemStack.f_41583_;
    }

    public static void appendTooltip(ItemStack stack, List<Component> tooltip) {
        read(stack).ifPresent(stats -> {
            final MutableComponent name = Component.m_237110_("tooltip.elemental_reactions.infusion",
                    stats.element().displayComponent())
                    .m_130938_(style -> style.m_131148_(TextColor.m_131266_(stats.element().color() & 0xFFFFFF)));
            tooltip.add(name);
            tooltip.add(Component.m_237110_("tooltip.elemental_reactions.chance",
                    String.format("%.0f", stats.chance() * 100.0F))
                    .m_130938_(style -> style.m_178520_(0xA8A8A8)));
            tooltip.add(Component.m_237110_("tooltip.elemental_reactions.gauge",
                    String.format("%.1f", AuraData.unitsForDuration(stats.auraDuration())))
                    .m_130938_(style -> style.m_178520_(0xA8A8A8)));
            // Only show the strength line when it differs from the default of 1.
            if (Math.abs(stats.reactionPower() - 1.0F) > 0.001F) {
                tooltip.add(Component.m_237110_("tooltip.elemental_reactions.strength",
                        String.format("%.2f", stats.reactionPower()))
                        .m_130938_(style -> style.m_178520_(0xFFD86B)));
            }
        });
    }

    /**
     * What landed: the infusion a projectile carried from spawn, or a melee hit from the
     * attacker's held weapon. Both gate on their own chance roll.
     */
    public static Optional<Stats> resolve(DamageSource source) {
        final Entity direct = source.m_7640_();

        if (direct instanceof Projectile) {
            // A missing projectile tag reads as an empty compound, which readTag turns into no
            // infusion.
            final Optional<Stats> stats = readTag(direct.getPersistentData().m_128469_(PROJECTILE_TAG));
            // Succeeds when the roll is at or below the chance, so a chance of 1 always applies
            // and 0 applies only on an exact 0 roll.
            return stats.isPresent() && direct.m_9236_().f_46441_.m_188501_() <= stats.get().chance()
                    ? stats : Optional.empty();
        }

        // Only direct melee hits count, where the direct and causing entity are the same; only the
        // main hand is read.
        if (direct instanceof LivingEntity attacker && direct == source.m_7639_()) {
            final Optional<Stats> stats = read(attacker.m_21205_());
            return stats.isPresent() && attacker.m_217043_().m_188501_() <= stats.get().chance()
                    ? stats : Optional.empty();
        }

        return Optional.empty();
    }

    /** Spawns a burst of dust in the element's colour around {@code target}. */
    public static void particles(LivingEntity target, Element element) {
        if (!(target.m_9236_() instanceof ServerLevel level)) return;
        final int rgb = element.color();
        // Unpacks 0xRRGGBB into 0–1 channels; for example 0xFF8000 becomes (1.0, 0.5, 0.0).
        final Vector3f color = new Vector3f(((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F);
        // Nine particles centred at 55% of the target's height, spread 0.28 horizontally and 0.36
        // vertically.
        level.m_8767_(new DustParticleOptions(color, 1.05F), target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55,
                target.m_20189_(), 9, 0.28, 0.36, 0.28, 0.01);
    }

    /** Default stats for {@code element}: full chance, the configured aura duration and unit power. */
    public static Stats defaults(Element element) {
        return new Stats(element, 1.0F, ServerConfig.AURA_DURATION.get(), 1.0F);
    }

    private static Optional<Stats> readTag(CompoundTag data) {
        if (data == null || data.m_128456_() || !data.m_128441_(ELEMENT)) return Optional.empty();

        try {
            final Element element = Element.parse(data.m_128461_(ELEMENT));
            // Physical is never an infusion, so a stored physical element reads as none.
            if (element == Element.PHYSICAL) return Optional.empty();
            final float chance = data.m_128441_(CHANCE) ? data.m_128457_(CHANCE) : 1.0F;
            // Fields that are missing take the defaults used by defaults(), so old or partial tags
            // still load.
            final int duration = data.m_128441_(AURA_DURATION) ? data.m_128451_(AURA_DURATION) : ServerConfig.AURA_DURATION.get();
            final float power = data.m_128441_(REACTION_POWER) ? data.m_128457_(REACTION_POWER) : 1.0F;
            return Optional.of(new Stats(element, Mth.m_14036_(chance, 0.0F, 1.0F),
                    Mth.m_14045_(duration, 1, 72000), Mth.m_14036_(power, 0.0F, 100.0F)));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }

    private ElementalWeaponData() {
    }
}
