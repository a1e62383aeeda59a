/*
 * Builds a Forge server configuration spec once, in a static initializer, and exposes every
 * setting as a public static handle that other code reads through get(). Settings are grouped into
 * named sections by pairing builder.push with builder.pop, and SPEC is built only after the last
 * section closes. Three helpers sit on top of the raw values. Two of them scan string lists of
 * "NAME=number" entries to find a per-reaction damage multiplier or cooldown. The third combines
 * the two decay settings into an aura lifetime for a given gauge amount.
 */
package dev.dalleto.elementalreactions.config;

import java.util.List;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state. The private constructor at the end blocks instances, so all access goes
 * through the static fields and helpers.
 */
public final class ServerConfig {
	/**
	 * Assigned last in the static block, after every handle below has been defined on the same
	 * builder, so it covers all of them.
	 */
	public static final ForgeConfigSpec SPEC;

	public static final ForgeConfigSpec.IntValue AURA_DURATION;
	public static final ForgeConfigSpec.BooleanValue ENVIRONMENTAL_WET;
	public static final ForgeConfigSpec.IntValue FROZEN_DURATION;
	public static final ForgeConfigSpec.IntValue DEBUFF_DURATION;
	public static final ForgeConfigSpec.IntValue SOLARA_DURATION;
	public static final ForgeConfigSpec.BooleanValue SOLARA_FROM_HEALING;
	public static final ForgeConfigSpec.DoubleValue GAUGE_PER_HIT;
	public static final ForgeConfigSpec.DoubleValue GAUGE_BASE_SECONDS;
	public static final ForgeConfigSpec.DoubleValue GAUGE_SECONDS_PER_UNIT;
	public static final ForgeConfigSpec.DoubleValue ENVIRONMENTAL_WET_GAUGE;
	public static final ForgeConfigSpec.DoubleValue SUPERCONDUCT_PHYSICAL_SHRED;
	/**
	 * Each entry is "REACTION=ticks". The values are not typed, so they are parsed on each lookup
	 * by reactionCooldown rather than validated here.
	 */
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REACTION_COOLDOWNS;

	public static final ForgeConfigSpec.BooleanValue CRYSTALLIZE_SHARDS;
	public static final ForgeConfigSpec.IntValue SHARD_LIFETIME;
	public static final ForgeConfigSpec.DoubleValue SHARD_PICKUP_RADIUS;
	public static final ForgeConfigSpec.IntValue SHARD_SHIELD_TICKS;

	public static final ForgeConfigSpec.BooleanValue NPC_ATTACK_ELEMENTS;
	public static final ForgeConfigSpec.DoubleValue SHIELD_WEAK_MULTIPLIER;
	public static final ForgeConfigSpec.DoubleValue SHIELD_SAME_ELEMENT_MULTIPLIER;
	public static final ForgeConfigSpec.IntValue SHIELD_BREAK_STUN_TICKS;

	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SOURCE_MAPPINGS;
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SOLARA_EFFECT_IDS;
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SOLARA_SPELL_IDS;
	public static final ForgeConfigSpec.BooleanValue SOLARA_HOLY_SCHOOL;
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> SOLARA_HOLY_EXCLUDED;
	/**
	 * Entries are "KEY=multiplier" and are parsed on demand by reactionMultiplier. A malformed or
	 * missing entry falls back to 1.0 there.
	 */
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> REACTION_DAMAGE_MULTIPLIERS;

	public static final ForgeConfigSpec.BooleanValue ELEMENTAL_CHEST_WEAPONS;
	public static final ForgeConfigSpec.DoubleValue ELEMENTAL_CHEST_WEAPON_CHANCE;
	public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ELEMENTAL_CHEST_ELEMENTS;

	public static final ForgeConfigSpec.BooleanValue ARMOR_EM_LOOT_ENABLED;
	public static final ForgeConfigSpec.DoubleValue ARMOR_EM_LOOT_CHANCE;
	public static final ForgeConfigSpec.BooleanValue ARMOR_EM_CRAFT_ENABLED;
	public static final ForgeConfigSpec.DoubleValue ARMOR_EM_CRAFT_CHANCE;
	/**
	 * The minimum and maximum are range-checked independently, so the spec itself allows a maximum
	 * below the minimum. Any reconciliation has to happen in the code that rolls the bonus.
	 */
	public static final ForgeConfigSpec.IntValue ARMOR_EM_MIN;
	public static final ForgeConfigSpec.IntValue ARMOR_EM_MAX;

