/*
 * Shows a video's clips as a horizontally scrolling strip and turns scrolling, taps and deletions
 * into seek callbacks. setClips builds one LinearLayout: a transparent spacer half a screen wide,
 * then each clip's TPSelectFragmentView with a small separator before every clip except the first,
 * then a matching right spacer, so clip i is always container child 2i+1. A touch arms
 * mProcessScrollChanged, and the next onScrollChanged maps the screen centre to a clip and an
 * offset inside it, reporting both a raw-timeline time and a playing-timeline time. mCurrentIndex,
 * mSelectFragmentViews and mEditVideoInfo.videos must stay index-aligned, which deleteCurrentClip
 * maintains.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taopai.TPEditVideoInfo;
import com.taobao.taopai.TPVideo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit page drag seek bar implementation.
 */
public class TPVideoEffectDragSeekBar extends HorizontalScrollView {

    private LinearLayout mContentContainer;
    private TPEditVideoInfo mEditVideoInfo;
    private View mRightSpaceView;
    private View mLeftSpaceView;
    /**
     * Parallel to mEditVideoInfo.videos: entry i is the view for videos.get(i).
     */
    private List<TPSelectFragmentView> mSelectFragmentViews;
    /**
     * Zero means unset, in which case getTotalDuration sums the clips' trimmed lengths instead.
     */
    private long totalDuration = 0L;
    /**
     * Set by every touch event and cleared after one scroll-driven seek, so scrolls not caused by
     * touch (such as progressChanged) report no seek.
     */
    private boolean mProcessScrollChanged;
    private IVideoDragSeekBarListener mIVideoDragSeekBarListener;
    private boolean mDisableInterceptTouchEvent;
    /**
     * -1 means no clip is selected; deleteCurrentClip does nothing in that state.
     */
    private int mCurrentIndex = -1;
    /**
     * Must be set before setClips: initView reads it to halve clip widths and selectItemChanged
     * reads it to suppress drag handles.
     */
    public boolean fromEffect = false;
    private boolean mSelected;

    /**
     * Raw durations captured by the first setClips call and never rebuilt, so raw baselines keep
     * using the clip list as it was before any deletion.
     */
    private List<Long> mRawDurations;


    public void setIVideoDragSeekBarListener(IVideoDragSeekBarListener seekBarListener) {
        this.mIVideoDragSeekBarListener = seekBarListener;
    }

    /**
     * Moves the strip to the given time by linear scaling; times of zero or less are ignored.
     */
    public void progressChanged(long time) {
        if (time > 0) {
            // Container width minus one screen width is roughly the scrollable clip length, since
            // the spacers add about a screen. Example: width 2080, screen 1080, total 10,000,000,
            // time 5,000,000 gives offset 500.
            int offset = (int)((mContentContainer.getWidth() - TPViewUtil.getScreenWidth()) / (float)getTotalDuration() * time);
            this.smoothScrollTo(offset, 0);
        }
    }

    public interface IVideoDragSeekBarListener {

        void onVideoClipSelected();
        void onVideoClipTouched();
        void onSeekEnd();
        void onSeekTo(boolean isSelected, int selectedSeekTime, int playingSeekTime);
    }

    public TPVideoEffectDragSeekBar(Context context) {
        this(context, null);
    }

    public TPVideoEffectDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPVideoEffectDragSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The order matters: durations must exist before views are built, and selecting clip 0 needs
     * mSelectFragmentViews filled by initView.
     */
    public void setClips(TPEditVideoInfo videoInfo) {
        mEditVideoInfo = videoInfo;
        mSelectFragmentViews = new ArrayList<>();
        initDurations();
        init();
        initView();
        selectItemChanged(0);
        this.scrollTo((int) mSelectFragmentViews.get(0).getX() - TPViewUtil.getScreenWidth() / 2, (int) mSelectFragmentViews.get(0).getY());
    }

    private void initDurations() {
        if (mRawDurations == null) {
            mRawDurations = new ArrayList<>();
            int size = mEditVideoInfo.videos.size();
            for (int i = 0; i < size; i++) {
                mRawDurations.add(mEditVideoInfo.videos.get(i).rawDuration());
            }
        }
    }

