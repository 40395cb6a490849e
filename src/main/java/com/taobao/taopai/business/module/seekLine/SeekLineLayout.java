/*
 * A horizontal timeline view for picking a clip range: a RecyclerView strip of frame items (video
 * thumbnails or a music waveform) scrolls beneath a RangeSeekBar, and a position ImageView slides
 * across the selected range to show playback. initData builds the strip, the seek bar and the
 * thumbnail job, and must run before any call that reaches mRangeSeekBar directly, such as
 * setTouchEnable. The seek bar reports values relative to the visible window, so handle drags and
 * strip scrolls add a scroll offset (scrollPos, or scrollMs in full screen) to get absolute times
 * in leftProgress and rightProgress. These touch events reach SeekTimelineCallback as seek,
 * restart and range-changed calls, and each restart replays the marker animation over the new
 * range.
 */
package com.taobao.taopai.business.module.seekLine;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.file.LayoutUtils;
import com.taobao.tixel.api.thumbnail.ThumbnailSession;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SeekLineLayout extends FrameLayout {
    
    private FrameLayout mSeekChooseLayout;
    private ImageView mPositionImageView;
    private RecyclerView mFrameRecycleView;
    private RangeSeekBar mRangeSeekBar;
    private LinearLayout mSeekBarLayout;
    
    private List<ClipVideoFrameAdapter.FrameItem> mFrameInfoList = new ArrayList<>();
    private ClipVideoFrameAdapter mFrameAdapter;
    /**
     * minCutTime is the smallest selection, in ms, handed to the seek bar; minCount frames cover
     * one full seek-bar width, which stands for maxDurationMs, and rangePerCount divides the
     * usable screen width into frame cells.
     */
    private long minCutTime = 3 * 1000;
    private int minCount = 10;
    private int rangePerCount = 10;
    private ThumbnailSession mThumbnailer;
    private Disposable mThumbnailerJob;
    private long sourceDurationMs;
    private long maxDurationMs;
    private long leftProgress;
    private long rightProgress;
    /**
     * scrollPos is the strip's scroll offset in ms and is updated as the user scrolls; scrollMs
     * gets the same value in initData but is not updated by scrolling, and the full-screen paths
     * use it.
     */
    private long scrollPos = 0;
    // value of scroll at display screen
    private long scrollMs;
    private boolean autoFrame = true;
    private boolean attatched = false;
    private boolean autoplay = false;
    
    /**
     * Drawable resource ids used by default; the setters below replace one only when given a
     * positive id. colorShader and colorAttr use -1 to mean not yet resolved.
     */
    int defaultWaveRes = R.drawable.taopai_music_wave_frame_gray;
    int confirmWaveRes = R.drawable.taopai_music_wave_frame;
    int seekBarLeftRes = R.drawable.lf_ic_handle_left;
    int seekBarRightRes = R.drawable.lf_ic_handle_right;
    int seekBarLRCenterRes = R.drawable.lf_ic_handle_center;
    int colorShader = -1,colorAttr = -1;
    
    public void setAutoPlay(boolean autoPlay){
        this.autoplay = autoPlay;
    }
    
    public void setTouchEnable(boolean touchEnable){
        mRangeSeekBar.setTouchEnable(touchEnable);
    }
    
    public void setShowTime(boolean showTime){
        mRangeSeekBar.setShowTime(showTime);
    }
    
    /* 
     * setting progress bar icon;
     * defaultWaveRes : default icon
     * confirmWaveRes : confirm icon
     */
    public void setCustomSeekLineRes(int defaultWaveRes,int confirmWaveRes){
        // Takes effect at the next initData, because the wave resource is read only when the
        // adapter is built.
        if(defaultWaveRes> 0) this.defaultWaveRes = defaultWaveRes;
        if(confirmWaveRes > 0) this.confirmWaveRes = confirmWaveRes;
    }
    
    public void setCustomSeekbarRes(int seekBarLeftRes,int seekBarRightRes,
            int seekBarLRCenterRes,int colorShader){
        if(seekBarLeftRes > 0) this.seekBarLeftRes = seekBarLeftRes;
        if(seekBarRightRes > 0) this.seekBarRightRes = seekBarRightRes;
        if(seekBarLRCenterRes > 0) this.seekBarLRCenterRes = seekBarLRCenterRes;
        // colorShader arrives as a color resource id and is stored as a resolved color int. The
        // bar is updated at once if it exists; otherwise these values are used when initData
        // creates it.
        if(colorShader > 0) this.colorShader =  ContextCompat.getColor(getContext(), colorShader);
        
        if(mRangeSeekBar != null){
            mRangeSeekBar.setCustomRes(this.seekBarLeftRes, this.seekBarRightRes, this.seekBarLRCenterRes, this.colorShader,this.colorAttr);
        }
    }
    
    public SeekLineLayout(@NonNull Context context) {
        super(context);
        init(context);
    }
    
    public SeekLineLayout(@NonNull Context context,@Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    
    public SeekLineLayout(@NonNull Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }
    
    /**
     * Inflates the timeline layout into this view and sets the strip to scroll horizontally. The
     * scroll listener is attached here, so strip scrolls are tracked from the start.
     */
    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout_seek_timeline, this);
        
        mSeekChooseLayout = (FrameLayout) findViewById(R.id.seek_timeline_choose_layout);
        mPositionImageView = (ImageView) findViewById(R.id.seek_timeline_choose_imageview);
        mFrameRecycleView = (RecyclerView) findViewById(R.id.seek_timeline_choose_recycleview);
        mFrameRecycleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
        mFrameRecycleView.addOnScrollListener(mFrameScollListener);
        mSeekBarLayout = (LinearLayout) findViewById(R.id.seek_timeline_choose_seekBarLayout);
    }
    
    /**
     * Selects the whole source with no scroll offset; start 0 and end equal to the duration.
     */
    public void initData(ThumbnailSession thumbnailer, long duration,long maxClipDurationMs) {
        initData(thumbnailer, duration, maxClipDurationMs, 0, duration, 0);
    }
    
    private boolean fullScreen = false;
    
    public void initData(ThumbnailSession thumbnailer, long duration, long maxClipDurationMs, long start,long end,long scrollPos,boolean autoFrame,boolean isFullScreen) {
        this.fullScreen  = isFullScreen;
        initData(thumbnailer, duration, maxClipDurationMs, start, end, scrollPos, autoFrame);
    }
    
    public void initData(ThumbnailSession thumbnailer, long duration, long maxClipDurationMs, long start,long end, long scrollPos){
        initData(thumbnailer, duration, maxClipDurationMs, start, end, scrollPos, true);
    }
    
    SeekTimelineCallback mSeekTimelineCallback;
    
    /**
     * Frame count example: duration 24500 and max 10000 give ceil(2.45 * 10) = 25 frames; a
     * duration up to the max gives minCount frames, and zero duration gives 11 placeholder frames.
     */
    public void initData(ThumbnailSession thumbnailer, long duration, long maxClipDurationMs, long start,long end, long scrollPos,boolean autoFrame) {
        this.sourceDurationMs = duration;
        this.maxDurationMs = maxClipDurationMs;
        this.surceStartMs = start;
        this.sorceEndMs = end;
        this.scrollPos = scrollPos;
        this.scrollMs = scrollPos;
        this.autoFrame = autoFrame;
        
        mPositionImageView.setVisibility(sourceDurationMs == 0 ? GONE : VISIBLE);
        int frameCount;
        if(duration == 0){
            frameCount = 10 + 1;
        }else if(duration <= maxClipDurationMs){
            frameCount = minCount;
        }else{
            frameCount = (int)Math.ceil((double)(duration) / maxClipDurationMs * minCount);
        }
        
        // Any previous thumbnail job is disposed before the list is cleared, so late frames from
        // it cannot write into the new list.
        disposeThumbnailerJob();
        //prepare frame info item
        mFrameInfoList.clear();
        for(int i = 0; i < frameCount; i++){
            ClipVideoFrameAdapter.FrameItem frameItem = new ClipVideoFrameAdapter.FrameItem();
            // Only the last frame of a long source is scaled to the time it covers: with 24500 and
            // 10000, each frame is 1000 ms, so the last one gets (24500 - 24000) / 1000 = 0.5.
            if(frameCount > minCount && i == frameCount - 1){
                frameItem.scale = (float)(duration - (maxClipDurationMs/minCount) * i) / (maxClipDurationMs/minCount);
            }
            mFrameInfoList.add(frameItem);
        }
        int waveRes = duration == 0 ? defaultWaveRes : confirmWaveRes;
        // Cell width is the screen width minus 24dp, split into rangePerCount cells; for example
        // (1080 - 72) / 10 = 100 px at density 3.
        int width = (DensityUtil2.getScreenWidth(getContext()) - LayoutUtils.dpToPx(getContext(), 24)) / rangePerCount;
        mFrameAdapter = new ClipVideoFrameAdapter(mFrameInfoList, width, getContext(),autoFrame ? ClipVideoFrameAdapter.Type.TYPE_VIDEO : ClipVideoFrameAdapter.Type.TYPE_MUSIC,waveRes);
        mFrameRecycleView.setAdapter(mFrameAdapter);
        mFrameAdapter.notifyDataSetChanged();
        
        if(autoFrame){
            //request thumbnails
            mThumbnailer = thumbnailer;
            // Asks for frameCount evenly spread frames over the whole source; the ms duration is
            // multiplied by 1000 for the session's time unit.
            mThumbnailer.requestRange(0, sourceDurationMs * 1000, frameCount);
            
            int batchWidth = getResources().getDimensionPixelSize(R.dimen.taopai_editor_preview_image_width);
            mThumbnailer.setBatchSize(batchWidth);
            mThumbnailer.setFrameListener((session,index,frame)->
                onThumbnailerProgress(session,index,frame)
            );
            mThumbnailerJob = mThumbnailer.start();
        }
        
        ClipVideoItemDecoration mFrameItemDecoration = new ClipVideoItemDecoration(duration == 0 ? 0: LayoutUtils.dpToPx(getContext(), 12), frameCount);
        // Removes the earlier decoration so repeated initData calls do not stack them;
        // hasItemDecoration guards getItemDecorationAt, which throws when the list is empty.
        if(hasItemDecoration()&&mFrameRecycleView.getItemDecorationAt(0) != null) mFrameRecycleView.removeItemDecoration(mFrameRecycleView.getItemDecorationAt(0));
        mFrameRecycleView.addItemDecoration(mFrameItemDecoration);
        
        
        //prepare seekbar data
        leftProgress = 0;
        // The selection starts as the first min(duration, maxDurationMs) ms. With the 100 px cells
        // above, addValue is 1008 - 1000 = 8 px of width the cells do not fill, averagePxMs is
        // 1000 / 10000 = 0.1 px per ms and averageMsPx is its inverse, 10.
        rightProgress = sourceDurationMs <= maxDurationMs ? sourceDurationMs : maxDurationMs;
        int framePerSeekLine = DensityUtil2.getScreenWidth(getContext()) - LayoutUtils.dpToPx(getContext(), 24);
        addValue = framePerSeekLine - (width * minCount);
        averagePxMs = (float)(width * minCount * 1.0) / (rightProgress - leftProgress);
        averageMsPx = (float)(rightProgress - leftProgress) / (float)(width * minCount * 1.0);
        float mStepPxPerMs = (float)(framePerSeekLine * 1.0) / (rightProgress - leftProgress);
        //init seekbar 
        if(mRangeSeekBar != null ) mSeekBarLayout.removeView(mRangeSeekBar);
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.custom_attr_color, typedValue, true);
        // Only when no custom shader color was given, the theme's custom_attr_color is resolved
        // and used for both colors.
        if(colorShader == -1) {
            colorShader = ContextCompat.getColor(getContext(), typedValue.resourceId);
            colorAttr = colorShader;
        }
        mRangeSeekBar = new RangeSeekBar(getContext(),leftProgress,rightProgress,seekBarLeftRes,seekBarRightRes,seekBarLRCenterRes,colorShader,colorAttr);
        mRangeSeekBar.setVisibility(duration == 0 ? GONE:VISIBLE);
        mSeekBarLayout.addView(mRangeSeekBar);
        
        mRangeSeekBar.setAbsoluteMinValuePrim(leftProgress);
        mRangeSeekBar.setAbsoluteMaxValuePrim(rightProgress);
        mRangeSeekBar.setSelectedMinValue(leftProgress);
        mRangeSeekBar.setSelectedMaxValue(rightProgress);
        mRangeSeekBar.setMin_cut_time(minCutTime);
        
        mRangeSeekBar.setNotifyWhileDragging(true);
        mRangeSeekBar.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener);
        mRangeSeekBar.setShowTime(autoFrame);
        
        long rightTime = rightProgress;
        long leftTime = leftProgress;
        // A start or end of 0 means use the default selection edge rather than a saved value.
        if(end != 0){
            rightTime = end;
        }
        if(start != 0){
            leftTime = start;
        }
        
        // Handle positions are in pixels relative to the visible window: for example start 4000,
        // end 9000 and scrollPos 2000 with 0.1008 px per ms give 201.6 and 705.6. In full screen
        // no scroll offset is subtracted.
        mRangeSeekBar.setNormalizedInValue(
                (leftTime - (fullScreen ? 0 : scrollPos)) * mStepPxPerMs,
                (rightTime - (!fullScreen ? scrollPos : 0)) * mStepPxPerMs
                );
        // Scrolls the strip to the restored offset; onScrolled ignores this scroll because
        // handTouched is still false.
        mFrameRecycleView.smoothScrollBy((int)(this.scrollPos * mStepPxPerMs),0);
    }
    
    public boolean  hasItemDecoration(){
        boolean hasDecorationItem = false;
        try{
            if(mFrameRecycleView.getItemDecorationAt(0) != null){
                hasDecorationItem = true;
            }
        }catch(Exception e){};
        
        return hasDecorationItem;
    }
    
    private void initSeekbar(){
        
    }
    
    /**
     * Frame callbacks fill the item at their index and refresh only that cell; null frames are
     * ignored and the placeholder stays.
     */
    private void onThumbnailerProgress(ThumbnailSession thumbnailer, int index, Bitmap frame) {
        if(frame != null){
            mFrameInfoList.get(index).bitmap = frame;
            mFrameAdapter.notifyItemChanged(index);
        }
    }
    
    public void onDestroy(){
        disposeThumbnailerJob();
    }
    
    /**
     * Disposing also clears the field, so calling this twice, or before any job exists, does
     * nothing.
     */
    private void disposeThumbnailerJob(){
        if(mThumbnailerJob != null){
            mThumbnailerJob.dispose();
            mThumbnailerJob = null;
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Cancels the animator and drops its listener so it stops moving the marker once the view
        // is off screen; positionAnim then does nothing until the view is attached again.
        super.onDetachedFromWindow();
        attatched = false;
        if(animator != null){
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attatched = true;
    }
    
    private final RangeSeekBar.OnRangeSeekBarChangeListener mOnRangeSeekBarChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar,long minValue,long maxValue, int action,boolean isdragging,RangeSeekBar.Thumb pressedThumb,boolean isFullScreen) {
            // Converts the bar's window-relative values to absolute ms by adding the scroll offset
            // that matches the mode.
            leftProgress = minValue + (isFullScreen ? scrollMs : scrollPos);
            rightProgress = maxValue + (isFullScreen ? scrollMs : scrollPos);
            
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    handTouched = true;
                    break;
                // restart runs before handTouched is cleared, because onRestart is only sent while
                // handTouched is true.
                case MotionEvent.ACTION_UP:
                    restart(isFullScreen);
                    handTouched = false;
                    break;
                // While a handle moves, playback seeks to the handle being dragged, so the preview
                // follows it.
                case MotionEvent.ACTION_MOVE:
                    if(RangeSeekBar.Thumb.MAX == pressedThumb){
                        seekTo((int)rightProgress);
                    }else{
                        seekTo((int)leftProgress);
                    }
                    break;
            }
            
            // The reported duration is capped at 3000 ms; in full screen it is only reported when
            // tracking ends.
            long seekDuration = Math.min(3000, rightProgress - leftProgress);
            if(isdragging && !isFullScreen && mSeekTimelineCallback != null) mSeekTimelineCallback.onRangeChanged(seekDuration);
        }

        @Override
        public void onRangeSeekBarTrackingEnded(long endValue) {
            long seekDuration = Math.min(3000, rightProgress - leftProgress);
            if(mSeekTimelineCallback != null) mSeekTimelineCallback.onRangeChanged(seekDuration);
        }
    };
    
    private float averagePxMs;
    private float averageMsPx;
    private ValueAnimator animator;
    private long surceStartMs;
    private long sorceEndMs;
    long lastleftOffset = 0;
    long lastRightOffset = 0;
    boolean handTouched = false;
    
    
    private int lastScrollX;
    private int mScaledTouchSlop;
    private int addValue;
    
    private final RecyclerView.OnScrollListener mFrameScollListener = new RecyclerView.OnScrollListener(){
        
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // IDLE{when finger up} = 0;
            // DRAGGING{when finger down} = 1;
            switch (newState){
                case RecyclerView.SCROLL_STATE_IDLE:
                    // when scrolling stops, restart if the range moved;
                    if(handTouched){
                        if(lastleftOffset != leftProgress){
                            restart(false);
                        }
                        
                        if(lastRightOffset != rightProgress){
                            restart(false);
                        }
                        handTouched = false;
                    }
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Snapshots the range at drag start so the idle check above can tell whether
                    // the scroll changed it.
                    lastleftOffset = leftProgress;
                    lastRightOffset = rightProgress;
                    handTouched = true;
                    break;
            }
        }
    
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //when not touched, not update;
            if(!handTouched) return;
            // recycleView slide solution;
            int scrollXDistance = getScrollXDistance();
            if(Math.abs(lastScrollX - scrollXDistance) < mScaledTouchSlop){
                return;
            }else{
                if(scrollXDistance == -LayoutUtils.dpToPx(getContext(), 12)){
                    scrollPos = 0;
                }else{
                    scrollPos = (long)((scrollXDistance + LayoutUtils.dpToPx(getContext(), 12) + addValue) * averageMsPx);
                }
                // The handles stay in place on screen, so scrolling shifts both absolute edges by
                // the new offset and playback seeks to the left edge.
                leftProgress = mRangeSeekBar.getSelectedMinValue() + scrollPos;
                rightProgress = mRangeSeekBar.getSelectedMaxValue() + scrollPos;
                lastScrollX = scrollXDistance;
                seekTo((int)leftProgress);
            }
        }
    };
    
    /**
     * Assumes all cells share the first visible cell's width: position 3, width 100 and left -40
     * give 3 * 100 + 40 = 340 px. Returns 0 when no cell is laid out.
     */
    private int getScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mFrameRecycleView
                .getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if(firstVisiableChildView == null) return 0;
        int itemWidth = firstVisiableChildView.getWidth();
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }
    
    public interface SeekTimelineCallback{
        void onSeek(int seekTime);
        void onRestart(int leftValue,boolean adjust);
        void onRangeChanged(long duration);
    }
    
    private void restart(boolean isFullScreen){
        restart(isFullScreen, false);
    }
    
    /**
     * Notifies the callback only for user gestures or manual restarts, then replays the marker
     * from the left edge; a running animator is cancelled first so two animations never drive the
     * marker.
     */
    private void restart(boolean isFullScreen,boolean manul){
        if(mSeekTimelineCallback != null && (handTouched || manul)) mSeekTimelineCallback.onRestart((int) leftProgress,isFullScreen);
        mPositionImageView.clearAnimation();
        if(animator != null && animator.isRunning()){
            animator.cancel();
        }
        positionAnim(isFullScreen);
        
    }
    
    private void seekTo(int progress){
        // Hides the marker while seeking; positionAnim shows it again on the next restart.
        if(mSeekTimelineCallback != null && handTouched) mSeekTimelineCallback.onSeek(progress);
        mPositionImageView.setVisibility(GONE);
    }
    
    public void positionAnim(){
        positionAnim(false);
    }
    
    public void positionAnim(boolean isFullScreen){
        if(!attatched) return;
        mPositionImageView.setVisibility(sourceDurationMs == 0 ? GONE : VISIBLE);
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPositionImageView.getLayoutParams();
        // Marker margins run from the left edge to the right edge of the range in pixels, with
        // fixed 14dp and 8dp insets. Example at density 3 with left 2000, right 5000, scrollPos
        // 1000 and 0.1 px per ms: start 42 + 100 = 142, end 24 + 400 = 424.
        int start =  (int)(LayoutUtils.dpToPx(getContext(), 14) + (leftProgress - (isFullScreen ? scrollMs : scrollPos)) * averagePxMs);
        int end = (int)(LayoutUtils.dpToPx(getContext(), 8) + (rightProgress - (isFullScreen ? scrollMs : scrollPos)) * averagePxMs);
        if((rightProgress - scrollPos - (leftProgress - scrollPos)) <= 0) return;
        // The duration in ms equals the range length, because the scroll terms cancel, so with the
        // linear interpolator the marker moves at playback speed; a range of zero or less starts
        // no animation.
        animator = ValueAnimator.ofInt(start,end).setDuration(rightProgress - scrollPos - (leftProgress - scrollPos));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
                mPositionImageView.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        return;
    }
    
    public void setTargetPlaying(boolean isPlaying){
        // Pauses or resumes the marker in step with the player, keeping its place instead of
        // restarting it.
        if(isPlaying){
            if(animator != null && animator.isPaused()){
                animator.resume();
            }
        }else{
            if(animator != null && animator.isRunning()){
                animator.pause();
            }
        }
    }
    
    public void updateCurrentTimeMillis(int progress){
        // Reaching the right edge loops back to the left edge through a manual restart, unless
        // autoplay is set; if no animator exists yet, one is started.
        if(progress >= rightProgress){
            if(autoplay) return;
            restart(false, true);
        }
        if(animator == null) positionAnim();
    }
    
    public long getLeftProgress(){
        // Absolute selection edges in ms are the bar's relative values plus the scroll offset; 0
        // is returned before initData has created the bar.
        return mRangeSeekBar == null ? 0:mRangeSeekBar.getSelectedMinValue() + scrollPos;
    }
    
    public long getLeftProgress(boolean isFullScreen){
        return mRangeSeekBar == null ? 0 :mRangeSeekBar.getSelectedMinValue() + (isFullScreen ? scrollMs : scrollPos);
    }
    
    public long getRightProgress(){
        return mRangeSeekBar == null ? 0 :mRangeSeekBar.getSelectedMaxValue() + scrollPos;
    }
    
    public long getRightProgress(boolean isFullScreen){
        return mRangeSeekBar == null ? 0 :mRangeSeekBar.getSelectedMaxValue() + (isFullScreen ? scrollMs : scrollPos);
    }
    
    public long getScrollPos(){
        return scrollPos;
    }
    public long getScrollPos(boolean isFullScreen){
        return isFullScreen ? scrollMs : scrollPos;
    }
    
    public void setSeekTimelineCallback(SeekTimelineCallback callback){
        mSeekTimelineCallback = callback;
    }
    
    public void destroy(){
        // Clears the child views of the inner choose layout; the thumbnail job is disposed
        // separately by onDestroy.
        mSeekChooseLayout.removeAllViews();
        mSeekChooseLayout.destroyDrawingCache();
    }
    
}
