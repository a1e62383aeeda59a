// Stand-in for Minecraft's CompoundTag: string keys to numbers, strings, UUIDs and nested tags, with the
// binary form the network uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    /**
     * Values of any other class, including the byte and long arrays that Minecraft's tags hold,
     * get 0 here, and writePayload then throws IOException for them.
     */
    static byte typeOf(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof String) return 8;
        if (value instanceof Tag tag) return tag.getId();
        if (value instanceof int[]) return 11;
        return 0;
    }

    public boolean m_128425_(String key, int type) {
        byte actual = typeOf(values.get(key));
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128403_(String key) {
        return values.get(key) instanceof int[] ints && ints.length == 4;
    }

    public boolean m_128456_() {
        return values.isEmpty();
    }

    public Set<String> m_128431_() {
        return values.keySet();
    }

    private Number number(String key) {
        return values.get(key) instanceof Number number ? number : 0;
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String text ? text : "";
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public UUID m_128342_(String key) {
        int[] ints = (int[]) values.get(key);
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128350_(String key, float value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, (byte) (value ? 1 : 0));
    }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public Tag m_128365_(String key, Tag tag) {
        Object old = values.put(key, tag);
        return old instanceof Tag previous ? previous : null;
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, copyOf(value)));
        return copy;
    }

    static Object copyOf(Object value) {
        if (value instanceof Tag tag) return tag.m_6426_();
        if (value instanceof int[] ints) return ints.clone();
        return value;
    }

    // ---- binary form: type byte, UTF name, payload; an end byte closes the compound ----

    public void write(DataOutput out) throws IOException {
        // Only the payload goes out here, entries then the end byte; Minecraft's NbtIo also puts
        // the root's type byte in front, and read likewise expects no such header.
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            out.writeByte(typeOf(entry.getValue()));
            out.writeUTF(entry.getKey());
            writePayload(out, entry.getValue());
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        // No size or nesting limit is kept here, unlike Minecraft's reader, which fails once its
        // accounter's quota or a fixed depth is passed.
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, readPayload(in, type));
        }
        return tag;
    }

    static void writePayload(DataOutput out, Object value) throws IOException {
        switch (typeOf(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 8 -> out.writeUTF((String) value);
            case 9 -> ((ListTag) value).write(out);
            case 10 -> ((CompoundTag) value).write(out);
            case 11 -> {
                int[] ints = (int[]) value;
                out.writeInt(ints.length);
                for (int i : ints) out.writeInt(i);
            }
            default -> throw new IOException("Cannot write " + value);
        }
    }

    static Object readPayload(DataInput in, byte type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 8 -> in.readUTF();
            case 9 -> ListTag.read(in);
            case 10 -> read(in);
            case 11 -> {
                int[] ints = new int[in.readInt()];
                for (int i = 0; i < ints.length; i++) ints[i] = in.readInt();
                yield ints;
            }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }

    @Override
    public boolean equals(Object other) {
        // Equality goes by the text form here, which follows insertion order, so two tags with the
        // same entries put in a different order are unequal, unlike Minecraft's, which compares
        // the entry maps.
        return other instanceof CompoundTag tag && toString().equals(tag.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return values.entrySet().stream().map(e -> e.getKey() + ":" + format(e.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    static String format(Object value) {
        // Shorts get no s suffix and neither keys nor strings are escaped or quoted as needed
        // here, unlike Minecraft's text form.
        return switch (typeOf(value)) {
            case 1 -> value + "b";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            case 8 -> '"' + value.toString() + '"';
            case 11 -> java.util.Arrays.toString((int[]) value).replace("[", "[I;");
            default -> value.toString();
        };
    }
}
