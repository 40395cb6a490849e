/*
 * Runs a debug floating window for live streaming. It has toggle buttons for the Mira, LRC, Race
 * and GL-finish-merge debug switches, and two tabs of device and render performance readings.
 * updateButtonStatus is the one refresh path: the constructor, onShow and every click call it, and
 * it reads DebugLiveService, DebugPhoneStatus, LegoPerfRecord and LegoPluginPerfRecord into the
 * labels. The window can collapse to the left edge: toPaddingMode, or a drag ending near that
 * edge, posts a delayed message through a WeakHandler, and handleFloatPadding then snaps the
 * window to x 0 and plays the slide animation. A tap or a drag restores normal mode, which turns
 * detailed performance recording back on. onValid must run first, since it builds the animator and
 * reads the screen size.
 */
package com.taobao.pelrerix_opensdk.widget.debug.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Debug;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.IHandler;
import com.valtebex.taolive.sdk.model.WeakHandler;
import com.taobao.lego.performace.LegoPerfRecord;
import com.taobao.lego.performace.LegoPerformanceDebug;
import com.taobao.living.performance.LegoPluginPerfRecord;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloatHelper;
import com.taobao.pelrerix_opensdk.floatWindow.util.FloatUtil;
import com.taobao.pelrerix_opensdk.widget.debug.service.DebugLiveService;
import com.taobao.pelrerix_opensdk.widget.debug.service.DebugPhoneStatus;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DebugFloatView extends DebugBaseFloatView implements View.OnClickListener, IHandler {

    /**
     * Message code for the delayed collapse; the same code is used to post it and to cancel it, so
     * a pending collapse can be dropped.
     */
    private static final int MSG_FLOAT_PADDING = 65538;

    /**
     * 是否收拢模式
     */
    private boolean mIsPaddingMode = false;
    /**
     * 消息弹幕列表是否展开
     */
    private boolean mIsMsgLayoutExpand = true;
    /**
     * Stays null until onValid calls initAnimator, and handleFloatPadding does nothing while it is
     * null.
     */
    private AnimatorSet mPaddingAnimatorSet;
    /**
     * Returned by getFloatIgnoreTouchViews; nothing in this class adds to it, so it stays empty.
     */
    private final List<View> mIgnoreFloatTouchViews = new ArrayList<>();
    /**
     * Raw screen coordinates of ACTION_DOWN, compared with mLastX/mLastY on ACTION_UP to tell a
     * tap from a drag.
     */
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;

    /**
     * Holds this view as its IHandler, so posted messages come back through handleMessage.
     */
    private final WeakHandler mDelayHandler = new WeakHandler(this);
    /**
     * How far, in px, the left main view slides left while collapsing.
     */
    private final int mPaddingHideWidth;
    /**
     * Width used for clamping in normal mode; the height comes from mMsgExpandHeight or
     * mMsgInvisibleHeight, chosen by mIsMsgLayoutExpand.
     */
    private final int mNormalWidth;
    private final int mMsgInvisibleHeight;
    private final int mToolBarHeight;
    private final int mMsgMaxExpandHeight;
    private int mMsgExpandHeight;
    /**
     * Refreshed by getScreenSize in onValid and onConfigurationChanged; the clamping in
     * keepPositionInScreen compares against these.
     */
    private int mCurrentScreenWidth;
    private int mCurrentScreenHeight;
    /**
     * Window location on screen, recorded at each drag end and read by keepPositionInScreen and
     * onConfigurationChanged.
     */
    private int mLastPositionX;
    private int mLastPositionY;
    /**
     * A drag that ends with the window's left edge at or below this x value triggers the collapse.
     */
    private final int mPaddingEdge;

    private final View mRootView;
    private final View mLiveLeftMainView;
    private final View mLiveRightMainView;
    private final View mMiraFuncView;
    private final TextView mMiraFuncTv;
    private final View mLrcFuncView;
    private final TextView mLrcFuncTv;
    private final TextView mBatteryTemperatureTv;
    private final TextView mAppMemoryTv;
    private final TextView mAppCpuTv;
    private final TextView mLegoCostTv;
    private final TextView mLegoFpsTv;
    private final TextView mLegoScreenCostTv;
    private final TextView mLegoDefaultCostTv;
    private final TextView mLegoPushCostTv;
    private final View mRaceFuncView;
    private final View mMergeGLFuncView;
    private View mTab1Btn;
    private View mTab2Btn;
    private View mTab1GroupView;
    private View mTab2GroupView;
    private TextView mPluginCostView;
    
    private final TextView mRaceFuncTv;
    private final TextView mMergeGLFuncTv;

    /**
     * Inflates the layout, finds every label and button, and registers this view as click listener
     * for the four toggles and two tabs. Sizes are converted from dp to px once. It ends with
     * updateButtonStatus so the labels match the current switch states before the first show.
     */
    public DebugFloatView(Context context) {
        super(context);
        mRootView = View.inflate(context, R.layout.debug_live_float_window_layout, null);
        mLiveLeftMainView = mRootView.findViewById(R.id.debug_float_left_main_btn);
        mLiveRightMainView = mRootView.findViewById(R.id.debug_float_right_view);
        mMiraFuncView = mRootView.findViewById(R.id.debug_float_mira_btn);
        mMiraFuncTv = mRootView.findViewById(R.id.debug_float_mira_tv);
        mLrcFuncView = mRootView.findViewById(R.id.debug_float_lrc_btn);
        mLrcFuncTv = mRootView.findViewById(R.id.debug_float_lrc_tv);

        //内存耗时显示
        mBatteryTemperatureTv = mRootView.findViewById(R.id.debug_device_temperature);
        mAppMemoryTv = mRootView.findViewById(R.id.debug_device_app_memory);
        mLegoCostTv = (TextView) mRootView.findViewById(R.id.debug_lego_cost);
        mLegoFpsTv = (TextView) mRootView.findViewById(R.id.debug_lego_fps);
        mAppCpuTv = mRootView.findViewById(R.id.debug_device_cpu);
        mLegoScreenCostTv = (TextView) mRootView.findViewById(R.id.debug_lego_screeen_surface_cost);
        mLegoDefaultCostTv = (TextView) mRootView.findViewById(R.id.debug_lego_default_surface_cost);
        mLegoPushCostTv = (TextView) mRootView.findViewById(R.id.debug_lego_push_surface_cost);

        mRaceFuncView = mRootView.findViewById(R.id.debug_float_race_btn);
        mMergeGLFuncView = mRootView.findViewById(R.id.debug_float_merge_gl_btn);

        mTab1Btn = mRootView.findViewById(R.id.debug_group_tab1); 
        mTab2Btn = mRootView.findViewById(R.id.debug_group_tab2);
        mTab1Btn.setOnClickListener(this);
        mTab2Btn.setOnClickListener(this);
        mTab1GroupView = mRootView.findViewById(R.id.debug_float_right_view_tab1);
        mTab2GroupView = mRootView.findViewById(R.id.debug_float_right_view_tab2);
        mPluginCostView = (TextView) mRootView.findViewById(R.id.debug_float_plugin_cost);

        mRaceFuncTv = mRootView.findViewById(R.id.debug_float_race_tv);
        mMergeGLFuncTv = mRootView.findViewById(R.id.debug_float_merge_gl_tv);

        mMiraFuncView.setOnClickListener(this);
        mLrcFuncView.setOnClickListener(this);
        mRaceFuncView.setOnClickListener(this);
        mMergeGLFuncView.setOnClickListener(this);


        mPaddingHideWidth = FloatUtil.dpToPx(mContext, 22.5f);
        mNormalWidth = FloatUtil.dpToPx(mContext, 307f);
        mMsgInvisibleHeight = FloatUtil.dpToPx(mContext, 45f);
        mToolBarHeight = FloatUtil.dpToPx(mContext, 36f);

        mMsgExpandHeight = FloatUtil.dpToPx(mContext, 182f);
        mMsgMaxExpandHeight = FloatUtil.dpToPx(mContext, 182f);
        mPaddingEdge = FloatUtil.dpToPx(mContext, 10f);
        updateButtonStatus();
    }


    /**
     * Reads each source fresh on every call, so the labels only change when something calls this
     * method: construction, onShow or a click.
     */
    public void updateButtonStatus() {
        if (isMiraOn()) {
            mMiraFuncTv.setText("Mira已开");
        } else {
            mMiraFuncTv.setText("Mira已关");
        }

        if (isLrcOn()) {
            mLrcFuncTv.setText("LRC已开");
        } else {
            mLrcFuncTv.setText("LRC已关");
        }
 
        if (DebugLiveService.getInstance().isRaceOpen()) {
            mRaceFuncTv.setText("Race已开");
        } else {
            mRaceFuncTv.setText("Race已关");
        }

        if (LegoPerformanceDebug.sMergeSurfaceGLFinish) {
            mMergeGLFuncTv.setText("GLFinish合并已开");
        } else {
            mMergeGLFuncTv.setText("GLFinish合并已关");
        }

        // getMemoryInfo fills in figures for the current process. getTotalPss is in KB, so integer
        // division by 1024 gives whole MB, e.g. 150000 KB shows as 146M.
        Debug.MemoryInfo myMemInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(myMemInfo);
        String memValue = myMemInfo.getTotalPss() / 1024 + "M";
        // TextUtils.isEmpty treats both null and "" as missing, and then the label shows "-".
        String temperature =TextUtils.isEmpty(DebugPhoneStatus.getInstance().getBatteryTemperature()) ?
                "-" : DebugPhoneStatus.getInstance().getBatteryTemperature() + "°C";
        // A negative CPU reading counts as unavailable and shows "-".
        String cpuUsage = DebugPhoneStatus.getInstance().getCpuUsage() >= 0 ?
                DebugPhoneStatus.getInstance().getCpuUsage() + "%" : "-";
        mBatteryTemperatureTv.setText("设备温度:" + temperature);
        mAppMemoryTv.setText("内存占用:" + memValue);
        mLegoCostTv.setText("渲染耗时:" + LegoPerfRecord.getInstance().getLegoTotalCost() + "ms");
        mAppCpuTv.setText("CPU:" + cpuUsage);
        mLegoFpsTv.setText("渲染帧率:" + LegoPerfRecord.getInstance().getLegoFps());

        mLegoScreenCostTv.setText("screen:" + LegoPerfRecord.getInstance().getLegoRenderScreenSurfaceCost() + "ms");
        mLegoDefaultCostTv.setText("default:" + LegoPerfRecord.getInstance().getLegoRenderDefaultSurfaceCost() + "ms");
        mLegoPushCostTv.setText("push:" + LegoPerfRecord.getInstance().getLegoRenderPushSurfaceCost() + "ms");

        Map<String, Long> pluginCostMap = LegoPluginPerfRecord.getInstance().getPluginAverageCost();
        List<Map.Entry<String, Long>> entryList = new ArrayList<>(pluginCostMap.entrySet());
        // List.sort and Map.Entry.comparingByValue need API 24, so below N the plugins appear in
        // the map's own iteration order instead of highest cost first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            entryList.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Long> entry : entryList) {
            // Integer division by 1000, labelled us. Entries under 10 after division are skipped,
            // e.g. 9999 becomes 9 and is dropped, while 10000 becomes 10 and is shown.
            long us = entry.getValue() / 1000;
            if (us < 10) {
                continue;
            }
            // Two fully qualified class names are shortened for display; all other keys are
            // printed as they are.
            builder.append(entry.getKey()
                    .replace("com.taobao.pelrerix_plugin.compat.TouchPasterCompat", "TouchPaster")
                    .replace("com.taobao.pelrerix_plugin.compat.GreenScreenCompat", "GreenScreen"));
            builder.append(": ").append(us).append("us").append("\n");
        }
        mPluginCostView.setText(builder.toString());
    }

    /**
     * These private helpers each forward to the DebugLiveService singleton, and onClick uses them
     * to flip a switch based on its current state.
     */
    private boolean isMiraOn() {
        return DebugLiveService.getInstance().isMiraOpen();
    }

    private void openMira() {
        DebugLiveService.getInstance().openMira();
    }

    private void closeMira() {
        DebugLiveService.getInstance().closeMira();
    }

    private boolean isLrcOn() {
        return DebugLiveService.getInstance().isLrcOpen();
    }

    private boolean isRaceOn() {
        return DebugLiveService.getInstance().isRaceOpen();
    }

    private void openLrc() {
        DebugLiveService.getInstance().openLrc();
    }

    private void closeLrc() {
        DebugLiveService.getInstance().closeLrc();
    }

    private void openRace() {
        DebugLiveService.getInstance().openRace();
    }

    private void closeRace() {
        DebugLiveService.getInstance().closeRace();
    }


    /**
     * Builds one 200 ms slide of the left view from 0 to -mPaddingHideWidth. mIsPaddingMode
     * becomes true only when the animation ends, so a tap during the slide is still handled as
     * normal mode. Each call to onValid replaces the set.
     */
    private void initAnimator() {
        ObjectAnimator paddingLeftAnimator = ObjectAnimator.ofFloat(mLiveLeftMainView, "translationX",
                0f, -mPaddingHideWidth)
                .setDuration(200);
        mPaddingAnimatorSet = new AnimatorSet();
        mPaddingAnimatorSet.playTogether(paddingLeftAnimator);
        mPaddingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The dimmed alpha marks the collapsed state; toNormalMode restores it to 1.
                mIsPaddingMode = true;
                mLiveLeftMainView.setAlpha(0.6f);
            }
        });
    }

    @Override
    public View getFloatView() {
        return mRootView;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow(@Nullable View containView) {
        // Refreshes the readings each time the window is shown.
        updateButtonStatus();
    }

    @Override
    public void onHide(@Nullable View containView) {

    }

    @Override
    public void onValid(@Nullable View containView) {
        // Screen size and animator must exist before onDragEnd clamps or handleFloatPadding
        // animates.
        getScreenSize();
        initAnimator();
    }

    @Override
    public void onTouchEvent(View view, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                mDownX = mLastX;
                mDownY = mLastY;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (isClickEvent()) {
                    handleClickEvent();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while collapsed. toNormalMode clears the flag, so the inner check passes, and the
     * window is then clamped with the full normal width and the current message height so the
     * expanded panel fits on screen.
     */
    private void handleClickEvent() {
        if (mIsPaddingMode) {
            toNormalMode();
            if (!mIsPaddingMode) {
                // 普通模式下调整位置
                if (mIsMsgLayoutExpand) {
                    keepPositionInScreen(mNormalWidth, mMsgExpandHeight);
                } else {
                    keepPositionInScreen(mNormalWidth, mMsgInvisibleHeight);
                }
            }
        }
    }

    private boolean isClickEvent() {
        return FloatUtil.isTapEvent(mRootView.getContext(), mLastX, mLastY, mDownX, mDownY);
    }

    @Override
    public void onDrag(View view, MotionEvent event) {
        if (mIsPaddingMode) {
            toNormalMode();
        }
    }

    /**
     * Lowers the reporting rate (interval 10, per-surface costs off), stops plugin recording, and
     * schedules the collapse for 1 s later. Removing any pending message first keeps at most one
     * queued.
     */
    public void toPaddingMode() {
        LegoPerformanceDebug.sReportPerformanceInterval = 10;
        LegoPerformanceDebug.sRecordEachSurfaceRenderCost = false;
        LegoPluginPerfRecord.getInstance().stopPerformanceRecord();
        mDelayHandler.removeMessages(MSG_FLOAT_PADDING);
        mDelayHandler.sendMessageDelayed(mDelayHandler.obtainMessage(
                MSG_FLOAT_PADDING), 1000L);
    }

    /**
     * Undoes toPaddingMode's performance settings and resets the view state. It also cancels a
     * pending collapse, so a tap within the delay keeps the window open.
     */
    private void toNormalMode() {
        LegoPerformanceDebug.sReportPerformanceInterval = 1;
        LegoPerformanceDebug.sRecordEachSurfaceRenderCost = true;
        LegoPluginPerfRecord.getInstance().startPerformanceRecord();
        mLiveLeftMainView.setAlpha(1f);
        mIsPaddingMode = false;
        mLiveLeftMainView.setTranslationX(0);
        mLiveRightMainView.setVisibility(View.VISIBLE);
        mDelayHandler.removeMessages(MSG_FLOAT_PADDING);
    }

    @Override
    public void onDragEnd(View containView) {
        mDelayHandler.removeMessages(MSG_FLOAT_PADDING);

        int[] position = new int[2];
        containView.getLocationOnScreen(position);
        mLastPositionX = position[0];
        mLastPositionY = position[1];

        if (mLastPositionX <= mPaddingEdge) {
            mDelayHandler.sendMessageDelayed(mDelayHandler.obtainMessage(
                    MSG_FLOAT_PADDING), 200L);
        } else {
            if (mIsMsgLayoutExpand) {
                keepPositionInScreen(mNormalWidth, mMsgExpandHeight);
            } else {
                keepPositionInScreen(mNormalWidth, mMsgInvisibleHeight);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getScreenSize();
        if (mRootView == null) {
            return;
        }

        int toX = 0;
        int toY = 0;

        int viewWidth = mRootView.getWidth();
        int viewHeight = mRootView.getHeight();
        if (mLastPositionX != 0) {
            // -1 marks an axis this code did not recompute; a saved coordinate of 0 leaves that
            // axis at 0.
            toX = -1;
            int targetRight = mLastPositionX + viewWidth;
            if (targetRight > mCurrentScreenWidth) {
                toX = mCurrentScreenWidth - viewWidth;
            }
        }
        if (mLastPositionY != 0) {
            toY = -1;
            int targetBottom = mLastPositionY + viewHeight;
            if (targetBottom > mCurrentScreenHeight) {
                float x = mLastPositionY * 1.0F / mCurrentScreenWidth;
                toY = (int)(mCurrentScreenHeight * x);
            }
        }

        // The update happens only if one axis got a positive target, and then the stored position
        // takes both values, including any -1.
        if (toX > 0 || toY > 0) {
            LiveFloatHelper.updateFloatPosition(toX, toY);
            mLastPositionX = toX;
            mLastPositionY = toY;
        }
    }

    @Nullable
    @Override
    public List<View> getFloatIgnoreTouchViews() {
        return mIgnoreFloatTouchViews;
    }

    private void getScreenSize() {
        // Queried again on every configuration change, because rotation swaps the two values.
        mCurrentScreenWidth = FloatUtil.getScreenWidth(mContext);
        mCurrentScreenHeight = FloatUtil.getScreenHeight(mContext);
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_FLOAT_PADDING is the only message acted on; others are ignored.
        switch (msg.what) {
            case MSG_FLOAT_PADDING:
                handleFloatPadding();
                break;
            default:
                break;
        }
    }

    private void handleFloatPadding() {
        // Does nothing until onValid has built the animator. Otherwise it passes x 0 and y -1 to
        // updateFloatPosition, hides the right panel and starts the slide; the mode flag flips
        // when the slide ends.
        if (mPaddingAnimatorSet != null) {
            LiveFloatHelper.updateFloatPosition(0, -1);
            mLiveRightMainView.setVisibility(View.GONE);
            mPaddingAnimatorSet.start();
        }
    }

    /**
     * 保证当前Live全在屏幕内
     * @param targetWidth 目标宽
     * @param targetHeight 目标长
     */
    private void keepPositionInScreen(int targetWidth, int targetHeight) {
        // -1 means this method chose no new value for that axis. Example: screen 1080 wide,
        // mLastPositionX 900, targetWidth 921 gives a right edge of 1821 > 1080, so toX = 159. If
        // the target is wider than the screen, toX goes negative, fails the >= 0 test and is not
        // applied. A non-positive target size skips that axis.
        int toX = -1;
        int toY = -1;

        // x轴位移超出屏幕需要
        if (targetWidth > 0) {
            int targetRight = mLastPositionX + targetWidth;

            if (targetRight > mCurrentScreenWidth) {
                toX = mCurrentScreenWidth - targetWidth;
            }
        }
        // y轴位移超出屏幕需要
        if (targetHeight > 0) {
            int targetBottom = mLastPositionY  + targetHeight;
            if (targetBottom > mCurrentScreenHeight) {
                toY = mCurrentScreenHeight - targetHeight;
            }
        }

        // Calls updateFloatPosition only if at least one axis has a value of 0 or more.
        if (toX >= 0 || toY >= 0) {
            LiveFloatHelper.updateFloatPosition(toX, toY);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.debug_float_mira_btn) {
            if (isMiraOn()) {
                closeMira();
            } else {
                openMira();
            }
        } else if (viewId == R.id.debug_float_lrc_btn) {
            if (isLrcOn()) {
                closeLrc();
            } else {
                openLrc();
            }
        } else if (viewId == R.id.debug_float_race_btn) {
            if (isRaceOn()) {
                closeRace();
            } else {
                openRace();
            }
        } else if (viewId == R.id.debug_float_merge_gl_btn) {
            // This flag is a static field of LegoPerformanceDebug, so flipping it here changes it
            // wherever that class reads it.
            LegoPerformanceDebug.sMergeSurfaceGLFinish = !LegoPerformanceDebug.sMergeSurfaceGLFinish;
        } else if (viewId == R.id.debug_group_tab1) {
            mTab1GroupView.setVisibility(View.VISIBLE);
            mTab2GroupView.setVisibility(View.GONE);
        } else if (viewId == R.id.debug_group_tab2) {
            mTab1GroupView.setVisibility(View.GONE);
            mTab2GroupView.setVisibility(View.VISIBLE);
        }
        updateButtonStatus();
    }
}
