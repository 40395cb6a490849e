/*
 * Timeline strip that shows up to seven square thumbnails and an overlay the user drags to pick a
 * clip range of a video. Content width divided by the video duration gives a pixel-per-millisecond
 * scale. initClipAreaOverlay uses that scale to size the overlay to the maximum clip length and to
 * set the start and end. It runs from setDuration once the view has a width, or from a post queued
 * in init. Three touch listeners change the overlay's margins and width: the left handle moves the
 * start, the right handle moves the end, and dragging the thumbnail strip shifts both. Pixel
 * positions are turned back into milliseconds, which update the duration label.
 */
package com.taobao.taopai.business.record.videopicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SelectClipAreaView extends FrameLayout {
    private static final String TAG = "ClipArea";
    /**
     * Number of image views created in init; getThumbnailsCount returns it whatever setImageCount
     * was given.
     */
    private static final int IMAGE_MAX_COUNT = 7;
    private List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Images actually shown; a smaller count centers them among the seven views in
     * setBitmapByIndex.
     */
    private int mImageCount = IMAGE_MAX_COUNT;
    /**
     * 180000 ms is three minutes. It is read only in initClipAreaOverlay, so set it before
     * setDuration.
     */
    private int mMaxClipDuration = 180000; // unit ms.
    private int mMinClipDuration = 1000;
    private LinearLayout mImageContainer;
    private LinearLayout mDragAreaOverlay;
    private ImageView mLeftDragView, mRightDragView;
    private TextView mTvClipTimeTip;
    private String mVideoPath;
    private long mDuration; // unit ms.
    private double mMinClipAreaWidth, mMaxClipAreaWidth; // unit px
    /**
     * Set in initClipAreaOverlay as content width over duration. For example, 700 px over 360000
     * ms gives about 0.00194 px/ms, so the 1000 ms minimum clip is about 1.9 px wide.
     */
    private double mPxPerMs; // unit px per ms.
    private ClipAreaChangedListener mClipAreaChangedListener;
    /**
     * -1 means unset; the label only updates once both ends are non-negative and end is greater
     * than start.
     */
    private long mClipStartTimeMiles = -1;
    private long mClipEndTimeMiles = -1;

    public SelectClipAreaView(Context context) {
        super(context);
        init(context);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectClipAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout must contain every id looked up below, or the casts and listener
        // calls fail.
        View.inflate(context, R.layout.taopai_view_clip_select_clip_area, this);
        mImageContainer = (LinearLayout) findViewById(R.id.ll_taopai_clip_local_video_key_frames_container);
        mDragAreaOverlay = (LinearLayout) findViewById(R.id.ll_taopai_clip_local_video_clip_area_overlay);
        mLeftDragView = (ImageView) findViewById(R.id.img_taopai_clip_local_video_indicator_start);
        mRightDragView = (ImageView) findViewById(R.id.img_taopai_clip_local_video_indicator_end);
        mTvClipTimeTip = (TextView) findViewById(R.id.tv_taopai_clip_local_video_video_cliped_duration);
        mLeftDragView.setOnTouchListener(new LeftDragTouchListener());
        mRightDragView.setOnTouchListener(new RightDragTouchListener());
        // The strip listener is on the thumbnail container, so dragging anywhere over the frames
        // moves the whole overlay.
        mImageContainer.setOnTouchListener(new DragAreaTouchListener());
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.taopai_text_timeline_image_size);
        for (int i = 0; i < IMAGE_MAX_COUNT; i++) {
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageContainer.addView(iv, new FrameLayout.LayoutParams(imageSize, imageSize));
            mImageViewList.add(iv);
        }
        // Width is 0 until layout, so this runs after the first layout pass; it does nothing
        // unless setDuration already gave a positive duration.
        post(new Runnable() {
            @Override
            public void run() {
                if (mDuration > 0) {
                    initClipAreaOverlay();
                }
            }
        });
    }

    /**
     * With width 700 and duration 360000 ms, the overlay becomes 350 px wide with a 350 px right
     * margin. Start is reported as 0 and end as 180000, so the label reads "180s". If the whole
     * video fits, the overlay params are left as laid out and the full duration is selected.
     */
    public void initClipAreaOverlay() {
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mPxPerMs = totalWidth * 1.0 / mDuration;
        mMinClipAreaWidth = mMinClipDuration * mPxPerMs;

        if (mDuration > mMaxClipDuration) {
            mMaxClipAreaWidth = mMaxClipDuration * mPxPerMs;
            LayoutParams params = (LayoutParams) mDragAreaOverlay.getLayoutParams();
            params.width = (int) (mMaxClipDuration * mPxPerMs);
            //handle rect from left
            params.rightMargin = totalWidth - (int) (mMaxClipDuration * mPxPerMs);
            mDragAreaOverlay.setLayoutParams(params);
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mMaxClipDuration);
        } else {
            mMaxClipAreaWidth = mDuration * mPxPerMs;
            notifyVideoClipStartChanged(0);
            notifyVideoClipEndChanged(mDuration);
        }
    }

    public SelectClipAreaView setImageCount(int imageCount) {
        // Only the upper bound is clamped; zero or negative counts pass through and shift the
        // centering offset.
        this.mImageCount = imageCount > IMAGE_MAX_COUNT ? IMAGE_MAX_COUNT : imageCount;
        return this;
    }

    /**
     * Example: with a count of 3 the offset is 2, so index 0 lands in view 2. Index 4 still fills
     * view 6, and index 5 is dropped.
     */
    public void setBitmapByIndex(Bitmap image, int index) {
        // center the used image views when fewer images are shown.
        int offset = (IMAGE_MAX_COUNT - mImageCount) / 2;
        // indexes whose centered slot falls outside the image views are ignored.
        if (offset + index >= mImageViewList.size() || index < 0) {
            return;
        }
        ImageView imageView = mImageViewList.get(offset + index);
        if (image == null) {
            imageView.setImageBitmap(null);
        } else {
            // The view shows its own immutable copy, so the caller's bitmap is not held by the
            // view.
            Bitmap copy = image.copy(image.getConfig(), false);
            imageView.setImageBitmap(copy);
        }

    }

    /**
     * Before layout the width is 0 and setup is left to the post from init; after layout the
     * overlay is rebuilt at once.
     */
    public void setDuration(long duration) {
        this.mDuration = duration;
        int totalWith = getWidth() - getPaddingRight() - getPaddingLeft();
        if (totalWith > 0) {
            initClipAreaOverlay();
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatDuration(long durationMiles) {
        return String.format("%.1f", durationMiles * 1.0 / 1000) + "秒";
    }

    public void setClipAreaChangedListener(ClipAreaChangedListener listener) {
        this.mClipAreaChangedListener = listener;
    }

    /**
     * Takes effect only at the next initClipAreaOverlay; the current overlay is not resized.
     */
    public void setMaxClipDuration(int duration) {
        this.mMaxClipDuration = duration;
    }

    public void setMinClipDuration(int duration) {
        this.mMinClipDuration = duration;
    }

    /**
     * Only the two handles are disabled; the strip listener stays, so the overlay can still be
     * slid at a fixed width.
     */
    public void setUnSelecteable() {
        mLeftDragView.setOnTouchListener(null);
        mRightDragView.setOnTouchListener(null);
    }

    /**
     * Stores the start and rewrites the label in whole seconds. For example, 18000 to 180000 ms
     * shows "162s". Equal or reversed ends leave the old text.
     */
    private void notifyVideoClipStartChanged(long start) {
        this.mClipStartTimeMiles = start;
        if (mClipStartTimeMiles >= 0 && mClipEndTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            String duration = String.format("%.0f", (mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000);
            mTvClipTimeTip.setText(duration + "s");
        }
    }

    /**
     * Same label rule as the start setter, run after storing the new end.
     */
    private void notifyVideoClipEndChanged(long end) {
        this.mClipEndTimeMiles = end;
        if (mClipEndTimeMiles >= 0 && mClipStartTimeMiles >= 0 && mClipEndTimeMiles > mClipStartTimeMiles) {
            String duration = String.format("%.0f", (mClipEndTimeMiles - mClipStartTimeMiles) * 1.0 / 1000);
            mTvClipTimeTip.setText(duration + "s");
        }
    }

    /**
     * Drag left ImageView, to change start point of video.
     */
    private class LeftDragTouchListener implements OnTouchListener {
        private float lastX;
        private float width;
        private boolean limitToastShown = false;
        private float leftOffset;

        /**
         * DOWN snapshots the overlay width and left margin and returns true so the MOVE events
         * follow. Moving right by d grows the left margin by d and shrinks the width by d. A move
         * is rejected if the width would pass the max or min, or the margin would go negative.
         * Rejected moves keep lastX, so the delta grows from the last accepted point. Example: at
         * 0.00194 px/ms, a 35 px drag from margin 0 gives a start of 18000 ms.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = MotionEventCompat.getActionMasked(event);
            Logger.debug(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + width);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    width = mDragAreaOverlay.getWidth();
                    LayoutParams params = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    leftOffset = params.leftMargin;
                    // Reset only on DOWN here, so at most one limit toast shows per gesture.
                    limitToastShown = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float nextDeltaX = event.getRawX() - lastX;
                    if (width - nextDeltaX > mMaxClipAreaWidth) {
                        if (!limitToastShown) {
                            ToastUtil.showToast(getContext(), "已达最大时长");
                            limitToastShown = true;
                        }
                    } else if (width - nextDeltaX < mMinClipAreaWidth) {
                        if (!limitToastShown) {
                            ToastUtil.showToast(getContext(), "已达最小时长");
                            limitToastShown = true;
                        }
                    } else if (leftOffset + nextDeltaX < 0) {
                        // exceed left bound.
                    } else {
                        leftOffset = leftOffset + nextDeltaX;
                        width = width - nextDeltaX;
                        LayoutParams ll = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                        ll.leftMargin = Math.round(leftOffset);
                        ll.width = Math.round(width);
                        Logger.debug(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + width);
                        mDragAreaOverlay.setLayoutParams(ll);
                        lastX = event.getRawX();
                        Logger.debug(TAG, "[LeftDragTouchListener] mStartX after change: " + lastX);
                        // The start is only stored and shown when a listener is set.
                        if (mClipAreaChangedListener != null) {
                            // notify left changed
                            long start = Math.round(leftOffset / mPxPerMs);
                            notifyVideoClipStartChanged(start);
                        }
                    }
                    break;
                default:
                    // UP, CANCEL and other actions clear lastX; the next DOWN sets it again.
                    lastX = 0;
                    break;
            }
            return false;
        }
    }

    /**
     * Drag right ImageView, to change end point of video.
     */
    private class RightDragTouchListener implements OnTouchListener {
        private float lastX;
        private float width;
        private float rightOffset;
        private boolean limitToastShown;

        /**
         * Mirror of the left handle: moving right by d grows the width and shrinks the right
         * margin. Example: at 350 px wide with a 350 px right margin, a 35 px drag right exceeds
         * the 350 px max and only toasts. A 35 px drag left gives width 315 and an end of about
         * 162000 ms.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = MotionEventCompat.getActionMasked(event);
            Logger.debug(TAG, "[LeftDragTouchListener] mClipAreaWidth: " + width);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    width = mDragAreaOverlay.getWidth();
                    limitToastShown = false;
                    rightOffset = ((LayoutParams) mDragAreaOverlay.getLayoutParams()).rightMargin;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float nextDeltaX = event.getRawX() - lastX;
                    LayoutParams params = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    if (width + nextDeltaX > mMaxClipAreaWidth) {
                        if (!limitToastShown) {
                            ToastUtil.showToast(getContext(), "已达最大时长");
                            limitToastShown = true;
                        }
                    } else if (width + nextDeltaX < mMinClipAreaWidth) {
                        if (!limitToastShown) {
                            ToastUtil.showToast(getContext(), "已达最小时长");
                            limitToastShown = true;
                        }
                    } else if (rightOffset - nextDeltaX < 0) {
                        // exceed right bound.
                    } else {
                        // An accepted move re-arms the toast, so a later limit in the same gesture
                        // toasts again.
                        limitToastShown = false;
                        rightOffset = rightOffset - nextDeltaX;
                        width = width + nextDeltaX;
                        params.rightMargin = Math.round(rightOffset);
                        params.width = Math.round(width);
                        Logger.debug(TAG, "[LeftDragTouchListener] mClipAreaWidth after change: " + width);
                        mDragAreaOverlay.setLayoutParams(params);
                        lastX = event.getRawX();
                        Logger.debug(TAG, "[LeftDragTouchListener] mStartX after change: " + lastX);
                        if (mClipAreaChangedListener != null) {
                            // notify right changed
                            long end = Math.round((params.leftMargin + width) / mPxPerMs);
                            notifyVideoClipEndChanged(end);
                        }
                    }
                    break;
                default:
                    lastX = 0;
                    return false;
            }

            return false;
        }
    }

    /**
     * Drag inside area to change both start and end.
     */
    private class DragAreaTouchListener implements OnTouchListener {

        private float lastX;
        private float leftOffset;
        private float rightOffset;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = MotionEventCompat.getActionMasked(event);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getRawX();
                    LayoutParams params = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                    rightOffset = params.rightMargin;
                    leftOffset = params.leftMargin;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float nextDeltaX = event.getRawX() - lastX;
                    if (leftOffset + nextDeltaX < 0) {
                        // exceed left bound.
                    } else if (rightOffset - nextDeltaX < 0) {
                        // exceed right bound.
                    } else {
                        leftOffset = leftOffset + nextDeltaX;
                        rightOffset = rightOffset - nextDeltaX;
                        LayoutParams ll = (LayoutParams) mDragAreaOverlay.getLayoutParams();
                        ll.rightMargin = Math.round(rightOffset);
                        ll.leftMargin = Math.round(leftOffset);
                        mDragAreaOverlay.setLayoutParams(ll);
                        lastX = event.getRawX();
                        if (mClipAreaChangedListener != null) {
                            // notify left changed
                            long start = Math.round(leftOffset / mPxPerMs);
                            notifyVideoClipStartChanged(start);

                            // notify right changed
                            long end = Math.round((ll.leftMargin + ll.width) / mPxPerMs);
                            notifyVideoClipEndChanged(end);
                        }
                    }
                    break;
                default:
                    lastX = 0;
                    break;
            }
            return false;
        }

    }

    public int getThumbnailsCount() {
        return IMAGE_MAX_COUNT;
    }

    /**
     * Declares no methods; a set listener only enables the start and end updates during drags.
     */
    public interface ClipAreaChangedListener {
    }

}
