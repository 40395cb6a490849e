/*
 * A strip of video thumbnails with left and right drag handles that trim a TPVideo. setClipIndex
 * lays out ceil(showImgCount) square image slots, derives a pixels-per-microsecond scale from the
 * clip's raw duration, and starts TPVideoBitmap to fill the slots in the background. Dragging a
 * handle changes this view's own width, and on release the finger's travel is turned back into
 * microseconds to move mVideo.startTime or endTime, clamped to the raw range and to a minimum
 * length. The handlers cast this view's layout params to LinearLayout.LayoutParams, so the view
 * must sit inside a LinearLayout. setClipIndex must run before any touch, because the handlers
 * read mVideo and mPxPerUs.
 */
package com.taobao.taopai.business.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.taopai.TPVideo;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPVideoUtil;
import com.taobao.taopai.utils.TPViewUtil;

/**
 * 修改时间条拖动距离，改变时间条宽度
 */

public class TPSelectFragmentView extends FrameLayout {

	/**
	 * When true, thumbnails are half width.
	 */
	public boolean fromEffect;//是不是特效
	/**
	 * Static, so all instances share it; each init writes the default file directory for its
	 * context into it.
	 */
	private static String mTempFileDir;

    private FrameLayout mImageContainer;

    private ImageView mLeftDragView;

    private ImageView mRightDragView;

    private TPVideo mVideo;

    private Context mContext;

    /**
     * Strip pixels per microsecond of raw video. For example, 6 slots of 150 px over a 12,000,000
     * µs clip give 900 / 12,000,000 = 0.000075.
     */
    private float mPxPerUs;

    /**
     * Width in pixels of the untrimmed strip: showImgCount times the thumbnail width.
     */
    private int mMaxWidth;

    private TPVideoBitmap mVideoBitmap;
    
    /**
     * showImgCount rounded up, so a fractional last slot still gets an image view.
     */
    private int mRealImgCount;

    private float mShowImgCount;

    public static interface OnDragListener {

        void onDragLeft(int leftRight);

        void onDragRight(int leftRight);

        void onDragStart();

        void onDragEnd(TPSelectFragmentView view);
    }

    private OnDragListener mDragListener;

    public TPSelectFragmentView(Context context) {
        super(context);
        init(context);
    }

    public TPSelectFragmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPSelectFragmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void addContainerView(View view, FrameLayout.LayoutParams params) {
        mImageContainer.addView(view, params);
    }

    public void setClipIndex(TPVideo video, float showImgCount) {
        // For example, 4.5 gives 5 image views, while mMaxWidth below uses 4.5 widths, so the last
        // view reaches past the strip's full width.
        mRealImgCount = (int) Math.ceil(showImgCount);
        mShowImgCount = showImgCount;
        // Runs before mVideo is set, because it needs only the slot count and the thumbnail width.
        initImgView();
        mVideo = video;
        mMaxWidth = (int) (mShowImgCount * getImgWidth());
        // Uses the raw duration, not the trimmed one, so the full strip always stands for the
        // whole source range.
        mPxPerUs = mShowImgCount * getImgWidth() / mVideo.rawDuration();
        generateImg();
    }

    private int getImgWidth() {
    	// 50 dp, halved for effects; at density 2 this gives 100 px, or 50 px when fromEffect is
    	// set.
    	int dip2px = TPViewUtil.dip2px(mContext, 50f);
    	if (fromEffect) {
    		dip2px = dip2px / 2;
		}
        return dip2px;
    }

