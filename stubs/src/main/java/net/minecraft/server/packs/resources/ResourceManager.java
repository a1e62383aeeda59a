// Stand-in for Minecraft's ResourceManager: reads pack files (assets/..., data/...) from the classpath and
// parses JSON into maps, lists, strings, numbers, booleans and null.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Minecraft's ResourceManager is an interface that hands out Resource objects by namespaced id and
 * leaves JSON parsing to callers; this static classpath reader has no counterpart there.
 */
public final class ResourceManager {
    /** The parsed JSON file at this classpath path, or null when there is no such file. */
    public static Object readJson(String path) {
        try (InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            Parser parser = new Parser(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Object value = parser.value();
            parser.skipSpace();
            if (parser.pos < parser.text.length()) throw parser.error("trailing data");
            return value;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        IllegalArgumentException error(String what) {
            return new IllegalArgumentException("Malformed JSON (" + what + ") at " + pos);
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }

        char next() {
            skipSpace();
            if (pos >= text.length()) throw error("end of input");
            return text.charAt(pos);
        }

        void expect(char c) {
            if (next() != c) throw error("expected " + c);
            pos++;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                pos++;
                Map<String, Object> object = new LinkedHashMap<>();
                if (next() == '}') {
                    pos++;
                    return object;
                }
                do {
                    if (next() != '"') throw error("expected key");
                    String key = string();
                    expect(':');
                    object.put(key, value());
                } while (comma('}'));
                return object;
            }
            if (c == '[') {
                pos++;
                List<Object> list = new ArrayList<>();
                if (next() == ']') {
                    pos++;
                    return list;
                }
                do list.add(value()); while (comma(']'));
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            if (start == pos) throw error("unexpected " + c);
            return Double.parseDouble(text.substring(start, pos));
        }

        boolean comma(char close) {
            char c = next();
            pos++;
            if (c == ',') return true;
            if (c == close) return false;
            throw error("expected , or " + close);
        }

        String string() {
            pos++;
            StringBuilder out = new StringBuilder();
            while (true) {
                if (pos >= text.length()) throw error("unterminated string");
                char c = text.charAt(pos++);
                if (c == '"') return out.toString();
                if (c != '\\') {
                    out.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case 'b' -> out.append('\b');
                    case 'f' -> out.append('\f');
                    case 'u' -> {
                        out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                    }
                    default -> out.append(e);
                }
            }
        }
    }

    private ResourceManager() {}
}
