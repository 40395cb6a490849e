/*
 * A popup lets the anchor pick one of three secondary-camera layouts (off, split screen,
 * picture-in-picture) and keeps its buttons in step with the live push engine. Showing the popup
 * registers a MultiCameraCompat plugin with the push instance if none is found, reads the current
 * mode into mSecondaryCameraMode and highlights the matching button. A click calls a switch method
 * that drives the plugin layout and the engine's secondary camera, then redraws the buttons from
 * that shared mode string and sends a tracking event. Open failures come back through one shared
 * listener, which reports them, turns the camera off and shows a toast on the view's thread.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.living.api.PelreRixMediaSDKEngine;
import com.taobao.tao.log.TLog;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_plugin.compat.MultiCameraCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 双摄像头模式设置弹窗
 */
public class KBCameraSecondaryPopupWindow extends LiveBasePopupWindow implements View.OnClickListener {

    /**
     * Null until onCreateContentView runs; the error listener posts its toasts through this view
     * and skips them while it is null.
     */
    private LinearLayout mContentView;
    /**
     * Source of the push instance; it may be null, so every engine call checks it and its instance
     * first.
     */
    private final LivePushControl mTBOpenCallback;

    private View mCameraSecondaryClose;
    private View mCameraSecondarySplit;
    private View mCameraSecondaryWindow;
    private TextView mCameraSecondaryCloseText;
    private TextView mCameraSecondarySplitText;
    private TextView mCameraSecondaryWindowText;
    private ImageView mCameraSecondaryCloseImg;
    private ImageView mCameraSecondarySplitImg;
    private ImageView mCameraSecondaryWindowImg;
    /**
     * Holds "close", "split", "window", or whatever the plugin reports in show(); it starts as
     * "close", and each switch method returns early when this already matches its target.
     */
    private String mSecondaryCameraMode = "close";

