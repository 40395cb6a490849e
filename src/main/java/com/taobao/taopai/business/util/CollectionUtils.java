package com.taobao.taopai.business.util;

import android.support.annotation.Nullable;

import com.taobao.tixel.api.function.ValuePredicate;

import java.util.Iterator;
import java.util.List;

/**
 * Lookups and removals over a list by a predicate.
 */
public class CollectionUtils {

    /** The first element the predicate accepts, or null. */
    @Nullable
    public static <E> E find(List<E> list, ValuePredicate<E> predicate) {
        for (E e : list) {
            if (predicate.test(e)) {
                return e;
            }
        }
        return null;
    }

    /** Removes the first element the predicate accepts; whether one was removed. */
    public static <E> boolean remove(List<E> list, ValuePredicate<E> predicate) {
        for (Iterator<E> it = list.iterator(); it.hasNext(); ) {
            if (predicate.test(it.next())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Removes every element the predicate accepts. */
    public static <E> void removeAll(List<E> list, ValuePredicate<E> predicate) {
        for (Iterator<E> it = list.iterator(); it.hasNext(); ) {
            if (predicate.test(it.next())) {
                it.remove();
            }
        }
    }
}
