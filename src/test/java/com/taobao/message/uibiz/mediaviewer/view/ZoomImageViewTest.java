/*
 * Checks ZoomImageView's double-tap zoom and how it hands touch interception to its parent. A
 * FrameLayout subclass plays the list and records the view's latest
 * requestDisallowInterceptTouchEvent call. After each double tap the image matrix's x scale is
 * read back, and a single touch-down shows whether the view keeps the drag from the parent.
 */
package com.taobao.message.uibiz.mediaviewer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A double tap zooms the picture in, and a touch that starts on the zoomed picture keeps the drag
 * from the list; a second double tap shows it whole again, and the list takes the swipe.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    @Test
    public void doubleTapZoomsInThenBackToTheWholePicture() {
        Context context = RuntimeEnvironment.getApplication();
        boolean[] listMaySwipe = {true};
        // The override records the request instead of passing it on, so listMaySwipe becomes false
        // whenever the view disallows interception.
        FrameLayout list = new FrameLayout(context) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                listMaySwipe[0] = !disallow;
            }
        };
        ZoomImageView view = new ZoomImageView(context);
        list.addView(view);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // A 200 by 100 bitmap in a 400 by 400 view fits by its width: 400 / 200 = 2.
        view.layout(0, 0, 400, 400);
        assertEquals(2f, scale(view), 0.01f); // whole picture: 200 wide in 400

        doubleTap(view, 0);
        // The first double tap doubles the fitted scale from 2 to 4; the second brings it back to
        // 2.
        assertEquals(4f, scale(view), 0.01f);
        view.onTouchEvent(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 200, 200, 0));
        assertFalse(listMaySwipe[0]);

        doubleTap(view, 2000);
        assertEquals(2f, scale(view), 0.01f);
        view.onTouchEvent(MotionEvent.obtain(3000, 3000, MotionEvent.ACTION_DOWN, 200, 200, 0));
        assertTrue(listMaySwipe[0]);
    }

    /**
     * Sends down, up, down, up at the view's centre, with presses of 50 ms and a 100 ms gap
     * between the first up and the second down. Starting the second pair at 2000 keeps its events
     * well apart from the first pair.
     */
    private static void doubleTap(ZoomImageView view, long t) {
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 200, 0));
        view.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 200, 200, 0));
        view.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 200, 200, 0));
    }

    /**
     * Reads element MSCALE_X of the 3 by 3 image matrix, which is the horizontal scale the view
     * applies to the drawable.
     */
    private static float scale(ZoomImageView view) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }
}
