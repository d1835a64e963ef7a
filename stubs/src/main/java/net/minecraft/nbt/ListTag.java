// Stand-in for Minecraft 1.21.1 (not the real game): NBT list tag (all elements of one tag type).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;
    private byte type;

    public ListTag() {
        this(new ArrayList<>(), TAG_END);
    }

    ListTag(List<Tag> list, byte type) {
        this.list = list;
        this.type = type;
    }

    public byte getElementType() { return type; }

    private void checkType(Tag tag) {
        if (tag.getId() == TAG_END) throw new UnsupportedOperationException("Can't add an end tag to a list");
        if (type == TAG_END) {
            type = tag.getId();
        } else if (type != tag.getId()) {
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        }
    }

    @Override public Tag get(int index) { return list.get(index); }

    @Override public Tag set(int index, Tag tag) {
        if (list.size() == 1 && index == 0) type = TAG_END;
        checkType(tag);
        return list.set(index, tag);
    }

    @Override public void add(int index, Tag tag) {
        checkType(tag);
        list.add(index, tag);
    }

    @Override public Tag remove(int index) {
        Tag t = list.remove(index);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    @Override public int size() { return list.size(); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag getList(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof ListTag l ? l : new ListTag();
    }

    public String getString(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t.getAsString();
    }

    /**
     * Converts any numeric element, while the game's list gives 0 unless the element is an int
     * tag.
     */
    public int getInt(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsInt() : 0; }

    public long getLong(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsLong() : 0L; }

    /**
     * Likewise the game gives 0.0 unless the element is a double tag.
     */
    public double getDouble(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsDouble() : 0.0; }

    /**
     * Likewise the game needs a float tag here.
     */
    public float getFloat(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof NumericTag n ? n.getAsFloat() : 0.0F; }

    public int[] getIntArray(int i) { return i >= 0 && i < list.size() && list.get(i) instanceof IntArrayTag a ? a.getAsArray() : new int[0]; }

    @Override public byte getId() { return TAG_LIST; }

    @Override public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.copy());
        return new ListTag(copy, type);
    }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof ListTag l && l.list.equals(list)); }

    @Override public int hashCode() { return list.hashCode(); }

    @Override public String getAsString() { return toString(); }

    /**
     * Prints Java's list form, such as [1, 2]; the game's SNBT has no space: [1,2].
     */
    @Override public String toString() { return list.toString(); }
}
