// Stand-in for Minecraft's MutableComponent: literal or translatable contents, a style and siblings.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> update) {
        style = update.apply(style);
        return this;
    }

    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal != null ? literal : translate());
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    /** Fills %s and %n$s with the arguments; %% is a literal percent sign. */
    private String translate() {
        String pattern = Language.getInstance().getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(++i);
            if (d == '%') {
                out.append('%');
            } else if (d == 's') {
                out.append(argument(next++));
            } else if (Character.isDigit(d) && pattern.indexOf("$s", i) > i) {
                int end = pattern.indexOf("$s", i);
                out.append(argument(Integer.parseInt(pattern.substring(i, end)) - 1));
                i = end + 1;
            } else {
                out.append('%').append(d);
            }
        }
        return out.toString();
    }

    private String argument(int index) {
        // An index outside the arguments gives an empty string here; Minecraft instead treats the
        // pattern as malformed and shows it unformatted.
        if (index < 0 || index >= args.length) return "";
        return args[index] instanceof Component component ? component.getString() : String.valueOf(args[index]);
    }

    @Override
    public String toString() {
        return getString();
    }
}
