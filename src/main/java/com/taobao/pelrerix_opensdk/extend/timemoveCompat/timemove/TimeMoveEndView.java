/*
 * Shows the end-of-recording DinamicX panel and reacts to its two bus events, the end tap and the
 * AI card tap. The constructor builds a TimeMoveModel with this object as its callback, finds two
 * holder views in the window root, registers on EventCenter and inflates the DX view; onDestory
 * must be called to unregister and release the model. The end event starts a current-speaking
 * query for the live and item. checkTimeMoveCurrentCallBack, the callback for that result, either
 * asks for confirmation when too few seconds were recorded or requests the end of the recording.
 * currentTime, set by renderDxView, feeds both that threshold check and every tracking event.
 */
package com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.valtebex.core.event.bus.EventObserver;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.dxManager.DxManager;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.model.TimeMoveModel;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemoveBusiness.currentspeaking.TimeMoveSpeakingResponseData;
import com.taobao.pelrerix_opensdk.publish4.LiveFragment5;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.EnvUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.ConfirmPopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * 讲解录制结束视图
 */
public class TimeMoveEndView implements EventObserver, ITimeMoveCallBack {
    
    private Context context;
    private FrameLayout frameLayout;
    
    private DXRootView dxRootView;
    /**
     * DX template name that initView passes to DxManager to create the root view.
     */
    private final String timemoveTipsDxName =  "taolive_push_endtimemove";
    
    /**
     * Looked up from the whole window root, not from frameLayout, so these ids must exist in the
     * host layout; finishRecordTimer uses both without a null check.
     */
    TUrlImageView rightHolderImage;
    TextView rightHolderText;
    private final View root;
    private TimeMoveModel timeMoveModel;
    /**
     * Seconds taken from the last renderDxView call; stays 0 until the first render.
     */
    long currentTime;
    
    public TimeMoveEndView(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.frameLayout = frameLayout;
        // Passing this as the argument makes this object the ITimeMoveCallBack for the model's
        // results.
        timeMoveModel = new TimeMoveModel(this);
        root = frameLayout.getRootView();
        rightHolderImage = root.findViewById(R.id.iv_right_holder_1);
        rightHolderText = root.findViewById(R.id.tv_right_holder_1);
        // Registration happens in the constructor, so every instance stays registered until
        // onDestory.
        EventCenter.getInstance().registerObserver(this);
        initView();
    }
    
    private void initView() {
        if (this.frameLayout != null) {
            // Clears old children so only one DX root is shown; if createDX returns null the
            // container stays empty and renderDxView then does nothing.
            this.frameLayout.removeAllViews();
            dxRootView = DxManager.getInstance().createDX(context, timemoveTipsDxName);
            if (dxRootView != null) {
                frameLayout.addView(dxRootView);
            }
        }
    }
    
    /**
     * 添加倒计时dx页面
     *
     * @param jsonObject
     * @param currentTimeMs 当前倒计时时间
     */
    public void renderDxView(JSONObject jsonObject, long currentTimeMs) {
        if (dxRootView != null && jsonObject != null ) {
            // Integer division truncates, e.g. 65900 ms gives 65 seconds.
            currentTime = currentTimeMs / 1000;
            // Writes into the caller's object before copying it, so the caller sees the added
            // "time" and "showAICard" keys.
            jsonObject.put("time", parseAdDataAndTime(currentTimeMs));
            jsonObject.put("showAICard", LiveFragment5.inCardWhiteList);
            // Renders a shallow copy made by fastjson's JSONObject.clone, not the caller's object
            // itself.
            DxManager.getInstance().renderDX(dxRootView, (JSONObject) jsonObject.clone());
        }
    }
    
    /**
     * Timer supplied by the owner; finishRecordTimer and cancleTimeMove invoke its onFinish, and
     * when it is null they skip it.
     */
    private CountDownTimer mRecordTimer;
    /**
     * 设置录制倒计时
     * @param mRecordTimer
     */
    public void setmRecordTimer(CountDownTimer mRecordTimer){
        this.mRecordTimer = mRecordTimer;
    }
    
    public void setVisibility(int visibility) {
        if (frameLayout != null) {
            frameLayout.setVisibility(visibility);
        }
    }
    
    /**
     * Unregisters from EventCenter and releases the model; the DX view stays in frameLayout.
     */
    public void onDestory() {
        EventCenter.getInstance().unregisterObserver(this);
        if(timeMoveModel != null){
            timeMoveModel.destory();
        }
    }
    
