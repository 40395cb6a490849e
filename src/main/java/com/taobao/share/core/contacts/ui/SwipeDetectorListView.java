/*
 * Extends ListView to classify each finger movement into a swipe direction and report it, while
 * scrolling proceeds as usual. The down position is recorded in both onInterceptTouchEvent and
 * onTouchEvent. Each MOVE then compares against the previous sample, sets mSwipeDetected, notifies
 * swipeListener for every direction, and notifies swipeTouchListener for vertical directions only.
 * init, which every constructor runs, takes the vertical threshold from the system touch slop and
 * turns off overscroll.
 */
package com.taobao.share.core.contacts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.pelrerix_opensdk.widget.msgcenter.ui.share.SwipeTouchListener;
import com.taobao.tao.log.TLog;
import com.taobao.uikit.extend.feature.features.SmoothScrollFeature;

/**
 * 带有滑动方向检测功能的listView
 *
 */

public class SwipeDetectorListView extends ListView {
	
	private static final String TAG = "SwipeDetectorListView";
	
	 /**
	  * No direction detected yet; mSwipeDetected returns to this value on each down.
	  */
	 public static final int SWIPE_NONE =0;

	    /**滑动方向：从上至下*/
	    public static final int SWIPE_TOP_TO_BOTTOM =1;

	    /**滑动方向：从下至上*/
	    public static final int SWIPE_BOTTOM_TO_TOP =2;

	    /**滑动方向：从左向右*/
	    public static final int SWIPE_LEFT_TO_RIGHT =3;

	    /**滑动方向：从右向左*/
	    public static final int SWIPE_RIGHT_TO_LEFT =4;

	    /**
	     * Static, so all instances share the touch slop set by the most recently initialized one.
	     */
	    private static int VERTICAL_MIN_DISTANCE;

	    /**
	     * Fixed horizontal threshold in raw pixels, compared directly with unscaled touch deltas.
	     */
	    private static final int HORIZONTAL_MIN_DISTANCE =40;

	    /**记录手指按下时的横坐标，*/
	    protected float downX;

	    /**记录手指按下时的纵坐标，*/
	    protected float downY;

	    /**记录手指移动时的横坐标，*/
	    protected float upX;

	    /**记录手指移动时的纵坐标，*/
	    protected float upY;

	    /**记录滑动方向，其值为SWIPE_*常量*/
	    protected int mSwipeDetected =0;

	    /**
	     * Receives every detected direction.
	     */
	    protected SwipeDetectorListener swipeListener;
	    
	    /**
	     * Receives vertical directions only.
	     */
	    protected SwipeTouchListener swipeTouchListener;


	    public SwipeDetectorListView(Context context) {
	        super(context);
	        init(context);
	    }

