/*
 * Deprecated hook that picks one size from a list of int-array sizes.
 */
package com.taobao.tixel.api.camera;

@Deprecated
public interface SizeChooser {
    int[] choose(int[][] sizes);
}
