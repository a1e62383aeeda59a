package dev.dalleto.elementalreactions.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Curated ready-made attack loadouts. Each one is a full kit that combines several shapes.
 *  Names render via translation keys. */
public final class AttackPresets {

    /**
     * A loadout keeps its attacks in list order, and chain targets in the boss presets are indexes
     * into this same list, so reordering entries retargets their chains.
     */
    public record Preset(String id, List<NpcAttack> attacks) {
        /**
         * The id doubles as the translation key suffix, so renaming an id also needs a matching
         * language entry.
         */
        public String translationKey() { return "gui.elemental_reactions.attackpreset." + id; }
    }

    /**
     * Built once at class load and immutable afterwards; indexes returned by indexOf stay stable
     * for the whole run.
     */
    public static final List<Preset> ALL = build();

    /**
     * Ids are compared exactly, with no trimming or case folding; an unknown or null id yields an
     * empty Optional.
     */
    public static Optional<Preset> find(String id) {
        return ALL.stream().filter(p -> p.id().equals(id)).findFirst();
    }

    /**
     * Returns -1 when no preset has this id, so callers must check before indexing ALL.
     */
    public static int indexOf(String id) {
        for (int i = 0; i < ALL.size(); i++) if (ALL.get(i).id().equals(id)) return i;
        return -1;
    }

    // Short helper so loadouts read like a little table: shape, dmg, reach, count, windup,
    // cooldown, weight, knockback, launch, stun. Element inherits, no gates, no chain.
    private static NpcAttack atk(NpcAttack.Shape shape, float dmg, float reach, int count, int windup,
                                 int cooldown, int weight, float kb, float launch, int stun) {
        // Distance gates and HP threshold start at zero, phaseFrom at 0 with ANY_PHASE as the
        // upper bound, chain NONE with delay 8, matching defaults(); presets narrow them through
        // the with- helpers.
        return new NpcAttack(shape, NpcAttack.INHERIT, dmg, reach, count, windup, cooldown, weight,
                0f, 0f, 0f, 0, NpcAttack.ANY_PHASE, kb, launch, stun, NpcAttack.NONE, 8);
    }

