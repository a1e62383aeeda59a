/*
 * Builds a Forge config spec with two sections. The display section covers damage numbers, aura
 * indicators and health plates; the feedback section covers screen shake and the FOV punch. Each
 * public field is the handle for one key. The static block creates every handle from a single
 * builder and then builds SPEC from it.
 */
package dev.dalleto.elementalreactions.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Client-side display and feedback preferences. */
public final class ClientConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue DAMAGE_NUMBERS;
    public static final ForgeConfigSpec.BooleanValue REACTION_POPUPS;
    public static final ForgeConfigSpec.BooleanValue AURA_LABELS;
    public static final ForgeConfigSpec.BooleanValue GAUGE_BARS;
    public static final ForgeConfigSpec.DoubleValue INDICATOR_SCALE;

    /** Custom above-head plate (level, HP bar with damage trail, elemental shield). */
    public static final ForgeConfigSpec.BooleanValue HEALTH_PLATES;
    /** Whether the plate also appears on vanilla / other mods' mobs, not just Elemental Reactions NPCs. */
    public static final ForgeConfigSpec.BooleanValue HEALTH_PLATES_VANILLA_MOBS;
    public static final ForgeConfigSpec.DoubleValue PLATE_SCALE;
    public static final ForgeConfigSpec.ConfigValue<String> LEVEL_TEXT_COLOR;
    public static final ForgeConfigSpec.DoubleValue PLATE_HEIGHT_OFFSET;
    public static final ForgeConfigSpec.BooleanValue PLATE_SCALES_WITH_SIZE;

    public static final ForgeConfigSpec.BooleanValue SCREEN_SHAKE;
    public static final ForgeConfigSpec.DoubleValue SCREEN_SHAKE_STRENGTH;
    public static final ForgeConfigSpec.BooleanValue FOV_PUNCH;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // push opens the display section, and every define until the matching pop lands under it,
        // giving keys such as display.damageNumbers.
        b.push("display");
        DAMAGE_NUMBERS = b.define("damageNumbers", true);
        REACTION_POPUPS = b.define("reactionPopups", true);
        AURA_LABELS = b.define("auraLabels", true);
        GAUGE_BARS = b.comment("Show a small gauge bar under each aura icon.")
                .define("gaugeBars", true);
        INDICATOR_SCALE = b.defineInRange("indicatorScale", 1.0, 0.35, 3.0);
        HEALTH_PLATES = b.comment("Show the custom health plate (level, health bar with damage trail, elemental shield) above mobs.")
                .define("healthPlates", true);
        HEALTH_PLATES_VANILLA_MOBS = b.comment("Also show plates on vanilla and other mods' mobs. When false only NPCs with Elemental Reactions settings get one.")
                .define("healthPlatesVanillaMobs", true);
        PLATE_SCALE = b.defineInRange("plateScale", 1.0, 0.4, 3.0);
        PLATE_SCALES_WITH_SIZE = b
                .comment("Make plates (and the aura icons above them) larger on bigger mobs and smaller on small ones.")
                .define("plateScalesWithSize", true);
        // The -5 to 30 range matches the clamp NpcElementProfile.normalize applies to per-NPC
        // plateHeight, so the global and per-NPC offsets share the same limits.
        PLATE_HEIGHT_OFFSET = b.comment("Raises (or lowers, if negative) every plate and the aura icons above "
                        + "it, in blocks. Per-NPC heights set in the editor are added to this.")
                .defineInRange("plateHeightOffset", 0.0, -5.0, 30.0);
        // Defined as a plain string with no validator, so the spec accepts any text and turning it
        // into a colour is left to whatever reads the value.
        LEVEL_TEXT_COLOR = b
                .comment("Colour of the Lv. text on health plates, as a hex code such as #7CFF6B (green) "
                        + "or #FFFFFF.")
                .define("levelTextColor", "#7CFF6B");
        // The display section must be popped before feedback is pushed; otherwise the feedback
        // keys would nest inside display.
        b.pop();
        b.push("feedback");
        SCREEN_SHAKE = b.comment("Shake the camera briefly for big reactions such as Overloaded and Burgeon.")
                .define("screenShake", true);
        // The range allows 0.0 alongside the separate screenShake toggle, and goes up to twice the
        // default strength.
        SCREEN_SHAKE_STRENGTH = b.defineInRange("screenShakeStrength", 1.0, 0.0, 2.0);
        FOV_PUNCH = b.comment("A quick field-of-view pinch on big reactions (the closest thing to hit-stop "
                        + "that does not freeze the game).")
                .define("fovPunch", true);
        b.pop();
        // SPEC is built last, after every define and the final pop, so it contains both sections.
        SPEC = b.build();
    }

    private ClientConfig() { }
}
