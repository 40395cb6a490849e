package com.taobao.tblive_opensdk.publish4;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.valtebex.framework.event.api.EventObserver;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.ApmLifecycleManager;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.good.GoodsPackageController;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.widget.timemove.TimeMoveCompat;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import java.util.HashMap;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener,
        EventObserver, ToolItemUpdateListener {


    private boolean needTimeMoveProcess;
    private TimeMoveCompat        timeMoveCompat;

    private ExtendsCompat mExtendsCompat = new ExtendsCompat();
    TBLSConfig.Builder builder = new TBLSConfig.Builder();
    private boolean                        isFinish = false;
    private final int SEND_SEI_TYPE = 111;
    private ViewGroup        mGuide1Layout;
    private ViewGroup        mGuide2Layout;
    private ViewGroup        mGuide3Layout;
    /**
     * Moves from the first guide to the second only when the first is still showing, so a guide
     * already closed is not brought back.
     */
    private Runnable mShowGuide1Runnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide1Layout != null && mGuide1Layout.getVisibility() == View.VISIBLE) {
                hideGuide1();
                showGuide2();
            }
        }
    };

    /**
     * Closes both guides only while the second one is showing.
     */
    private Runnable mShowGuide2Runnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide2Layout != null && mGuide2Layout.getVisibility() == View.VISIBLE) {
                hideGuide1();
                hideGuide2();
            }
        }
    };

    private String mLiveID;
    protected GoodsPackageController mGoodListFrame;
    private Runnable mTimeMoveRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted work can run after the fragment has left the screen, so nothing is set up or
            // tracked unless it is still visible.
            if (!isVisible()){
                return;
            }
            // The time-move panel is not set up in game or voice chat mode
            if (!mTBOpenCallBackcallback.isGameMode() && !mTBOpenCallBackcallback.isVoiceChatMode()){
                // The compat object is used only when it is a TimeMoveCompat, and a panel from an
                // earlier run is kept otherwise.
                Object liveStreamFrame = mExtendsCompat.getTimeMoveCompatImpl();
                if (liveStreamFrame instanceof TimeMoveCompat) {
                    timeMoveCompat = (TimeMoveCompat) liveStreamFrame;
                }
                if (timeMoveCompat != null) {

                    // This needs root from onCreateView, so the runnable must not run before the
                    // view is created.
                    timeMoveCompat.initViews(getContext(), root);
                    timeMoveCompat.setData(mGoodListFrame);


                }
            }


            // The content frame is shown and the event sent only when needTimeMoveProcess is set,
            // even if the panel was not set up in game or voice chat mode.
            if (needTimeMoveProcess) {
                if (timeMoveCompat != null){
                    timeMoveCompat.showTimeMoveContentFrame();
                }

                Map<String, String> param = new HashMap<>();
                param.put("liveId", mLiveID);

                UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2201, "show_jiangjie",param);
            }
        }
    };
    private Runnable mGuideDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGuide3Layout != null && mGuide3Layout.getVisibility() == View.VISIBLE) {
                mGuide3Layout.setVisibility(View.GONE);
            }
        }
    };


    protected View                         root;
    private TimeMoveUtils timeMoveUtils;

    public LiveFragment5() {

    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is not attached here, since the fragment host adds the returned view to the
        // container.
        root = LayoutInflater.from(getContext()).inflate(R.layout.tb_live_open_fragment_live_5, container, false);
        timeMoveUtils = new TimeMoveUtils();

        // Reports the start of the live session to the lifecycle manager each time the view is
        // created.
        ApmLifecycleManager.getInstance().onLifecycleEvent("live",
                "init", getContext());
        return root;
    }

}
