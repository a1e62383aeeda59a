// Stand-in for CustomNPCs' EntityNPCInterface: the CustomNPCs NPC, a mob with a linked name (NPCs sharing one
// are "linked") that can be marked killed.
package noppes.npcs.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import java.util.Map;

public class EntityNPCInterface extends Mob {
    public static final EntityType<EntityNPCInterface> TYPE = EntityType.register("customnpcs:customnpc",
            new EntityType<>(EntityNPCInterface::new, 0.6F, 1.8F, 0.9F,
                    Map.of(Attributes.MAX_HEALTH, 20.0, Attributes.MOVEMENT_SPEED, 0.25, Attributes.ATTACK_DAMAGE, 2.0, Attributes.f_22284_, 0.0)));

    public String linkedName = "";
    private boolean killed;

    public EntityNPCInterface(EntityType<EntityNPCInterface> type, Level level) {
        super(type, level);
    }

    public boolean isKilled() {
        return killed;
    }

    /** A CustomNPCs NPC that dies is marked killed. */
    @Override
    protected void die(net.minecraft.world.damagesource.DamageSource source) {
        super.die(source);
        killed = true;
    }
}
