package com.taobao.pelrerix_opensdk.widget.timepick.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scrolling class
 * 
 */
public class WheelScroller {
	/**
	 * Scrolling listener interface
	 */
	public interface ScrollListener {
		/**
		 * Scrolling callback called when scrolling is performed.
		 * 
		 * @param distance
		 *            the distance to scroll
		 */
		void onScrollBy(int distance);

		/**
		 * 滑动开始
		 */
		void onScrollStart();
		/**
		 * 滑动结束
		 */
		void onScrollEnd();

		void onJustify();
	}

	// Scrolling context
	private Context context;

	// Scrolling
	private GestureDetector gestureDetector;
	private ScrollListener listener;
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private boolean scrolling;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param listener
	 *            the scrolling listener
	 */
	public WheelScroller(Context context, ScrollListener listener) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new Scroller(context);

		this.listener = listener;
		this.context = context;
	}

	/**
	 * Set the the specified scrolling interpolator
	 * 
	 * @param interpolator
	 *            the interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		// The interpolator can only be given to a Scroller's constructor, so the running animation
		// is stopped and the Scroller replaced.
		scroller.forceFinished(true);
		scroller = new Scroller(context, interpolator);
	}

	/**
	 * Scroll the wheel
	 * 
	 * @param distance
	 *            the scrolling distance
	 * @param time
	 *            the scrolling duration
	 */
	public void startScroll(int distance, int time) {
		scroller.forceFinished(true);
		lastScrollY = 0;
		// A time of 0 falls back to 400 ms.
		scroller.startScroll(0, 0, 0, distance, time != 0 ? time : 400);
		postMessage(scrollMsg);
		onScrollStarted();
	}

	/**
	 * Stops scrolling
	 */
	public void stopScroll() {
		scroller.forceFinished(true);
	}

	/*
	 * Gesture listener
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Do scrolling in onTouchEvent() since onScroll() are not call
			// immediately
			// when user touch and move the wheel
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The bounds span almost the whole int range so the Scroller never clamps a fling.
			final int maxY = 0x7FFFFFFF;
			final int minY = -maxY;
			// The velocity is negated so that lastScrollY - currY in the handler has the same sign
			// as a touch move. For example, a downward fling drives currY negative, giving
			// positive deltas.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, minY, maxY);
			postMessage(scrollMsg);
			return true;
		}
	};

	/**
	 * Handles the touch event
	 * 
	 * @param event
	 *            the motion event
	 * @return the reaction flag
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// The cast truncates, and lastTouchY is kept until the distance is nonzero, so
			// sub-pixel moves add up until they reach a whole pixel.
			int distanceY = (int) (event.getY() - lastTouchY);
			if (distanceY != 0) {
				onScrollStarted();
				listener.onScrollBy(distanceY);
				lastTouchY = event.getY();
			}
			break;

		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			scroller.forceFinished(true);
			// A touch down cancels the running animation and any pending messages, so the wheel
			// stops under the finger.
			clearMessages();
			break;
		}

		// An ACTION_UP that the detector does not consume as a fling justifies at once. A fling
		// justifies later, from the handler.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			finishScrolling();
		}

		return true;
	}

	// Messages
	private final int scrollMsg = 0;
	private final int justifyMsg = 1;

	/**
	 * Set next message to queue. Clears queue before.
	 * 
	 * @param message
	 *            the message to set
	 */
	private void postMessage(int message) {
		// At most one animation message is pending at a time.
		clearMessages();
		handler.sendEmptyMessage(message);
	}

	/**
	 * Clears messages from queue
	 */
	private void clearMessages() {
		handler.removeMessages(scrollMsg);
		handler.removeMessages(justifyMsg);
	}

	// animation handler
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				listener.onScrollBy(delta);
			}

			// Once within MIN_DELTA_FOR_SCROLLING of the target, the animation stops rather than
			// re-posting for a sub-pixel tail.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}

			// The same message is re-posted until the Scroller finishes. A finished scroll chains
			// into a justify pass, and a finished justify ends the scroll session.
			if (!scroller.isFinished()) {
				handler.sendEmptyMessage(msg.what);
			} else if (msg.what == scrollMsg) {
				finishScrolling();
			} else {
				onScrollEnded();
			}
		}
	};

	/**
	 * Justifies wheel
	 */
	private void finishScrolling() {
		listener.onJustify();
		postMessage(justifyMsg);
	}

	private void onScrollStarted() {
		// onScrollStart and onScrollEnd fire once per scroll session, however many moves or deltas
		// occur.
		if (!scrolling) {
			scrolling = true;
			listener.onScrollStart();
		}
	}

	/** 滑动结束 */
	void onScrollEnded() {
		if (scrolling) {
			listener.onScrollEnd();
			scrolling = false;
		}
	}

	public static final int MIN_DELTA_FOR_SCROLLING = 1;
}
