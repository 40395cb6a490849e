/*
 * Linear search over an int array: indexOf gives the first matching position or -1, and contains
 * tests that result.
 */
package com.taobao.taopai.file;

import android.support.annotation.NonNull;

public class ArrayUtils {

    public static boolean contains(@NonNull int[] array, int value) {
        return indexOf(array, value) >= 0;
    }

    public static int indexOf(@NonNull int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }
}
