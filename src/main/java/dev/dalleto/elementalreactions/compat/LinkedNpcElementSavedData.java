/*
 * Keeps one element profile per linked name in server-wide saved data, stamping each stored
 * profile with a revision from a counter that rises on every put, so NPCs can tell whether their
 * copy is current. Names are trimmed and lower-cased, so "Guard " and "guard" share one entry.
 * load rebuilds the map and pushes the counter past every stored revision; the save override
 * writes the counter and entries back under the same keys.
 */
package dev.dalleto.elementalreactions.compat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Linked identities share element settings through the server save, not individual clone NBT. */
public final class LinkedNpcElementSavedData extends SavedData {
    private static final String ID = "elemental_reactions_linked_npcs";

    public record Entry(long revision, NpcElementProfile profile) {}

    private final Map<String, Entry> profiles = new HashMap<>();
    /**
     * Starts at 1, so a stored entry never carries revision 0.
     */
    private long nextRevision = 1L;

    /**
     * Passes load, the constructor and ID, so the same shared instance is returned for the whole
     * server.
     */
    public static LinkedNpcElementSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                LinkedNpcElementSavedData::load,
                LinkedNpcElementSavedData::new,
                ID);
    }

    public Entry getProfile(String linkedName) {
        return profiles.get(key(linkedName));
    }

    public Entry putProfile(String linkedName, NpcElementProfile profile) {
        // Post-increment: with nextRevision at 5 the entry gets 5 and the counter moves to 6. A
        // put for an existing name replaces its entry.
        long revision = Math.max(1L, nextRevision++);
        Entry entry = new Entry(revision, profile);
        profiles.put(key(linkedName), entry);
        m_77762_();
        return entry;
    }

    private static LinkedNpcElementSavedData load(CompoundTag tag) {
        LinkedNpcElementSavedData data = new LinkedNpcElementSavedData();
        // Clamped to at least 1, so a missing or bad counter still yields positive revisions.
        data.nextRevision = Math.max(1L, tag.m_128454_("NextRevision"));
        CompoundTag profiles = tag.m_128469_("Profiles");
        for (String key : profiles.m_128431_()) {
            CompoundTag entryTag = profiles.m_128469_(key);
            long revision = Math.max(1L, entryTag.m_128454_("Revision"));
            // If NextRevision says 3 but an entry holds revision 7, the counter becomes 8, so the
            // next put cannot reuse a stored revision.
            data.nextRevision = Math.max(data.nextRevision, revision + 1L);
            // Keys were normalised when saved, so they go back into the map unchanged.
            data.profiles.put(key, new Entry(revision, NpcElementProfile.load(entryTag.m_128469_("Profile"))));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("NextRevision", nextRevision);
        CompoundTag profiles = new CompoundTag();
        for (Map.Entry<String, Entry> mapEntry : this.profiles.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Revision", mapEntry.getValue().revision());
            entryTag.m_128365_("Profile", mapEntry.getValue().profile().save());
            profiles.m_128365_(mapEntry.getKey(), entryTag);
        }
        tag.m_128365_("Profiles", profiles);
        return tag;
    }

    private static String key(String linkedName) {
        // A null name maps to the empty key.
        return linkedName == null ? "" : linkedName.trim().toLowerCase(Locale.ROOT);
    }
}
