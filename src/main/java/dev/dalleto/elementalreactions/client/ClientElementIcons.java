package dev.dalleto.elementalreactions.client;

import dev.dalleto.elementalreactions.ElementalReactions;
import dev.dalleto.elementalreactions.reaction.Element;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Element-icon textures, exposed as {@link Element}-keyed {@link ResourceLocation}s under
 * {@code textures/aura/}.
 */
public final class ClientElementIcons
{
  /**
   * Static lookup only; never instantiated.
   */
  private ClientElementIcons() {}

  /** Editor display order: PHYSICAL first, then the seven elements, then LUMINA/BLOOD/ENDER. */
  public static final Element[] EDITOR_ORDER = {
    Element.PHYSICAL,
    Element.PYRO, Element.HYDRO, Element.ELECTRO, Element.CRYO,
    Element.ANEMO, Element.GEO, Element.DENDRO,
    Element.LUMINA, Element.BLOOD, Element.ENDER,
  };

  private static final Map<Element, ResourceLocation> ICONS = new EnumMap<>(Element.class);
  static
  {
    /* element → registered texture filename */
    put(Element.PYRO,    "pyro");
    // Filenames do not match element names, so a texture cannot be derived from Element.name(); a
    // new element needs its own line here.
    put(Element.HYDRO,   "aqua");
    put(Element.CRYO,    "glacius");
    put(Element.ELECTRO, "raijin");
    put(Element.ANEMO,   "wind");
    put(Element.GEO,     "terra_stone");
    put(Element.DENDRO,  "terra_growth");
    // Any element left out, such as PHYSICAL, makes texture() return null, so callers must handle
    // null.
    put(Element.LUMINA,  "lumina");
    put(Element.BLOOD,   "blood");
    put(Element.ENDER,   "ender");
    // PHYSICAL has no dedicated icon.
  }

  /**
   * Example: HYDRO maps to elemental_reactions:textures/aura/aqua.png.
   */
  private static void put(Element key, String fileStem)
  {
    ICONS.put(key, new ResourceLocation(ElementalReactions.MOD_ID, "textures/aura/" + fileStem + ".png"));
  }

  /** Texture for {@code element}, or {@code null} when no icon exists. */
  public static ResourceLocation texture(Element element) { return ICONS.get(element); }

}