    @Override
    public void onEvent(String eventName, Object data) {
        if("gardelix_anchor_timemove_end_notify".equals(eventName)){
            Map<String, String> spm = new HashMap<>();
            spm.put("spm-cnt","a21171.8904213");
            spm.put("spm-url", "a21171.8904628");
            spm.put("account_id", Login.getUserId());
            // The payload must be a fastjson JSONObject carrying a non-null itemId, because
            // itemId.equals is called below.
            JSONObject object = (JSONObject)data;
            
            String liveId = object.getString("liveId");
            String itemId = object.getString("itemId");
            String timeMovingId = object.getString("timeMovingId");
            
            if(timeMoveModel != null){
                //检测当前更新的讲解时间最新时间
                timeMoveModel.checkTimeMoveCurrentSpeaking(liveId,itemId);
                
                // Item id "0" is the content recording case, handled the same way in the callback
                // and the popup; any other id is tracked as a product introduction.
                if(itemId.equals("0")){
                    UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001,
                            "Button-EndRecording", spm);
                }else{
                    UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001,
                            "Button-ProductIntroductionClose", spm);
                }
            }
            HashMap<String, String> trackParams = new HashMap<>();
            trackParams.put("liveId", liveId);
            trackParams.put("itemId", itemId);
            trackParams.put("time", String.valueOf(currentTime));
            // Sent for every end event, whether or not the model exists.
            UTTracker.sendCustomEventWithLive( "Page_Anchor_Main", 2101, "kandianEndClk",trackParams);
        }else if ("gardelix_anchor_timemove_ai_card".equals(eventName)) {
            JSONObject object = (JSONObject)data;
            String liveId = object.getString("liveId");
            String itemId = object.getString("itemId");
            
            // The web layer opens only when the AI card switch is on; the kandianAIClk tracking
            // below is sent either way.
            if (TaoLiveOrangeConfig.isAiCardShowEnabled()) {
                // webViewUrl 已按url参数编码
                if (EnvUtils.getEnvMode() == EnvModeEnum.PREPARE.getEnvMode()) {
                    // The target URL is pre-encoded so it can travel as the single url parameter
                    // of the tblivehost link; liveId and itemId are inserted as they are.
                    String webViewUrl = "https%3A%2F%2Fpre-taolive.taobao.com%2Fapp%2Fliveanchor%2Ftbla-mobile-script%2F%3FliveId%3D" + liveId + "%26itemId%3D" + itemId + "%26disableNav%3Dtrue";
                    String webViewParams = "x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no";
                    String url = "tblivehost://openWebViewLayer?" + webViewParams + "&url=" + webViewUrl;
                    ActionUtils.actionClick(url);
                } else {
                    String webViewUrl = "https%3A%2F%2Ftaolive.taobao.com%2Fapp%2Fliveanchor%2Ftbla-mobile-script%2F%3FliveId%3D" + liveId + "%26itemId%3D" + itemId + "%26disableNav%3Dtrue";
                    String webViewParams = "x=0&y=-0.7&width=1&height=0.7&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=external&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=no";
                    String url = "tblivehost://openWebViewLayer?" + webViewParams + "&url=" + webViewUrl;
                    ActionUtils.actionClick(url);
                }
            }
            HashMap<String, String> trackParams = new HashMap<>();
            trackParams.put("liveId", liveId);
            trackParams.put("itemId", itemId);
            trackParams.put("time", String.valueOf(currentTime));
            UTTracker.sendCustomEventWithLive("Page_Anchor_Main", 2101, "kandianAIClk",trackParams);
        }
    }
    
    @Override
    public String[] observeEvents() {
        return new String[]{"gardelix_anchor_timemove_end_notify", "gardelix_anchor_timemove_ai_card"};
    }
    
    /**
     * 结束录制计时
     */
    @Override
    public void finishRecordTimer(boolean checkTimeMoveCurrent) {
        // The toast appears only when the flag is true and a context exists; the timer and holder
        // reset run in both cases.
        if(checkTimeMoveCurrent && context != null){
            ToastUtils2.showToast(context,"直播讲解录制成功");
        }
        if(mRecordTimer != null)
            mRecordTimer.onFinish();
    
        // Restores the right holder's icon and dimmed white text colour.
        rightHolderImage.setImageUrl("https://gw.alicdn.com/imgextra/i1/O1CN01IU0Xaa1e1wmUbK2EW_!!6000000003812-2-tps-84-84.png");
        rightHolderText.setTextColor(Color.parseColor("#CCFFFFFF"));
    }
    
    /**
     * 检测当前讲解录制时间返回
     * @param responseData
     */
    @Override
    public void checkTimeMoveCurrentCallBack(TimeMoveSpeakingResponseData responseData, String liveId, String itemId) {
        // A null response only ends the timer, with no toast and no end request.
        if(responseData != null)
            try{
                String msg = "此时传递的时间" + currentTime;
                String targetTime = responseData.speakLimitTime;
                // speakLimitTime is a whole number of seconds compared with currentTime: with a
                // limit of "20", 12 seconds opens the confirmation popup and 25 seconds requests
                // the end. A non-numeric limit throws and lands in the empty catch.
                if(!TextUtils.isEmpty(targetTime) && Integer.parseInt(responseData.speakLimitTime) > currentTime){
                    showConfirmEndLive(responseData, liveId, itemId);
                    Map<String, String> spm = new HashMap<>();
                    spm.put("spm-cnt","a21171.8904213");
                    spm.put("spm-url", "a21171.8904628");
                    spm.put("account_id", Login.getUserId());
                    UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001
                            ,"Show-Pop-upLessTwenty", spm);
                }else{
                    if(timeMoveModel != null){
                        //请求结束讲解录制
                        if(itemId.equals("0")){
                            timeMoveModel.requestTimeMoveEnd(liveId,"",responseData.timeMovingId);
                        }else{
                            timeMoveModel.requestTimeMoveEnd(liveId,itemId,responseData.timeMovingId);
                        }
                        // The success toast is shown only for the content case; item recordings
                        // get no toast here.
                        if(itemId == null || itemId.isEmpty() || itemId.equals("0")){
                            ToastUtils2.showToast(context,"精彩片段录制成功");
                        }
                    }
                }
            }catch (Exception e){
            }
        else{
            finishRecordTimer(false);
        }
    }
    
    @Override
    public void cancleTimeMove() {
        // Cancelling only runs the timer's finish logic; the holder views are not reset here.
        if(mRecordTimer != null)
            mRecordTimer.onFinish();
    }
    
    /**
     * 倒计时逻辑
     * @param ms
     * @return
     */
    public String parseAdDataAndTime(long ms){
        // Despite the names, the first part is minutes and the second is seconds: 125000 ms gives
        // 125 s, which becomes "02:05". From 100 minutes on, the first part widens, e.g. 6000 s
        // gives "100:00".
        long totalDuration = ms / 1000;
        long mDays = totalDuration / (60 );
        long mHours = totalDuration % (60 );
        return String.format("%02d", mDays) + ":" + String.format("%02d", mHours);
    }
    
    /**
     * 结束录制二次弹窗
     * @param responseData
     * @param liveId
     * @param itemId
     */
    protected void showConfirmEndLive(TimeMoveSpeakingResponseData responseData, String liveId, String itemId){
        String	incompleteTime = responseData.speakLimitTime;
        ConfirmPopupWindow popup = new ConfirmPopupWindow(context);
        Map<String,String> trackParams = new HashMap<>();
        trackParams.put("spm-cnt","a21171.8904213");
        trackParams.put("spm-url", "a21171.8904628");
        trackParams.put("account_id", Login.getUserId());
        // The user must pick a button or the close control; tapping outside does nothing.
        popup.setCanceledOnTouchOutside(false);
        popup.setTitle("提醒");
        popup.setDesc("讲解未满" + incompleteTime + "秒，将不会保存此直播讲解，确定结束吗？");
        popup.setNegativeBtn("取消", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                popup.dismiss();
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001
                        ,"Button-Pop-upLessTwentyCancel", trackParams);
            }
        });
        popup.setPositiveBtn("确定", new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                if(timeMoveModel != null){
                    //取消录制
                    if(!itemId.equals("0")){
                        timeMoveModel.cancleTimeMove(liveId , itemId);
                    }else{
                        timeMoveModel.cancleContentTimeMove(liveId , responseData.timeMovingId);
                    }
                    // Uses the holder view's context rather than the stored field.
                    ToastUtils2.showToast(rightHolderText.getContext(), "讲解录制取消");
                    UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001
                            ,"Button-Pop-upLessTwentyConfirm", trackParams);
                }
                // Dismisses even when the model is null, in which case no cancel request or
                // tracking is sent.
                popup.dismiss();
            }
        });
        popup.setClose(new ConfirmPopupWindow.ButtonClickListener() {
            @Override
            public void onBtnClicked(View v) {
                UTTracker.sendCustomEventWithLive("Page_Trace_Anchor_Live", 2001
                        ,"Button-Pop-upLessTwentyClose", trackParams);
                popup.dismiss();
            }
        });
        popup.show();
    }
}
