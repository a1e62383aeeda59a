/*
 * Holds one NPC's per-element resistances and its combat setup, and moves it between an entity and
 * NBT. The combat setup covers level, plate style, attack and shield elements, up to six phases
 * and up to eight attacks. fromEntity builds a profile from the entity's current state, apply
 * writes it back, and save and load round-trip it through a CompoundTag. load always ends with
 * normalize, which clamps the numeric fields, drops out-of-range element indices, trims both lists
 * and clears bad chain links, so a loaded profile is already in range. The resistances array
 * belongs to the profile: the constructor allocates a fresh one and the accessor returns a copy.
 */
package dev.dalleto.elementalreactions.compat;

import dev.dalleto.elementalreactions.combat.NpcCombat;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Per-entity element resistances and combat setup, stored as NBT.
 */
public final class NpcElementProfile {

    public static final int MAX_PHASES = 6;
    public static final int MAX_ATTACKS = 8;
    /**
     * KEEP is a second sentinel below NONE; validElement preserves it in phases, while validAttack
     * turns it into NONE for the profile's own element fields.
     */
    public static final int KEEP = -2;
    public static final int NONE = -1;

    public enum Trigger {
        HP_BELOW, SHIELD_BROKEN, TIMER;

        /**
         * Clamps rather than rejects, so a corrupt tag still loads: an ordinal of 7 maps to TIMER
         * and -1 maps to HP_BELOW.
         */
        public static Trigger byIndex(int index) {
            Trigger[] all = values();
            return all[Mth.m_14045_(index, 0, all.length - 1)];
        }

        public String translationKey() {
            return "gui.elemental_reactions.trigger." + name().toLowerCase(Locale.ROOT);
        }
    }

    public enum PlateStyle {
        NORMAL, ELITE, BOSS;

        /**
         * Uses the same clamping as Trigger.byIndex, so an unknown style ordinal falls back to
         * NORMAL or BOSS.
         */
        public static PlateStyle byIndex(int index) {
            PlateStyle[] all = values();
            return all[Mth.m_14045_(index, 0, all.length - 1)];
        }

        public String translationKey() {
            return "gui.elemental_reactions.style." + name().toLowerCase(Locale.ROOT);
        }
    }

    public record Phase(Trigger trigger, float value, int attack, int shield, float shieldAmount, int preset) {
        /**
         * The compact constructor repairs every field. A null trigger becomes HP_BELOW, and value
         * and shieldAmount are clamped. Element indices keep KEEP but otherwise fall back to NONE
         * when out of range, and any preset below -1 becomes NONE.
         */
        public Phase {
            if (trigger == null) {
                trigger = Trigger.HP_BELOW;
            }
            value = Mth.m_14036_(value, 0.0F, 100000.0F);
            attack = validElement(attack);
            shield = validElement(shield);
            shieldAmount = Mth.m_14036_(shieldAmount, 0.0F, 1_000_000.0F);
            if (preset < NONE) {
                preset = NONE;
            }
        }

        public static Phase defaults() {
            return new Phase(Trigger.HP_BELOW, 50.0F, KEEP, KEEP, 0.0F, NONE);
        }

        CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            // The trigger is stored by ordinal, so reordering the Trigger constants would change
            // how saved phases load.
            tag.m_128405_("Trigger", trigger.ordinal());
            tag.m_128350_("Value", value);
            tag.m_128405_("Attack", attack);
            tag.m_128405_("Shield", shield);
            tag.m_128350_("ShieldAmount", shieldAmount);
            tag.m_128405_("Preset", preset);
            return tag;
        }

