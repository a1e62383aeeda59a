// Stand-in for Minecraft's Entity: position, motion, box, level, persistent data and the tick the server runs.
// The world is flat: blocks below y = 0 are solid, the rest is air, so entities stand on y = 0.
package net.minecraft.world.entity;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class Entity {
    private static int nextId = 1;

    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    private UUID uuid;
    private String name;
    private final CompoundTag persistentData = new CompoundTag();
    private final RandomSource random;
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private boolean removed;
    private boolean wet;
    private int remainingFireTicks;

    public int f_19797_;
    public int f_19802_;
    public boolean f_19812_;
    public boolean f_19864_;
    public float f_19789_;
    public double f_19854_, f_19855_, f_19856_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // The game gives each entity a random UUID and an unseeded random; here both come from the
        // id, so they repeat from run to run.
        this.uuid = UUID.nameUUIDFromBytes(("entity" + id).getBytes(StandardCharsets.UTF_8));
        this.random = RandomSource.create(id);
        this.name = type + "#" + id;
    }

    // ---- stand-in bookkeeping ----

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Unlike the game, where renaming never changes an entity's UUID, this derives a new UUID
        // from the name.
        this.uuid = UUID.nameUUIDFromBytes(("entity:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setOldPos() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    public void setWet(boolean wet) {
        this.wet = wet;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getXRot() {
        return xRot;
    }

    /** One server tick: fire burns (1 damage a second, put out by water), then motion moves the entity. */
    public void tick() {
        if (remainingFireTicks > 0) {
            if (wet) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (f_19802_ > 0) f_19802_--;
        travel();
    }

    /** Applies the motion, with gravity and ground friction on the flat floor. */
    protected void travel() {
        m_6478_(MoverType.SELF, deltaMovement);
        boolean onGround = y <= 0.0;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * (onGround ? 0.546 : 0.91),
                onGround ? 0.0 : (deltaMovement.f_82480_ - 0.08) * 0.98, deltaMovement.f_82481_ * (onGround ? 0.546 : 0.91));
        if (Math.abs(deltaMovement.f_82479_) < 0.003 && Math.abs(deltaMovement.f_82481_) < 0.003) {
            deltaMovement = new Vec3(0, deltaMovement.f_82480_, 0);
        }
    }

    // ---- host members the mod calls ----

    public Level m_9236_() {
        return level;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_20206_() {
        return type.height();
    }

    public float m_20205_() {
        return type.width();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20334_(double dx, double dy, double dz) {
        deltaMovement = new Vec3(dx, dy, dz);
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_5997_(double dx, double dy, double dz) {
        deltaMovement = deltaMovement.m_82520_(dx, dy, dz);
        f_19812_ = true;
    }

    /**
     * No block collision is checked, unlike the game's move; only y is clamped to the floor at y =
     * 0.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        x += delta.f_82479_;
        y = Math.max(0.0, y + delta.f_82480_);
        z += delta.f_82481_;
    }

    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public double m_20238_(Vec3 position) {
        return m_20182_().m_82557_(position);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public boolean m_6084_() {
        return !removed;
    }

    /**
     * Always false here, while the game checks whether both entities are on the same team.
     */
    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_20071_() {
        return wet;
    }

    public boolean m_20145_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + type.eyeHeight(), z);
    }

    /**
     * partialTick is ignored and the current angles are used, whereas the game blends in the
     * previous tick's rotation when it is below 1.
     */
    public Vec3 m_20252_(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, 0);
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel server ? server.m_7654_() : null;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    public RandomSource m_217043_() {
        return random;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
