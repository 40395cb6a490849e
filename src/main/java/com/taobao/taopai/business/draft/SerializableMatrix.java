package com.taobao.taopai.business.draft;

import android.graphics.Matrix;

/**
 * A matrix's nine values, in the form the draft keeps as JSON in a track's extras.
 */
public class SerializableMatrix {
    public float[] values = new float[9];

    public SerializableMatrix(Matrix matrix) {
        matrix.getValues(values);
    }
}