    /**
     * Every value passes through the NpcAttack constructor, so anything out of range here is
     * silently clamped rather than rejected.
     */
    private static List<Preset> build() {
        List<Preset> out = new ArrayList<>();

        // Grunt — a cheap melee bruiser that dashes in to close the gap.
        out.add(new Preset("grunt", List.of(
                atk(NpcAttack.Shape.STRIKE, 4f, 3f, 1, 12, 30, 4, 0.5f, 0f, 0),
                atk(NpcAttack.Shape.DASH, 3f, 7f, 1, 16, 120, 1, 0.8f, 0.15f, 0).withDistance(4f, 0f))));

        // Archer — keeps mid range, then volleys; a ring punishes anyone who cheats inside.
        out.add(new Preset("archer", List.of(
                atk(NpcAttack.Shape.VOLLEY, 3.5f, 26f, 1, 14, 40, 4, 0.2f, 0f, 0).withDistance(5f, 0f),
                atk(NpcAttack.Shape.VOLLEY, 3f, 26f, 3, 20, 120, 2, 0.2f, 0f, 0).withDistance(7f, 0f),
                atk(NpcAttack.Shape.RING, 4f, 4f, 1, 14, 100, 2, 1.1f, 0.3f, 0).withDistance(0f, 4f))));

        // Brute — slow and heavy: strike and ring up close, a dash from range.
        out.add(new Preset("brute", List.of(
                atk(NpcAttack.Shape.STRIKE, 8f, 3.5f, 1, 20, 50, 4, 1.2f, 0.2f, 0),
                atk(NpcAttack.Shape.RING, 6f, 6f, 1, 24, 140, 2, 1.0f, 0.45f, 0),
                atk(NpcAttack.Shape.DASH, 7f, 9f, 1, 22, 200, 1, 1.0f, 0.2f, 0).withDistance(5f, 0f))));

        // Caster — emitter showcase: cone + rain + pillars up close, a beam from range.
        out.add(new Preset("caster", List.of(
                atk(NpcAttack.Shape.CONE, 6f, 7f, 1, 18, 70, 3, 0.4f, 0f, 0),
                atk(NpcAttack.Shape.RAIN, 5f, 6f, 5, 26, 160, 2, 0f, 0.3f, 0),
                atk(NpcAttack.Shape.PILLARS, 6f, 4f, 4, 22, 140, 2, 0f, 0.6f, 0),
                atk(NpcAttack.Shape.BEAM, 9f, 20f, 1, 34, 220, 1, 0.3f, 0f, 0).withDistance(6f, 0f))));

        // Boss (Combo) — a chained melee opener, pillars and rain from phase 1, a long beam and
        // lingering zones from phase 2, and a dash to close distance.
        out.add(new Preset("boss_combo", List.of(
                atk(NpcAttack.Shape.STRIKE, 8f, 4f, 1, 14, 30, 3, 1.0f, 0.1f, 0),                                           // opener jab
                atk(NpcAttack.Shape.CONE, 10f, 8f, 1, 18, 70, 2, 0.8f, 0f, 0).withChain(2, 10),                             // chains into the ring
                atk(NpcAttack.Shape.RING, 9f, 8f, 1, 18, 140, 0, 1.2f, 0.5f, 0),                                            // chain target of the cone
                atk(NpcAttack.Shape.PILLARS, 8f, 5f, 5, 26, 200, 2, 0f, 0.7f, 0).withPhases(1, NpcAttack.ANY_PHASE),        // phase 1: burst pillars
                atk(NpcAttack.Shape.RAIN, 7f, 7f, 8, 30, 220, 2, 0f, 0.3f, 0).withPhases(1, NpcAttack.ANY_PHASE),           // phase 1: sky rain
                atk(NpcAttack.Shape.BEAM, 14f, 22f, 1, 36, 260, 1, 0.5f, 0f, 0).withPhases(2, NpcAttack.ANY_PHASE).withDistance(5f, 0f),  // phase 2: long beam
                atk(NpcAttack.Shape.ZONE, 4f, 4f, 8, 24, 300, 1, 0f, 0f, 0).withPhases(2, NpcAttack.ANY_PHASE),             // phase 2: lingering zones
                atk(NpcAttack.Shape.DASH, 8f, 10f, 1, 20, 160, 1, 1.0f, 0.2f, 0).withDistance(6f, 0f))));                  // gap closer
        // Boss (Arena) — positioning + zone control: zones, a ring, pillar walls, a volley from mid-range,
        // and from phase 1 a beam for whoever's far and a rain.
        out.add(new Preset("boss_arena", List.of(
                atk(NpcAttack.Shape.VOLLEY, 5f, 28f, 5, 20, 90, 3, 0.2f, 0f, 0).withDistance(6f, 0f),
                atk(NpcAttack.Shape.ZONE, 5f, 4.5f, 10, 24, 200, 2, 0f, 0f, 0),
                atk(NpcAttack.Shape.PILLARS, 9f, 5f, 6, 24, 170, 2, 0f, 0.7f, 0),
                atk(NpcAttack.Shape.RING, 10f, 9f, 1, 22, 150, 2, 1.0f, 0.5f, 0),
                atk(NpcAttack.Shape.BEAM, 15f, 26f, 1, 40, 280, 1, 0.4f, 0f, 0).withPhases(1, NpcAttack.ANY_PHASE).withDistance(7f, 0f),
                atk(NpcAttack.Shape.RAIN, 7f, 8f, 10, 30, 230, 2, 0f, 0.3f, 0).withPhases(1, NpcAttack.ANY_PHASE),
                atk(NpcAttack.Shape.STRIKE, 9f, 4f, 1, 16, 40, 4, 1.4f, 0.2f, 0).withDistance(0f, 5f))));
        // Boss (Duelist) — tight fast melee combo: a two-hit strike chain, a dash chained back into the
        // opener, a cone, then phase-gated ring and ranged burst. Short windups throughout.
        out.add(new Preset("boss_duelist", List.of(
                atk(NpcAttack.Shape.STRIKE, 7f, 3.5f, 1, 8, 20, 3, 0.5f, 0f, 0).withChain(1, 6),
                atk(NpcAttack.Shape.STRIKE, 7f, 3.5f, 1, 6, 0, 0, 0.9f, 0.1f, 0),                                            // chain target of the opener
                atk(NpcAttack.Shape.DASH, 8f, 9f, 1, 14, 90, 2, 0.8f, 0.1f, 0).withDistance(5f, 0f).withChain(0, 4),        // gapclose -> opener
                atk(NpcAttack.Shape.CONE, 9f, 6f, 1, 14, 80, 2, 0.8f, 0f, 0),
                atk(NpcAttack.Shape.RING, 8f, 6f, 1, 16, 160, 1, 1.0f, 0.4f, 0).withPhases(1, NpcAttack.ANY_PHASE),         // phase 1: peel ring
                atk(NpcAttack.Shape.VOLLEY, 5f, 24f, 3, 16, 120, 2, 0.2f, 0f, 0).withPhases(1, NpcAttack.ANY_PHASE).withDistance(6f, 0f))));  // phase 1: ranged burst
        // The copy freezes the list; each preset's attack list is already immutable from List.of.
        return List.copyOf(out);
    }

    private AttackPresets() {}
}
