/*
 * Hooks Iron's Spellbooks cast events into Solara's Blessing without a compile-time dependency.
 * register finds the event class by name and reflectively calls a compatible addListener overload
 * on the Forge event bus. Each cast then reaches onSpellCast, which pulls the caster, spell and
 * school out of the event through no-argument getters found by name. The spell text is split into
 * tokens and matched against configured spell IDs, or, if enabled, against the holy school minus
 * an exclusion list; a match calls ReactionEngine.grantSolarasBlessing. invoke returns null for a
 * missing or failing getter, and register logs when the class or a usable overload is missing.
 */
package dev.dalleto.elementalreactions.reaction;

import dev.dalleto.elementalreactions.ElementalReactions;
import dev.dalleto.elementalreactions.config.ServerConfig;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

/**
 * Optional bridge into Iron's Spellbooks. Cast detection is registered through
 * reflection so ElementalReactions continues to work when Iron's is absent or
 * its event signature does not match.
 */
public final class IronSpellBridge {
    public static void register() {
        try {
            Class<?> eventType = Class.forName("io.redspace.ironsspellbooks.api.events.SpellOnCastEvent");
            // This method reference is the single listener object passed as the Consumer argument.
            Consumer<Object> listener = IronSpellBridge::onSpellCast;
            // getMethods includes inherited public methods and returns them in no specified order,
            // so the first addListener overload that listenerArguments accepts is the one used.
            for (Method method : MinecraftForge.EVENT_BUS.getClass().getMethods()) {
                if (!method.getName().equals("addListener")) {
                    continue;
                }
                Object[] arguments = listenerArguments(method.getParameterTypes(), eventType, listener);
                if (arguments != null) {
                    // Registration stops after the first successful invoke, so the listener is
                    // added only once.
                    method.invoke(MinecraftForge.EVENT_BUS, arguments);
                    ElementalReactions.LOGGER.info("Iron's Spells cast bridge enabled for Solara's Blessing");
                    return;
                }
            }
            // Reached when no addListener overload had only mappable parameters.
            ElementalReactions.LOGGER.warn(
                    "Iron's Spells was found, but its cast event could not be registered; effect-based Solara detection remains active");
        } catch (ClassNotFoundException exception) {
            ElementalReactions.LOGGER.warn(
                    "Iron's Spells cast event was not found; effect-based Solara detection remains active");
        } catch (ReflectiveOperationException exception) {
            ElementalReactions.LOGGER.error("Could not initialize the Iron's Spells cast bridge", exception);
        }
    }

    private static Object[] listenerArguments(
            Class<?>[] parameters,
            Class<?> eventType,
            Consumer<Object> listener) {
        // Builds an argument array only if every parameter can be filled: a Class slot gets the
        // event type, a Consumer slot the listener, a boolean false, and an EventPriority enum
        // NORMAL. E.g. (EventPriority, boolean, Class, Consumer) gives [NORMAL, false, eventType,
        // listener]. Any other parameter type rejects the overload.
        Object[] arguments = new Object[parameters.length];
        boolean hasEventType = false;
        boolean hasConsumer = false;
        for (int index = 0; index < parameters.length; index++) {
            Class<?> parameter = parameters[index];
            if (parameter == Class.class) {
                arguments[index] = eventType;
                hasEventType = true;
            } else if (Consumer.class.isAssignableFrom(parameter)) {
                arguments[index] = listener;
                hasConsumer = true;
            } else if (parameter == boolean.class || parameter == Boolean.class) {
                arguments[index] = false;
            } else if (parameter.isEnum() && parameter.getSimpleName().equals("EventPriority")) {
                arguments[index] = enumValue(parameter, "NORMAL");
            } else {
                return null;
            }
        }
        // Both the event type and the listener must have been placed, so an overload taking only a
        // Consumer is rejected.
        return hasEventType && hasConsumer ? arguments : null;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumValue(Class<?> type, String name) {
        // Throws IllegalArgumentException if the enum has no constant of that name.
        return Enum.valueOf((Class<Enum>) type.asSubclass(Enum.class), name);
    }

    private static void onSpellCast(Object event) {
        ServerPlayer player = findPlayer(event);
        if (player == null) {
            return;
        }
        // The identity is built from toString values, lowercased and split into whitespace tokens.
        // A configured ID matches only a whole token, case-insensitively.
        String spellIdentity = findSpellIdentity(event).toLowerCase(Locale.ROOT);
        Set<String> parts = new HashSet<>(Arrays.asList(spellIdentity.trim().split("\\s+")));
        boolean valid = ServerConfig.SOLARA_SPELL_IDS.get().stream()
                .map(id -> id.toLowerCase(Locale.ROOT))
                .anyMatch(parts::contains);
        // The holy-school fallback is consulted only when no spell ID matched and the config
        // enables it.
        if (!valid && ServerConfig.SOLARA_HOLY_SCHOOL.get()) {
            boolean holy = Arrays.stream(findSchoolIdentity(event)
                            .toLowerCase(Locale.ROOT).trim().split("\\s+"))
                    .anyMatch(token -> token.equals("irons_spellbooks:holy") || token.equals("holy"));
            // Exclusions are checked against the same spell tokens, so an excluded holy spell does
            // not qualify.
            boolean excluded = ServerConfig.SOLARA_HOLY_EXCLUDED.get().stream()
                    .map(id -> id.toLowerCase(Locale.ROOT))
                    .anyMatch(parts::contains);
            valid = holy && !excluded;
        }
        if (valid) {
            ReactionEngine.grantSolarasBlessing(player);
        }
    }

    private static ServerPlayer findPlayer(Object event) {
        // The first of these getters whose result is a ServerPlayer wins; other return types are
        // ignored.
        for (String name : new String[] {"getEntity", "getCaster", "getPlayer"}) {
            Object value = invoke(event, name);
            if (value instanceof ServerPlayer player) {
                return player;
            }
        }
        return null;
    }

    private static String findSpellIdentity(Object event) {
        StringBuilder identity = new StringBuilder();
        for (String name : new String[] {"getSpellId", "getSpellResource", "getSpell"}) {
            Object value = invoke(event, name);
            if (value != null) {
                identity.append(' ').append(value);
                // Each value found is also probed for nested ID getters, so a spell object
                // contributes both its own text and its ID.
                for (String nested : new String[] {"getSpellId", "getSpellResource", "getId"}) {
                    Object nestedValue = invoke(value, nested);
                    if (nestedValue != null) {
                        identity.append(' ').append(nestedValue);
                    }
                }
            }
        }
        return identity.toString();
    }

    private static String findSchoolIdentity(Object event) {
        StringBuilder identity = new StringBuilder();
        for (String name : new String[] {"getSchoolType", "getSchool"}) {
            Object school = invoke(event, name);
            if (school != null) {
                identity.append(' ').append(school);
                for (String nested : new String[] {"getId", "getSchoolId", "getName"}) {
                    Object value = invoke(school, nested);
                    if (value != null) {
                        identity.append(' ').append(value);
                    }
                }
            }
        }
        return identity.toString();
    }

    /**
     * Only public no-argument methods are found. A missing method, an access failure, or an
     * exception thrown inside the getter all come back as null.
     */
    private static Object invoke(Object target, String methodName) {
        try {
            Method method = target.getClass().getMethod(methodName);
            if (method.getParameterCount() != 0) {
                return null;
            }
            return method.invoke(target);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private IronSpellBridge() {
    }
}