	static {
		// The builder tracks the current section path, so every push needs a matching pop before
		// the next section starts or before build is called. Otherwise later keys land under the
		// wrong path.
		var builder = new ForgeConfigSpec.Builder();

		builder.push("gameplay");
		AURA_DURATION = builder
			.comment("Reference aura length in ticks. One standard hit applies 'gaugePerHit' units of gauge.",
					"Weapon infusions and legacy values that specify an AuraDuration are converted to gauge units",
					"relative to this number (an AuraDuration of 400 with the default 200 applies twice the gauge).")
			.defineInRange("auraDurationTicks", 200, 20, 2400);
		ENVIRONMENTAL_WET = builder.comment("Entities in water or rain continuously receive Aqua.")
			.define("environmentalWet", true);
		// Defined without a comment, so the generated file shows only the key, its default and its
		// allowed range.
		FROZEN_DURATION = builder.defineInRange("frozenDurationTicks", 60, 5, 600);
		DEBUFF_DURATION = builder.defineInRange("debuffDurationTicks", 160, 20, 1200);
		SOLARA_DURATION = builder.comment("Duration of the player-only Solara's Blessing buff.")
			.defineInRange("solarasBlessingDurationTicks", 400, 20, 72000);
		SOLARA_FROM_HEALING = builder.comment(
				"Fallback only: allow every kind of player healing to grant Solara's Blessing. "
						+ "Disabled by default because this includes Blood lifesteal and natural regeneration."
			)
			.define("solarasBlessingFromAnyHealing", false);
		builder.pop();

		builder.push("auraGauge");
		GAUGE_PER_HIT = builder.comment("Gauge units applied by a standard elemental hit (Genshin's 1U).")
			.defineInRange("gaugePerHit", 1.0D, 0.1D, 8.0D);
		// Worked example with the defaults: 1U lasts 7.0 + 2.5 × 1 = 9.5 seconds, and 4U lasts 7.0
		// + 2.5 × 4 = 17 seconds. gaugeLifetimeSeconds performs this sum.
		GAUGE_BASE_SECONDS = builder.comment(
				"An aura of U gauge units lasts (baseSeconds + secondsPerUnit * U) seconds, decaying at a constant rate.",
				"The defaults (7.0 and 2.5) match Genshin Impact: 1U lasts 9.5s, 2U lasts 12s, 4U lasts 17s."
			)
			.defineInRange("decayBaseSeconds", 7.0D, 0.5D, 120.0D);
		// Carries no comment of its own because the decayBaseSeconds comment above explains the
		// pair. Its lower bound of 0 lets every aura last exactly the base time regardless of
		// gauge.
		GAUGE_SECONDS_PER_UNIT = builder.defineInRange("decaySecondsPerUnit", 2.5D, 0.0D, 60.0D);
		ENVIRONMENTAL_WET_GAUGE = builder
			.comment(
				"Gauge held by water, rain, and bubble columns. It decays within about two seconds of leaving the water."
			)
			.defineInRange("environmentalWetGauge", 1.0D, 0.1D, 8.0D);
		SUPERCONDUCT_PHYSICAL_SHRED = builder
			.comment("Physical resistance removed from a target while Superconduct is active. 0.40 means -40%.")
			.defineInRange("superconductPhysicalResistanceShred", 0.40D, 0.0D, 1.0D);
		builder.pop();

		builder.push("reactionCooldowns");
		// The validator only checks that an entry is a String containing "=". Entries such as "=5"
		// or "FOO=abc" are therefore accepted here and are skipped later by reactionCooldown.
		REACTION_COOLDOWNS = builder
			.comment(
				"Internal cooldown per reaction, in ticks, tracked separately for each target and each attacker.",
				"While a reaction is on cooldown, a hit that would trigger it deals only its ordinary damage and",
				"applies no aura. 0 disables the cooldown. Reactions that are not listed have no cooldown."
			)
			.defineListAllowEmpty("cooldownTicks", () -> List.of(
				"VAPORIZE=0", "MELT=0", "OVERLOADED=10", "ELECTRO_CHARGED=20", "SUPERCONDUCT=10",
				"FROZEN=10", "SHATTER=0", "SWIRL=10", "CRYSTALLIZE=10", "BURNING=20",
				"BLOOM=20", "QUICKEN=10", "AGGRAVATE=5", "SPREAD=5",
				"INCANDESCENCE=10", "REFRACTION=10", "HALO=10", "STELLAR_CHARGED=10",
				"PHOTOSYNTHESIS=10", "CRYSTALLIZATION=10", "DISPERSION=10", "ECLIPSE=10", "CAUTERIZE=10",
				"DILUTION=10", "COAGULATE=10", "RUPTURE=10", "DECAY=10", "PETRIFY=10", "ATOMIZE=10"
			), value -> value instanceof String text && text.contains("="));
		builder.pop();

		builder.push("crystallizeShards");
		CRYSTALLIZE_SHARDS = builder
			.comment(
				"Crystallize leaves an elemental shard that any player can walk into for a shield. "
						+ "When false, the shield goes straight to the attacker like in 1.3.x."
			)
			.define("enabled", true);
		SHARD_LIFETIME = builder.comment("Ticks before an uncollected shard fades away.")
			.defineInRange("lifetimeTicks", 600, 100, 6000);
		// A plain double range with no comment, bounded between 0.5 and 6.0 blocks.
		SHARD_PICKUP_RADIUS = builder.defineInRange("pickupRadius", 1.6D, 0.5D, 6.0D);
		SHARD_SHIELD_TICKS = builder.comment("How long the Absorption shield from a shard lasts.")
			.defineInRange("shieldTicks", 240, 20, 2400);
		builder.pop();

		builder.push("npcCombat");
		NPC_ATTACK_ELEMENTS = builder
			.comment(
				"Let NPCs (CustomNPCs or /elementnpc) apply their configured attack element to whatever their melee "
						+ "or projectile hits."
			)
			.define("attackElements", true);
		SHIELD_WEAK_MULTIPLIER = builder
			.comment("How much faster an NPC elemental shield loses HP to its weak element (Genshin uses 2.5).")
			.defineInRange("shieldWeakMultiplier", 2.5D, 1.0D, 10.0D);
		SHIELD_SAME_ELEMENT_MULTIPLIER = builder
			.comment(
				"Shield HP lost per damage dealt by the shield's own element. "
						+ "1.0 is neutral, 0 makes the shield immune to it."
			)
			.defineInRange("shieldSameElementMultiplier", 1.0D, 0.0D, 5.0D);
		SHIELD_BREAK_STUN_TICKS = builder
			.comment("Ticks an NPC is stunned (heavily slowed) when its elemental shield breaks. 0 disables.")
			.defineInRange("shieldBreakStunTicks", 60, 0, 600);
		builder.pop();

		builder.push("elementalWeapons");
		ELEMENTAL_CHEST_WEAPONS = builder
			.comment("Allow eligible weapons generated by vanilla chest loot tables to receive a random Elemental Infusion.")
			.define("generateInVanillaChests", true);
		ELEMENTAL_CHEST_WEAPON_CHANCE = builder
			.comment("Chance per eligible weapon stack. 0.12 means 12%.")
			.defineInRange("vanillaChestChance", 0.12D, 0.0D, 1.0D);
		ELEMENTAL_CHEST_ELEMENTS = builder
			.comment("Elements that may be rolled on vanilla chest weapons.")
			.defineListAllowEmpty("vanillaChestElements",
				() -> List.of("PYRO", "HYDRO", "CRYO", "ELECTRO", "ANEMO", "GEO", "DENDRO", "LUMINA", "BLOOD"),
				value -> value instanceof String);
		builder.pop();

		builder.push("armorElementalMastery");
		ARMOR_EM_LOOT_ENABLED = builder
			.comment("Roll Elemental Mastery on armor generated in chest loot tables, including modded chests.")
			.define("chestLootEnabled", true);
		ARMOR_EM_LOOT_CHANCE = builder
			.comment("Chance per eligible armor item generated in a chest. 0.20 means 20%.")
			.defineInRange("chestLootChance", 0.20D, 0.0D, 1.0D);
		ARMOR_EM_CRAFT_ENABLED = builder
			.comment("Roll Elemental Mastery on armor crafted by a player.")
			.define("craftingEnabled", true);
		ARMOR_EM_CRAFT_CHANCE = builder
			.comment("Chance per crafted armor item. 0.05 means 5%.")
			.defineInRange("craftingChance", 0.05D, 0.0D, 1.0D);
		ARMOR_EM_MIN = builder
			.comment("Minimum Elemental Mastery on a successful roll.")
			.defineInRange("minimumBonus", 10, 1, 10000);
		ARMOR_EM_MAX = builder
			.comment("Maximum Elemental Mastery on a successful roll. If below minimum, minimum wins.")
			.defineInRange("maximumBonus", 25, 1, 10000);
		builder.pop();

		builder.push("reactionDamage");
		// The Melt and Vaporize keys carry a trigger suffix, so callers must ask
		// reactionMultiplier for those directional names to get them. Asking for plain MELT or
		// VAPORIZE finds no entry and yields 1.0.
		REACTION_DAMAGE_MULTIPLIERS = builder
			.comment(
				"Every reaction's damage multiplier. Values multiply the triggering spell's damage.",
				"Directional Melt/Vaporize entries replace their normal final multiplier.",
				"These defaults are intentionally strong for high-health Aurora Dawn enemies."
			)
			.defineListAllowEmpty("multipliers", () -> List.of(
				"VAPORIZE_HYDRO_TRIGGER=3.0", "VAPORIZE_PYRO_TRIGGER=2.25", "MELT_PYRO_TRIGGER=3.0", "MELT_CRYO_TRIGGER=2.25",
				"OVERLOADED=2.75", "ELECTRO_CHARGED=1.8", "SUPERCONDUCT=1.65", "FROZEN=1.0",
				"SHATTER=2.25", "SWIRL=1.75", "CRYSTALLIZE=1.0", "BURNING=1.15",
				"BLOOM=2.5", "BURGEON=4.0", "HYPERBLOOM=3.5", "QUICKEN=1.0",
				"AGGRAVATE=2.15", "SPREAD=2.5", "INCANDESCENCE=3.5", "REFRACTION=2.35",
				"HALO=2.15", "STELLAR_CHARGED=2.75", "PHOTOSYNTHESIS=2.0", "CRYSTALLIZATION=2.0",
				"DISPERSION=2.25", "ECLIPSE=4.25", "CAUTERIZE=3.25", "DILUTION=2.5",
				"COAGULATE=2.35", "RUPTURE=3.0", "DECAY=2.5", "PETRIFY=2.5",
				"ATOMIZE=2.25"
			), value -> value instanceof String text && text.contains("="));
		builder.pop();

		builder.push("compatibility");
		// List order matters because the first matching fragment wins. More specific fragments
		// such as "traveloptics:water" are listed before the generic "water" fallback.
		SOURCE_MAPPINGS = builder
			.comment(
				"Damage-source or attacking-entity ID fragments mapped to elements.",
				"First match wins. Format: fragment=ELEMENT. Use /elements inspect after hitting a mob to find IDs."
			)
			.defineListAllowEmpty("sourceMappings", () -> List.of(
				"irons_spellbooks:fire=PYRO", "fire_magic=PYRO",
				"irons_spellbooks:ice=CRYO", "ice_magic=CRYO",
				"irons_spellbooks:lightning=ELECTRO", "lightning_magic=ELECTRO",
				"acid_spit=DENDRO", "acid=DENDRO", "poison=DENDRO", "toxic=DENDRO",
				"vine=DENDRO", "root=DENDRO", "stomp=GEO", "earthquake=GEO",
				"boulder=GEO", "rock_sling=GEO", "stone_spike=GEO",
				"irons_spellbooks:nature=DENDRO", "nature_magic=DENDRO",
				"irons_spellbooks:evocation=ANEMO", "evocation_magic=ANEMO",
				"irons_spellbooks:ender=ENDER", "ender_magic=ENDER",
				"irons_spellbooks:blood=BLOOD", "blood_magic=BLOOD",
				"irons_spellbooks:holy=LUMINA", "holy_magic=LUMINA",
				"traveloptics:aqua=HYDRO", "traveloptics:water=HYDRO",
				"traveloptics:tidal=HYDRO", "traveloptics:bubble=HYDRO",
				"aqua_magic=HYDRO", "water_magic=HYDRO", "aqua=HYDRO", "water=HYDRO", "hydro=HYDRO"
			), value -> value instanceof String text && text.contains("="));
		SOLARA_EFFECT_IDS = builder
			.comment("Full effect IDs (for example \"modid:effect\") that grant Solara's Blessing while a player has them. Empty by default.")
			.defineListAllowEmpty("solarasBlessingEffectIds", List::of, value -> value instanceof String);
		SOLARA_SPELL_IDS = builder
			.comment("Exact Iron's Spells spell IDs that always grant Solara's Blessing when the player casts them (in addition to the Holy school rule below).")
			.defineListAllowEmpty("solarasBlessingSpellIds", () -> List.of(
				"irons_spellbooks:heal",
				"irons_spellbooks:greater_heal",
				"irons_spellbooks:blessing_of_life",
				"irons_spellbooks:healing_circle"
			), value -> value instanceof String);
		SOLARA_HOLY_SCHOOL = builder
			.comment("Casting any Iron's Spells spell of the Holy school grants Solara's Blessing (cast on yourself or on someone else), except the spells listed in solarasBlessingHolyExcluded.")
			.define("solarasBlessingHolySchool", true);
		SOLARA_HOLY_EXCLUDED = builder
			.comment("Holy-school spells that are attacks rather than support and therefore do NOT grant Solara's Blessing.")
			.defineListAllowEmpty("solarasBlessingHolyExcluded", () -> List.of(
				"irons_spellbooks:guiding_bolt",
				"irons_spellbooks:divine_smite",
				"irons_spellbooks:sunbeam"
			), value -> value instanceof String);
		builder.pop();
		// Called after the final pop so that the builder's section path is back at the root.
		SPEC = builder.build();
	}

