/*
 * Enumerates the damage elements, each with a display name, a colour constant whose top byte is
 * 0xFF, and an aura flag; the lowercased constant name forms the translation key. parse turns
 * config text into a constant: it rewrites several alternative names first and otherwise requires
 * an exact constant name.
 */
package dev.dalleto.elementalreactions.reaction;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Damage elements. PHYSICAL is never stored as an aura.
 */
public enum Element {
    /**
     * Flagged true, but canPersistAsAura still excludes it.
     */
    PHYSICAL("Physical", 0xFFFFFFFF, true),
    PYRO("Pyro", 0xFFFF6B35, true),
    HYDRO("Aqua", 0xFF3FBAFF, true),
    CRYO("Glacius", 0xFF9BE7FF, true),
    ELECTRO("Raijin", 0xFFC77DFF, true),
    /**
     * ANEMO, GEO and ENDER are the only constants flagged false, so none of them can persist as an
     * aura.
     */
    ANEMO("Wind", 0xFF69E0C4, false),
    GEO("Terra: Stone", 0xFFFFC24B, false),
    DENDRO("Terra: Growth", 0xFFA5D642, true),
    LUMINA("Lumina", 0xFFFFE49A, true),
    BLOOD("Blood", 0xFFB51F3A, true),
    ENDER("Ender", 0xFF8B5FC7, false);

    private final String displayName;
    private final int color;
    private final boolean aura;

    Element(String displayName, int color, boolean aura) {
        this.displayName = displayName;
        this.color = color;
        this.aura = aura;
    }

    public String displayName() {
        return displayName;
    }

    public int color() {
        return color;
    }

    public String translationKey() {
        // E.g. PYRO gives "element.elemental_reactions.pyro". Locale.ROOT keeps the lowercasing
        // independent of the server locale.
        return "element.elemental_reactions." + name().toLowerCase(Locale.ROOT);
    }

    public Component displayComponent() {
        return Component.m_237115_(translationKey());
    }

    /** Whether this element can remain on a target as an aura. */
    public boolean canPersistAsAura() {
        return aura && this != PHYSICAL;
    }

    /** Reads a config mapping value; alternative names are accepted as input. */
    public static Element parse(String value) {
        // Trims and uppercases first, so " aqua " becomes "AQUA", is rewritten to "HYDRO", and
        // yields HYDRO. A null value throws NullPointerException here.
        String normalized = value.trim().toUpperCase(Locale.ROOT);
        if (normalized.equals("HOLY")) normalized = "LUMINA";
        if (normalized.equals("AQUA")) normalized = "HYDRO";
        if (normalized.equals("GLACIUS")) normalized = "CRYO";
        if (normalized.equals("RAIJIN")) normalized = "ELECTRO";
        if (normalized.equals("LUMINARA")) normalized = "LUMINA";
        if (normalized.equals("TERRA") || normalized.equals("TERRA_GROWTH")) normalized = "DENDRO";
        if (normalized.equals("TERRA_STONE")) normalized = "GEO";
        // A name that matches no constant after aliasing throws IllegalArgumentException;
        // ElementDetector catches this for config mappings.
        return valueOf(normalized);
    }
}
