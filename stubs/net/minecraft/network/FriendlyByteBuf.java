// Stand-in for the game's FriendlyByteBuf, not the real class: the game's wire forms over a
// netty buffer, with the same length caps.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.kyori.adventure.nbt.BinaryTagIO;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeBoolean(boolean value) {
        source.writeBoolean(value);
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public void writeByte(int value) {
        source.writeByte(value);
    }

    public short readUnsignedByte() {
        return source.readUnsignedByte();
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) return value;
        }
    }

    /** writeUtf: at most maxLength characters. */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return m_130087_(text.getBytes(StandardCharsets.UTF_8));
    }

    /** readUtf: at most maxLength characters. */
    public String m_130136_(int maxLength) {
        String text = new String(m_130101_(maxLength * 3), StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        return text;
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] data) {
        m_130130_(data.length);
        source.writeBytes(data);
        return this;
    }

    /** readByteArray: throws past maxLength bytes. */
    public byte[] m_130101_(int maxLength) {
        int n = m_130242_();
        // The game throws netty's DecoderException for an oversized array or string; here it is
        // IllegalStateException.
        if (n > maxLength) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed " + maxLength);
        byte[] data = new byte[n];
        source.readBytes(data);
        return data;
    }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeNbt: a null tag is a lone end byte. */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
            return this;
        }
        try {
            BinaryTagIO.writer().write(tag.binary(), (java.io.OutputStream) new ByteBufOutputStream(source));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt */
    @Nullable
    public CompoundTag m_130260_() {
        if (source.getByte(source.readerIndex()) == 0) {
            source.readByte();
            return null;
        }
        try {
            // The tag is read with no size limit, unlike the game, whose plain readNbt caps it at
            // 2097152 bytes.
            return new CompoundTag(BinaryTagIO.unlimitedReader().read((java.io.InputStream) new ByteBufInputStream(source)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeComponent */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(Component.Serializer.m_130703_(component), 262144);
    }

    /** readComponent */
    public Component m_130238_() {
        return Component.Serializer.m_130701_(m_130136_(262144));
    }

    /** writeCollection */
    public <T> void m_236828_(Collection<T> items, BiConsumer<FriendlyByteBuf, T> writer) {
        m_130130_(items.size());
        items.forEach(item -> writer.accept(this, item));
    }

    /** readList */
    public <T> List<T> m_236845_(Function<FriendlyByteBuf, T> reader) {
        int n = m_130242_();
        List<T> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(reader.apply(this));
        return out;
    }
}
