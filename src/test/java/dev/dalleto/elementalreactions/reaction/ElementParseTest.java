/*
 * Pins the spellings Element.parse accepts: surrounding spaces and letter case are ignored,
 * several aliases map onto one constant, and unlisted input such as a spaced label or plasma
 * throws IllegalArgumentException.
 */
package dev.dalleto.elementalreactions.reaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ElementParseTest {
    @Test
    void aliasesAndConstantNamesParseAnUnknownNameThrows() {
        assertEquals(Element.HYDRO, Element.parse(" aqua "));
        assertEquals(Element.CRYO, Element.parse("Glacius"));
        assertEquals(Element.ELECTRO, Element.parse("raijin"));
        assertEquals(Element.LUMINA, Element.parse("holy"));
        assertEquals(Element.LUMINA, Element.parse("LUMINARA"));
        assertEquals(Element.DENDRO, Element.parse("terra"));
        assertEquals(Element.DENDRO, Element.parse("terra_growth"));
        assertEquals(Element.GEO, Element.parse("terra_stone"));
        assertEquals(Element.PYRO, Element.parse("pyro"));
        // A label with a colon and a space is not normalised into terra_stone, so it fails like
        // any unknown name.
        assertThrows(IllegalArgumentException.class, () -> Element.parse("Terra: Stone"));
        assertThrows(IllegalArgumentException.class, () -> Element.parse("plasma"));
    }
}
