/*
 * Bridges int arrays and Integer collections, each helper making one linear pass over its input.
 */
package com.taobao.metrickit.utils;

import android.support.annotation.NonNull;

import java.util.Collection;
import java.util.Set;

public class CollectionUtils {
    public static boolean addAll(Collection<Integer> target, int[] source) {
        boolean modified = false;
        for (int num : source) {
            // With |=, one successful add makes the result true; a Set already holding every value
            // yields false.
            modified |= target.add(num);
        }
        return modified;
    }

    public static int[] toArray(@NonNull Set<Integer> set) {
        int[] ret = new int[set.size()];
        int id = 0;
        for (Integer i : set) {
            // A null element leaves 0 in its slot because id still advances.
            if (i != null) {
                ret[id] = i.intValue();
            }
            id++;
        }
        return ret;
    }

    public static boolean contains(int[] array, int val) {
        if (array == null) {
            return false;
        }
        for (int i : array) {
            if (i == val) {
                return true;
            }
        }
        return false;
    }
}
