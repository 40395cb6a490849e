/*
 * Copies the first 16 floats of the given array into its own storage.
 */
package com.taobao.android.librace.algorithm;

public class AlgMatrix {

    AlgMatrix(float[] mat){
        System.arraycopy(mat, 0, values, 0, 16);
    }

    private float[] values = new float[16];
}
