/*
 * Provides linear searches over arrays; the two index lookups return -1 when nothing matches.
 */
package com.taobao.device.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Basic array utilities
 */

public class ArrayUtil {
    /**
     * Compares with ==, so an equal but distinct object is not found, and a null item matches the
     * first null slot.
     */
    public static <T> int indexOfByIdentity(@NonNull T[] array, @Nullable T item) {
        for (int i = 0; i < array.length; i++) {
            if (item == array[i]) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(@NonNull int[] array, int value) {
        for (int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /** The index of the first entry equal in content to item, or -1. */
    public static int indexOfArray(@NonNull int[][] array, @Nullable int[] item) {
        for (int i = 0; i < array.length; i++) {
            // Arrays.equals counts two nulls as equal, so a null item matches the first null row.
            if (java.util.Arrays.equals(array[i], item)) {
                return i;
            }
        }
        return -1;
    }
}