        static Phase load(CompoundTag tag) {
            // Preset is checked for presence because a missing int reads as 0, which is a valid
            // preset rather than NONE; the other keys read as zero when absent.
            return new Phase(Trigger.byIndex(tag.m_128451_("Trigger")), tag.m_128457_("Value"),
                    tag.m_128451_("Attack"), tag.m_128451_("Shield"), tag.m_128457_("ShieldAmount"),
                    tag.m_128441_("Preset") ? tag.m_128451_("Preset") : NONE);
        }
    }

    /**
     * Always has exactly one slot per Element ordinal, each clamped to the ElementalResistance
     * range.
     */
    private final float[] resistances;
    public int level;
    public PlateStyle style = PlateStyle.NORMAL;
    public int attackElement = NONE;
    public float attackUnits = 1.0F;
    public int shieldElement = NONE;
    public float shieldMax;
    public int shieldWeak = NONE;
    public float plateHeight;
    public final List<Phase> phases = new ArrayList<>();
    public final List<NpcAttack> attacks = new ArrayList<>();

    /**
     * A null or short source leaves the remaining slots at zero, and extra entries are ignored;
     * the caller's array is never kept.
     */
    public NpcElementProfile(float[] resistances) {
        this.resistances = new float[Element.values().length];
        if (resistances != null) {
            for (int i = 0; i < this.resistances.length && i < resistances.length; i++) {
                this.resistances[i] = Mth.m_14036_(resistances[i], ElementalResistance.MIN, ElementalResistance.MAX);
            }
        }
    }

    /**
     * Returns a copy of this entity's custom profile, or a profile built from its
     * stored resistances.
     */
    public static NpcElementProfile fromEntity(LivingEntity entity) {
        NpcElementProfile configured = NpcCombat.config(entity);
        if (configured != null) {
            NpcElementProfile out = configured.copy();
            // At phase index zero or below, resistances come from the entity's stored values
            // instead of the configured profile; in later phases the copy's configured values are
            // returned unchanged.
            if (NpcCombat.phaseIndex(entity) <= 0) {
                for (Element element : Element.values()) {
                    out.resistances[element.ordinal()] = ElementalResistance.stored(entity, element);
                }
            }
            return out;
        }
        // Without a configured profile only resistances are read and every combat field keeps its
        // default, so isDefaultCombat holds for the result.
        float[] resistances = new float[Element.values().length];
        for (Element element : Element.values()) {
            resistances[element.ordinal()] = ElementalResistance.stored(entity, element);
        }
        return new NpcElementProfile(resistances);
    }

    /** Writes the resistances and combat setup onto the entity. */
    public void apply(LivingEntity entity) {
        // Resistances are written first, then the whole profile goes to NpcCombat.configure, and
        // only after that is the entity marked as configured.
        for (Element element : Element.values()) {
            ElementalResistance.set(entity, element, resistance(element));
        }
        NpcCombat.configure(entity, this);
        AuraData.markConfigured(entity);
    }

    /** True when this profile exactly represents "no custom setup". */
    public boolean isDefaultCombat() {
        // Resistances, attackUnits, shieldMax and shieldWeak are not checked, and plateHeight
        // counts as zero within 0.001.
        return level <= 0 && style == PlateStyle.NORMAL && attackElement < 0
                && shieldElement < 0 && phases.isEmpty() && attacks.isEmpty() && Math.abs(plateHeight) < 0.001F;
    }

    public NpcElementProfile copy() {
        NpcElementProfile copy = new NpcElementProfile(resistances);
        copy.level = level;
        copy.style = style;
        copy.attackElement = attackElement;
        copy.attackUnits = attackUnits;
        copy.shieldElement = shieldElement;
        copy.shieldMax = shieldMax;
        copy.shieldWeak = shieldWeak;
        copy.plateHeight = plateHeight;
        // The lists are new but their elements are shared; Phase is a record holding primitives
        // and an enum.
        copy.phases.addAll(phases);
        copy.attacks.addAll(attacks);
        return copy;
    }

    public NpcElementProfile normalize() {
        level = Mth.m_14045_(level, 0, 9999);
        if (style == null) {
            style = PlateStyle.NORMAL;
        }
        // validAttack also rejects element index 0 and KEEP, so these become NONE here even though
        // phases may hold them.
        attackElement = validAttack(attackElement);
        attackUnits = Mth.m_14036_(attackUnits, 0.1F, 8.0F);
        shieldElement = validAttack(shieldElement);
        shieldMax = Mth.m_14036_(shieldMax, 0.0F, 1_000_000.0F);
        // A shield without an element has no capacity, so shieldMax is zeroed whenever
        // shieldElement ends up NONE.
        if (shieldElement < 0) {
            shieldMax = 0.0F;
        }
        shieldWeak = validAttack(shieldWeak);
        plateHeight = Mth.m_14036_(plateHeight, -5.0F, 30.0F);
        // Extra entries are dropped from the end, so the first MAX_PHASES phases and the first
        // MAX_ATTACKS attacks survive.
        while (phases.size() > MAX_PHASES) {
            phases.remove(phases.size() - 1);
        }
        while (attacks.size() > MAX_ATTACKS) {
            attacks.remove(attacks.size() - 1);
        }
        // Runs after trimming, so chain targets are checked against the final list size. Example
        // with three attacks: a chain of 3 or higher, or attack 1 chaining to 1, is reset to
        // NpcAttack.NONE and its delay is kept. Negative chains are left as they are.
        for (int i = 0; i < attacks.size(); i++) {
            NpcAttack attack = attacks.get(i);
            if (attack.chain() >= attacks.size() || attack.chain() == i) {
                attacks.set(i, attack.withChain(NpcAttack.NONE, attack.chainDelay()));
            }
        }
        return this;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CompoundTag resistance = new CompoundTag();
        for (Element element : Element.values()) {
            float value = resistance(element);
            // Near-zero resistances are left out of the tag; load reads a missing key as 0, so the
            // value survives the round trip.
            if (Math.abs(value) > 0.0001F) {
                resistance.m_128350_(element.name(), value);
            }
        }
        tag.m_128365_("Resistances", resistance);
        tag.m_128405_("Level", level);
        tag.m_128405_("Style", style.ordinal());
        tag.m_128405_("Attack", attackElement);
        tag.m_128350_("Units", attackUnits);
        tag.m_128405_("ShieldElement", shieldElement);
        tag.m_128350_("ShieldMax", shieldMax);
        tag.m_128405_("ShieldWeak", shieldWeak);
        tag.m_128350_("PlateHeight", plateHeight);
        ListTag phaseList = new ListTag();
        for (Phase phase : phases) {
            phaseList.add(phase.save());
        }
        tag.m_128365_("Phases", phaseList);
        ListTag attackList = new ListTag();
        for (NpcAttack attack : attacks) {
            attackList.add(attack.save());
        }
        tag.m_128365_("Attacks", attackList);
        return tag;
    }

    public static NpcElementProfile load(CompoundTag tag) {
        float[] values = new float[Element.values().length];
        CompoundTag resistance = tag.m_128469_("Resistances");
        for (Element element : Element.values()) {
            values[element.ordinal()] = resistance.m_128457_(element.name());
        }
        NpcElementProfile out = new NpcElementProfile(values);
        out.level = tag.m_128451_("Level");
        out.style = PlateStyle.byIndex(tag.m_128451_("Style"));
        out.attackElement = tag.m_128441_("Attack") ? tag.m_128451_("Attack") : NONE;
        out.attackUnits = tag.m_128441_("Units") ? tag.m_128457_("Units") : 1.0F;
        out.shieldElement = tag.m_128441_("ShieldElement") ? tag.m_128451_("ShieldElement") : NONE;
        out.shieldMax = tag.m_128457_("ShieldMax");
        out.shieldWeak = tag.m_128441_("ShieldWeak") ? tag.m_128451_("ShieldWeak") : NONE;
        out.plateHeight = tag.m_128457_("PlateHeight");
        // 10 is the compound tag type id
        ListTag phase = tag.m_128437_("Phases", 10);
        // The cap matches the trimming in normalize, so an oversized list is never fully read.
        for (int i = 0; i < phase.size() && i < MAX_PHASES; i++) {
            out.phases.add(Phase.load(phase.m_128728_(i)));
        }
        ListTag attack = tag.m_128437_("Attacks", 10);
        for (int i = 0; i < attack.size() && i < MAX_ATTACKS; i++) {
            out.attacks.add(NpcAttack.load(attack.m_128728_(i)));
        }
        // normalize runs last, so values from any tag are brought into range and chain links are
        // checked before the profile is returned.
        return out.normalize();
    }

    private static int validElement(int value) {
        if (value == KEEP) {
            return KEEP;
        }
        // Example: -2 stays KEEP, -5 becomes NONE, and an index equal to or past the number of
        // elements becomes NONE.
        return value < 0 || value >= Element.values().length ? NONE : value;
    }

    /** Only element indices from 1 upwards count as a set element. */
    private static int validAttack(int value) {
        // Example: KEEP and 0 both give NONE, while any index from 1 up to the last element
        // ordinal passes through.
        return validElement(value) < 1 ? NONE : value;
    }

    public float resistance(Element element) {
        return resistances[element.ordinal()];
    }

    public float[] resistances() {
        // Returns a copy, so changing the result does not touch the profile; setResistances is the
        // way to write values.
        return Arrays.copyOf(resistances, resistances.length);
    }

    public void setResistances(float[] source) {
        for (int i = 0; i < resistances.length; i++) {
            // Writes in place and clamps each value; slots past the end of the source are reset to
            // zero rather than kept.
            resistances[i] = i < source.length ? Mth.m_14036_(source[i], ElementalResistance.MIN, ElementalResistance.MAX) : 0.0F;
        }
    }
}