    /**
     * Sums duration() of the clips before the given list position, which is where that clip starts
     * on the playing timeline.
     */
    private long getBaseTime(int currentIndex) {
        long time = 0;
        if (currentIndex == 0)
            return time;

        for (int i = 0; i < currentIndex; i++) {
            time += mEditVideoInfo.videos.get(i).duration();
        }

        return time;
    }

    /**
     * Sums raw durations stored at first setClips.
     */
    private long getRawBaselineTime(int currentIndex) {
        long time = 0;
        if (currentIndex == 0)
            return time;

        for (int i = 0; i < currentIndex; i++) {
            time += mRawDurations.get(i);
        }

        return time;
    }

    public void setTotalDuration(long duration) {
        TPLogUtils.info("setTotalDuration : " + duration);
        // Stored scaled by 1000, so callers pass a value a thousand times coarser than clip times.
        totalDuration = duration * 1000;
    }

    public long getTotalDuration() {
        long result = 0;
        if (totalDuration != 0) {
            result = totalDuration;
        }else {
            int size = mEditVideoInfo.videos.size();
            for (int i = 0; i < size; i++) {
                result += (mEditVideoInfo.videos.get(i).endTime - mEditVideoInfo.videos.get(i).startTime);
            }
        }
        return result;
    }

    private void init() {
        mContentContainer = new LinearLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContentContainer.setLayoutParams(layoutParams);
        addView(mContentContainer);
    }

