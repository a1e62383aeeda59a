// Stand-in for Iron's Spellbooks' SpellOnCastEvent: posted on the Forge bus when a player casts a spell.
package io.redspace.ironsspellbooks.api.events;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class SpellOnCastEvent extends Event {
    private final Player entity;
    private final String spellId;
    private final String schoolType;

    public SpellOnCastEvent(Player entity, String spellId, String schoolType) {
        this.entity = entity;
        this.spellId = spellId;
        this.schoolType = schoolType;
    }

    public Player getEntity() {
        return entity;
    }

    public String getSpellId() {
        return spellId;
    }

    public String getSchoolType() {
        return schoolType;
    }
}