	public static double reactionMultiplier(String key) {
		// Normalizing with Locale.ROOT keeps the uppercase conversion independent of the server's
		// default locale. The equalsIgnoreCase comparison below still makes the match
		// case-insensitive on both sides.
		String wanted = key.trim().toUpperCase(Locale.ROOT);
		for (String raw : REACTION_DAMAGE_MULTIPLIERS.get()) {
			// Splitting at the last '=' keeps everything before it as the name. For
			// "MELT_PYRO_TRIGGER=3.0" the separator is at index 17, the name is
			// "MELT_PYRO_TRIGGER" and the value is "3.0".
			int separator = raw.lastIndexOf('=');
			// A result of -1 (no '=') or 0 (empty name) skips the entry.
			if (separator < 1) continue;
			// Entries are scanned in list order and the first parseable match is returned. If a
			// matching entry fails to parse, the scan moves on to a later duplicate with the same
			// name.
			if (!raw.substring(0, separator).trim().equalsIgnoreCase(wanted)) continue;
			try {
				// Negative values are clamped to 0, so "SWIRL=-1" returns 0.0 rather than a
				// negative multiplier.
				return Math.max(0.0D, Double.parseDouble(raw.substring(separator + 1).trim()));
			} catch (NumberFormatException ignored) {
			}
		}
		// Reached when no entry matches or no matching entry parses. 1.0 leaves the triggering
		// damage unchanged.
		return 1.0D;
	}

