/*
 * Helpers for moving between boxed Integer collections and primitive int arrays, plus a
 * null-tolerant membership test on an int array.
 */
package com.taobao.metrickit.util;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Set;

public class ArrayUtils {
    public static boolean addAll(Collection<Integer> collection, int[] array) {
        boolean modified = false;
        // Each element is auto-boxed, and the result is true if any single add changed the
        // collection, so adding only duplicates to a Set returns false.
        for (final int i : array) {
            modified |= collection.add(i);
        }
        return modified;
    }

    public static int[] toIntArray(@NonNull Set<Integer> collection) {
        // The array length is fixed from size() up front.
        final int[] result = new int[collection.size()];
        int index = 0;
        for (final Integer i : collection) {
            // null entries leave a zero in their slot
            if (i != null) {
                result[index] = i;
            }
            index++;
        }
        return result;
    }

    /**
     * A null array is treated like an empty one and returns false; otherwise this is a linear scan
     * stopping at the first match.
     */
    public static boolean contains(int[] array, int target) {
        if (array == null) {
            return false;
        }
        for (int value : array) {
            if (value == target) {
                return true;
            }
        }
        return false;
    }
}
