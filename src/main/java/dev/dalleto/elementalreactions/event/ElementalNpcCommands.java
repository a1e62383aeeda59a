/*
 * Builds the elementnpc command tree and turns each subcommand into a change on an NPC's element
 * profile. Most subcommands check their argument in a helper, then hand a profile mutation to
 * edit. edit loads the profile from each living target, runs the mutation, normalizes and applies
 * it back, and propagates it. Element words go through parseElement, which returns
 * Integer.MIN_VALUE once it has already reported the error, so callers just stop. The info
 * subcommand only reads: it asks NpcCombat for the active config and phase index and prints one
 * summary line.
 */
package dev.dalleto.elementalreactions.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.dalleto.elementalreactions.combat.NpcCombat;
import dev.dalleto.elementalreactions.compat.AttackPresets;
import dev.dalleto.elementalreactions.compat.NpcConfigService;
import dev.dalleto.elementalreactions.compat.NpcElementProfile;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ElementalNpcCommands {

	/**
	 * Numeric bounds are enforced by the argument types before any handler runs, so a level
	 * outside 0..9999 or units outside 0.1..8 never reach the code below. The attack and shield
	 * branches each have two executes: without the optional number they fall back to 1.0 units or
	 * 100 HP, so "attack <targets> <element>" behaves like passing 1.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.m_82127_("elementnpc")
				.requires(source -> source.m_6761_(2))
				.then(Commands.m_82127_("level")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 9999))
										.executes(context -> edit(context.getSource(), EntityArgument.m_91461_(context, "targets"), "level",
												profile -> profile.level = IntegerArgumentType.getInteger(context, "level"))))))
				.then(Commands.m_82127_("style")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("style", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
												Arrays.stream(NpcElementProfile.PlateStyle.values()).map(style -> style.name().toLowerCase(Locale.ROOT)), builder))
										.executes(context -> style(context.getSource(), EntityArgument.m_91461_(context, "targets"),
												StringArgumentType.getString(context, "style"))))))
				.then(Commands.m_82127_("attack")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("element", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(elementNames("none"), builder))
										.executes(context -> attack(context.getSource(), EntityArgument.m_91461_(context, "targets"),
												StringArgumentType.getString(context, "element"), 1.0F))
										.then(Commands.m_82129_("units", FloatArgumentType.floatArg(0.1F, 8.0F))
												.executes(context -> attack(context.getSource(), EntityArgument.m_91461_(context, "targets"),
														StringArgumentType.getString(context, "element"), FloatArgumentType.getFloat(context, "units")))))))
				.then(Commands.m_82127_("shield")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("element", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(elementNames("none"), builder))
										.executes(context -> shield(context.getSource(), EntityArgument.m_91461_(context, "targets"),
												StringArgumentType.getString(context, "element"), 100.0F))
										.then(Commands.m_82129_("hp", FloatArgumentType.floatArg(1.0F, 1_000_000.0F))
												.executes(context -> shield(context.getSource(), EntityArgument.m_91461_(context, "targets"),
														StringArgumentType.getString(context, "element"), FloatArgumentType.getFloat(context, "hp")))))))
				.then(Commands.m_82127_("weak")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("element", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(elementNames("auto"), builder))
										.executes(context -> weak(context.getSource(), EntityArgument.m_91461_(context, "targets"),
												StringArgumentType.getString(context, "element"))))))
				.then(Commands.m_82127_("height")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("blocks", FloatArgumentType.floatArg(-5.0F, 30.0F))
										.executes(context -> edit(context.getSource(), EntityArgument.m_91461_(context, "targets"), "plate height",
												profile -> profile.plateHeight = FloatArgumentType.getFloat(context, "blocks"))))))
				.then(Commands.m_82127_("attacks")
						.then(Commands.m_82127_("preset")
								.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
										.then(Commands.m_82129_("preset", StringArgumentType.word())
												.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
														AttackPresets.ALL.stream().map(AttackPresets.Preset::id), builder))
												.executes(context -> attackPreset(context.getSource(), EntityArgument.m_91461_(context, "targets"),
														StringArgumentType.getString(context, "preset"))))))
						.then(Commands.m_82127_("clear")
								.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
										.executes(context -> edit(context.getSource(), EntityArgument.m_91461_(context, "targets"), "attacks",
												profile -> profile.attacks.clear())))))
				.then(Commands.m_82127_("info")
						.then(Commands.m_82129_("target", EntityArgument.m_91449_())
								.executes(context -> info(context.getSource(), EntityArgument.m_91452_(context, "target")))))
				.then(Commands.m_82127_("clear")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.executes(context -> edit(context.getSource(), EntityArgument.m_91461_(context, "targets"), "clear", profile -> {
									// The whole reset is one mutation inside a single edit, so
									// normalize, apply and propagate run once per target rather
									// than once per field; phases and attacks are emptied in
									// place.
									profile.level = 0;
									profile.style = NpcElementProfile.PlateStyle.NORMAL;
									profile.attackElement = NpcElementProfile.NONE;
									profile.attackUnits = 1.0F;
									profile.shieldElement = NpcElementProfile.NONE;
									profile.shieldWeak = NpcElementProfile.NONE;
									profile.phases.clear();
									profile.attacks.clear();
									profile.plateHeight = 0.0F;
								})))));
	}

	/**
	 * The extra word ("none" or "auto") comes first, then each element name in lower case;
	 * PHYSICAL is left out because parseElement refuses it.
	 */
	private static Stream<String> elementNames(String extra) {
		return Stream.concat(Stream.of(extra), Arrays.stream(Element.values())
				.filter(element -> element != Element.PHYSICAL)
				.map(element -> element.name().toLowerCase(Locale.ROOT)));
	}

	/**
	 * Matching ignores case and surrounding spaces, so " Elite " becomes ELITE before valueOf; an
	 * unknown word reports an error and returns 0 without touching any target.
	 */
	private static int style(CommandSourceStack source, Collection<? extends Entity> entities, String raw) {
		NpcElementProfile.PlateStyle style;
		try {
			style = NpcElementProfile.PlateStyle.valueOf(raw.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException exception) {
			source.m_81352_(Component.m_237113_("Unknown plate style: " + raw + " (normal, elite or boss)"));
			return 0;
		}
		return edit(source, entities, "plate style", profile -> profile.style = style);
	}

	/**
	 * Replaces rather than appends: the list is cleared before the preset's attacks are added, so
	 * applying the same preset twice leaves one copy. The preset is looked up once, before any
	 * target is edited.
	 */
	private static int attackPreset(CommandSourceStack source, Collection<? extends Entity> entities, String id) {
		Optional<AttackPresets.Preset> preset = AttackPresets.find(id);
		if (preset.isEmpty()) {
			source.m_81352_(Component.m_237113_("Unknown attack preset: " + id));
			return 0;
		}
		return edit(source, entities, "attacks (" + id + ")", profile -> {
			profile.attacks.clear();
			profile.attacks.addAll(preset.get().attacks());
		});
	}

	/**
	 * Element and units are written together, so choosing "none" still stores the given units on
	 * the profile.
	 */
	private static int attack(CommandSourceStack source, Collection<? extends Entity> entities, String raw, float units) {
		int index = parseElement(source, raw, "none");
		if (index == Integer.MIN_VALUE) {
			return 0;
		}
		return edit(source, entities, "attack element", profile -> {
			profile.attackElement = index;
			profile.attackUnits = units;
		});
	}

	private static int shield(CommandSourceStack source, Collection<? extends Entity> entities, String raw, float hp) {
		int index = parseElement(source, raw, "none");
		if (index == Integer.MIN_VALUE) {
			return 0;
		}
		return edit(source, entities, "shield", profile -> {
			profile.shieldElement = index;
			// Shield HP only counts when an element is set: "none" with 500 HP stores NONE and a
			// shieldMax of 0, while a real element stores 500.
			profile.shieldMax = index < 0 ? 0.0F : hp;
		});
	}

	/**
	 * Same parsing as attack, except that "auto" is the word that stores NONE; info later prints
	 * any non-positive weakness as "default".
	 */
	private static int weak(CommandSourceStack source, Collection<? extends Entity> entities, String raw) {
		int index = parseElement(source, raw, "auto");
		if (index == Integer.MIN_VALUE) {
			return 0;
		}
		return edit(source, entities, "shield weakness", profile -> profile.shieldWeak = index);
	}

	// Returns -1 for the "none" word, the element ordinal on success, or Integer.MIN_VALUE after reporting an error.
	private static int parseElement(CommandSourceStack source, String raw, String noneWord) {
		// The none-word check runs first and ignores case, so "NONE" or "Auto" never reach
		// Element.parse.
		if (raw.equalsIgnoreCase(noneWord)) {
			return NpcElementProfile.NONE;
		}
		try {
			Element element = Element.parse(raw);
			// PHYSICAL parses but is refused here, falling through to the same error as an
			// unparseable word.
			if (element != Element.PHYSICAL) {
				return element.ordinal();
			}
		} catch (IllegalArgumentException ignored) {
		}
		source.m_81352_(Component.m_237113_("Unknown element: " + raw));
		return Integer.MIN_VALUE;
	}

	/**
	 * Non-living entities are skipped and not counted. The success message is sent even when the
	 * count is 0, and the count is returned as the command result. The profile is read and changed
	 * for each entity in turn.
	 */
	private static int edit(CommandSourceStack source, Collection<? extends Entity> entities, String what, Consumer<NpcElementProfile> change) {
		int changed = 0;
		for (Entity entity : entities) {
			if (entity instanceof LivingEntity living) {
				NpcElementProfile profile = NpcElementProfile.fromEntity(living);
				change.accept(profile);
				profile.normalize().apply(living);

				// Runs only after apply has written the normalized profile back to the entity.
				NpcConfigService.propagateFrom(living);
				changed++;
			}
		}
		// The message lambda cannot capture changed because it is reassigned in the loop, so its
		// final value is copied first.
		int count = changed;
		source.m_288197_(() -> Component.m_237113_("Updated " + what + " on " + count + " target(s)."), true);
		return changed;
	}

	private static int info(CommandSourceStack source, Entity entity) {
		if (entity instanceof LivingEntity living) {
			// Reads through NpcCombat.config rather than NpcElementProfile.fromEntity. A null
			// result means nothing is configured and still counts as success, returning 1.
			NpcElementProfile profile = NpcCombat.config(living);
			if (profile == null) {
				source.m_288197_(() -> Component.m_237113_("No combat settings (level, attack element, shield or phases)."), false);
				return 1;
			}
			// Units print with one decimal and shield HP as a whole number, so 2.25 units shows as
			// "2.3U". The weakness is named only when shieldWeak is above 0.
			source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
					"Level %d, plate %s, attack %s (%.1fU), shield %s %.0f HP (weak to %s), %d phase(s), phase %d next, %d custom attack(s).",
					profile.level, profile.style.name().toLowerCase(Locale.ROOT),
					name(profile.attackElement), profile.attackUnits, name(profile.shieldElement),
					profile.shieldMax, profile.shieldWeak > 0 ? name(profile.shieldWeak) : "default",
					profile.phases.size(), NpcCombat.phaseIndex(living), profile.attacks.size())), false);
			return 1;
		}
		source.m_81352_(Component.m_237113_("That entity is not a living entity."));
		return 0;
	}

	/**
	 * Only indexes from 1 to values().length - 1 get a display name; -1, 0 and anything out of
	 * range print "none".
	 */
	private static String name(int index) {
		return index > 0 && index < Element.values().length ? Element.values()[index].displayName() : "none";
	}

	/**
	 * Holds only static command code, so no instances are created.
	 */
	private ElementalNpcCommands() {
	}
}