	/**
	 * The configured cooldown in ticks for a reaction. Unlisted reactions are not cooled down.
	 */
	public static int reactionCooldown(String key) {
		// Uses the same normalization and matching rules as reactionMultiplier.
		String wanted = key.trim().toUpperCase(Locale.ROOT);
		for (String raw : REACTION_COOLDOWNS.get()) {
			int separator = raw.lastIndexOf('=');
			if (separator < 1) continue;
			if (!raw.substring(0, separator).trim().equalsIgnoreCase(wanted)) continue;
			try {
				// Fractional ticks are rounded and negatives are clamped. For example,
				// "SWIRL=10.6" gives 11 and "SWIRL=-3" gives 0.
				return Math.max(0, (int) Math.round(Double.parseDouble(raw.substring(separator + 1).trim())));
			} catch (NumberFormatException ignored) {
			}
		}
		// Zero means no cooldown, which is the same result as an explicit "=0" entry.
		return 0;
	}

	/** Seconds an aura of {@code units} gauge units lives before fully decaying. */
	public static double gaugeLifetimeSeconds(double units) {
		// Negative units are clamped to 0, so the result is never below the base seconds. For
		// example, units = 2 with the defaults gives 7.0 + 2.5 × 2 = 12.0 seconds, and units = -1
		// gives 7.0.
		return GAUGE_BASE_SECONDS.get() + GAUGE_SECONDS_PER_UNIT.get() * Math.max(0.0D, units);
	}

	private ServerConfig() {
	}
}