    public KBCameraSecondaryPopupWindow(Context context, LivePushControl tbOpenCallback) {
        super(context);
        mTBOpenCallback = tbOpenCallback;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_frame_camera_secondary_popup, null);
        // The header close button only dismisses the popup and leaves the camera mode as it is.
        mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The button views are assigned only here, so the highlight methods need this method to
        // have run first.
        mCameraSecondaryClose = mContentView.findViewById(R.id.id_camera_secondary_close);
        mCameraSecondarySplit = mContentView.findViewById(R.id.id_camera_secondary_updown);
        mCameraSecondaryWindow = mContentView.findViewById(R.id.id_camera_secondary_window);
        mCameraSecondaryClose.setOnClickListener(this);
        mCameraSecondarySplit.setOnClickListener(this);
        mCameraSecondaryWindow.setOnClickListener(this);
        mCameraSecondaryCloseText = (TextView) mContentView.findViewById(R.id.id_camera_secondary_close_text);
        mCameraSecondarySplitText = (TextView) mContentView.findViewById(R.id.id_camera_secondary_updown_text);
        mCameraSecondaryWindowText = (TextView) mContentView.findViewById(R.id.id_camera_secondary_window_text);
        mCameraSecondaryCloseImg = (ImageView) mContentView.findViewById(R.id.id_camera_secondary_close_img);
        mCameraSecondarySplitImg = (ImageView) mContentView.findViewById(R.id.id_camera_secondary_updown_img);
        mCameraSecondaryWindowImg = (ImageView) mContentView.findViewById(R.id.id_camera_secondary_window_img);
        return mContentView;
    }

    /**
     * If the plugin is not found yet, this call only registers it and returns, so the camera stays
     * open and the mode is unchanged until the next click.
     */
    private void closeSecondaryCamera(){
        if(TextUtils.equals(mSecondaryCameraMode, "close")){
            return;
        }
        // 插件未注册时先注册
        if(getPlugin() == null) {
            initMultiCameraCompat();
            return;
        }
        MultiCameraCompat mMultiCameraCompat = getPlugin();
        if(mMultiCameraCompat == null){
            return;
        }
        if (mTBOpenCallback != null &&
                mTBOpenCallback.getLivePushInstance() != null) {
            // The plugin layout goes back to normal before the engine closes the camera. The mode
            // becomes "close" only when a push instance exists.
            getPlugin().setNormalLayout();
            mTBOpenCallback.getLivePushInstance().closeSecondaryCamera();
            mSecondaryCameraMode = "close";
        }
    }

    private void switchSecondaryCameraToWindow(){
        if (TextUtils.equals(mSecondaryCameraMode, "window")) return;

        if(getPlugin() == null) {
            initMultiCameraCompat();
            return;
        }
        MultiCameraCompat mMultiCameraCompat = getPlugin();
        if(mMultiCameraCompat == null){
            return;
        }

        if (mTBOpenCallback != null &&
                mTBOpenCallback.getLivePushInstance() != null) {
            // The plugin gets the current live id before the window layout is set and the camera
            // is opened.
            getPlugin().setLiveId(LiveDataManager.getInstance().getLiveId());
            getPlugin().setWindowLayout(true);

            mTBOpenCallback.getLivePushInstance().openSecondaryCamera(mOnSecondaryCameraEventListener);

            // The mode is recorded as soon as the open is requested, not on success; a later
            // failure is undone in onCameraError.
            mSecondaryCameraMode = "window";
        }
    }

    /**
     * Follows the same steps as the window switch, using the split layout and the "split" mode.
     */
    private void switchSecondaryCameraToSplit(){
        if (TextUtils.equals(mSecondaryCameraMode, "split")) return;

        if(getPlugin() == null) {
            initMultiCameraCompat();
            return;
        }
        MultiCameraCompat mMultiCameraCompat = getPlugin();
        if(mMultiCameraCompat == null){
            return;
        }

        if (mTBOpenCallback != null &&
                mTBOpenCallback.getLivePushInstance() != null) {
            getPlugin().setLiveId(LiveDataManager.getInstance().getLiveId());
            getPlugin().setSplitLayout(true);

            mTBOpenCallback.getLivePushInstance().openSecondaryCamera(mOnSecondaryCameraEventListener);

            mSecondaryCameraMode = "split";
        }

    }

    private void initMultiCameraCompat(){
        if (mTBOpenCallback != null &&
                mTBOpenCallback.getLivePushInstance() != null) {
            MultiCameraCompat mMultiCameraCompat = new MultiCameraCompat();
            String name = MultiCameraCompat.class.getName();
            // The plugin is registered under its class name, which is the same key getPlugin looks
            // it up by. The result is only logged, so a failed registration just leaves getPlugin
            // returning null.
            int result = mTBOpenCallback.getLivePushInstance().registerLiveMediaPlugin(name,
                    mMultiCameraCompat);
            TLog.logi("multiCamera","plugin register plugin:" + name + " result:" + result);
        }
    }

    /**
     * Returns null when there is no callback, no push instance, or no plugin registered under this
     * class name.
     */
    private MultiCameraCompat getPlugin(){
        if (mTBOpenCallback != null &&
                mTBOpenCallback.getLivePushInstance() != null) {
            MultiCameraCompat mMultiCameraCompat = null;
            String name = MultiCameraCompat.class.getName();
            mMultiCameraCompat = (MultiCameraCompat) mTBOpenCallback.getLivePushInstance().findLiveMediaPlugin(name);
            return mMultiCameraCompat;
        }else{
            return null;
        }
    }

    /**
     * One listener is shared by both open paths, so an error from either layout ends up here.
     */
    private PelreRixMediaSDKEngine.OnSecondaryCameraEventListener mOnSecondaryCameraEventListener = new PelreRixMediaSDKEngine.OnSecondaryCameraEventListener() {
        @Override
        public void onCameraError(int code) {
            Map map = new HashMap<>();
            // The error code is sent as a string under "errorCode", together with the live id.
            map.put("errorCode", code + "");
            UTTracker.sendCustomEvent("Page_Anchor_Performance", 2101,
                    "multiCameraOpenFail", "", LiveDataManager.getInstance().getLiveId(), map);
            // The mode is still "split" or "window" at this point, so the close goes ahead if the
            // plugin is found. The buttons then fall back to the off state.
            closeSecondaryCamera();
            setCameraSecondaryButton();
            //不支持双摄像头
            if(code == 2){
                if(mContentView != null){
                    // The toast is posted through the content view so it runs on that view's
                    // thread, whichever thread reported the error.
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            showUnsupportedToast();
                        }
                    });
                }
            }else {
                //开启失败
                if(mContentView != null){
                    mContentView.post(new Runnable() {
                        @Override
                        public void run() {
                            showOpenFailedToast();
                        }
                    });
                }
            }
        }

        /**
         * 提示不支持双摄像头
         */
        private void showUnsupportedToast(){
            Toast.makeText(mContext, "此机型暂不支持双摄像头功能", Toast.LENGTH_LONG).show();
        }

        /**
         * 提示双摄像头开启失败
         */
        private void showOpenFailedToast(){
            Toast.makeText(mContext, "双摄像头功能开启失败，请稍后再试", Toast.LENGTH_LONG).show();
        }

        // Nothing to do here, because the mode was already set when the open was requested.
        @Override
        public void onCameraOpenSuccess() {

        }
    };

    @Override
    public void show() {
        super.show();
        if(mTBOpenCallback != null && mTBOpenCallback.getLivePushInstance() != null){
            // Registering here means the plugin usually exists before any button is clicked, so
            // the switch methods do not stop at the registration step.
            if(getPlugin() == null){
                initMultiCameraCompat();
            }

            // The plugin's mode is used only when the engine says the camera is open; otherwise
            // the popup shows "close", whatever the earlier local state was.
            if(mTBOpenCallback.getLivePushInstance().isSecondaryCameraOpened() && getPlugin() != null){
                mSecondaryCameraMode = getPlugin().getCurrentMultiCameraMode();
            }else{
                mSecondaryCameraMode = "close";
            }

            setCameraSecondaryButton();
        }
    }

    private void setCameraSecondaryButton() {
        clearSelectState();
        // An empty mode counts as off. Any value other than the three known ones leaves all
        // buttons in the grey state cleared above.
        if(TextUtils.isEmpty(mSecondaryCameraMode) || TextUtils.equals(mSecondaryCameraMode, "close")){
            highlightCloseButton();
        }else if (TextUtils.equals(mSecondaryCameraMode, "split")){
            highlightSplitButton();
        }else if(TextUtils.equals(mSecondaryCameraMode, "window")){
            highlightWindowButton();
        }

    }

    private void highlightCloseButton(){
        // A selected button uses red text (#FF3333) and a highlight icon, against the grey #999999
        // that clearSelectState sets.
        mCameraSecondaryCloseText.setTextColor(Color.parseColor("#FF3333"));
        mCameraSecondaryCloseImg.setImageResource(R.drawable.ic_camera_secondary_close);
    }

    private void highlightSplitButton(){
        mCameraSecondarySplitText.setTextColor(Color.parseColor("#FF3333"));
        mCameraSecondarySplitImg.setImageResource(R.drawable.ic_camera_secondary_updown_highlight);
    }

    private void highlightWindowButton(){
        mCameraSecondaryWindowText.setTextColor(Color.parseColor("#FF3333"));
        mCameraSecondaryWindowImg.setImageResource(R.drawable.ic_camera_secondary_window_highlight);
    }

    private void clearSelectState() {
        mCameraSecondaryCloseText.setTextColor(Color.parseColor("#999999"));
        mCameraSecondarySplitText.setTextColor(Color.parseColor("#999999"));
        mCameraSecondaryWindowText.setTextColor(Color.parseColor("#999999"));
        mCameraSecondaryCloseImg.setImageResource(R.drawable.ic_camera_secondary_close_black);
        mCameraSecondarySplitImg.setImageResource(R.drawable.ic_camera_secondary_updown);
        mCameraSecondaryWindowImg.setImageResource(R.drawable.ic_camera_secondary_window);
    }

    @Override
    public void onClick(View v) {
        // The highlight is redrawn from mSecondaryCameraMode after the switch. For example, if the
        // plugin was missing, split was clicked and the mode stayed "close", the off button stays
        // highlighted.
        clearSelectState();
        // The tracking names ("none", "splitScreen", "pictureInPicture") differ from the internal
        // mode strings. The value stays empty for an unknown view id.
        String mode = "";
        if (v.getId() == R.id.id_camera_secondary_close) {
            closeSecondaryCamera();
            setCameraSecondaryButton();
            mode = "none";
        } else if (v.getId() == R.id.id_camera_secondary_updown) {
            switchSecondaryCameraToSplit();
            setCameraSecondaryButton();
            mode = "splitScreen";
        } else if (v.getId() == R.id.id_camera_secondary_window) {
            switchSecondaryCameraToWindow();
            setCameraSecondaryButton();
            mode = "pictureInPicture";
        }
        // The event is sent for every click, even when the switch returned early and the mode did
        // not change.
        Map<String, String> map = new HashMap<>();
        map.put("mode", mode);
        UTTracker.sendCustomEvent("Page_Trace_Anchor_Live", 2101,
            "multiCameraModeChanged", "", LiveDataManager.getInstance().getLiveId(), map);
    }
}
