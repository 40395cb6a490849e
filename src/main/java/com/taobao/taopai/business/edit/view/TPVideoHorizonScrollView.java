/*
 * Builds a horizontally scrolling strip of video thumbnails with a TPVideoClipAreaView laid over
 * it at the same width. The strip is padded by half the screen on each side, so scroll offset 0
 * puts its start under the view's centre. init must run before the other methods, because it
 * creates the overlay and sets the strip width and msPerPixel they use. User scrolls are reported
 * as scrollX / stripWidth only while the touching flag is set. slideViewTo clears that flag, so
 * scrolls driven by playback are not echoed back.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.tixel.api.thumbnail.ThumbnailSession;

/**
 * The label timeline: a strip of video thumbnails (one per msPerImage of video) that scrolls under
 * the middle of the view, with the label's range overlay on it. Scrolling by hand reports the
 * position as a ratio of the strip; slideViewTo follows playback.
 */
public class TPVideoHorizonScrollView extends HorizontalScrollView {

    public interface ScrollListener2 {
        void onScrollRatioChanged(float ratio);

        void onTouched();
    }

    private final int thumbWidth;
    private int stripWidth;
    private float msPerPixel;
    private boolean interceptEnabled = true;
    private boolean touching;
    private TPVideoClipAreaView clipArea;
    private TPVideoClipAreaView.ClipAreaChangedListener clipListener;
    private ScrollListener2 scrollListener;

    public TPVideoHorizonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = (int) (40 * context.getResources().getDisplayMetrics().density);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * Example: maxDuration 10000 ms and msPerImage 3000 ms give count 4. With thumbWidth 80 the
     * strip is 320 px and msPerPixel is 37.5, so the strip spans 12000 ms while the overlay caps
     * its range at 10000.
     */
    public void init(ThumbnailSession thumbnails, int maxDuration, int msPerImage, TPVideoClipAreaView.ClipAreaChangedListener listener) {
        clipListener = listener;
        // Rounds up and keeps at least one thumbnail, which also keeps stripWidth positive.
        int count = Math.max(1, (maxDuration + msPerImage - 1) / msPerImage);
        stripWidth = count * thumbWidth;
        msPerPixel = (float) msPerImage / thumbWidth;
        int side = getResources().getDisplayMetrics().widthPixels / 2;

        LinearLayout strip = new LinearLayout(getContext());
        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            strip.addView(image, new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        clipArea = new TPVideoClipAreaView(getContext(), msPerPixel, maxDuration, listener);
        FrameLayout content = new FrameLayout(getContext());
        content.setPadding(side, 0, side, 0);
        content.addView(strip, new FrameLayout.LayoutParams(stripWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        content.addView(clipArea, new FrameLayout.LayoutParams(stripWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        // A HorizontalScrollView may hold only one direct child, so earlier content is removed
        // before the new content is added when init runs again.
        removeAllViews();
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        if (thumbnails != null) {
            // The end is maxDuration times 1000, computed as a long so it cannot overflow an int.
            thumbnails.requestRange(0, maxDuration * 1000L, count);
            thumbnails.setFrameListener((session, index, frame) -> {
                // Frames whose index falls outside the strip are ignored.
                if (index < strip.getChildCount()) {
                    ((ImageView) strip.getChildAt(index)).setImageBitmap(frame);
                }
            });
            thumbnails.start();
        }
    }

    public void setScrollListener(ScrollListener2 listener) {
        scrollListener = listener;
    }

    public void hideDragOverlay() {
        clipArea.setVisibility(View.GONE);
    }

    public void showDragOverlayRange(long startTime, long endTime) {
        clipArea.setRange(startTime, endTime);
        clipArea.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a range of the given length from the current position and reports both of its ends.
     */
    public void showInitDragOverlay(int duration) {
        // Because of the half-screen padding, scrollX equals the strip pixel under the view's
        // centre, so this is the time at the centre line.
        long start = (long) (getScrollX() * msPerPixel);
        showDragOverlayRange(start, start + duration);
        clipListener.onStartTimeChanged(start);
        clipListener.onEndTimeChanged(start + duration);
    }

    public void slideViewTo(float ratio) {
        touching = false;
        // Example: ratio 0.5 on a 320-pixel strip scrolls to x = 160.
        scrollTo((int) (ratio * stripWidth), 0);
    }

    public void disableInterceptTouchEvent() {
        interceptEnabled = false;
    }

    public void enableInterceptTouchEvent() {
        interceptEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While this is disabled, moves are never taken from children, so dragging a handle on the
        // overlay does not turn into a scroll.
        return interceptEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (scrollListener != null) {
                    scrollListener.onTouched();
                }
                break;
            case MotionEvent.ACTION_UP:
                // a fling may keep scrolling after the finger lifts; keep reporting until playback takes over
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (touching && scrollListener != null && stripWidth > 0) {
            // Clamped to 1 because scrollX can exceed stripWidth when the view is narrower than
            // the screen, since the padding is half the screen's width.
            scrollListener.onScrollRatioChanged(Math.min(1f, (float) l / stripWidth));
        }
    }
}
