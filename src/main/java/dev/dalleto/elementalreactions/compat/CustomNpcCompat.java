/*
 * Detects CustomNPCs entities and editor screens by walking each class hierarchy for fixed class
 * names, then reads fields or calls methods on them by reflection, so nothing from that mod is
 * referenced at compile time. When the mod is not loaded or a lookup fails, the methods return
 * false, "", null or the caller's fallback. Field reads go through findField, which searches
 * superclasses and makes the field accessible. Only isKilled caches its lookup; the others resolve
 * the member on every call.
 */
package dev.dalleto.elementalreactions.compat;

import dev.dalleto.elementalreactions.ElementalReactions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/** Reflection-only bridge to CustomNPCs so ER does not need a compile-time dependency on that mod. */
public final class CustomNpcCompat {
    private static final String NPC_BASE = "noppes.npcs.entity.EntityNPCInterface";
    /**
     * Resolved at most once, from the class of the first NPC that reaches the lookup, then reused
     * for every later entity.
     */
    private static Method killedMethod;
    /**
     * Set before the lookup runs, so a failed lookup is never retried and isKilled keeps returning
     * false afterwards.
     */
    private static boolean killedLookedUp;

    private CustomNpcCompat() {}

    public static boolean loaded() {
        return ModList.get().isLoaded("customnpcs");
    }

    public static boolean isCustomNpc(Entity entity) {
        if (!loaded() || entity == null) return false;
        // Matching by class name avoids loading the mod's class, and climbing superclasses lets
        // any subclass of the NPC base match.
        for (Class<?> type = entity.getClass(); type != null; type = type.getSuperclass()) {
            if (NPC_BASE.equals(type.getName())) return true;
        }
        return false;
    }

    public static boolean isKilled(Entity entity) {
        if (!isCustomNpc(entity)) return false;
        try {
            if (!killedLookedUp) {
                killedLookedUp = true;
                // getMethod finds only public methods, inherited ones included; if it throws, the
                // catch below clears the cache.
                killedMethod = entity.getClass().getMethod("isKilled");
            }
            if (killedMethod == null) return false;
            Object result = killedMethod.invoke(entity);
            return result instanceof Boolean b && b;
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Because killedLookedUp stays true, clearing the method here means every later call
            // returns false without trying again.
            killedMethod = null;
            return false;
        }
    }

    public static String linkedName(Entity entity) {
        if (!isCustomNpc(entity)) return "";
        try {
            // A value that is not a String, or a missing field, yields ""; the text is trimmed, so
            // "  Guard " becomes "Guard".
            Field field = findField(entity.getClass(), "linkedName");
            if (field == null) return "";
            Object value = field.get(entity);
            return value instanceof String text ? text.trim() : "";
        } catch (ReflectiveOperationException ex) {
            ElementalReactions.LOGGER.debug("Could not read CustomNPCs linkedName", ex);
            return "";
        }
    }

    public static boolean isNpcMainEditor(Object screen) {
        if (!loaded() || screen == null) return false;
        for (Class<?> type = screen.getClass(); type != null; type = type.getSuperclass()) {
            if ("noppes.npcs.client.gui.util.GuiNPCInterface2".equals(type.getName())) return true;
        }
        return false;
    }

    /** True when the CustomNPCs screen reports an open sub-dialog. */
    public static boolean hasSubGui(Object screen) {
        if (!loaded() || screen == null) return false;
        try {
            // Only a public hasSubGui method is found; when it is absent the result is false.
            Object result = screen.getClass().getMethod("hasSubGui").invoke(screen);
            return result instanceof Boolean b && b;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    public static Object npcFromScreen(Object screen) {
        if (!loaded() || screen == null) return null;
        try {
            Field field = findField(screen.getClass(), "npc");
            return field != null ? field.get(screen) : null;
        } catch (ReflectiveOperationException ex) {
            ElementalReactions.LOGGER.debug("Could not read CustomNPCs screen NPC", ex);
            return null;
        }
    }

    /**
     * object must be non-null. A field whose type cannot be read as an int raises
     * IllegalArgumentException, which also gives the fallback.
     */
    public static int intField(Object object, String name, int fallback) {
        try {
            Field field = findField(object.getClass(), name);
            return field != null ? field.getInt(object) : fallback;
        } catch (ReflectiveOperationException | IllegalArgumentException ignored) {
            return fallback;
        }
    }

    /**
     * Screens without a public save method are skipped silently.
     */
    public static void invokeSave(Object screen) {
        try {
            screen.getClass().getMethod("save").invoke(screen);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * getDeclaredField sees each class's own fields, private ones included, so the loop checks
     * every level up to Object before returning null.
     */
    private static Field findField(Class<?> type, String name) {
        Class<?> cursor = type;
        while (cursor != null) {
            try {
                Field field = cursor.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                cursor = cursor.getSuperclass();
            }
        }
        return null;
    }
}
