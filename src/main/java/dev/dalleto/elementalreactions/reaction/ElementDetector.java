/*
 * Classifies a damage source into an Element by building a text fingerprint of it and testing that
 * text in a fixed order. The order is: hard-coded substring rules, then the configured
 * "fragment=element" mappings in list order, then a damage-type tag check that yields PYRO, and
 * finally PHYSICAL. The first rule that matches wins, so earlier rules shadow later ones.
 * fingerprint is public as well.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.config.ServerConfig;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.registries.ForgeRegistries;

/** Resolves the element of a damage source from built-in and configured mappings. */
public final class ElementDetector {
    public static Element detect(DamageSource source) {
        // Lowercased once, so every later contains check is case-insensitive against lowercase
        // fragments.
        String fingerprint = fingerprint(source).toLowerCase(Locale.ROOT);
        Element builtIn = builtInAuroraDawnMapping(fingerprint);
        if (builtIn != null) {
            return builtIn;
        }
        for (String raw : ServerConfig.SOURCE_MAPPINGS.get()) {
            // lastIndexOf lets the fragment itself contain '='; e.g. "message=fireball=pyro"
            // splits into fragment "message=fireball" and element "pyro". separator < 1 skips
            // entries with no '=' or with nothing before it.
            int separator = raw.lastIndexOf('=');
            if (separator < 1) {
                continue;
            }
            String fragment = raw.substring(0, separator).trim().toLowerCase(Locale.ROOT);
            // This is a substring match on the whole fingerprint, so a fragment can target the
            // message id, the damage type or the entity ids. A fragment that is empty after
            // trimming is ignored.
            if (!fragment.isEmpty() && fingerprint.contains(fragment)) {
                try {
                    return Element.parse(raw.substring(separator + 1));
                } catch (IllegalArgumentException ignored) {
                    // Unknown element names are skipped.
                }
            }
        }
        // Reached only when no built-in or configured rule matched.
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            return Element.PYRO;
        }
        return Element.PHYSICAL;
    }

    /**
     * Built-in mappings for known mod damage sources, matched against the
     * full source fingerprint before the configured mappings.
     */
    private static Element builtInAuroraDawnMapping(String source) {
        // Rule order matters: a traveloptics source mentioning water is HYDRO even if it also
        // contains "acid". The DENDRO and GEO fragments apply to any source, while ENDER, LUMINA
        // and BLOOD also need "irons_spellbooks" in the text.
        if (source.contains("traveloptics")
                && containsAny(source, "aqua", "water", "tidal", "bubble", "hydro")) {
            return Element.HYDRO;
        }
        if (containsAny(source, "acid_spit", "acid", "poison", "toxic", "vine", "root")) {
            return Element.DENDRO;
        }
        if (containsAny(source, "stomp", "earthquake", "boulder", "rock_sling", "rock_throw", "stone_spike")) {
            return Element.GEO;
        }
        if (source.contains("irons_spellbooks") && source.contains("ender")) {
            return Element.ENDER;
        }
        if (source.contains("irons_spellbooks") && source.contains("holy")) {
            return Element.LUMINA;
        }
        if (source.contains("irons_spellbooks") && source.contains("blood")) {
            return Element.BLOOD;
        }
        return null;
    }

    private static boolean containsAny(String source, String... fragments) {
        for (String fragment : fragments) {
            if (source.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    /** Describes a damage source by message id, damage type and entity types. */
    public static String fingerprint(DamageSource source) {
        StringBuilder result = new StringBuilder();
        result.append("message=").append(source.m_19385_());
        // The damage type is appended only when its holder has a key, and each entity only when
        // present. The result has the form message=…, damage_type=…, direct_entity=…,
        // owner_entity=….
        source.m_269150_().m_203543_().ifPresent(key -> result.append(", damage_type=").append(key.m_135782_()));
        appendEntity(result, "direct_entity", source.m_7640_());
        appendEntity(result, "owner_entity", source.m_7639_());
        return result.toString();
    }

    private static void appendEntity(StringBuilder result, String label, Entity entity) {
        if (entity == null) {
            return;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        // An entity type with no registry key is written as "unknown", so the label still appears.
        result.append(", ").append(label).append('=').append(id == null ? "unknown" : id);
    }

    private ElementDetector() {
    }
}
