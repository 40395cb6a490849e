// Stand-in for the laifeng capture SDK's beauty filter (com.youku.laifeng.capture.filter.CaptureBeautyFilter):
// whiten and soften levels and an on/off switch. Plain (a GL engine): it hands on the texture it is given.
package com.youku.laifeng.capture.filter;

public class CaptureBeautyFilter extends CaptureCameraFilter {
    private float mWhitenLevel;
    private float mSoftenLevel;
    private boolean mClosed;

    public void setWhitenLevel(float whiten) {
        mWhitenLevel = whiten;
    }

    public void setSoftenLevel(float soften) {
        mSoftenLevel = soften;
    }

    public void close(boolean close) {
        mClosed = close;
    }
}
