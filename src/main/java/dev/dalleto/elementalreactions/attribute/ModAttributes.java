package dev.dalleto.elementalreactions.attribute;

import dev.dalleto.elementalreactions.ElementalReactions;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The attributes elemental reactions registers.
 *
 * <ul>
 *   <li>{@link #ELEMENTAL_MASTERY} — range {@code [0, 10000]}, default 0.</li>
 *   <li>One {@code <element>_resistance} per {@link Element}. Range is {@code [-1.0, 0.95]},
 *       default 0.</li>
 * </ul>
 *
 * <p>All attributes are declared in the {@code elemental_reactions} namespace and attached to the
 * entity type in {@link EntityAttributeModificationEvent}.
 */
public final class ModAttributes
{
  private ModAttributes() {}

  public static final DeferredRegister<Attribute> ATTRIBUTES =
    DeferredRegister.create(ForgeRegistries.ATTRIBUTES, ElementalReactions.MOD_ID);

  /** Elemental mastery, synced to clients. */
  public static final RegistryObject<Attribute> ELEMENTAL_MASTERY =
    ATTRIBUTES.register("elemental_mastery",
      () -> new RangedAttribute("attribute.name.elemental_reactions.elemental_mastery", 0.0, 0.0, 10000.0)
        .m_22084_(true));

  /** Per-element resistance attributes, ranged {@code [-1.0, 0.95]}. */
  private static final Map<Element, RegistryObject<Attribute>> RESISTANCES =
    new EnumMap<>(Element.class);

  /**
   * Registers one resistance attribute per element at class load, so adding an Element value adds
   * its attribute and its registry name "<element>_resistance" with no other change.
   */
  static
  {
    for (var el : Element.values())
    {
      // Locale.ROOT keeps registry names ASCII under locales such as Turkish, where "I" would
      // lower-case differently.
      var name = el.name().toLowerCase(Locale.ROOT) + "_resistance";
      RESISTANCES.put(el,
        ATTRIBUTES.register(name,
          () -> new RangedAttribute("attribute.name.elemental_reactions." + name, 0.0, -1.0, 0.95)
            .m_22084_(true)));
    }
  }

  /**
   * Both the deferred register and the modification listener must be on the mod bus; without the
   * listener the attributes exist but no entity carries them.
   */
  public static void register(IEventBus modBus)
  {
    ATTRIBUTES.register(modBus);
    modBus.addListener(ModAttributes::onEntityAttributeModification);
  }

  private static void onEntityAttributeModification(EntityAttributeModificationEvent event)
  {
    // Only this single entity type receives the attributes, so get and resistance return 0 for
    // every other entity.
    event.add(EntityType.f_20532_, ELEMENTAL_MASTERY.get());
    for (var ro : RESISTANCES.values()) event.add(EntityType.f_20532_, ro.get());
  }

  /**
   * Reads {@link #ELEMENTAL_MASTERY} from the entity, clamped to be non-negative. Returns 0 when
   * the entity is null, the attribute isn't registered, or the entity lacks the attribute.
   */
  public static double get(LivingEntity entity)
  {
    // Guards against calls before registration finishes; get() on an absent RegistryObject would
    // throw.
    if (entity == null || !ELEMENTAL_MASTERY.isPresent()) return 0.0;
    AttributeInstance inst = entity.m_21051_(ELEMENTAL_MASTERY.get());
    // The max clamps a negative result from modifiers to 0, even though the attribute range starts
    // at 0.
    return inst == null ? 0.0 : Math.max(0.0, inst.m_22135_());
  }

  /**
   * Resistance value for the entity against the given element. Returns 0 when the entity is null,
   * the attribute isn't registered, or the entity lacks the attribute.
   */
  public static float resistance(LivingEntity entity, Element element)
  {
    var ro = RESISTANCES.get(element);
    // An element with no map entry falls back to neutral resistance 0 instead of failing.
    if (entity == null || ro == null || !ro.isPresent()) return 0f;
    AttributeInstance inst = entity.m_21051_(ro.get());
    return inst == null ? 0f : (float) inst.m_22135_();
  }
}