    private void initImgView() {
        int imgWidth = getImgWidth();
        for (int i = 0; i < mRealImgCount; i++) {
            ImageView imageView = new ImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgWidth, imgWidth);
            // Slots are placed side by side through left margins inside the FrameLayout.
            params.leftMargin = i * imgWidth;
            mImageContainer.addView(imageView, params);
        }
    }

    private void generateImg() {
    	//视频文件可读检测
    	if (!TPVideoUtil.videoIsReadable(mVideo.localPath)) {
			if (!TPVideoUtil.renameVideoFile(mTempFileDir, mVideo.localPath)) {
				ToastUtil.toastShow(getContext(), "视频片段已损坏！");
				return;
			}
		}
        // Frames span the raw range, not the trimmed one, so they line up with the full strip.
        mVideoBitmap = new TPVideoBitmap(mContext, mVideo.localPath, mVideo.rawStartTime, mVideo.rawEndTime,
        		mRealImgCount, new TPVideoBitmap.IListener() {
            @Override
            public void onSuccess(int index, Bitmap bitmap) {
            	// A null frame leaves its slot blank. index counts published frames in order, so
            	// it matches the slot's position.
            	if (bitmap != null) {
            		ImageView imageView = (ImageView) mImageContainer.getChildAt(index);
            		imageView.setImageBitmap(bitmap);
            	}
            }
        });
        mVideoBitmap.start();
    }

    private void init(Context context) {
        mContext = context;
        mTempFileDir = TPFileUtils.getDefaultFileDir(mContext);
        // Inflated without a parent and then added with MATCH_PARENT, so the overlay fills this
        // view.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tp_drag_overlay_view, null, false);
        mLeftDragView = (ImageView) inflate.findViewById(R.id.left_drag_view);
        mRightDragView = (ImageView) inflate.findViewById(R.id.right_drag_view);
        mImageContainer = (FrameLayout) inflate.findViewById(R.id.img_container);
        mLeftDragView.setOnTouchListener(new ProcessLeftTouchEvent());
        mRightDragView.setOnTouchListener(new ProcessRightTouchEvent());
        addView(inflate, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The left handle widens the view as the finger moves left and shifts the thumbnails so that
     * the strip stays anchored at its right edge.
     */
    private class ProcessLeftTouchEvent implements OnTouchListener {

        float startX;
        float width;
        float startMargin;
        LinearLayout.LayoutParams params;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mDragListener != null) {
                        mDragListener.onDragStart();
                    }
                    startX = event.getRawX();
                    width = getWidth();
                    params = (LinearLayout.LayoutParams) getLayoutParams();
                    startMargin = params.leftMargin;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // For example, width 300, startX 100 and rawX 130 give 270.
                    int finalWidth = (int) (width + startX - event.getRawX());
                    //基于视频全长判断
                    long newStartTime = mVideo.startTime + (long)((event.getRawX() - startX)/mPxPerUs);
                    //小于最小start值
                    if(newStartTime <= mVideo.rawStartTime){
                    	// The start cannot go before the raw start, so the width becomes the span
                    	// from the raw start to the current end.
                    	finalWidth = (int)((mVideo.endTime - mVideo.rawStartTime)*mPxPerUs);
                    }else if(mVideo.endTime - newStartTime <= getMiniVideoTime()){
                    	//大于最大start值
                    	finalWidth = (int)(getMiniVideoTime()*mPxPerUs);
					}else if(mMaxWidth - (mVideo.rawEndTime-mVideo.endTime)*mPxPerUs <= finalWidth){
						finalWidth = (int)(mMaxWidth - (mVideo.rawEndTime-mVideo.endTime)*mPxPerUs);
					}
                    params.width = finalWidth;
                    int imgContainerChildCount = mImageContainer.getChildCount();
                    for (int i = 0; i < imgContainerChildCount; i++) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageContainer.getChildAt
                                (i).getLayoutParams();
                        // Offset = finalWidth − (pixels from the raw start to the current end).
                        // With max 900, an end 1,000,000 µs before the raw end at 0.000075 (75
                        // px), and width 600, the offset is 600 − 825 = −225, so slot i sits at
                        // i·imgWidth − 225.
                        layoutParams.leftMargin = getImgWidth() * i + finalWidth -
                                (int) (mMaxWidth - (mVideo.rawEndTime - mVideo.endTime) * mPxPerUs);
                    }
                    if (mDragListener != null) {
                        // Reports the hidden pixels: full strip width minus the current width.
                        mDragListener.onDragLeft((int) (mPxPerUs * mVideo.rawDuration()) - finalWidth);
                    }
                    setLayoutParams(params);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Marked clipped on every release, even when the start time ends up unchanged.
                    mVideo.clipped = true;
                    if (mDragListener != null) {
                        // Runs before startTime is updated below, so the listener sees the start
                        // time from before this drag.
                        mDragListener.onDragEnd(TPSelectFragmentView.this);
                    }
                    //起始时间已超出视频范围
                    if(mVideo.startTime < mVideo.rawStartTime || 
                    		mVideo.startTime > mVideo.rawEndTime - getMiniVideoTime()){
                    	requestLayout();
                    	break;
                    }
                    // The total drag distance converted back to microseconds, then clamped to the
                    // raw start and endTime minus the minimum duration.
                    mVideo.startTime += (long)((event.getRawX() - startX)/mPxPerUs);
                    //超出范围校正
                    if(mVideo.startTime < mVideo.rawStartTime){
                    	mVideo.startTime = mVideo.rawStartTime;
                    }else if(mVideo.startTime > mVideo.endTime - getMiniVideoTime()){
                    	mVideo.startTime = mVideo.endTime - getMiniVideoTime();
                    }
                    requestLayout();
                    break;
            }
            return true;
        }
    }

    /**
     * The right handle widens the view as the finger moves right; the thumbnails need no shift
     * because the strip is anchored at its left edge.
     */
    private class ProcessRightTouchEvent implements OnTouchListener {

        float startX;
        float width;
        LinearLayout.LayoutParams params;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mDragListener != null) {
                        mDragListener.onDragStart();
                    }
                    startX = event.getRawX();
                    width = getWidth();
                    params = (LinearLayout.LayoutParams) getLayoutParams();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // For example, width 300, startX 100 and rawX 130 give 330.
                    int finalWidth = (int) (width + event.getRawX() - startX);
                    //以视频脉络为基准
                    long newEndTime = mVideo.endTime + (long)((event.getRawX() - startX)/mPxPerUs);
                    //超出视频右端
                    if(newEndTime >= mVideo.rawEndTime){
                    	// The end cannot go past the raw end, so the width becomes the span from
                    	// the current start to the raw end.
                    	finalWidth = (int)((mVideo.rawEndTime - mVideo.startTime)*mPxPerUs);
					}else if(newEndTime - mVideo.startTime <= getMiniVideoTime()){
                    	//小于最短时长
						finalWidth = (int)(getMiniVideoTime() * mPxPerUs);
					}else if(mMaxWidth <= finalWidth){
						// Never wider than the untrimmed strip.
						finalWidth = mMaxWidth;
					}
                    params.width = finalWidth;
                    setLayoutParams(params);
                    if (mDragListener != null) {
                        // Reports the hidden pixels on the right.
                        mDragListener.onDragRight(mMaxWidth - finalWidth);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                	mVideo.clipped = true;
                    // The listener is notified on both paths; on the normal path this happens
                    // after endTime is updated.
                    if(mVideo.endTime < mVideo.rawStartTime + getMiniVideoTime() || 
                    		mVideo.endTime > mVideo.rawEndTime){
                    	if (mDragListener != null) {
                    	    mDragListener.onDragEnd(TPSelectFragmentView.this);
                    	}
                    	requestLayout();
                    	break;
                    }
                    // For example, 75 px of travel at 0.000075 px/µs moves the end by 1,000,000
                    // µs.
                    mVideo.endTime += (long)((event.getRawX() - startX)/mPxPerUs);
                    if(mVideo.endTime < mVideo.startTime + getMiniVideoTime()){
                    	mVideo.endTime = mVideo.startTime + getMiniVideoTime();
                    }else if(mVideo.endTime > mVideo.rawEndTime){
                    	mVideo.endTime = mVideo.rawEndTime;
                    }
                    if (mDragListener != null) {
                        mDragListener.onDragEnd(TPSelectFragmentView.this);
                    }
                    requestLayout();

                    break;
            }
            return true;
        }
    }

    private long getMiniVideoTime() {
        // The minimum is 3 s, or the whole raw clip if it is shorter; a 2 s clip gives a 2 s
        // minimum, so it cannot be shortened.
        return mVideo.rawDuration() > 3 * 1000000L ? 3 * 1000000L : mVideo.rawDuration();
    }

    public void showDragView() {
        mLeftDragView.setVisibility(View.VISIBLE);
        mRightDragView.setVisibility(View.VISIBLE);
    }

    public void hideDragView() {
        mLeftDragView.setVisibility(View.INVISIBLE);
        mRightDragView.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the thumbnail task's loop at its next cancellation check.
     */
    public void destroy() {
        if (mVideoBitmap != null) {
            mVideoBitmap.cancel();
        }
    }

    public void setOnDragListener(OnDragListener dragListener) {
        mDragListener = dragListener;
    }
}
