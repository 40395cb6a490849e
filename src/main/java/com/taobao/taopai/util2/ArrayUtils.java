/*
 * Linear scans over arrays: indexOf returns the first matching position of an object or -1,
 * contains tests an int array for one value, and containsAny calls contains for each candidate.
 */
package com.taobao.taopai.util2;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ArrayUtils {

    public static <T> int indexOf(@NonNull T array[], @Nullable T value) {
        for (int i = 0; i < array.length; ++i) {
            // Identity comparison, not equals(): an equal but distinct object is not found, and a
            // null value matches the first null slot.
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(@NonNull int array[], int value) {
        for (int i : array) {
            if (value == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsAny(int array[], int ... array2) {
        for (int i : array2) {
            if (contains(array, i)) {
                return true;
            }
        }
        return false;
    }
}
