/*
 * Keeps the element profiles of CustomNPCs that share a linked name in step through
 * LinkedNpcElementSavedData. Editor saves and changes on one NPC are stored as a new revision and
 * pushed to every loaded NPC with that name; an unlinked NPC gets the profile directly, with
 * revision 0. The periodic tick catches NPCs that missed a push: it seeds the entry from a
 * configured NPC when none exists, or reapplies the stored profile when the NPC's recorded
 * revision differs.
 */
package dev.dalleto.elementalreactions.compat;

import dev.dalleto.elementalreactions.reaction.AuraData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Server-authoritative NPC config facade used by CNPC packets and aura propagation. */
public final class NpcConfigService {
    private NpcConfigService() {}

    public static boolean canEdit(ServerPlayer player) {
        return player != null && player.m_20203_().m_6761_(2);
    }

    public static String linkedName(LivingEntity entity) {
        return CustomNpcCompat.linkedName(entity);
    }

    public static void saveFromEditor(ServerPlayer player, LivingEntity target, NpcElementProfile profile) {
        // Requests from players who fail canEdit, or with a missing target or profile, are dropped
        // silently.
        if (!canEdit(player) || target == null || profile == null) return;
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        String linkedName = linkedName(target);
        if (linkedName.isBlank()) {
            profile.apply(target);
            // Unlinked NPCs carry no shared revision.
            AuraData.setLinkedRevision(target, 0L);
            return;
        }
        // Storing before applying lets NPCs that are not loaded yet pick the profile up later in
        // tick.
        LinkedNpcElementSavedData.Entry entry = LinkedNpcElementSavedData.get(server).putProfile(linkedName, profile);
        applyToLoadedLinked(server, linkedName, entry);
    }

    public static void propagateFrom(LivingEntity changed) {
        // Runs only on the server, and only for CustomNPCs entities.
        if (!(changed.m_9236_() instanceof ServerLevel level) || !CustomNpcCompat.isCustomNpc(changed)) return;
        String linkedName = linkedName(changed);
        if (linkedName.isBlank()) return;
        MinecraftServer server = level.m_7654_();
        LinkedNpcElementSavedData.Entry entry = LinkedNpcElementSavedData.get(server)
                .putProfile(linkedName, NpcElementProfile.fromEntity(changed));
        applyToLoadedLinked(server, linkedName, entry);
    }

    public static void tick(LivingEntity entity) {
        // Does its work only when f_19797_ is a multiple of 20, which spreads the saved-data
        // lookups out.
        if (entity.f_19797_ % 20 != 0 || !(entity.m_9236_() instanceof ServerLevel level) || !CustomNpcCompat.isCustomNpc(entity)) return;
        String linkedName = linkedName(entity);
        if (linkedName.isBlank()) return;

        MinecraftServer server = level.m_7654_();
        LinkedNpcElementSavedData data = LinkedNpcElementSavedData.get(server);
        LinkedNpcElementSavedData.Entry entry = data.getProfile(linkedName);
        // Only a configured NPC seeds a missing entry; unconfigured ones leave the name without
        // one.
        if (entry == null && AuraData.isConfigured(entity)) {
            entry = data.putProfile(linkedName, NpcElementProfile.fromEntity(entity));
            applyToLoadedLinked(server, linkedName, entry);
        } else if (entry != null && AuraData.linkedRevision(entity) != entry.revision()) {
            entry.profile().apply(entity);
            AuraData.setLinkedRevision(entity, entry.revision());
        }
    }

    private static void applyToLoadedLinked(MinecraftServer server, String linkedName, LinkedNpcElementSavedData.Entry entry) {
        for (ServerLevel level : server.m_129785_()) {
            // Scans every entity in every level; the case-insensitive match lines up with the
            // lower-cased keys, and linkedName is already trimmed.
            for (Entity entity : level.m_8583_()) {
                if (entity instanceof LivingEntity living
                        && CustomNpcCompat.isCustomNpc(living)
                        && CustomNpcCompat.linkedName(living).equalsIgnoreCase(linkedName)) {
                    entry.profile().apply(living);
                    // Recording the revision stops tick from applying the same profile again.
                    AuraData.setLinkedRevision(living, entry.revision());
                }
            }
        }
    }
}
