/*
 * A horizontal scroll strip that lays out each clip of the edit session as a segment whose width
 * grows with its trimmed length, with half-screen spacers at both ends so any point of the strip
 * can sit at the screen's center. setClips must run before any other method, because it builds the
 * child views and the lists that every other method reads. Taps, handle drags and user scrolls
 * become selection changes and seek callbacks on the listener. Each seek reports a source time and
 * a playing time, both divided by 1000. The container's children run spacer, clip, divider, clip,
 * …, spacer, and the index math in deleteCurrentClip and onScrollChanged depends on that order.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taopai.TPEditVideoInfo;
import com.taobao.taopai.TPVideo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

public class TPVideoDragSeekBar extends HorizontalScrollView {
    private TPEditVideoInfo mEditVideoInfo;
    /**
     * While true, onInterceptTouchEvent returns false, so a handle drag inside a clip view reaches
     * that view instead of scrolling the strip.
     */
    private boolean mDisableInterceptTouchEvent;

    private IVideoDragSeekBarListener mIVideoDragSeekBarListener;

    private LinearLayout mContentContainer;

    private List<TPSelectFragmentView> mSelectFragmentViews;
    private boolean mSelected;

    /**
     * Position of the selected clip in both mSelectFragmentViews and mEditVideoInfo.videos, or -1
     * when nothing is selected.
     */
    private int mCurrentIndex = -1;

    /**
     * Filled only once, from the first clip list passed in, and never shrunk on delete, so
     * getRawBaselineTime can index it by a clip's rawIndex.
     */
    private List<Long> mRawDurations;
    private View mLeftSpaceView;
    private View mRightSpaceView;

    /**
     * Stays false until the first touch, so onScrollChanged ignores the programmatic scroll from
     * setClips; this class never clears it.
     */
    private boolean mProcessScrollChanged;

    public boolean fromEffect = false;

    public interface IVideoDragSeekBarListener {
        void onVideoClipSelected();
        void onVideoClipTouched();
        void onSeekTo(boolean selected, int time, int playingTime);
    }

    public void setIVideoDragSeekBarListener(IVideoDragSeekBarListener videoDragSeekBarListener) {
        mIVideoDragSeekBarListener = videoDragSeekBarListener;
    }

    public void progressChanged(long time) {
        if (time > 0) {
            // The container width includes both half-screen spacers, so subtracting one screen
            // width leaves the scrollable clip length. With container 2000px, screen 1000px and
            // total 10,000,000, the ratio is 0.0001 px per unit, and a time of 5,000,000 scrolls
            // to 500px.
            float offSet = ((float)(mContentContainer.getWidth() - TPViewUtil.getScreenWidth())/getTotalDuration());
            smoothScrollTo((int)(offSet * time), 0);
        }
    }

    public TPVideoDragSeekBar(Context context) {
        this(context, null);
    }

    public TPVideoDragSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPVideoDragSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setClips(TPEditVideoInfo editVideoInfo) {
        mEditVideoInfo = editVideoInfo;
        mSelectFragmentViews = new ArrayList<>();
        initDurations();
        init();
        initView();
        selectItemChanged(0);
        // Scrolling to x minus half the screen width puts the first clip's left edge at the screen
        // center.
        scrollTo((int) mSelectFragmentViews.get(0).getX() - TPViewUtil.getScreenWidth()/2, (int) mSelectFragmentViews.get(0).getY());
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
     * Sums the trimmed duration() of every clip before index, giving where that clip starts on the
     * edited timeline.
     */
    private long getBaseTime(int index) {
        long baseTime = 0;
        if (index == 0) {
            baseTime = 0;
        } else {
            for (int i = 0; i < index; i++) {
                baseTime += mEditVideoInfo.videos.get(i).duration();
            }
        }
        return baseTime;
    }

    /**
     * Sums the untrimmed lengths of the sources before rawIndex, giving where that source starts
     * in the concatenated raw material.
     */
    private long getRawBaselineTime(int rawIndex) {
        long baseTime = 0;
        if (rawIndex == 0) {
            baseTime = 0;
        } else {
            for (int i = 0; i < rawIndex; i++) {
                baseTime += mRawDurations.get(i);
            }
        }
        return baseTime;
    }

    public long getTotalDuration() {
        int size = mEditVideoInfo.videos.size();
        long totalDuration = 0;
        for (int i = 0; i < size; i++) {
            totalDuration += (mEditVideoInfo.videos.get(i).endTime - mEditVideoInfo.videos.get(i).startTime);
        }
        return totalDuration;
    }

    private void init() {
        mContentContainer = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        mContentContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContentContainer.setLayoutParams(layoutParams);

        // A HorizontalScrollView holds a single child, so all clips, dividers and spacers go
        // inside this one container.
        addView(mContentContainer);
    }

    private void initView() {
        mLeftSpaceView = new View(getContext());
        mLeftSpaceView.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams leftSpaceViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContentContainer.addView(mLeftSpaceView, leftSpaceViewParams);
        // With a half-screen spacer at each end, the first clip's start and the last clip's end
        // can both scroll to the center.
        mLeftSpaceView.setMinimumWidth(TPViewUtil.getScreenWidth()/2);

        int size = mEditVideoInfo.videos.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = new TPSelectFragmentView(getContext());
            // Passes one thumbnail per 3,000,000 units of untrimmed length, so a 9,000,000 source
            // gives 3.
            float imgCount = mEditVideoInfo.videos.get(i).rawDuration() / 3000000f;
            fragmentView.fromEffect = fromEffect;
            fragmentView.setClipIndex(mEditVideoInfo.videos.get(i), imgCount);
            fragmentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf is looked up at click time, so the position stays correct after
                    // earlier clips are deleted.
                    selectItemChanged(mSelectFragmentViews.indexOf(v));
                    scrollTo((int)v.getX() - TPViewUtil.getScreenWidth()/2, (int)v.getY());
                    seekCurrentIndex(mSelectFragmentViews.indexOf(v));
                }
            });
            fragmentView.setOnDragListener(new TPSelectFragmentView.OnDragListener() {
                // Tracks the direction of the latest drag event, so onDragEnd knows which edge was
                // being moved.
                private boolean mLeft;
                @Override
                public void onDragStart() {
                    disableInterceptTouchEvent();
                }

                @Override
                public void onDragLeft(int length) {
                    mLeft = true;
                }

                @Override
                public void onDragRight(int length) {
                    mLeft = false;
                }

                @Override
                public void onDragEnd(TPSelectFragmentView view) {
                    // Centers the edge that was dragged: the left edge when the last move was
                    // leftward, otherwise the right edge.
                    smoothScrollTo((int)view.getX() - TPViewUtil.getScreenWidth()/2 + (mLeft ? 0 : view.getWidth()), (int)view.getY());
                    enableInterceptTouchEvent();
                }
            });
            float duration = mEditVideoInfo.videos.get(i).duration() / 3000000f;
            int width = TPViewUtil.dip2px(getContext(), 50);
            if (fromEffect) {
                width = width / 2;
            }
            // Width is 50dp per 3,000,000 units of trimmed length. If 50dp is 150px, a 6,000,000
            // clip is 2 × 150 = 300px wide, or 150px when fromEffect halves the unit.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( (int)(width * duration),LinearLayout.LayoutParams.MATCH_PARENT);
            // Each clip after the first is preceded by a divider, so clip i lands at child index
            // 2i+1 and its preceding divider at 2i.
            if (i != 0) {
                ImageView imageView = new ImageView(getContext());
                imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tp_edit_interval_shape));
                LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
                        TPViewUtil.dip2px(getContext(), 12),
                        TPViewUtil.dip2px(getContext(), 12)
                );
                imageLayoutParams.gravity = Gravity.CENTER;
                imageLayoutParams.leftMargin = TPViewUtil.dip2px(getContext(), 2);
                imageLayoutParams.rightMargin = TPViewUtil.dip2px(getContext(), 2);
                mContentContainer.addView(imageView, imageLayoutParams);
            }
            mContentContainer.addView(fragmentView, layoutParams);
            mSelectFragmentViews.add(fragmentView);
        }

        mRightSpaceView = new View(getContext());
        mRightSpaceView.setBackgroundColor(0xffffff);
        LinearLayout.LayoutParams rightSpaceViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mRightSpaceView.setMinimumWidth(TPViewUtil.getScreenWidth()/2);
        mContentContainer.addView(mRightSpaceView, rightSpaceViewParams);
    }

    public void unselect() {
        mSelected = false;
        mCurrentIndex = -1;
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            fragmentView.hideDragView();
        }
    }
    /**
     * Clears the selection like unselect, but passes the given view and params to every clip view
     * instead of hiding handles.
     */
    public void addContainerView(View view, FrameLayout.LayoutParams layoutParams) {
        mSelected = false;
        mCurrentIndex = -1;
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            fragmentView.addContainerView(view, layoutParams);
        }
    }

    public void deleteCurrentClip() {
        if (mCurrentIndex >= 0) {
            int newIndex;
            if (mCurrentIndex == 0) {
                newIndex = 0;
                // With more than one clip, child 2 is the divider right after the first clip.
                mContentContainer.removeView(mContentContainer.getChildAt(2));
            } else if (mCurrentIndex == mEditVideoInfo.videos.size() - 1) {
                newIndex = mCurrentIndex - 1;
                // With n clips there are 2n+1 children, so childCount-3 is the divider before the
                // last clip.
                mContentContainer.removeView(mContentContainer.getChildAt(mContentContainer.getChildCount() - 3));
            } else {
                newIndex = mCurrentIndex;
                // For a middle clip k at child 2k+1, child 2k+2 is the divider that follows it.
                mContentContainer.removeView(mContentContainer.getChildAt((mCurrentIndex + 1) * 2));
            }

            // The model list and the view list are both removed at the same position, so they stay
            // aligned for later index lookups.
            mEditVideoInfo.videos.remove(mCurrentIndex);
            mContentContainer.removeView(mSelectFragmentViews.get(mCurrentIndex));
            TPSelectFragmentView selectFragmentView = mSelectFragmentViews.remove(mCurrentIndex);
            selectFragmentView.destroy();

            if (mEditVideoInfo.videos.size() != 0) {
                // After the removal, newIndex points at the clip that moved into the deleted slot,
                // or at the previous clip if the last one was deleted.
                mCurrentIndex = newIndex;
                selectItemChanged(mCurrentIndex);

                seekCurrentIndex(mCurrentIndex);
            } else {
                mCurrentIndex = -1;
            }
        }
    }

    public void destroy() {
        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView fragmentView = mSelectFragmentViews.get(i);
            fragmentView.destroy();
        }
        mSelectFragmentViews.clear();
        mContentContainer.removeAllViews();
        removeAllViews();
        mCurrentIndex = -1;
    }

    private void selectItemChanged(int currentIndex) {
        mSelected = true;
        mCurrentIndex = currentIndex;

        int size = mSelectFragmentViews.size();
        for (int i = 0; i < size; i++) {
            TPSelectFragmentView selectFragmentView = mSelectFragmentViews.get(i);
            if (currentIndex == i) {
                if (!fromEffect) {
                    // Drag handles are shown only outside effect mode; every other clip's handles
                    // are hidden in both modes.
                    selectFragmentView.showDragView();;
                }
            } else {
                selectFragmentView.hideDragView();
            }
        }
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onVideoClipSelected();
        }
    }

    public void disableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = true;
    }

    public void enableInterceptTouchEvent() {
        mDisableInterceptTouchEvent = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDisableInterceptTouchEvent) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Marks the first real touch, after which scroll changes are turned into seeks.
        mProcessScrollChanged = true;
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onVideoClipTouched();
        }
        return super.onTouchEvent(event);
    }

    private void seekCurrentIndex(int index) {
        // Seeks to the start of the clip's trimmed range. The source time adds the raw baseline
        // and the trim start, and the playing time uses the timeline offset before the clip.
        TPVideo TPVideo = mEditVideoInfo.videos.get(index);

        int time = (int) (getRawBaselineTime(TPVideo.rawIndex) / 1000 + TPVideo.startTime / 1000);
        int playingTime = (int) (getBaseTime(index) / 1000);
        seekTo(true, time, playingTime);
    }

    private void seekTo(boolean selected, int time, int playingTime) {
        if (mIVideoDragSeekBarListener != null) {
            mIVideoDragSeekBarListener.onSeekTo(selected, time, playingTime);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!mProcessScrollChanged) {
            return;
        }

        int size = mEditVideoInfo.videos.size();

        int index = -1;
        int startX = 0;
        for (int i = 0; i < size; i++) {
            // Clip i sits at child 2i+1; its left edge is turned from container coordinates into
            // on-screen coordinates by subtracting the scroll offset.
            startX = (int) (mContentContainer.getChildAt(i * 2 + 1).getX() - getScrollX());
            int endX = startX + mContentContainer.getChildAt(i * 2 + 1).getWidth();
            // Looks for the clip spanning the screen center. With screen 1000, a clip at x=800 and
            // 300px wide, and scroll 400: startX=400 and endX=700, which matches. When the center
            // falls on a divider or spacer, nothing is sought.
            if (startX <= TPViewUtil.getScreenWidth() / 2 && endX > TPViewUtil.getScreenWidth() / 2 + 1) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            TPVideo TPVideo = mEditVideoInfo.videos.get(index);
            long duration = TPVideo.endTime - TPVideo.startTime;
            // The center's share of the clip width scaled to its trimmed length. In the example
            // above, (500-400)/300 of a 6,000,000 clip gives 2,000,000. startX still holds the
            // matched clip's value because the loop broke there.
            float offset = (float) (TPViewUtil.getScreenWidth() / 2 - startX) /mContentContainer.getChildAt(index * 2 + 1).getWidth() * duration;
            // The trim start is added to the offset to give the position within the source clip.
            float baseTime = offset + TPVideo.startTime;
            int time = (int) ((getRawBaselineTime(TPVideo.rawIndex) + baseTime) / 1000);
            // Playing time is the timeline start of the clip plus the same offset, without the
            // trim start.
            int playingTime = (int) ((getBaseTime(index) + offset) / 1000);
            seekTo(mSelected, time, playingTime);
        }
    }

    @Override
    public void fling(int velocityY) {
        // The velocity is divided by 1000 before being passed on, so flings travel far less than
        // the default.
        super.fling(velocityY/1000);
    }
}
