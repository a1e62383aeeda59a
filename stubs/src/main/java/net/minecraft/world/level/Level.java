// Stand-in for Minecraft's Level: game time, random, entities and the flat world's blocks (solid below y = 0,
// air above).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class Level implements BlockGetter {
    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();

    protected Level(boolean clientSide, ResourceKey<Level> dimension, long seed) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
        this.f_46441_ = RandomSource.create(seed);
    }

    /** Every entity in the level, in the order they joined. */
    public abstract List<Entity> entities();

    public abstract long m_46467_();

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities()) if (entity.m_19879_() == id) return entity;
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities()) if (entity instanceof Player player) players.add(player);
        return players;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        }
        return found;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, entity -> entity != except && filter.test(entity));
    }

    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return pos.y() < 0 ? BlockState.STONE : BlockState.AIR;
    }

    /** The ray stops where it first goes below y = 0, the top of the solid ground. */
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        // Only the two endpoints are used, and the block mode, fluid mode and entity in the
        // context are ignored, while Minecraft's ray cast respects them. A start below y = 0
        // counts as a block hit at the start itself.
        Vec3 from = context.from(), to = context.to();
        if (from.f_82480_ < 0) return new BlockHitResult(from, false);
        if (to.f_82480_ >= 0) return new BlockHitResult(to, true);
        double t = from.f_82480_ / (from.f_82480_ - to.f_82480_);
        return new BlockHitResult(from.m_82549_(to.m_82546_(from).m_82490_(t)), false);
    }
}
