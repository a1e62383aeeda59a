package dev.dalleto.elementalreactions.event;

import dev.dalleto.elementalreactions.config.ServerConfig;
import dev.dalleto.elementalreactions.item.ArmorElementalMastery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Rolls Elemental Mastery onto armour when a player crafts it.
 *
 * <p>The roll is made on the craft result, then on the next player tick copied onto the matching
 * un-rolled stack the player actually received, unless the rolled stack already arrived.
 */
public final class CraftedArmorHandler {

    /** A roll granted to a crafting player whose result hasn't been checked yet. */
    private record Pending(ItemStack original, ItemStack rolled) {}

    /**
     * Keyed by player UUID. This is a plain HashMap, so it is only used from the server thread
     * handlers. An entry is removed on the next tick or at logout.
     */
    private static final Map<UUID, List<Pending>> PENDING = new HashMap<>();

    /**
     * Armour that is not eligible, or already rolled, is left as it is. The pre-roll copy is kept,
     * so the stack the player receives can be found if the rolled one does not arrive.
     */
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ServerConfig.ARMOR_EM_CRAFT_ENABLED.get()) return;

        ItemStack crafted = event.getCrafting();
        if (!ArmorElementalMastery.eligible(crafted) || ArmorElementalMastery.hasRoll(crafted)) return;

        // The copy is taken before rolling, so it matches the un-rolled stack that may reach the
        // player.
        ItemStack original = crafted.m_41777_();
        ArmorElementalMastery.rollOnce(crafted, player.m_217043_(), ServerConfig.ARMOR_EM_CRAFT_CHANCE.get());
        PENDING.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>())
                .add(new Pending(original, crafted.m_41777_()));
    }

    /** At the end of the player tick, copy each pending roll onto the un-rolled result if the
     *  rolled stack itself was not delivered. */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        // Removed rather than read, so each craft is checked on only one tick. Anything not found
        // by then is dropped.
        List<Pending> pending = PENDING.remove(player.m_20148_());
        if (pending == null || pending.isEmpty()) return;

        boolean moved = false;
        for (Pending entry : pending) {
            // The rolled stack already reached the player, so nothing is copied.
            if (alreadyDelivered(player, entry.rolled())) continue;
            ItemStack delivered = findUnrolledResult(player, entry.original());
            if (delivered != null) {
                ArmorElementalMastery.copyRoll(entry.rolled(), delivered);
                moved = true;
            }
        }
        if (moved) {
            // Marks the inventory and menu changed so the copied roll reaches the client.
            player.m_150109_().m_6596_();
            player.f_36096_.m_38946_();
        }
    }

    /** The rolled stack is on the cursor or in the inventory. */
    private static boolean alreadyDelivered(ServerPlayer player, ItemStack rolled) {
        // Matches item and tag, so a rolled stack differs from its un-rolled twin.
        if (ItemStack.m_150942_(player.f_36096_.m_142621_(), rolled)) return true;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (ItemStack.m_150942_(player.m_150109_().m_8020_(i), rolled)) return true;
        }
        return false;
    }

    /** The un-rolled craft result on the cursor or in the inventory, or null if none matches. */
    private static ItemStack findUnrolledResult(ServerPlayer player, ItemStack original) {
        ItemStack carried = player.f_36096_.m_142621_();
        // The cursor is checked first, since a crafted result usually lands there.
        if (!ArmorElementalMastery.hasRoll(carried) && ItemStack.m_150942_(carried, original)) {
            return carried;
        }
        // Search from the last slot down.
        for (int i = player.m_150109_().m_6643_() - 1; i >= 0; i--) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!ArmorElementalMastery.hasRoll(stack) && ItemStack.m_150942_(stack, original)) return stack;
        }
        return null;
    }

    /**
     * Dropping the entry on logout keeps unchecked rolls from building up for players who leave.
     */
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING.remove(event.getEntity().m_20148_());
    }

    private CraftedArmorHandler() {
    }
}
