package dev.dalleto.elementalreactions.particle;

import dev.dalleto.elementalreactions.reaction.Element;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The per-element variants of the particles the reaction system spawns. Every variant is a plain
 * {@link SimpleParticleType}, one per ({@link Kind}, {@link Element}), registered as
 * {@code <kind>_<element>}.
 *
 * <p>Each {@link Element} except {@link Element#PHYSICAL} has a variant. Spawn sites look one up
 * with {@link #star}/{@link #mote}/{@link #shard}; PHYSICAL falls back to the LUMINA variant.
 */
public final class ModParticles {

  /**
   * Variant families; each kind gets one particle per element except PHYSICAL, registered as
   * kind_element in lowercase.
   */
  public enum Kind {
    STAR,
    MOTE,
    SHARD;
  }

  /**
   * One registered variant, listed by entries() so callers can loop over every kind and element
   * pair.
   */
  public record Entry(Kind kind, Element element, RegistryObject<SimpleParticleType> type) {}

  private static final DeferredRegister<ParticleType<?>> TYPES =
      DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "elemental_reactions");
  /**
   * Lookup table filled once in the static block; after that it is only read, so get() needs no
   * locking.
   */
  private static final Map<Kind, Map<Element, RegistryObject<SimpleParticleType>>> BY_KIND =
      new EnumMap<>(Kind.class);
  private static final List<Entry> ENTRIES = new ArrayList<>();

  static {
    for (Kind kind : Kind.values()) {
      Map<Element, RegistryObject<SimpleParticleType>> map = new EnumMap<>(Element.class);
      for (Element element : Element.values()) {
        // PHYSICAL gets no particle type, so get() must redirect it.
        if (element == Element.PHYSICAL) continue;
        // Locale.ROOT keeps ids lowercase ASCII whatever the default locale is; STAR with LUMINA
        // gives star_lumina.
        String id = kind.name().toLowerCase(Locale.ROOT) + "_" + element.name().toLowerCase(Locale.ROOT);
        RegistryObject<SimpleParticleType> r =
            TYPES.register(id, () -> new SimpleParticleType(false));
        map.put(element, r);
        ENTRIES.add(new Entry(kind, element, r));
      }
      BY_KIND.put(kind, map);
    }
  }

  private ModParticles() {}

  /**
   * Must run on the mod event bus before registration, or every RegistryObject here stays unbound
   * and get() fails.
   */
  public static void register(IEventBus modBus) {
    TYPES.register(modBus);
  }

  public static List<Entry> entries() {
    return ENTRIES;
  }

  /** The star particle for one element. */
  public static SimpleParticleType star(Element element) {
    return get(Kind.STAR, element);
  }

  /** The mote particle for one element. */
  public static SimpleParticleType mote(Element element) {
    return get(Kind.MOTE, element);
  }

  /** The shard particle for one element. */
  public static SimpleParticleType shard(Element element) {
    return get(Kind.SHARD, element);
  }

  private static SimpleParticleType get(Kind kind, Element element) {
    // PHYSICAL has no variant of its own, so it falls back to LUMINA.
    Element key = element == Element.PHYSICAL ? Element.LUMINA : element;
    // Resolving the RegistryObject fails if called before registration has run.
    return BY_KIND.get(kind).get(key).get();
  }
}
