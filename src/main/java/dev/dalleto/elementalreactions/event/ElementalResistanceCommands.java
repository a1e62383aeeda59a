/*
 * Builds the elementresistance command tree for setting, resetting and reading per-element
 * resistance on living entities. set, preset and clear follow one pattern for each living target:
 * change the values through ElementalResistance, call NpcCombat.refreshBase, propagate with
 * NpcConfigService, then count the target and report. inspect compares each stored value with the
 * effective one from ElementalResistance.get, so a difference shows up as a debuff note.
 */
package dev.dalleto.elementalreactions.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.dalleto.elementalreactions.combat.NpcCombat;
import dev.dalleto.elementalreactions.compat.NpcConfigService;
import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.reaction.ElementalResistance;
import dev.dalleto.elementalreactions.reaction.ResistancePresets;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class ElementalResistanceCommands {

	/**
	 * The percent argument is bounded to -100..95, so a value such as 120 is rejected before set
	 * runs; negative values are allowed.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		// Unlike the NPC element suggestions, this list includes PHYSICAL.
		dispatcher.register(Commands.m_82127_("elementresistance")
				.requires(source -> source.m_6761_(2))
				.then(Commands.m_82127_("set")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("element", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
												Arrays.stream(Element.values()).map(element -> element.name().toLowerCase(Locale.ROOT)), builder))
										.then(Commands.m_82129_("percent", FloatArgumentType.floatArg(-100.0F, 95.0F))
												.executes(context -> set(context.getSource(), EntityArgument.m_91461_(context, "targets"),
														StringArgumentType.getString(context, "element"),
														FloatArgumentType.getFloat(context, "percent")))))))
				.then(Commands.m_82127_("preset")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.then(Commands.m_82129_("name", StringArgumentType.word())
										.suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
												ResistancePresets.ALL.stream().map(ResistancePresets.Preset::id), builder))
										.executes(context -> preset(context.getSource(), EntityArgument.m_91461_(context, "targets"),
												StringArgumentType.getString(context, "name"))))))
				.then(Commands.m_82127_("inspect")
						.then(Commands.m_82129_("target", EntityArgument.m_91449_())
								.executes(context -> inspect(context.getSource(), EntityArgument.m_91452_(context, "target")))))
				.then(Commands.m_82127_("clear")
						.then(Commands.m_82129_("targets", EntityArgument.m_91460_())
								.executes(context -> clear(context.getSource(), EntityArgument.m_91461_(context, "targets")))))
		);
	}

	/**
	 * PHYSICAL is accepted here, unlike in the NPC commands. The percent is stored as a fraction:
	 * 25 becomes 0.25 and -100 becomes -1.0.
	 */
	private static int set(CommandSourceStack source, Collection<? extends Entity> entities, String rawElement, float percent) {
		Element element;
		try {
			element = Element.parse(rawElement);
		} catch (IllegalArgumentException exception) {
			source.m_81352_(Component.m_237113_("Unknown element: " + rawElement));
			return 0;
		}

		int changed = 0;
		for (Entity entity : entities) {
			if (entity instanceof LivingEntity living) {
				ElementalResistance.set(living, element, percent / 100.0F);
				// For each target, refreshBase runs after the new value is set and before
				// propagateFrom.
				NpcCombat.refreshBase(living);

				NpcConfigService.propagateFrom(living);
				changed++;
			}
		}

		int count = changed;
		// %.0f rounds half up, so 12.5 is reported as 13 while the stored fraction stays 0.125.
		source.m_288197_(() -> Component.m_237113_(String.format("Set %s resistance to %.0f%% on %d target(s).",
				element.displayName(), percent, count)), true);
		return changed;
	}

	/**
	 * The preset array is indexed by ordinal, so it needs one entry per Element. Every element is
	 * overwritten, so earlier individual settings do not survive. The values are passed as they
	 * are, not divided by 100 like set's percent.
	 */
	private static int preset(CommandSourceStack source, Collection<? extends Entity> entities, String name) {
		Optional<ResistancePresets.Preset> found = ResistancePresets.find(name);
		if (found.isEmpty()) {
			source.m_81352_(Component.m_237113_("Unknown preset: " + name));
			return 0;
		}
		float[] values = found.get().values();
		int changed = 0;
		for (Entity entity : entities) {
			if (entity instanceof LivingEntity living) {
				for (Element element : Element.values()) {
					ElementalResistance.set(living, element, values[element.ordinal()]);
				}
				NpcCombat.refreshBase(living);

				NpcConfigService.propagateFrom(living);
				changed++;
			}
		}
		int count = changed;
		source.m_288197_(() -> Component.m_237113_("Applied the '" + found.get().id() + "' resistance preset to " + count + " target(s)."), true);
		return changed;
	}

	/**
	 * all gives the stored values and get gives the effective ones. A gap over 0.0001 adds a
	 * debuff note: stored 0.2 with effective -0.1 prints "20% (-10% while debuffed)". Each element
	 * goes out as its own message.
	 */
	private static int inspect(CommandSourceStack source, Entity entity) {
		if (entity instanceof LivingEntity living) {
			Map<Element, Float> values = ElementalResistance.all(living);
			if (values.isEmpty()) {
				source.m_288197_(() -> Component.m_237113_("Elemental resistances: none"), false);
			} else {
				values.forEach((element, value) -> {
					float effective = ElementalResistance.get(living, element);
					String suffix = Math.abs(effective - value) > 0.0001F
							? String.format(" (%.0f%% while debuffed)", effective * 100.0F) : "";
					source.m_288197_(() -> Component.m_237113_(String.format("%s: %.0f%%%s",
							element.displayName(), value * 100.0F, suffix)), false);
				});
			}
			// PHYSICAL is missing from all when no value was stored, yet its effective value can
			// still be non-zero; this branch reports that case as a stored 0%.
			if (!values.containsKey(Element.PHYSICAL)
					&& Math.abs(ElementalResistance.get(living, Element.PHYSICAL)) > 0.0001F) {
				source.m_288197_(() -> Component.m_237113_(String.format("Physical: 0%% (%.0f%% while debuffed)",
						ElementalResistance.get(living, Element.PHYSICAL) * 100.0F)), false);
			}
			return 1;
		}
		source.m_81352_(Component.m_237113_("That entity cannot have elemental resistance."));
		return 0;
	}

	/**
	 * Non-living targets are skipped rather than failing the command, and the message reports
	 * however many living targets were cleared, including 0.
	 */
	private static int clear(CommandSourceStack source, Collection<? extends Entity> entities) {
		int changed = 0;
		for (Entity entity : entities) {
			if (entity instanceof LivingEntity living) {
				ElementalResistance.clear(living);
				NpcCombat.refreshBase(living);

				NpcConfigService.propagateFrom(living);
				changed++;
			}
		}
		int count = changed;
		source.m_288197_(() -> Component.m_237113_("Cleared elemental resistance from " + count + " target(s)."), true);
		return changed;
	}

	/**
	 * Holds only static command code, so no instances are created.
	 */
	private ElementalResistanceCommands() {
	}
}
