/*
 * Registers an /elementweapon command tree that edits the elemental infusion stored on the command
 * user's main-hand item through ElementalWeaponData. Every subcommand first resolves the item with
 * held, which throws when the hand is empty. set writes an element's default stats. chance,
 * duration and power go through update, which reads the stored Stats, swaps one field and writes
 * everything back, so they only work after set. inspect and clear read before acting, and handlers
 * return 1 on success and 0 after reporting an error.
 */
package dev.dalleto.elementalreactions.event;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import dev.dalleto.elementalreactions.reaction.Element;
import dev.dalleto.elementalreactions.weapon.ElementalWeaponData;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.function.UnaryOperator;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Server operator tools for creating and editing elemental infusions on the held item. */
public final class ElementalWeaponCommands {
    /**
     * Thrown by held, so every subcommand stops with this message before doing anything else when
     * the main hand is empty.
     */
    private static final SimpleCommandExceptionType NO_HELD_ITEM =
            new SimpleCommandExceptionType(Component.m_237113_("Hold the item you want to edit in your main hand."));

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The requires check with argument 2 gates the whole tree. Brigadier enforces the argument
        // ranges before any handler runs, so chance and power receive 0 to 100 and duration 1 to
        // 72000 ticks (0.05 s to 3600 s). Element suggestions list every element except PHYSICAL
        // in lower case, but typing it by hand still reaches set, which rejects it.
        dispatcher.register(Commands.m_82127_("elementweapon")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("element", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(Element.values())
                                                .filter(element -> element != Element.PHYSICAL)
                                                .map(element -> element.name().toLowerCase(Locale.ROOT)), builder))
                                .executes(context -> set(context.getSource(),
                                        StringArgumentType.getString(context, "element")))))
                .then(Commands.m_82127_("chance")
                        .then(Commands.m_82129_("percent", FloatArgumentType.floatArg(0.0F, 100.0F))
                                .executes(context -> chance(
                                        context.getSource(),
                                        FloatArgumentType.getFloat(context, "percent")))))
                .then(Commands.m_82127_("duration")
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1, 72_000))
                                .executes(context -> duration(
                                        context.getSource(),
                                        IntegerArgumentType.getInteger(context, "ticks")))))
                .then(Commands.m_82127_("power")
                        .then(Commands.m_82129_("multiplier", FloatArgumentType.floatArg(0.0F, 100.0F))
                                .executes(context -> power(
                                        context.getSource(),
                                        FloatArgumentType.getFloat(context, "multiplier")))))
                .then(Commands.m_82127_("inspect").executes(context -> inspect(context.getSource())))
                .then(Commands.m_82127_("clear").executes(context -> clear(context.getSource()))));
    }

    /**
     * held runs before parsing, so an empty hand reports that error even for a bad element name.
     * Writing the defaults replaces all three stats, so re-running set on an infused item discards
     * earlier chance, duration or power edits.
     */
    private static int set(CommandSourceStack source, String rawElement)throws CommandSyntaxException {
        ItemStack stack = held(source);
        final Element element;
        try {
            element = Element.parse(rawElement);
        } catch (IllegalArgumentException exception) {
            source.m_81352_(Component.m_237113_("Unknown element: " + rawElement));
            return 0;
        }
        if (element == Element.PHYSICAL) {
            source.m_81352_(Component.m_237113_("Physical is not an elemental infusion."));
            return 0;
        }
        ElementalWeaponData.Stats defaults = ElementalWeaponData.defaults(element);
        ElementalWeaponData.write(
                stack, element, defaults.chance(), defaults.auraDuration(), defaults.reactionPower());
        // The supplier builds the message from the stack's name and the element's display name,
        // tinted with the element colour through colored.
        source.m_288197_(
                () -> colored("Set " + stack.m_41786_().getString() + " to "
                        + element.displayName() + " infusion.", element),
                true);
        return 1;
    }

    /**
     * The percentage is stored as a fraction: 25 becomes 0.25, and the message reads "Application
     * chance set to 25%".
     */
    private static int chance(CommandSourceStack source, float percent)throws CommandSyntaxException {
        return update(
                source,
                stats -> new ElementalWeaponData.Stats(
                        stats.element(), percent / 100.0F, stats.auraDuration(), stats.reactionPower()),
                String.format("Application chance set to %.0f%%.", percent));
    }

    /**
     * Ticks are stored unchanged; only the message divides by 20, so 100 ticks reads "Aura
     * duration set to 5.0 seconds."
     */
    private static int duration(CommandSourceStack source, int ticks)throws CommandSyntaxException {
        return update(
                source,
                stats -> new ElementalWeaponData.Stats(
                        stats.element(), stats.chance(), ticks, stats.reactionPower()),
                String.format("Aura duration set to %.1f seconds.", ticks / 20.0F));
    }

    /**
     * The multiplier is stored as given; 1.5 is reported as "1.50x".
     */
    private static int power(CommandSourceStack source, float multiplier)throws CommandSyntaxException {
        return update(
                source,
                stats -> new ElementalWeaponData.Stats(
                        stats.element(), stats.chance(), stats.auraDuration(), multiplier),
                String.format("Reaction strength set to %.2fx.", multiplier));
    }

    /**
     * Read-only: it converts stored values back for display, so chance 0.25, aura 100 ticks and
     * power 1.0 print "Chance 25% | Aura 5.0s | Reaction strength 1.00x".
     */
    private static int inspect(CommandSourceStack source)throws CommandSyntaxException {
        ItemStack stack = held(source);
        Optional<ElementalWeaponData.Stats> stats = ElementalWeaponData.read(stack);
        if (stats.isEmpty()) {
            source.m_81352_(Component.m_237113_("The held item has no elemental infusion."));
            return 0;
        }
        ElementalWeaponData.Stats value = stats.get();
        source.m_288197_(
                () -> colored(value.element().displayName() + " Elemental Infusion", value.element()), false);
        source.m_288197_(
                () -> Component.m_237113_(String.format(
                        "Chance %.0f%% | Aura %.1fs | Reaction strength %.2fx",
                        value.chance() * 100.0F, value.auraDuration() / 20.0F, value.reactionPower())),
                false);
        return 1;
    }

    private static int clear(CommandSourceStack source)throws CommandSyntaxException {
        ItemStack stack = held(source);
        // Checking first means an item without an infusion gets an error and 0 instead of a
        // reported removal.
        if (ElementalWeaponData.read(stack).isEmpty()) {
            source.m_81352_(Component.m_237113_("The held item has no elemental infusion."));
            return 0;
        }
        ElementalWeaponData.clear(stack);
        source.m_288197_(
                () -> Component.m_237113_("Removed the held item's elemental infusion."),
                true);
        return 1;
    }

    /**
     * Shared by chance, duration and power. It requires an existing infusion, applies change to
     * the current Stats and writes all four values back. Fields the lambda copies through,
     * including the element, keep their stored values. The message is formatted by the caller
     * before the item is inspected.
     */
    private static int update(
            CommandSourceStack source,
            UnaryOperator<ElementalWeaponData.Stats> change,
            String message
    ) throws CommandSyntaxException {
        ItemStack stack = held(source);
        Optional<ElementalWeaponData.Stats> current = ElementalWeaponData.read(stack);
        if (current.isEmpty()) {
            source.m_81352_(Component.m_237113_("Use /elementweapon set <element> first."));
            return 0;
        }
        ElementalWeaponData.Stats updated = change.apply(current.get());
        ElementalWeaponData.write(
                stack, updated.element(), updated.chance(), updated.auraDuration(), updated.reactionPower());
        source.m_288197_(() -> Component.m_237113_(message), true);
        return 1;
    }

    /**
     * Returns the main-hand stack of the source's player, which every handler edits in place.
     */
    private static ItemStack held(CommandSourceStack source)throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            throw NO_HELD_ITEM.create();
        }
        return stack;
    }

    /**
     * Masking with 0xFFFFFF keeps only the low 24 bits of element.color(), so a value such as
     * 0xFF3399FF becomes 0x3399FF before it is used as the text colour.
     */
    private static Component colored(String text, Element element) {
        return Component.m_237113_(text)
                .m_130938_(style -> style.m_131148_(TextColor.m_131266_(element.color() & 0xFFFFFF)));
    }

    private ElementalWeaponCommands() {}
}
