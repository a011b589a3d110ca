// Stand-in for the game's CompoundTag, not the real class: a mutable holder of an
// adventure-nbt compound, which does the NBT and SNBT work.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

import java.io.IOException;
import java.io.UncheckedIOException;

public class CompoundTag {
    private CompoundBinaryTag tag;

    public CompoundTag() {
        this(CompoundBinaryTag.empty());
    }

    public CompoundTag(CompoundBinaryTag tag) {
        this.tag = tag;
    }

    /** The adventure-nbt value, for the stand-in's own readers and writers. */
    public CompoundBinaryTag binary() {
        return tag;
    }

    /** copy: deep, since the held value is immutable. */
    public CompoundTag m_6426_() {
        return new CompoundTag(tag);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tag = tag.putInt(key, value);
    }

    /** getInt: 0 when absent. */
    public int m_128451_(String key) {
        return tag.getInt(key);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tag = tag.putString(key, value);
    }

    /** getString: "" when absent. */
    public String m_128461_(String key) {
        return tag.getString(key);
    }

    /** putByte */
    public void m_128344_(String key, byte value) {
        tag = tag.putByte(key, value);
    }

    /** getByte: 0 when absent. */
    public byte m_128445_(String key) {
        return tag.getByte(key);
    }

    /** The SNBT text. */
    @Override
    public String toString() {
        try {
            return TagStringIO.get().asString(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tag.equals(tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
