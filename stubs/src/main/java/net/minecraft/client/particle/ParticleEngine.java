// Stand-in for Minecraft's ParticleEngine: makes, ticks and describes client particles through the registered providers.
package net.minecraft.client.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keeps every live particle in one flat list, made by a provider registered with its sprite list
 * or, for any other type, by a plain 20-tick particle; tick advances them and drops the dead.
 */
public class ParticleEngine {
    private final Minecraft minecraft;
    private final Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Live> particles = new ArrayList<>();

    public ParticleEngine(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Reads assets/<ns>/particles/<path>.json for the type's sprites, as the game does when it loads. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(type);
        if (id == null) throw new IllegalStateException("Unregistered particle type " + type);
        Object definition = ResourceManager.readJson("assets/" + id.m_135827_() + "/particles/" + id.m_135815_() + ".json");
        if (!(definition instanceof Map<?, ?> map)) throw new IllegalStateException("Missing particle definition for " + id);
        List<ResourceLocation> textures = new ArrayList<>();
        if (map.get("textures") instanceof List<?> list) list.forEach(texture -> textures.add(new ResourceLocation((String) texture)));
        providers.put(id, registration.create(new Sprites(List.copyOf(textures))));
    }

    /** A level-particles message: count 0 is one particle moving by (dx, dy, dz) * speed, else count scattered ones. */
    public void receive(ParticleOptions options, double x, double y, double z, int count,
                        double dx, double dy, double dz, double speed) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null) return;
        RandomSource random = level.f_46441_;
        if (count == 0) {
            create(level, options, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            double px = x + random.m_188583_() * dx;
            double py = y + random.m_188583_() * dy;
            double pz = z + random.m_188583_() * dz;
            create(level, options, px, py, pz, random.m_188583_() * speed, random.m_188583_() * speed, random.m_188583_() * speed);
        }
    }

    @SuppressWarnings("unchecked")
    private void create(ClientLevel level, ParticleOptions options, double x, double y, double z,
                        double xd, double yd, double zd) {
        ResourceLocation id = ForgeRegistries.PARTICLE_TYPES.getKey(options.getType());
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(id);
        // The game makes no particle for a type that has no provider; here one is made anyway.
        Particle particle = provider == null
                ? new VanillaParticle(level, x, y, z, xd, yd, zd)
                : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(new Live(String.valueOf(id), particle));
    }

    public void tick() {
        // Unlike the game, no per-render-type cap evicts the oldest particles, and a particle
        // created now joins the list at once but is first ticked on the next call.
        for (Live live : List.copyOf(particles)) live.particle.m_5989_();
        particles.removeIf(live -> !live.particle.isAlive());
    }

    /** "particle <type> x<count> <class or vanilla>[ sprites <texture>...]", one line per type. */
    public List<String> describe() {
        Map<String, List<Particle>> byType = new TreeMap<>();
        for (Live live : particles) byType.computeIfAbsent(live.type, type -> new ArrayList<>()).add(live.particle);
        List<String> lines = new ArrayList<>();
        byType.forEach((type, live) -> {
            Set<String> sprites = new LinkedHashSet<>();
            for (Particle particle : live) {
                if (particle instanceof TextureSheetParticle sheet && sheet.sprite() != null) sprites.add(sheet.sprite().toString());
            }
            Particle first = live.get(0);
            String kind = first instanceof VanillaParticle ? "vanilla" : first.getClass().getSimpleName();
            lines.add("particle " + type + " x" + live.size() + " " + kind
                    + (sprites.isEmpty() ? "" : " sprites " + String.join(" ", sprites)));
        });
        return lines;
    }

    public int count() {
        return particles.size();
    }

    public void clear() {
        particles.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private record Live(String type, Particle particle) {}

    private record Sprites(List<ResourceLocation> textures) implements SpriteSet {
        @Override
        public ResourceLocation get(RandomSource random) {
            return textures.isEmpty() ? null : textures.get(random.m_188503_(textures.size()));
        }
    }

    /** A vanilla particle type: the game's own particle is not rebuilt, a plain one living 20 ticks stands for it. */
    private static final class VanillaParticle extends Particle {
        VanillaParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            super(level, x, y, z, xd, yd, zd);
        }

        @Override
        public ParticleRenderType m_7556_() {
            return ParticleRenderType.f_107430_;
        }
    }
}