    private void initView() {
        mLeftSpaceView = new View(getContext());
        // ORing with 0x00FFFFFF keeps alpha at zero, so the spacer is invisible and only reserves
        // width.
        mLeftSpaceView.setBackgroundColor(Color.TRANSPARENT | 0x00FFFFFF);
        LinearLayout.LayoutParams leftViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mContentContainer.addView(mLeftSpaceView, leftViewParams);
        // Half a screen on each side lets the first clip's start and the last clip's end reach the
        // screen centre.
        mLeftSpaceView.setMinimumWidth(TPViewUtil.getScreenWidth() / 2);

        int size = mEditVideoInfo.videos.size();
        for (int i = 0; i < size;i++) {
            TPSelectFragmentView selectFragmentView = new TPSelectFragmentView(getContext());
            // Passed to the fragment view from the untrimmed duration, while the width below uses
            // the trimmed duration().
            final float imgCount = mEditVideoInfo.videos.get(i).rawDuration() / 3E6f;
            selectFragmentView.fromEffect = this.fromEffect;
            selectFragmentView.setClipIndex(mEditVideoInfo.videos.get(i), imgCount);
            selectFragmentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf is used instead of the loop index because deletions shift positions
                    // after this listener is created.
                    selectItemChanged(mSelectFragmentViews.indexOf(v));
                    TPVideoEffectDragSeekBar.this.scrollTo((int) v.getX() - TPViewUtil.getScreenWidth() / 2, (int) v.getY());
                    seekCurrentIndex(mSelectFragmentViews.indexOf(v));
                }
            });
            selectFragmentView.setOnDragListener(new TPSelectFragmentView.OnDragListener() {

                // Remembers the last drag direction; it starts false, so a drag without direction
                // callbacks centres the right edge.
                private boolean mLeft;

                @Override
                public void onDragStart() {
                    // Stops the scroll view from stealing move events while a handle is dragged;
                    // onDragEnd turns interception back on.
                    disableInterceptTouchEvent();
                }

                @Override
                public void onDragLeft(int dragLength) {
                    mLeft = true;
                }

                @Override
                public void onDragRight(int dragLength) {
                    mLeft = false;
                }

                @Override
                public void onDragEnd(TPSelectFragmentView view) {
                    // Scrolls so the edge just dragged sits at the screen centre: the left edge
                    // after a left drag, otherwise x plus width.
                    TPVideoEffectDragSeekBar.this.smoothScrollTo((int)view.getX() - TPViewUtil.getScreenWidth() / 2 + (mLeft ? 0 : view.getWidth()), (int) view.getY());
                    enableInterceptTouchEvent();
                }
            });
            float imgWidth = mEditVideoInfo.videos.get(i).duration() / 3E6f; // 这个用于展示
            int baseImgWidth = TPViewUtil.dip2px(getContext(), 50);
            if (fromEffect) {
                baseImgWidth /= 2;
            }
            // Each 3E6 of duration gets 50dp, or 25dp in effect mode. Example: duration 9,000,000
            // gives 3 × 50dp = 150dp.
            LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams((int) (baseImgWidth * imgWidth), LinearLayout.LayoutParams.MATCH_PARENT);
            // The 12dp separator goes before every clip but the first, which keeps clip i at
            // container index 2i+1.
            if (i != 0) {
                ImageView backGroundImg = new ImageView(getContext());
                backGroundImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tp_edit_interval_shape));
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(TPViewUtil.dip2px(getContext(), 12), TPViewUtil.dip2px(getContext(), 12));
                layoutParams1.gravity = Gravity.CENTER;
                layoutParams1.leftMargin = TPViewUtil.dip2px(getContext(), 2);
                layoutParams1.rightMargin = TPViewUtil.dip2px(getContext(), 2);
                mContentContainer.addView(backGroundImg, layoutParams1);
            }
            mContentContainer.addView(selectFragmentView, childLayoutParams);
            mSelectFragmentViews.add(selectFragmentView);
        }

        mRightSpaceView = new View(getContext());
        mRightSpaceView.setBackgroundColor(Color.TRANSPARENT | 0x00FFFFFF);
        LinearLayout.LayoutParams rightViewParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mRightSpaceView.setMinimumWidth(TPViewUtil.getScreenWidth() / 2);
        mContentContainer.addView(mRightSpaceView, rightViewParam);
    }

    public void unselect() {
        this.mSelected = false;
        this.mCurrentIndex = -1;
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            fragmentView.hideDragView();
        }
    }

    /**
     * Clears the selection like unselect, then hands the same container and params to every
     * fragment view.
     */
    public void addContainerView(View container, FrameLayout.LayoutParams params) {
        this.mSelected = false;
        this.mCurrentIndex = -1;
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            fragmentView.addContainerView(container, params);
        }
    }

    /**
     * Removes the deleted clip's view plus one neighbouring separator, then selects the clip now
     * nearest. For index 0 the separator at child 2 goes; for the last clip the one at childCount
     * - 3, just before it; otherwise the one at (index+1)*2, just after it.
     */
    public void deleteCurrentClip() {
        if (mCurrentIndex < 0) {
            return;
        }
        int position = 0, childCount = 0;
        if (mCurrentIndex == 0) {
            mContentContainer.removeView(mContentContainer.getChildAt(2));
        }else if (mCurrentIndex == mEditVideoInfo.videos.size() -1) {
            childCount = mContentContainer.getChildCount();
            mContentContainer.removeView(mContentContainer.getChildAt(childCount - 3));
            // With the last clip gone, selection falls back to the new last clip; for the first or
            // a middle clip the following clip slides into the same position.
            position = mCurrentIndex - 1;
        }else {
            mContentContainer.removeView(mContentContainer.getChildAt((mCurrentIndex + 1) * 2));
            position = mCurrentIndex;
        }
        mEditVideoInfo.videos.remove(mCurrentIndex);
        mContentContainer.removeView(mSelectFragmentViews.get(mCurrentIndex));
        mSelectFragmentViews.remove(mCurrentIndex).destroy();

        if (mEditVideoInfo.videos.size() == 0) {
            mCurrentIndex = -1;
            return;
        }else {
            mCurrentIndex = position;
        }
        selectItemChanged(mCurrentIndex);
        seekCurrentIndex(mCurrentIndex);
    }

    /**
     * Leaves mRawDurations in place, so a later setClips keeps the first raw durations.
     */
    public void destroy () {
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            mSelectFragmentViews.get(i).destroy();
        }
        mSelectFragmentViews.clear();
        mContentContainer.removeAllViews();
        this.removeAllViews();
        this.mCurrentIndex = -1;
    }

    private void selectItemChanged(int position) {
        this.mSelected = true;
        this.mCurrentIndex = position;
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            if (position == i) {
                // In effect mode a tap still selects the clip but no drag handle appears; all
                // other clips lose theirs.
                if (!fromEffect) {
                    fragmentView.showDragView();
                }
            }else {
                fragmentView.hideDragView();
            }
        }
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onVideoClipSelected();
        }
    }

    public void disableInterceptTouchEvent() {
        this.mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        this.mDisableInterceptTouchEvent = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a handle drag is active, touches always reach the child view instead of scrolling
        // the strip.
        return !mDisableInterceptTouchEvent && super.onInterceptTouchEvent(event);
    }

    public boolean isProcessScrollChanged() {
        return mProcessScrollChanged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Each touch event reports onVideoClipTouched, and ACTION_UP also reports onSeekEnd before
        // normal scroll handling.
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onVideoClipTouched();
        }
        mProcessScrollChanged = true;
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mIVideoDragSeekBarListener != null) {
                mIVideoDragSeekBarListener.onSeekEnd();
            }
        }
        return super.onTouchEvent(ev);
    }

    private void seekCurrentIndex(int position) {
        TPVideo video = mEditVideoInfo.videos.get(position);
        final boolean selected = true;
        // Each term is divided by 1000 separately. Example: raw durations [4,000,000, 6,000,000],
        // rawIndex 1, startTime 1,500,000 gives 4000 + 1500 = 5500.
        final int selectedSeekTime = (int) (getRawBaselineTime(video.rawIndex) / 1000 + video.startTime / 1000);
        // Uses list position rather than rawIndex, so after deletions this follows the shortened
        // playing timeline.
        final int playingSeekTime = (int) (getBaseTime(position) / 1000);
        seekTo(selected, selectedSeekTime, playingSeekTime);
    }

    private void seekTo(boolean selected,int selectedSeekTime, int playingSeekTime) {
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onSeekTo(selected, selectedSeekTime, playingSeekTime);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        TPLogUtils.info("onScrollChanged");
        // Only the first scroll change after a touch is processed; the flag is cleared at the end.
        if (!mProcessScrollChanged) {
            return;
        }

        int find = -1;
        int childCount = mEditVideoInfo.videos.size();
        int left = 0;
        int right = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = mContentContainer.getChildAt(i * 2 + 1);
            left = (int) (childAt.getX() - this.getScrollX());
            right = left + childAt.getWidth();
            // Finds the clip spanning the screen centre. If the centre lies on a separator or
            // spacer, the method returns before clearing the flag, so later scroll changes keep
            // trying.
            if (left <= TPViewUtil.getScreenWidth() / 2 && right > TPViewUtil.getScreenWidth() /2 + 1) {
                find = i;
                break;
            }
        }
        if (find == -1) {
            return;
        }

        TPVideo video = mEditVideoInfo.videos.get(find);
        long totalTime = video.endTime - video.startTime;
        // Fraction of the clip width left of centre times its trimmed length. Example: centre 540,
        // clip left 340, width 400, start 1,000,000, end 5,000,000 gives 0.5 × 4,000,000 =
        // 2,000,000.
        float distance1 = ((float) (TPViewUtil.getScreenWidth() / 2 - left) / mContentContainer.getChildAt(find * 2 + 1).getWidth()) * totalTime ;
        // Shifts the in-clip offset onto the raw timeline by adding the trimmed start.
        float distance = video.startTime + distance1;
        final int selectedSeekTime = (int) ((getRawBaselineTime(video.rawIndex) + distance) / 1000f);
        // Adds the in-clip offset without startTime, giving the position on the playing timeline.
        final int playingSeekTime = (int) ((getBaseTime(find) + distance1)/ 1000f);
        seekTo(mSelected, selectedSeekTime, playingSeekTime);
        mProcessScrollChanged = false;
    }

    @Override
    public void fling(int velocityX) {
        // Scales fling velocity down a thousandfold, e.g. 8000 becomes 8, so a fling barely
        // carries past the finger.
        super.fling(velocityX / 1000);
    }
}
