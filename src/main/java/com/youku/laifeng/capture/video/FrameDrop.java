package com.youku.laifeng.capture.video;

/**
 * frame drop use according as expected fps to drop frame
 * 
 */
public class FrameDrop {

	private long mLastAnchorTime = 0;
	private int mExpectedFps = -1; //The value assigned by the requirements
	private int mLastFrameCount = 0;//frame count of the last second
	private int mFrameLoopCounter = 0; //frame count of the current second
	private int mFrameCounter = 0;//frame counter
	private boolean mFirstRender = false; //the first start rendering
	private double mLastRenderFrameNum = 0; //Last frame
	
	/**
	 * Returns the frame count measured over the last full second.
	 */
	public int setVideoEncodeFps(int videoEncodeFps) {
		mExpectedFps = videoEncodeFps;
		return mLastFrameCount;
	}
	
	public boolean needDrop() {
		boolean needDrop = false;
		long sysTime = System.currentTimeMillis();
		// Once a second or more has passed, the frames counted in that window become the measured
		// input rate.
		if(sysTime - mLastAnchorTime >= 1000) {
			mLastFrameCount = mFrameLoopCounter;
			mFrameLoopCounter = 0;
			mLastAnchorTime = sysTime;
		}
		mFrameCounter++;
		mFrameLoopCounter++;
		// A negative fps (the default after clear) never drops, and zero drops every frame.
		if(mExpectedFps > 0) {
			// The first frame always renders and anchors the fractional render position.
			if(!mFirstRender) {
				mFirstRender = true;
				mLastRenderFrameNum = mFrameCounter;
			} else if(mLastFrameCount > 0) {
				// Input frames per output frame, for example 30 measured over 15 expected gives
				// 2.0, so every second frame is kept.
				float delta = ((float)mLastFrameCount / mExpectedFps);
				double frameNum = mFrameCounter - mLastRenderFrameNum;

				if(frameNum >= delta) {
					// Advancing by delta rather than resetting to the counter keeps the fractional
					// remainder, so 30 over 20 keeps two of every three frames. It never trails the
					// counter by more than delta, so after a slow spell dropping resumes at once.
					mLastRenderFrameNum = Math.max(mLastRenderFrameNum + delta, mFrameCounter - delta);
				} else {
					needDrop = true;
				}
			}
		} else if(mExpectedFps == 0) {
			needDrop = true;
		}
		return needDrop;
	}

	public void clear() {
		mLastAnchorTime = 0;
		mExpectedFps = -1;
		mLastFrameCount = 0;
		mFrameLoopCounter = 0;
		mFrameCounter = 0;
		mFirstRender = false;
		mLastRenderFrameNum = 0;
	}
}
