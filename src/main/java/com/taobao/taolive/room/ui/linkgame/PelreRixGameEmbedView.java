/*
 * Bridges a web page and the game controller as a WindVane embedded view. init creates the
 * controller with this view as its listener, and generateView returns the controller's root view.
 * execute maps page actions for the camera and for game prepare, start and stop onto the
 * controller. Controller callbacks and camera permission results return to the page as JSON events
 * fired at this view's id. Pause, resume and destroy are forwarded to the controller.
 */
package com.taobao.taolive.room.ui.linkgame;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.permisson.PermissonUtils;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.HashMap;
import java.util.Map;

public class PelreRixGameEmbedView extends BaseEmbedView implements PelreRixGameController.IGameControllerListener {
    private static final String TAG = "PelreRixGameEmbedView";

    /**
     * Returned by getViewType.
     */
    public static final String VIEW_TYPE = "taoLiveGame";

    private PelreRixGameController mTaoLiveController;
    private Context mContext;
    private Handler mHandler;
    /**
     * Marks that the first initialization has been handled: generateView sets it when scheduling
     * embedViewInitialized, or the first onResume sets it and refreshes the web view instead.
     */
    private boolean mInitialized = false;
    /**
     * Game id from the last gmPlayPrepare that contained one; the events fired to the page report
     * this value.
     */
    private String mGameId;

    @Override
    public boolean init(String viewType, String rawParam, IWVWebView wvWebView, EmbedViewConfig embedViewConfig) {
        // The controller is built from the web view's context before super.init runs.
        mContext = wvWebView.getContext();
        initController();

        return super.init(viewType, rawParam, wvWebView, embedViewConfig);
    }

    private void initController() {
        mTaoLiveController = new PelreRixGameController(mContext, this);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mTaoLiveController != null) {
            mTaoLiveController.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume, if generateView has not already claimed it, only refreshes the web
        // view; later resumes restart the controller's preview.
        if (!mInitialized) {
            mInitialized = true;
            if(webView != null) {
                webView.refresh();
            }
        } else if (mTaoLiveController != null) {
            mTaoLiveController.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The controller is nulled after teardown, so later actions and resumes skip it; removing
        // handler callbacks drops a pending embedViewInitialized post.
        if (mTaoLiveController != null) {
            mTaoLiveController.onDestroy();
            mTaoLiveController = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected View generateView(Context context) {
        View view = null;
        if (mTaoLiveController != null) {
            view = mTaoLiveController.getRootView();
            // embedViewInitialized fires once, 500 ms after the view is generated, and only when
            // no float permission request is pending.
            if (!mInitialized && !PermissonUtils.sWaitingFloatPermission) {
                mInitialized = true;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        fireEvent("embedViewInitialized", JSON.toJSONString(params));
                    }
                }, 500);
            }
        } else {
            // With no controller, the page receives onGameError and a blank view is returned.
            WVStandardEventCenter.postNotificationToJS(webView, "onGameError", "");
            view = new View(context);
        }
        return view;
    }


    @Override
    protected String getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public void onGameStatusUpdate(String status, String gameId, int gameScore, String errMsg) {
        // Payload fields are state, gameId, the score as a decimal string and failReason,
        // serialized as JSON.
        Map<String, String> params = new HashMap<>();
        params.put("state", status);
        params.put("gameId", mGameId);
        params.put("gameScore", String.valueOf(gameScore)); ;
        params.put("failReason", errMsg);
        fireEvent("gameStatusUpdate", JSON.toJSONString(params));
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "gameStatusUpdate " + mGameId + " " + status);
    }

    @Override
    public void onReportGameResult(String gameId, boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("state", success ? "succeed":"failed");
        params.put("gameId", mGameId);
        fireEvent("reportGameResult", JSON.toJSONString(params));
        TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "reportGameResult " + mGameId + " " + success);
    }

    private void onCameraPermission(boolean success) {
        Map<String, String> params = new HashMap<>();
        params.put("state", success ? "succeed":"failed");
        fireEvent("cameraStartStatus", JSON.toJSONString(params));
    }

    /**
     * Returns true for the five handled actions and false for any other. For cameraStart, the
     * preview starts only after the camera permission is granted, and the page hears the
     * permission result either way.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("cameraStart".equals(action)) {
            PermissonUtils.checkPermissions(mContext, new String[] {Manifest.permission.CAMERA}, new PermissonUtils.IPermissonCheckListener() {
                @Override
                public void onGranted() {
                    onCameraPermission(true);
                    if (mTaoLiveController != null) {
                        mTaoLiveController.startPreview();
                    }
                }

                @Override
                public void onDenied() {
                    onCameraPermission(false);
                }
            });
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onEvent EVENT_GAME_CAMERA_START");
            return true;
        } else if ("cameraStop".equals(action)) {
            if (mTaoLiveController != null) {
                mTaoLiveController.stopPreview();
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onEvent EVENT_GAME_CAMERA_STOP");
            return true;
        } else if ("gmPlayPrepare".equals(action)) {
            JSONObject paramsObj = JSON.parseObject(params);
            // If gameId is absent, the previous id is kept; liveId and resourceUrl are passed on
            // even when missing.
            if (paramsObj.containsKey("gameId")) {
                mGameId = paramsObj.getString("gameId"); ;
            }
            String liveId = paramsObj.getString("liveId");
            String resourceUrl = paramsObj.getString("resourceUrl");

            if (mTaoLiveController != null) {
                mTaoLiveController.prepareGame(mGameId, liveId, resourceUrl);
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onEvent EVENT_GAME_GAME_PREPARE");
            return true;
        } else if ("gmPlayStart".equals(action)) {
            if (mTaoLiveController != null) {
                mTaoLiveController.startGame();
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onEvent EVENT_GAME_GAME_START");
            return true;
        } else if ("gmPlayStop".equals(action)) {
            if (mTaoLiveController != null) {
                mTaoLiveController.stopGame();
            }
            TLiveAdapter.getInstance().getTLogAdapter().logi(TAG, "onEvent EVENT_GAME_GAME_STOP");
            return true;
        }
        return false;
    }

    private void fireEvent(String eventName, String params) {
        // Dispatches the event to this embedded view by its id within the web view.
        EmbedViewEvent.firevent(webView, id, eventName, params);
    }
}
