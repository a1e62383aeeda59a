// Stand-in for Minecraft's FriendlyByteBuf: wraps a netty ByteBuf and adds the game's var-ints, enums,
// strings and binary tags.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import net.minecraft.nbt.CompoundTag;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Unlike Minecraft's FriendlyByteBuf, this class does not extend ByteBuf, so only the delegating
 * methods written here exist.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        source.writeByte(10);
        try (ByteBufOutputStream out = new ByteBufOutputStream(source)) {
            tag.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Reads the compound with no size limit, unlike Minecraft, which caps the bytes an NBT tag
     * from the network may use.
     */
    public CompoundTag m_130260_() {
        byte type = source.readByte();
        if (type == 0) return null;
        if (type != 10) throw new IllegalStateException("Expected a compound tag, found type " + type);
        try (ByteBufInputStream in = new ByteBufInputStream(source)) {
            return CompoundTag.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // A negative length is not rejected here, and an overlong string throws
        // IllegalStateException; Minecraft throws netty's DecoderException in both cases.
        if (length > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        String text = source.toString(source.readerIndex(), length, StandardCharsets.UTF_8);
        source.skipBytes(length);
        if (text.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed");
        return text;
    }

    public ByteBuf writeFloat(float value) {
        return source.writeFloat(value);
    }

    public ByteBuf writeBoolean(boolean value) {
        return source.writeBoolean(value);
    }

    public ByteBuf writeByte(int value) {
        return source.writeByte(value);
    }

    public float readFloat() {
        return source.readFloat();
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public byte readByte() {
        return source.readByte();
    }
}
