/*
 * Supplies a TimelineDrawable with the clip count, each clip's weight and drawable, and the total
 * weight; weights and totals are selected by an integer key defined in TimelineDrawable.
 */
package com.taobao.taopai.business.record.timeline;

import android.graphics.drawable.Drawable;

public interface TimelineAdapter {

    float getClipWeight(int index, int key);

    Drawable getClipDrawable(int index);

    float getStartInset(int key);

    int getClipCount();

    /**
     * Every method throws UnsupportedOperationException, so a subclass must override each method
     * its drawable calls; unhandled keys can be passed here to fail with that exception.
     */
    class BaseTimelineAdapter implements TimelineAdapter {
        @Override
        public float getStartInset(int key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public float getClipWeight(int index, int key) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Drawable getClipDrawable(int index) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int getClipCount() {
            throw new UnsupportedOperationException();
        }
    }
}
