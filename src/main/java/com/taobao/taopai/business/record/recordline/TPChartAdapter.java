package com.taobao.taopai.business.record.recordline;

import android.graphics.drawable.Drawable;

/**
 * Feeds a segmented chart: the number of segments, values by key for the whole chart and for each
 * segment (e.g. the weight sum and each segment's weight), and each segment's drawable.
 */
public interface TPChartAdapter {

    int getCount();

    float getFloat(int key);

    float getFloat(int index, int key);

    Drawable getDrawable(int index);

    /** Base of the adapters: a key it does not know has the value 0. */
    abstract class Stub implements TPChartAdapter {

        @Override
        public float getFloat(int key) {
            return 0;
        }

        @Override
        public float getFloat(int index, int key) {
            return 0;
        }
    }
}
