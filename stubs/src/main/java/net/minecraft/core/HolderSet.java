// Stand-in for Minecraft 1.21.1 (not the real game): a set of holders (direct list or backed by a tag).
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    boolean contains(Holder<T> holder);

    Stream<Holder<T>> stream();

    default int size() { return (int) stream().count(); }

    @Override default Iterator<Holder<T>> iterator() { return stream().iterator(); }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) { return direct(List.of(holders)); }

    static <T> HolderSet<T> direct(List<? extends Holder<T>> holders) {
        List<Holder<T>> list = new ArrayList<>(holders);
        return new HolderSet<>() {
            @Override public boolean contains(Holder<T> holder) {
                // Also matches a different holder that wraps the same value object; Minecraft's
                // direct set compares the holders themselves.
                for (Holder<T> h : list) if (h == holder || h.value() == holder.value()) return true;
                return false;
            }

            @Override public Stream<Holder<T>> stream() { return list.stream(); }
        };
    }

    @SuppressWarnings("unchecked")
    static <T> HolderSet<T> fromTag(TagKey<T> tag) {
        return new HolderSet<>() {
            @Override public boolean contains(Holder<T> holder) { return holder.is(tag); }

            @Override public Stream<Holder<T>> stream() {
                return tag.values().stream().map(o -> o instanceof Holder<?> h ? (Holder<T>) h : Holder.direct((T) o));
            }
        };
    }
}
