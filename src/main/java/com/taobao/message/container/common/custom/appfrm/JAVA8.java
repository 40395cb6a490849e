package com.taobao.message.container.common.custom.appfrm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Java 8 style helpers for code that runs where java.util.function and streams are not at hand:
 * forEach over a collection or a map's entries, map to a new list, filter to a new list. A null
 * source is treated as empty.
 */
public final class JAVA8 {

    private JAVA8() {
    }

    public interface Consumer<T> {
        void accept(T t);
    }

    public interface Function<T, R> {
        R apply(T t);
    }

    public interface Predicate<T> {
        boolean test(T t);
    }

    public static <T> void forEach(Collection<T> source, Consumer<? super T> consumer) {
        if (source == null) {
            return;
        }
        for (T t : source) {
            consumer.accept(t);
        }
    }

    public static <K, V> void forEach(Map<K, V> source, Consumer<? super Map.Entry<K, V>> consumer) {
        if (source == null) {
            return;
        }
        for (Map.Entry<K, V> entry : source.entrySet()) {
            consumer.accept(entry);
        }
    }

    public static <T, R> List<R> map(Collection<T> source, Function<? super T, ? extends R> function) {
        List<R> result = new ArrayList<>(source == null ? 0 : source.size());
        if (source != null) {
            for (T t : source) {
                result.add(function.apply(t));
            }
        }
        return result;
    }

    public static <T> List<T> filter(Collection<T> source, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        if (source != null) {
            for (T t : source) {
                if (predicate.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
