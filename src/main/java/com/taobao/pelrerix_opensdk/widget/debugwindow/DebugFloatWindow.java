/*
 * Debug overlay content shown through LiveFloat. It inflates a panel of stats labels and toggle
 * buttons, and refreshStats fills the labels from DebugController, DeviceStats, RenderConfig,
 * PerfMonitor, PipelineTimer and process memory info. Clicks toggle plugins, race, GL finish
 * merging, the visible tab and recording through the DebugController singleton, then refresh at
 * once; DebugController also calls refreshStats every second. The window has a collapsed state:
 * message 65538 moves it to the left edge, hides the right panel and slides the main button partly
 * off-screen, and a touch expands it again. Screen size and window position are tracked so the
 * window can be pulled back inside the screen.
 */
package com.taobao.pelrerix_opensdk.widget.debugwindow;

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

import com.valtebex.taolive.sdk.model.MessageHandler;
import com.valtebex.taolive.sdk.model.MessageSubscriber;
import com.taobao.lego.perf.PerfMonitor;
import com.taobao.lego.config.RenderConfig;
import com.taobao.living.stats.PipelineTimer;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.floatWindow.LiveFloat;
import com.taobao.tblive_opensdk.floatWindow.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DebugController;
import com.taobao.pelrerix_opensdk.widget.debugcontrol.DeviceStats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DebugFloatWindow extends BaseFloatWindow implements View.OnClickListener, MessageSubscriber {
    private final View rootView;

    private final View leftMainButton;
    private final View rightView;
    private final View miraButton;
    private final TextView miraText;
    private final View lrcButton;
    private final TextView lrcText;

    private final TextView temperatureText;
    private final TextView memoryText;
    private final TextView legoCostText;
    private final TextView fpsText;

    private final TextView cpuText;
    private final TextView screenSurfaceCostText;
    private final TextView defaultSurfaceCostText;
    private final TextView pushSurfaceCostText;

    private final View raceButton;
    private final TextView raceText;

    private final View mergeGlButton;
    private final TextView mergeGlText;

    private final View videoRecordButton;
    private final TextView videoRecordText;

    //tab
    private View tabButton1;
    private View tabButton2;
    private View tabButton3;

    private View rightViewTab1;
    private View rightViewTab2;
    private View rightViewTab3;


    //子功能开销
    private TextView pluginCostText;




    // 展开时的宽度
    private final int expandedWidth;
    // 收起时按钮的平移距离
    private final int slideDistance;
    // 非吸边时的高度
    private final int undockedHeight;
    private final int expandThreshold;
    // 吸边时的宽度
    private int dockedWidth;
    // 吸边时的高度
    private final int dockedHeight;
    // 吸边判定边阈
    private final int edgeThreshold;

    /**
     * Set true only when the slide-out animation ends, and back to false in expandWindow.
     */
    private boolean isSlidOut = false;

    private int screenWidth;
    private int screenHeight;

    // 拖动时的起始坐标
    private float touchStartRawX;
    private float touchStartRawY;
    private float touchDownRawX;
    private float touchDownRawY;
    // 悬浮窗当前坐标
    private int windowX;
    private int windowY;

    private AnimatorSet slideAnimator;

    /**
     * Starts true and is only read here, so dockedWidth is the height passed to snapWindow.
     */
    private boolean isDocked = true;

    // 悬浮窗 view 触摸监听列表
    private final List<View> draggableViews = new ArrayList<>();

    /**
     * Posts the delayed collapse message 65538, which handleMessage below reacts to.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    public DebugFloatWindow(Context context) {
        super(context);
        rootView = View.inflate(context, R.layout.debug_live_float_window_layout, null);

        leftMainButton = rootView.findViewById(R.id.debug_float_left_main_btn);
        rightView = rootView.findViewById(R.id.debug_float_right_view);


        miraButton = rootView.findViewById(R.id.debug_float_mira_btn);
        miraText = rootView.findViewById(R.id.debug_float_mira_tv);
        lrcButton = rootView.findViewById(R.id.debug_float_lrc_btn);
        lrcText = rootView.findViewById(R.id.debug_float_lrc_tv);


        temperatureText = rootView.findViewById(R.id.debug_device_temperature);
        memoryText = rootView.findViewById(R.id.debug_device_app_memory);
        legoCostText = rootView.findViewById(R.id.debug_lego_cost);
        fpsText = rootView.findViewById(R.id.debug_lego_fps);

        cpuText = rootView.findViewById(R.id.debug_device_cpu);
        screenSurfaceCostText = rootView.findViewById(R.id.debug_lego_screeen_surface_cost);
        defaultSurfaceCostText = rootView.findViewById(R.id.debug_lego_default_surface_cost);
        pushSurfaceCostText = rootView.findViewById(R.id.debug_lego_push_surface_cost);

        raceButton = rootView.findViewById(R.id.debug_float_race_btn);

        mergeGlButton = rootView.findViewById(R.id.debug_float_merge_gl_btn);

        videoRecordButton = rootView.findViewById(R.id.debug_float_videorecord_btn);
        videoRecordText = rootView.findViewById(R.id.debug_float_videorecord_tv);


        tabButton1 = rootView.findViewById(R.id.debug_group_tab1);
        tabButton2 = rootView.findViewById(R.id.debug_group_tab2);
        tabButton3 = rootView.findViewById(R.id.debug_group_tab3);
        // Tab buttons and feature buttons share onClick, which dispatches on the view id.
        tabButton1.setOnClickListener(this);
        tabButton2.setOnClickListener(this);
        tabButton3.setOnClickListener(this);

        rightViewTab1 = rootView.findViewById(R.id.debug_float_right_view_tab1);
        rightViewTab2 = rootView.findViewById(R.id.debug_float_right_view_tab2);
        rightViewTab3 = rootView.findViewById(R.id.debug_float_right_view_tab3);


        pluginCostText = rootView.findViewById(R.id.debug_float_plugin_cost);



        raceText = rootView.findViewById(R.id.debug_float_race_tv);

        mergeGlText = rootView.findViewById(R.id.debug_float_merge_gl_tv);

        miraButton.setOnClickListener(this);
        lrcButton.setOnClickListener(this);
        raceButton.setOnClickListener(this);
        mergeGlButton.setOnClickListener(this);
        videoRecordButton.setOnClickListener(this);

        // 收起时按钮的平移距离
        slideDistance = ScreenUtils.dpToPx(context, 22.5F);
        // 展开时窗口宽度
        expandedWidth = ScreenUtils.dpToPx(context, 307);
        // 非吸边时的高度
        undockedHeight = ScreenUtils.dpToPx(context, 45F);
        expandThreshold = ScreenUtils.dpToPx(context, 36F);
        // 吸边时候宽度
        dockedWidth = ScreenUtils.dpToPx(context, 182F);
        dockedHeight = ScreenUtils.dpToPx(context, 182F);
        // 吸边判定间隔
        edgeThreshold = ScreenUtils.dpToPx(context, 10F);


        // Fills the labels at once so the panel is not blank before the first tick.
        refreshStats();
    }

    /**
     * Called on each DebugController tick, in onViewShown and after every click; each label
     * reflects the state read at that moment.
     */
    public void refreshStats(){
        //插件开关
        if(isMiraEnabled()){
            miraText.setText("Mira已开");
        }else{
            miraText.setText("Mira已关");
        }

        if(isLrcEnabled()){
            lrcText.setText("LRC已开");
        }else{
            lrcText.setText("LRC已关");
        }



        //race
        if(DebugController.getInstance().isRaceEnabled()){
            raceText.setText("Race已开");
        }else{
            raceText.setText("Race已关");
        }


        //finishGl合并
        if(RenderConfig.mergeOnGlThread){
            mergeGlText.setText("GLFinish合并已开");
        }else{
            mergeGlText.setText("GLFinish合并已关");
        }


        //内存
        Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(memoryInfo);
        // getTotalPss is in kilobytes, so integer division gives whole megabytes, for example
        // 153600 becomes "150M".
        String memory = memoryInfo.getTotalPss()/1024 + "M";                        // 本端app内存占用

        // For example, temperature "38.5" shows "38.5°C" and null or "" shows "-"; CPU 23 shows
        // "23%" and -1 shows "-".
        String tem = TextUtils.isEmpty(DeviceStats.getInstance().getTemperature()) ? "-" : DeviceStats.getInstance().getTemperature() + "°C";
        String cpu = DeviceStats.getInstance().getCpuUsage() >= 0 ? DeviceStats.getInstance().getCpuUsage() + "%" : "-";
        temperatureText.setText("设备温度:"+tem);
        memoryText.setText("内存占用:"+memory);
        legoCostText.setText("渲染耗时:"+ PerfMonitor.getInstance().getCostTime()+"ms");
        cpuText.setText("CPU:"+cpu);
        fpsText.setText("渲染帧率:"+PerfMonitor.getInstance().getFps());

        //surface耗时
        screenSurfaceCostText.setText("screen:"+PerfMonitor.getInstance().getScreenSurfaceCost()+"ms");
        defaultSurfaceCostText.setText("default:"+PerfMonitor.getInstance().getDefaultSurfaceCost()+"ms");
        pushSurfaceCostText.setText("push:"+PerfMonitor.getInstance().getPushSurfaceCost()+"ms");

        //子功能耗时
        Map<String, Long> averages = PipelineTimer.getInstance().getAverages();
        List<Map.Entry<String, Long>> list = new ArrayList<>(averages.entrySet());


        // List.sort and Map.Entry.comparingByValue need API 24; on older devices the entries keep
        // the map's iteration order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            list.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Long> entry : list) {
            // The value is divided by 1000 before the threshold check, so 9999 gives 9 and is
            // skipped, while 25000 is shown as 25.
            long avgMs = entry.getValue() / 1000;
            if(avgMs < 10){
                continue;
            }
            //两个代表插件的类名，替换简单名
            builder.append(entry.getKey()
                    .replace("com.taobao.pelrerix_plugin.compat.TouchPasterCompat","TouchPaster")
                    .replace("com.taobao.pelrerix_plugin.compat.GreenScreenCompat","GreenScreen"));
            builder.append(": ");
            builder.append(avgMs);
            builder.append("us");
            //换行
            builder.append("\n");
        }

        // Clears the label when no entry passes the threshold.
        pluginCostText.setText(builder.toString());
    }

    //-------各种开关

    private boolean isMiraEnabled(){
        return DebugController.getInstance().hasMiraPlugin();
    }
    private void enableMira(){
        DebugController.getInstance().initMira();
    }
    private void disableMira(){
        DebugController.getInstance().destroyMira();
    }

    private boolean isLrcEnabled(){
        return DebugController.getInstance().hasLrcPlugin();
    }
    private boolean isRaceOn(){
        return  DebugController.getInstance().isRaceEnabled();
    }
    private void enableLrc(){
        DebugController.getInstance().initLrc();
    }
    private void disableLrc(){
        DebugController.getInstance().destroyLrc();
    }
    private void enableRace(){
        DebugController.getInstance().enableRace();
    }
    private void disableRace(){
       DebugController.getInstance().disableRace();
    }


    /**
     * Only builds the animator and its end listener; playHideAnimation starts it, and each call
     * replaces slideAnimator.
     */
    private void animateHide(){

        ObjectAnimator slideOut = ObjectAnimator.ofFloat(leftMainButton, "translationX", 0.0f, (float)(-slideDistance));
        slideOut.setDuration(200L);
        slideAnimator =  new AnimatorSet();
        slideAnimator.playTogether(slideOut);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Marks the window collapsed only when the slide finishes, and dims the button to
                // 60%.
                isSlidOut = true;
                leftMainButton.setAlpha(0.6F);
            }
        });
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void onViewShown(@Nullable View floatView) {
        refreshStats();
    }

    @Override
    public void onViewRemoved(@Nullable View floatView) {
        refreshScreenSize();
        animateHide();
    }

    @Override
    public void onTouchDown(View floatView, MotionEvent event) {
        // ACTION_DOWN sets the start point and the latest point to the same place, MOVE updates
        // only the latest point, and UP compares the two.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();

                touchStartRawX = touchDownRawX;
                touchStartRawY = touchDownRawY;
                break;
            case MotionEvent.ACTION_UP:
                // settleWindow runs when ScreenUtils.isClickWithinSlop reports true for the start
                // and latest points.
                if (isDragging()) {
                    settleWindow();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                break;

        }
    }
    /**
     * Acts only while collapsed. expandWindow clears isSlidOut, so the method goes on to snap the
     * expanded width and the docked or undocked height inside the screen.
     */
    private void settleWindow() {
        if (isSlidOut) {
            expandWindow();
            if (isSlidOut) {
                return;
            }
            if (isDocked) {
                snapWindow(expandedWidth, dockedWidth);
            } else {
                snapWindow(expandedWidth, undockedHeight);
            }
        }
    }

    private boolean isDragging() {
        return ScreenUtils.isClickWithinSlop(this.rootView.getContext(), touchDownRawX, touchDownRawY, touchStartRawX, touchStartRawY);
    }

    @Override
    public void onTouchUp(View floatView, MotionEvent event) {
        // Any touch-up while collapsed expands the panel, without moving the window.
        if (isSlidOut) {
            expandWindow();
        }
    }

    /**
     * While collapsed, stats run at interval 10 with collection off and PipelineTimer stopped.
     * Removing first leaves exactly one collapse pending, one second later.
     */
    public void scheduleCollapse() {
        RenderConfig.statsInterval = 10;
        RenderConfig.statsEnabled = false;
        PipelineTimer.getInstance().stop();

        messageHandler.removeMessages(65538);
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(65538), 1000L);
    }
    /**
     * Reverses the collapsed state: stats at interval 1 with the timer running, button restored,
     * right panel visible and any pending collapse cancelled.
     */
    private void expandWindow() {
        RenderConfig.statsInterval = 1;
        RenderConfig.statsEnabled = true;
        PipelineTimer.getInstance().start();

        leftMainButton.setAlpha(1.0F);
        isSlidOut = false;
        leftMainButton.setTranslationX(0.0F);
        rightView.setVisibility(View.VISIBLE);
        messageHandler.removeMessages(65538);
    }
    @Override
    public void onViewAdded(View floatView) {
        // Rebuilds the slide animator and reads the on-screen position. Within edgeThreshold of
        // the left edge the window collapses after 200 ms; otherwise it stays expanded and is
        // pulled inside the screen.
        refreshScreenSize();
        animateHide();
        this.messageHandler.removeMessages(65538);
        int[] location = new int[2];
        floatView.getLocationOnScreen(location);
        windowX = location[0];
        windowY = location[1];
        if (windowX <= edgeThreshold) {
            messageHandler.sendMessageDelayed(messageHandler.obtainMessage(65538), 200L);
        } else if (isDocked) {
            snapWindow(expandedWidth, dockedWidth);
        } else {
            snapWindow(expandedWidth, undockedHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // newX or newY of -1 leaves that axis as it is. Example after rotating to 2340x1080 with
        // windowY 1800 and height 200: 2000 exceeds 1080, so newY = 1080 * (1800 / 2340), about
        // 830.
        refreshScreenSize();
        if (rootView == null) {
            return;
        }
        int width = rootView.getWidth();
        int height = rootView.getHeight();

        int newX = -1;
        int newY = -1;

        if (windowX != 0) {
            if(windowX + width > screenWidth) {
                // For example, screenWidth 1080, width 300 and windowX 900 give newX 780.
                newX = screenWidth - width;
            }
        } else {
            newX = 0;
        }

        if(windowY != 0) {
            if (windowY + height > screenHeight) {
                newY = (int)(screenHeight * (windowY * 1.0f / screenWidth));
            }
        }else{
            newY = 0;
        }

        // Moves only when a coordinate is positive, so a reset to 0 alone is not sent; the stored
        // fields keep their old value wherever the new one is -1.
        if(newX > 0|| newY > 0){
            LiveFloat.updatePosition(newX, newY);
            windowX = newX >= 0 ? newX : windowX;
            windowY = newY >= 0 ? newY : windowY;
        }

    }

    @Override
    @Nullable
    public List<View> getTouchableViews() {
        return this.draggableViews;
    }

    private void refreshScreenSize() {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getRealScreenHeight(context);
    }

    @Override
    public void handleMessage(Message msg){
        // 65538 is the collapse message posted by scheduleCollapse and onViewAdded.
        if (msg.what == 65538)
        {
            playHideAnimation();
        }
    }

    /**
     * Does nothing until animateHide has built slideAnimator. It moves the window to x 0 and
     * passes -1 for y, the value snapWindow uses for an unchanged axis.
     */
    private void playHideAnimation() {
        if (slideAnimator != null) {
            LiveFloat.updatePosition(0, -1);
            rightView.setVisibility(View.GONE);
            slideAnimator.start();
        }
    }




    /**
     * Moves an axis only if the window at its stored position would cross that screen edge, for
     * example screenWidth 1080, viewWidth 921 and windowX 400 give newX 159. windowX and windowY
     * are not updated here.
     */
    private void snapWindow(int viewWidth, int viewHeight) {
        int newX = -1;
        int newY = -1;
        if (viewWidth > 0){
            if(windowX + viewWidth > screenWidth) {
                newX = screenWidth - viewWidth;
            }
        }

        if(viewHeight  > 0){
            if(windowY + viewHeight > screenHeight) {
                newY = screenHeight - viewHeight;
            }
        }
        if(newX >= 0 || newY >= 0){
            LiveFloat.updatePosition(newX, newY);
        }
    }

    @Override
    public void onClick(View v) {
        // Toggles read the current state from DebugController and call the opposite; merge flips
        // the static RenderConfig flag; each tab shows exactly one of the three panels.
        int id = v.getId();
        if(id == R.id.debug_float_mira_btn){
            if(isMiraEnabled()){
                disableMira();
            }else{
                enableMira();
            }
        } else if(id == R.id.debug_float_lrc_btn){
            if(isLrcEnabled()){
                disableLrc();
            }else{
                enableLrc();
            }
        } else if(id == R.id.debug_float_race_btn){
            if(isRaceOn()){
                disableRace();
            }else{
                enableRace();
            }
        } else if(id == R.id.debug_float_merge_gl_btn){
            RenderConfig.mergeOnGlThread = !RenderConfig.mergeOnGlThread;
        }else if(id == R.id.debug_group_tab1){
            rightViewTab1.setVisibility(View.VISIBLE);
            rightViewTab2.setVisibility(View.GONE);
            rightViewTab3.setVisibility(View.GONE);
        }else if(id == R.id.debug_group_tab2){
            rightViewTab1.setVisibility(View.GONE);
            rightViewTab2.setVisibility(View.VISIBLE);
            rightViewTab3.setVisibility(View.GONE);
        }else if(id == R.id.debug_group_tab3){
            rightViewTab1.setVisibility(View.GONE);
            rightViewTab2.setVisibility(View.GONE);
            rightViewTab3.setVisibility(View.VISIBLE);
        }else if(id == R.id.debug_float_videorecord_btn){
            // The label is set from the state before the toggle, so it names the new state.
            if(DebugController.getInstance().isRecording()){
                DebugController.getInstance().stopRecord();
                videoRecordText.setText("录制视频");
            }else{
                DebugController.getInstance().startRecord();
                videoRecordText.setText("视频录制中");
            }

        }

        // Refreshes after any click so the labels match the new state at once instead of at the
        // next tick.
        refreshStats();
    }
}
