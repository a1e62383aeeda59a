package dev.dalleto.elementalreactions.reaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * Ready-made per-element resistance shapes, looked up by id.
 *
 * <ul>
 *   <li><b>neutral</b> – no resistance anywhere.</li>
 *   <li><b>standard</b> – a uniform +0.10 baseline.</li>
 *   <li><b>armored</b> – the standard baseline with +0.50 against physical.</li>
 *   <li><b>X-ward</b> – the standard baseline, +0.70 against the ward's own element and -0.20
 *       against two others (terra_ward instead adds +0.40 against Dendro and -0.20 against Pyro).</li>
 *   <li><b>fragile</b> – a uniform -0.20.</li>
 *   <li><b>bulwark</b> – a uniform +0.50.</li>
 * </ul>
 */
public final class ResistancePresets {
    /**
     * A named resistance shape. Values are indexed by {@code Element.ordinal()};
     * {@link #copyValues()} hands out a copy that callers can freely tweak.
     */
    public record Preset(String id, float[] values) {
        /** The lang key for this preset. */
        public String translationKey() {
            return "preset.elemental_reactions." + id;
        }

        /**
         * A clone, so tweaking the returned array never alters the shared preset; values itself is
         * handed out uncopied by the record accessor.
         */
        public float[] copyValues() {
            return values.clone();
        }
    }

    /** Every preset, in declaration order. */
    public static final List<Preset> ALL = build();

    /** Looks a preset up by its id, ignoring surrounding whitespace and case. */
    public static Optional<Preset> find(String id) {
        // Matching is exact after trimming and lowercasing with the root locale, so " Armored "
        // finds "armored"; a null id throws here.
        final String wanted = id.trim().toLowerCase(Locale.ROOT);
        return ALL.stream().filter(preset -> preset.id().equals(wanted)).findFirst();
    }

    /** The position of {@code id} in {@link #ALL}; unknown ids fall back to 0. */
    public static int indexOf(String id) {
        // Unlike find, this compares ids exactly, with no trimming or case folding, so "Armored"
        // falls back to 0 (neutral).
        for (int i = 0; i < ALL.size(); i++) {
            if (ALL.get(i).id().equals(id)) return i;
        }
        return 0;
    }

    /**
     * Declaration order here fixes both the order of ALL and the indexes returned by indexOf.
     */
    private static List<Preset> build() {
        final List<Preset> presets = new ArrayList<>();

        presets.add(new Preset("neutral", fill(0.0f)));
        presets.add(new Preset("standard", fill(0.1f)));

        // armored: standard baseline, but physical strikes are heavily resisted.
        presets.add(new Preset("armored", with(fill(0.1f), Element.PHYSICAL, 0.5f)));

        // x-ward — strong against its own element, weak against two others.
        presets.add(new Preset("pyro_ward", with(with(with(
                fill(0.1f), Element.PYRO, 0.7f), Element.HYDRO, -0.2f), Element.CRYO, -0.2f)));
        // Each ward starts from a fresh fill, so the chained with calls never leak into another
        // preset's array.
        presets.add(new Preset("aqua_ward", with(with(with(
                fill(0.1f), Element.HYDRO, 0.7f), Element.ELECTRO, -0.2f), Element.DENDRO, -0.2f)));
        presets.add(new Preset("glacius_ward", with(with(with(
                fill(0.1f), Element.CRYO, 0.7f), Element.PYRO, -0.2f), Element.GEO, -0.2f)));
        presets.add(new Preset("raijin_ward", with(with(with(
                fill(0.1f), Element.ELECTRO, 0.7f), Element.GEO, -0.2f), Element.ANEMO, -0.2f)));
        // terra_ward — also resists dendro, only weak against pyro.
        presets.add(new Preset("terra_ward", with(with(with(
                fill(0.1f), Element.GEO, 0.7f), Element.DENDRO, 0.4f), Element.PYRO, -0.2f)));

        // fragile — below baseline against everything.
        presets.add(new Preset("fragile", fill(-0.2f)));

        // bulwark — hardened across the board.
        presets.add(new Preset("bulwark", fill(0.5f)));

        // The list is unmodifiable, but each preset's float array inside it can still be written
        // through values().
        return List.copyOf(presets);
    }

    /** A fresh per-element array (one slot per {@link Element}) holding {@code value}. */
    private static float[] fill(float value) {
        // Sized from Element.values(), so adding an element grows every preset and leaves new
        // slots at the fill value.
        final float[] values = new float[Element.values().length];
        Arrays.fill(values, value);
        return values;
    }

    /** Sets {@code element}'s slot in {@code values} and hands the array back chainably. */
    private static float[] with(float[] values, Element element, float value) {
        // Mutates the given array in place; the return value only allows nesting calls.
        values[element.ordinal()] = value;
        return values;
    }

    private ResistancePresets() {
    }
}
