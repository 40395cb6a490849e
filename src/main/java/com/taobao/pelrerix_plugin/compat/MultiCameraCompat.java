/*
 * Arranges a main camera layer and a secondary camera layer inside a Lego virtual view tree. It
 * switches between one full-size camera, a top/bottom split and a picture-in-picture window, and
 * reports to UT analytics how long each dual-camera session lasted. The LegoProcessor from
 * getExternalVideoLegoProcessor must be attached first: onAttach stores the decor view, looks up
 * three frame layouts by id and computes the layout params from the decor size. Until then every
 * layout setter does nothing. Layout changes run as runnables posted through the decor view, and
 * the mode string and start time change only when those runnables run.
 */
package com.taobao.pelrerix_plugin.compat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.lego.EglCore;
import com.taobao.lego.VideoProcessor;
import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.system.IRDecorView;
import com.taobao.lego.virtualview.view.IRFrameLayout;
import com.ut.mini.UTAnalytics;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class MultiCameraCompat extends VideoProcessor {
    private Context mContext;
    private IRDecorView mDecorView;
    private AgentManager mAgentMananger;
    private VideoProcessor.LegoProcessor mExternalLegoVideoProcesser;
    /**
     * Read by isReady; set to true only by the first onAttach and never cleared here.
     */
    boolean legoLegoProcessorAttached = false;
    private IRFrameLayout mScreenFrameLayout; // 画面层
    private IRFrameLayout mSecondaryCameraFrameLayout;
    private IRFrameLayout mCameraFrameLayout;
    /**
     * Holds "close", "split" or "window"; switchCamera and the duration tracking compare against
     * these exact strings.
     */
    private String mSecondaryCameraMode = "close";
    /**
     * True means mCameraFrameLayout gets the large or upper slot and the secondary layer gets the
     * other one.
     */
    private boolean mIsFrontCameraBig = true;


    FrameLayout.LayoutParams smallWindowLayoutParams;
    FrameLayout.LayoutParams bigWindowLayoutParams;
    FrameLayout.LayoutParams upSplitLayoutParams;
    FrameLayout.LayoutParams downSplitLayoutParams;
    FrameLayout.LayoutParams noSizeLayoutParams;
    /**
     * Start of the current dual-camera session in epoch millis; -1 (or any value <= 0) means no
     * session is being timed.
     */
    private long mStartMultiCameraTime = -1;
    private String mLiveId = "";

    @Override
    public void init(Context context, Handler handler, EglCore eglCore) {
        // Only the context is kept; all layout work waits for onAttach.
        this.mContext = context;
    }

    @Override
    public boolean needObserveYUVData() {
        return false;
    }


    @Override
    public void destroy() {
        //双路视频时长埋点
        if (mStartMultiCameraTime > 0 && !TextUtils.equals(mSecondaryCameraMode, "close")) {
            recordModeDuration(mSecondaryCameraMode);
            mStartMultiCameraTime = -1;
        }
    }

    /**
     * Sizes come from the decor view at attach time and are not recomputed afterwards. Example
     * with a 1080x1920 decor: small window 270x480 at left 756 (810-54), top 996 (960+36); each
     * split half is 1080x960, the lower one at top 960.
     */
    private void calSize() {
        int w = mDecorView.getWidth();
        int h = mDecorView.getHeight();

        bigWindowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The constructor's 1 and 2 are overwritten by the assignments below.
        smallWindowLayoutParams = new FrameLayout.LayoutParams(1, 2);
        smallWindowLayoutParams.width = w / 4;
        smallWindowLayoutParams.height = h / 4;
        smallWindowLayoutParams.leftMargin = w * 3 / 4 - 54;
        smallWindowLayoutParams.topMargin = h / 2 + 36;
        smallWindowLayoutParams.gravity = Gravity.LEFT;


        upSplitLayoutParams = new FrameLayout.LayoutParams(1, 2);
        upSplitLayoutParams.width = w;
        upSplitLayoutParams.height = h / 2;
        upSplitLayoutParams.topMargin = 0;
        upSplitLayoutParams.leftMargin = 0;
        upSplitLayoutParams.gravity = Gravity.LEFT;

        downSplitLayoutParams = new FrameLayout.LayoutParams(1, 2);
        downSplitLayoutParams.width = w;
        downSplitLayoutParams.height = h / 2;
        downSplitLayoutParams.topMargin = h / 2;
        downSplitLayoutParams.leftMargin = 0;
        downSplitLayoutParams.gravity = Gravity.LEFT;

        // A zero-sized layer hides the secondary camera in normal mode.
        noSizeLayoutParams = new FrameLayout.LayoutParams(1, 2);
        noSizeLayoutParams.width = 0;
        noSizeLayoutParams.height = 0;
        noSizeLayoutParams.leftMargin = 0;
        noSizeLayoutParams.topMargin = 0;
        noSizeLayoutParams.gravity = Gravity.LEFT;

    }

    public void setNormalLayout() {
        // Before onAttach these layers are null and the call is silently dropped.
        if (mDecorView != null && mCameraFrameLayout != null && mSecondaryCameraFrameLayout != null) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    mCameraFrameLayout.setLayoutParams(bigWindowLayoutParams);
                    mSecondaryCameraFrameLayout.setLayoutParams(noSizeLayoutParams);

                    //双路视频时长埋点
                    if (mStartMultiCameraTime > 0 && !TextUtils.equals(mSecondaryCameraMode,
                            "close")) {
                        recordModeDuration(mSecondaryCameraMode);
                        mStartMultiCameraTime = -1;
                    }
                    mSecondaryCameraMode = "close";
                }
            });
        }
    }

    public void setLiveId(String liveId) {
        mLiveId = liveId;
    }

    private void recordModeDuration(String mode){
        // Integer division truncates to whole seconds, e.g. 2999 ms reports "2".
        long duration = (System.currentTimeMillis() - mStartMultiCameraTime)/1000;
        Map<String, String> p = new HashMap<>();
        // Any mode other than "window" is reported as splitScreen.
        p.put("mode", TextUtils.equals(mode, "window")?"pictureInPicture":"splitScreen");
        p.put("duration",duration+"");
        // The live id goes in arg3, so setLiveId must be called before a session ends for the
        // event to carry it.
        utCustom("Page_Trace_Anchor_Live", 2101, "multiCameraModeDuration", "",
                mLiveId, p);
    }

    private void utCustom(String page, int eventId, final String arg1, final String arg2,
                          final String arg3,  Map<String, String> args){
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(page, eventId, arg1,
                arg2,
                arg3, args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public void switchCamera() {
        // Flips which layer is large while keeping the current mode; in "close" mode nothing
        // happens.
        if (TextUtils.equals(mSecondaryCameraMode, "split")) {
            setSplitLayout(!mIsFrontCameraBig);
        } else if (TextUtils.equals(mSecondaryCameraMode, "window")) {
            setWindowLayout(!mIsFrontCameraBig);
        }
    }

    public String getCurrentMultiCameraMode() {
        return mSecondaryCameraMode;
    }

    public void setSplitLayout(final boolean frontCameraBig) {
        // Unlike setNormalLayout, this also needs the screen layer.
        if (mDecorView != null && mCameraFrameLayout != null && mSecondaryCameraFrameLayout != null && mScreenFrameLayout != null) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    if (frontCameraBig) {
                        mCameraFrameLayout.setLayoutParams(upSplitLayoutParams);
                        mSecondaryCameraFrameLayout.setLayoutParams(downSplitLayoutParams);
                    } else {
                        mCameraFrameLayout.setLayoutParams(downSplitLayoutParams);
                        mSecondaryCameraFrameLayout.setLayoutParams(upSplitLayoutParams);
                    }
                    mIsFrontCameraBig = frontCameraBig;
                    // Timing restarts only when coming from "close" or when no session is timed.
                    // Switching between split and window therefore keeps one continuous session,
                    // which is reported under whichever mode is active when it ends.
                    if (TextUtils.equals(mSecondaryCameraMode, "close") || mStartMultiCameraTime <= 0) {
                        mStartMultiCameraTime = System.currentTimeMillis();
                    }
                    mSecondaryCameraMode = "split";
                }
            });
        }
    }

    public void setWindowLayout(final boolean frontCameraBig) {
        if (mDecorView != null && mCameraFrameLayout != null && mSecondaryCameraFrameLayout != null && mScreenFrameLayout != null) {
            mDecorView.postGLRunable(new Runnable() {
                @Override
                public void run() {
                    if (frontCameraBig) {
                        mCameraFrameLayout.setLayoutParams(bigWindowLayoutParams);
                        mSecondaryCameraFrameLayout.setLayoutParams(smallWindowLayoutParams);
                        // The small window is raised so it draws above the full-size layer.
                        mScreenFrameLayout.bringToFront(mSecondaryCameraFrameLayout);
                    } else {
                        mCameraFrameLayout.setLayoutParams(smallWindowLayoutParams);
                        mSecondaryCameraFrameLayout.setLayoutParams(bigWindowLayoutParams);
                        mScreenFrameLayout.bringToFront(mCameraFrameLayout);
                    }
                    mIsFrontCameraBig = frontCameraBig;
                    if (TextUtils.equals(mSecondaryCameraMode, "close") || mStartMultiCameraTime <= 0) {
                        mStartMultiCameraTime = System.currentTimeMillis();
                    }
                    mSecondaryCameraMode = "window";
                }
            });
        }
    }

    @Override
    public VideoProcessor.LegoProcessor getExternalVideoLegoProcessor() {
        // Created once and reused, so every caller shares the same attach state.
        if (mExternalLegoVideoProcesser == null) {
            mExternalLegoVideoProcesser = new VideoProcessor.LegoProcessor() {
                @Override
                public boolean isReady() {
                    return legoLegoProcessorAttached;
                }

                @Override
                public void onAttach(IRDecorView iRDecorView, AgentManager agentManager) {
                    // Only the first attach takes effect; a later onAttach with another decor view
                    // is ignored.
                    if (mDecorView == null) {
                        mDecorView = iRDecorView;
                        mAgentMananger = agentManager;
                        legoLegoProcessorAttached = true;
                        if (mScreenFrameLayout == null) {
                            // 画面层
                            mScreenFrameLayout = (IRFrameLayout) mDecorView.findViewById(2);
                        }
                        if (mSecondaryCameraFrameLayout == null) {
                            // 副相机层
                            mSecondaryCameraFrameLayout = (IRFrameLayout) mDecorView.findViewById(7);
                        }
                        if (mCameraFrameLayout == null) {
                            mCameraFrameLayout = (IRFrameLayout) mDecorView.findViewById(3);
                        }

                        // Must run after mDecorView is assigned, because calSize reads its width
                        // and height.
                        calSize();
                    }
                }

                @Override
                public void onStateChanged(boolean decorReady, String decorJson) {

                }

                @Override
                public void onDestroy() {
                }
            };
        }
        return mExternalLegoVideoProcesser;
    }


}
