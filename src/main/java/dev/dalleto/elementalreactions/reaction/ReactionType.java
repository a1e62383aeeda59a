/*
 * Lists each reaction with an English label and a color, and derives string keys from the constant
 * name for translation, statistics and, as ReactionCooldowns shows, config lookups, so renaming a
 * constant changes all of them at once.
 */
package dev.dalleto.elementalreactions.reaction;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum ReactionType {
    VAPORIZE("Vaporize", 0xFFFFC58A),
    MELT("Melt", 0xFFFFB78A),
    OVERLOADED("Overloaded", 0xFFFF7A55),
    ELECTRO_CHARGED("Electro-Charged", 0xFFB58CFF),
    SUPERCONDUCT("Superconduct", 0xFFB9D8FF),
    FROZEN("Frozen", 0xFF9BE7FF),
    SHATTER("Shatter", 0xFFE6F8FF),
    SWIRL("Swirl", 0xFF69E0C4),
    CRYSTALLIZE("Crystallize", 0xFFFFC24B),
    BURNING("Burning", 0xFFFF8A3D),
    BLOOM("Bloom", 0xFFA5D642),
    BURGEON("Burgeon", 0xFFFF9A45),
    HYPERBLOOM("Hyperbloom", 0xFFC2F26B),
    QUICKEN("Quicken", 0xFFB8E653),
    AGGRAVATE("Aggravate", 0xFFD09AFF),
    SPREAD("Spread", 0xFFB5E85C),
    // Lumina reactions.
    SOLARAS_BLESSING("Solara's Blessing", 0xFFFFF0A8),
    INCANDESCENCE("Incandescence", 0xFFFFB15C),
    REFRACTION("Refraction", 0xFFBDEBFF),
    HALO("Halo", 0xFFD5F4FF),
    STELLAR_CHARGED("Stellar-Charged", 0xFFE4B5FF),
    PHOTOSYNTHESIS("Photosynthesis", 0xFFCCF26B),
    CRYSTALLIZATION("Crystallization", 0xFFFFDC78),
    DISPERSION("Dispersion", 0xFFA9FFE7),
    ECLIPSE("Eclipse", 0xFFD77A93),
    // Blood reactions.
    CAUTERIZE("Cauterize", 0xFFFF574A),
    DILUTION("Dilution", 0xFFD93B68),
    COAGULATE("Coagulate", 0xFFC5E8FF),
    RUPTURE("Rupture", 0xFFD287FF),
    DECAY("Decay", 0xFF9EBC48),
    PETRIFY("Petrify", 0xFFC9A24F),
    ATOMIZE("Atomize", 0xFFD95875);

    /**
     * Fixed English label, kept apart from the translation key.
     */
    private final String displayName;
    private final int color;

    ReactionType(String displayName, int color) {
        this.displayName = displayName;
        this.color = color;
    }

    public String displayName() {
        return displayName;
    }

    public int color() {
        return color;
    }

    /**
     * FROZEN yields reaction.elemental_reactions.frozen; ELECTRO_CHARGED keeps its underscore,
     * unlike the hyphen in its display name.
     */
    public String translationKey() {
        return "reaction.elemental_reactions." + name().toLowerCase(Locale.ROOT);
    }

    /**
     * Passes translationKey(), not displayName, to Component.m_237115_.
     */
    public Component displayComponent() {
        return Component.m_237115_(translationKey());
    }

    /**
     * ELECTRO_CHARGED maps to reaction_electro_charged, from the same lower-cased name as the
     * translation key.
     */
    public String statName() {
        return "reaction_" + name().toLowerCase(Locale.ROOT);
    }

    /**
     * True for every constant except SOLARAS_BLESSING.
     */
    public boolean countsAsStatistic() {
        return this != SOLARAS_BLESSING;
    }
}
