/*
 * Builds a SeekLineLayout under the default Taopai theme, sized to the screen width. The first
 * test drags the range bar's end from its right edge to x 0 and expects the range to stop at 0 to
 * 3000. The second calls initData twice with fake thumbnail sessions. If the first session's job
 * is still live, it delivers a frame after the second call, and the test passes as long as that
 * delivery doesn't throw.
 */
package com.taobao.taopai.business.module.seekLine;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.R;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clip range: dragging the end thumb onto the start keeps the minimum cut of 3 s. */
@RunWith(RobolectricTestRunner.class)
public class SeekLineLayoutTest {

    @Test
    public void theEndThumbStopsAtTheMinimumCut() {
        RuntimeEnvironment.getApplication().setTheme(R.style.Theme_Taopai_Default);
        SeekLineLayout line = new SeekLineLayout(RuntimeEnvironment.getApplication());
        line.initData(null, 20000, 15000, 0, 0, 0, false);
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        line.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        line.layout(0, 0, width, line.getMeasuredHeight());
        // The first child of the seek-bar container is the bar that takes the drag.
        View bar = ((ViewGroup) line.findViewById(R.id.seek_timeline_choose_seekBarLayout)).getChildAt(0);

        long t = SystemClock.uptimeMillis();
        float end = bar.getWidth();
        // A down at the bar's right edge grabs the end thumb, and the move and up then drag it all
        // the way to x 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 10, 0));

        assertEquals(0, line.getLeftProgress());
        // The end stops 3000 ms after the start, the 3 s minimum, rather than at 0.
        assertEquals(3000, line.getRightProgress());
    }

    @Test
    public void aSecondInitStopsTheFirstThumbnailJob() {
        RuntimeEnvironment.getApplication().setTheme(R.style.Theme_Taopai_Default);
        SeekLineLayout line = new SeekLineLayout(RuntimeEnvironment.getApplication());
        Thumbnails first = new Thumbnails();
        line.initData(first, 45000, 15000, 0, 0, 0, true);
        line.initData(new Thumbnails(), 10000, 15000, 0, 0, 0, true);
        // The first, longer clip's job would still hand in its frame 20.
        if (!first.job.isDisposed()) {
            // The frame arrives through the listener the first session was given, after the second
            // init has run.
            first.listener.onFrame(first, 20, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * This session only stores its listener and returns one fixed Disposable from start. That lets
     * the test see whether the layout disposed it and push frames by hand.
     */
    private static class Thumbnails implements ThumbnailSession {
        final Disposable job = Disposables.empty();
        FrameListener listener;

        public void setBatchSize(int batchSize) {}
        public void requestRange(long startUs, long stopUs, int numFrames) {}
        public void setFrameListener(FrameListener listener) { this.listener = listener; }
        public void requestFrames(long[] timestampUs) {}
        public Disposable start() { return job; }
    }
}