	    public SwipeDetectorListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init(context);
	    }

	    public SwipeDetectorListView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        init(context);
	    }

	    public SwipeDetectorListener getSwipeListener() {
	        return swipeListener;
	    }

	    public void setSwipeListener(SwipeDetectorListener swipeListener) {
	        this.swipeListener = swipeListener;
	    }
	    
	    public SwipeTouchListener getSwipeTouchListener() {
	    	return swipeTouchListener;
	    }
	    
	    public void setSwipeTouchListener(SwipeTouchListener swipeTouchListener) {
	    	this.swipeTouchListener = swipeTouchListener;
	    }

	    public void init(Context context){
	        ViewConfiguration configuration =ViewConfiguration.get(context);
	        
	        // Touch slop is already scaled for the display, so the vertical threshold follows the
	        // device's own scroll sensitivity.
	        VERTICAL_MIN_DISTANCE = configuration.getScaledTouchSlop();
	        
	        setOverScrollMode(View.OVER_SCROLL_NEVER);
	    }

	    /**手指第一次接触屏幕时mSwipeDetected的值一直为0*/
	    public int getAction() {
	        return mSwipeDetected;
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    	// Records the DOWN position here as well, because a child may consume DOWN so that
	    	// onTouchEvent never sees it. Raw screen coordinates are used, the same as in
	    	// onTouchEvent.
	    	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
	    		downX = ev.getRawX();
	    		downY = ev.getRawY();
	    		/**重置action*/
	    		mSwipeDetected = 0;
	    		TLog.logd(TAG, "Action: "+ev.getAction()+"|downX: "+downX+"|downY: "+downY);
	    	}
	    	
	    	return super.onInterceptTouchEvent(ev);
	    }

	    @Override
	    public boolean onTouchEvent(MotionEvent event){
	        float deltaY;
	        switch (event.getAction()){
	            case MotionEvent.ACTION_DOWN:
	                downX = event.getRawX();
	                downY = event.getRawY();
	                /**重置action*/
	                mSwipeDetected = 0;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                upX = event.getRawX();
	                upY = event.getRawY();
	                // Positive deltas mean the finger moved up or left since the previous sample.
	                deltaY = downY - upY;	                
	                float deltaX = downX - upX;
	                TLog.logi(TAG, "Action: "+event.getAction()+"|upX: "+upX+"|upY: "+upY);
	                TLog.logi(TAG, "Action: "+event.getAction()+"|downX: "+downX+"|downY: "+downY);
	                TLog.logi(TAG, "Action: "+event.getAction()+"|deltaX: "+deltaX+"|deltaY: "+deltaY);
	                /**重新赋值，这样总是统计改变内容所产生的距离与容差值的比较*/
	                downX = event.getRawX();
	                downY = event.getRawY();

	                /**如果deltaX >HORIZONTAL_MIN_DISTANCE，则视为水平滑动*/
	                if (Math.abs(deltaX) > HORIZONTAL_MIN_DISTANCE){
	                    if (deltaX < 0){
	                        TLog.logd(TAG,"Swipe Left to Right");
	                        mSwipeDetected = SWIPE_LEFT_TO_RIGHT;
	                        if (swipeListener != null)
	                            swipeListener.onSwipeDetected(SWIPE_LEFT_TO_RIGHT);
	                    }

	                    if (deltaX >0){
	                        TLog.logd(TAG,"Swipe Right to Left");
	                        mSwipeDetected = SWIPE_RIGHT_TO_LEFT;

	                        if (swipeListener != null)
	                            swipeListener.onSwipeDetected(SWIPE_RIGHT_TO_LEFT);
	                    }
	                }
	                /**如果deltaY >VERTICAL_MIN_DISTANCE，则视为垂直滑动*/
	                if ( Math.abs(deltaY) > VERTICAL_MIN_DISTANCE){
	                    // A negative deltaY means the finger went down the screen; moving from y
	                    // 500 to 530 gives -30.
	                    if (deltaY < 0){

	                        TLog.logd(TAG,"Swipe Top to Bottom");
	                        mSwipeDetected = SWIPE_TOP_TO_BOTTOM;

	                        if (swipeListener != null){
	                            swipeListener.onSwipeDetected(SWIPE_TOP_TO_BOTTOM);
	                        }
	                        
	                        if (swipeTouchListener != null) {
	                        	swipeTouchListener.onSwipeTouch(SWIPE_TOP_TO_BOTTOM);
	                        }
	                    }

	                    if (deltaY > 0){

	                        TLog.logd(TAG,"Swipe Bottom to Top");
	                        mSwipeDetected = SWIPE_BOTTOM_TO_TOP;
	                        if (swipeListener != null)
	                            swipeListener.onSwipeDetected(SWIPE_BOTTOM_TO_TOP);
	                        
	                        if (swipeTouchListener != null) {
	                        	swipeTouchListener.onSwipeTouch(SWIPE_BOTTOM_TO_TOP);
	                        }
	                    }
	                }
	                break;
	        }

	        // The base ListView still handles every event, because detection does not consume
	        // anything.
	        return super.onTouchEvent(event);
	    }
	    
	    /**
	     * Adds no behaviour of its own; both scroll callbacks go straight to SmoothScrollFeature.
	     */
	    public class SmoothScrollListener extends SmoothScrollFeature{



			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				super.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(
					AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				super.onScroll(view,
						firstVisibleItem, visibleItemCount, totalItemCount);
			}

		}

	}
