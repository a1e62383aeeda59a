/*
 * Registers the operator-gated "elements" command tree and routes its inspect, apply, gauge and
 * clear branches to private handlers that read or edit AuraData for the selected entities. Apply
 * and gauge share the same validation: the name goes through Element.parse, and an unknown name or
 * an element that cannot persist as an aura sends an error and returns 0 before any entity is
 * touched. Entities in a selection that are not living are skipped without a message. Each handler
 * returns how many living targets it handled, and that number becomes the command's result.
 */
package dev.dalleto.elementalreactions.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.reaction.AuraData;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Operator commands for inspecting and editing elemental aura state. */
public final class ElementCommands {

    /**
     * The requires predicate sits on the root literal, so it gates every subcommand at once.
     * Element suggestions for apply and gauge list only elements that pass canPersistAsAura, in
     * lower case, which are also the only ones the handlers accept.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Omitting seconds on apply runs it with 10 seconds, which becomes 200 ticks inside apply.
        // Brigadier rejects seconds outside 1 to 120 and units outside 0.1 to 8.0 before any
        // handler runs, so the handlers never see a zero or negative amount from these arguments.
        dispatcher.register(Commands.m_82127_("elements")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("inspect")
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(context -> inspect(context.getSource(),
                                        EntityArgument.m_91452_(context, "target")))))
                .then(Commands.m_82127_("apply")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("element", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(Element.values())
                                                        .filter(Element::canPersistAsAura)
                                                        .map(element -> element.name().toLowerCase(Locale.ROOT)), builder))
                                        .executes(context -> apply(context.getSource(),
                                                EntityArgument.m_91461_(context, "targets"),
                                                StringArgumentType.getString(context, "element"), 10))
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 120))
                                                .executes(context -> apply(context.getSource(),
                                                        EntityArgument.m_91461_(context, "targets"),
                                                        StringArgumentType.getString(context, "element"),
                                                        IntegerArgumentType.getInteger(context, "seconds")))))))
                .then(Commands.m_82127_("gauge")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .then(Commands.m_82129_("element", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                Arrays.stream(Element.values())
                                                        .filter(Element::canPersistAsAura)
                                                        .map(element -> element.name().toLowerCase(Locale.ROOT)), builder))
                                        .then(Commands.m_82129_("units", DoubleArgumentType.doubleArg(0.1, 8.0))
                                                .executes(context -> gauge(context.getSource(),
                                                        EntityArgument.m_91461_(context, "targets"),
                                                        StringArgumentType.getString(context, "element"),
                                                        (float) DoubleArgumentType.getDouble(context, "units")))))))
                .then(Commands.m_82127_("clear")
                        .then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                                .executes(context -> clear(context.getSource(),
                                        EntityArgument.m_91461_(context, "targets"))))));
    }

    /**
     * Inspect takes a single entity and reports its active auras plus the last recorded hit
     * source; a non-living target gets a translated error and result 0.
     */
    private static int inspect(CommandSourceStack source, Entity target) {
        if (!(target instanceof LivingEntity living)) {
            source.m_81352_(Component.m_237115_("command.elemental_reactions.no_entity"));
            return 0;
        }
        StringBuilder auras = new StringBuilder();
        // Entries are joined with ", ", so a separator is added only once the builder already
        // holds text.
        for (Element element : AuraData.active(living)) {
            if (!auras.isEmpty()) {
                auras.append(", ");
            }
            float gauge = AuraData.gauge(living, element);
            float decayPerTick = AuraData.decayPerTick(living, element);
            // Each entry shows the display name and the gauge to two decimals, such as "1.00U".
            auras.append(element.displayName()).append(String.format(" %.2fU", gauge));
            // The time left is shown only when decay per tick is positive, which avoids dividing
            // by zero. For example, a gauge of 1.00 decaying 0.0025 per tick lasts 400 ticks, and
            // 400 / 20 prints "(20.0s left)".
            if (decayPerTick > 0) {
                auras.append(String.format(" (%.1fs left)", gauge / decayPerTick / 20.0f));
            }
        }
        // An empty builder means no aura was active, so "none" is printed instead of an empty
        // list.
        String auraList = auras.isEmpty() ? "none" : auras.toString();
        // A blank debug source means no hit has been recorded for this entity since the last
        // write, so it is shown as "none recorded".
        String lastSource = AuraData.debugSource(living);
        source.m_288197_(() -> Component.m_237113_("Auras: " + auraList), false);
        source.m_288197_(() -> Component.m_237113_("Last hit source: "
                + (lastSource.isBlank() ? "none recorded" : lastSource)), false);
        return 1;
    }

    /**
     * Apply gives each living target the configured per-hit gauge with a lifetime of
     * durationSeconds * 20 ticks, the same gauge size a single normal hit uses.
     */
    private static int apply(CommandSourceStack source, Collection<? extends Entity> targets,
                             String elementName, int durationSeconds) {
        Element element;
        try {
            element = Element.parse(elementName);
        } catch (IllegalArgumentException exception) {
            source.m_81352_(Component.m_237113_("Unknown element: " + elementName));
            return 0;
        }
        if (!element.canPersistAsAura()) {
            source.m_81352_(Component.m_237113_(element.displayName() + " cannot remain as an aura."));
            return 0;
        }
        int applied = 0;
        for (Entity target : targets) {
            if (target instanceof LivingEntity living) {
                AuraData.applyGauge(living, element,
                        ServerConfig.GAUGE_PER_HIT.get().floatValue(), durationSeconds * 20);
                applied++;
            }
        }
        // The count is copied into a final local because the message lambda cannot capture the
        // loop counter that is still being changed.
        int appliedCount = applied;
        source.m_288197_(() -> Component.m_237113_("Applied " + element.displayName()
                + " to " + appliedCount + " target(s)."), true);
        return applied;
    }

    /**
     * Gauge hands an explicit unit amount to AuraData.applyUnits instead of the configured per-hit
     * gauge, and it takes no duration.
     */
    private static int gauge(CommandSourceStack source, Collection<? extends Entity> targets,
                             String elementName, float units) {
        Element element;
        try {
            element = Element.parse(elementName);
        } catch (IllegalArgumentException exception) {
            source.m_81352_(Component.m_237113_("Unknown element: " + elementName));
            return 0;
        }
        if (!element.canPersistAsAura()) {
            source.m_81352_(Component.m_237113_(element.displayName() + " cannot remain as an aura."));
            return 0;
        }
        int applied = 0;
        for (Entity target : targets) {
            if (target instanceof LivingEntity living) {
                AuraData.applyUnits(living, element, units);
                applied++;
            }
        }
        int appliedCount = applied;
        source.m_288197_(() -> Component.m_237113_(String.format("Applied %.2fU of %s to %d target(s).",
                units, element.displayName(), appliedCount)), true);
        return applied;
    }

    /**
     * Clear removes every aura from each living target without any element check, so it has no
     * error path and returns 0 only when the selection holds no living entity.
     */
    private static int clear(CommandSourceStack source, Collection<? extends Entity> targets) {
        int cleared = 0;
        for (Entity target : targets) {
            if (target instanceof LivingEntity living) {
                AuraData.clear(living);
                cleared++;
            }
        }
        int clearedCount = cleared;
        source.m_288197_(() -> Component.m_237113_("Cleared elemental auras from "
                + clearedCount + " target(s)."), true);
        return cleared;
    }

    /**
     * Private constructor: the class only holds static command handlers.
     */
    private ElementCommands() {
    }
}
