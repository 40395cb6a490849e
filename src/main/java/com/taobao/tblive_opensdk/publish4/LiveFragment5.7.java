package com.taobao.tblive_opensdk.publish4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.core.EventCenter;
import com.valtebex.framework.event.core.EventObserver;
import com.taobao.android.nav.Nav;
import com.taobao.gardelix.framework.components.ViewStubComponent;
import com.taobao.gardelix.framework.data.LiveDataHolder;
import com.taobao.living.api.TBConstants;
import com.taobao.living.api.TBLSConfig;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.ChatViewRegistry;
import com.taobao.pelrerix_opensdk.ApmLifecycleManager;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.timemoveCompat.timemove.TimeMoveUtils;
import com.taobao.tblive_opensdk.guide.AiFunctionConfig;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolGroup;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.tool.ToolKeyLabel;
import com.taobao.pelrerix_opensdk.midpush.interactive.task.TaskFrame;
import com.taobao.tblive_opensdk.midpush.interactive.webview.WebLayerFrameV2;
import com.taobao.tblive_opensdk.publish4.holder.HolderIdMapper;
import com.taobao.tblive_opensdk.publish4.tracking.CommonParamsHelper;
import com.taobao.tblive_opensdk.util.ActionUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_opensdk.widget.chat.ChatWidget;
import com.taobao.pelrerix_opensdk.widget.chat.LiveNotifyFrame;
import com.taobao.pelrerix_opensdk.widget.device.DeviceStatView;
import com.taobao.pelrerix_opensdk.widget.game.GameFrame;
import com.taobao.pelrerix_opensdk.widget.tool.ToolFrameNew3Anchor;
import com.taobao.pelrerix_opensdk.widget.tool.ToolItemUpdateListener;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.business.RequestHelper;
import com.taobao.pelrerix_push.request.MtopMediaplatformLiveEndliveRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveFragment5 extends BaseLiveMainFragment implements Handler.Callback, View.OnClickListener
        , EventObserver, ToolItemUpdateListener {

    public static int JumpType_EndPage = 3;
    public static int JumpType_StartLivePage = 2;
    protected AlertDialog mToastDialog;
    protected ChatWidget mChatFrame;
    protected TaskFrame mTaskFrame;
    protected WebLayerFrameV2 mWebLayerFrameV2;
    protected View root;
    protected LiveNotifyFrame mLiveNotifyFrame;
    protected DeviceStatView mDeviceStatFrameAnchor;
    private PunishFrame mLivePunishFrameAnchor;
    private int size;
    private GameFrame mLiveGameFrame;

    private String mToken;
    private String mLiveID;
    private ExtendsCompat mExtendsCompat = new ExtendsCompat();

    private ViewStubComponent mComponentManager;
    private Map<String, ToolFrameNew3Anchor> toolFrame3Map = new LinkedHashMap<>();
    private Map<String, String> actionsMap = new LinkedHashMap<>();
    private TimeMoveUtils timeMoveUtils;
    String[] beautyTid = {"whiteness", "smoothness", "clarity"};
    TBLSConfig.Builder builder = new TBLSConfig.Builder();

    /**
     * 渲染右侧工具
     */
    private void processToolsRight(int position, final ToolGroup toolGroup, final List<ToolGroup> toolGroupList) {
        // This local root shadows the fragment field; the holder view is found through this.root
        // by position and must exist, or the calls below throw.
        final View root = this.root.findViewById(HolderIdMapper.getRightHolderRootId(position));
        root.setVisibility(View.VISIBLE);
        // The tool id is kept on the view tag because the shared click listener reads it back to
        // pick the panel or action.
        root.setTag(R.id.tool_id, toolGroup.id);

        final TextView textView = (TextView) this.root.findViewById(HolderIdMapper.getRightHolderTextId(position));
        textView.setText(toolGroup.title);

        final TUrlImageView image = (TUrlImageView) this.root.findViewById(HolderIdMapper.getRightHolderImageId(position));
        image.setImageUrl(toolGroup.image);
        //渲染三种情况 1、工具数量大于1个 2、工具数量等于1个 3、工具数量等于0个

        //渲染1，2
        if (toolGroup.items != null && toolGroup.items.size() > 1) {

            ToolFrameNew3Anchor toolframe = new ToolFrameNew3Anchor(getContext(), mTBOpenCallBackcallback);
            toolframe.setToolType(new ToolKeyLabel(toolGroup.id, toolGroup.title));
            toolframe.setToolItemUpdateListener(LiveFragment5.this);
            toolframe.setData(LiveDataManager.getInstance().getLiveId(), "");
            toolframe.onCreateView((ViewStub) this.root.findViewById(HolderIdMapper.getRightToolId(position)));
            // The panel receives the whole group list, not only this group.
            toolframe.handleSuccessData(toolGroupList);
            toolFrame3Map.put(toolGroup.id, toolframe);
        } else if (toolGroup.items != null && toolGroup.items.size() == 1) {
            actionsMap.put(toolGroup.id, toolGroup.items.get(0).action);
        }

        final TUrlImageView recordivex = (TUrlImageView) this.root.findViewById(R.id.iv_right_holder_1);
        final TextView recordTextView = (TextView) this.root.findViewById(R.id.tv_right_holder_1);
        // The record holder is hidden when the feature is off; when on, only its exposure is
        // tracked here.
        if (!timeMoveUtils.showJingCaiJiangJie()) {
            recordivex.setVisibility(View.GONE);
            recordTextView.setVisibility(View.GONE);
        } else {
            Map<String, String> userTrack = new HashMap<>();
            userTrack.put("spm-cnt", "a21171.8904213");
            userTrack.put("spm-url", "a21171.8904628");
            userTrack.put("account_id", Login.getUserId());
            UTTracker.trackEvent("Page_Trace_Anchor_Live", 2001, "Show-ToolRecord", userTrack);
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> userTrack = new HashMap<>();
                userTrack.put("spm-cnt", "a21171.8904213");
                userTrack.put("spm-url", "a21171.8904628");
                userTrack.put("account_id", Login.getUserId());
                // Only the "video" tool checks the record buttons; its greyed text colour
                // #80FFFFFF marks that product-explanation recording is running, in which case a
                // toast is shown instead of starting a clip.
                if ("video".equals(v.getTag(R.id.tool_id))) {
                    if (!timeMoveUtils.showJingCaiJiangJie()) {
                        recordivex.setVisibility(View.GONE);
                        recordTextView.setVisibility(View.GONE);
                    } else if (recordTextView.getTextColors().getDefaultColor() == Color.parseColor("#80FFFFFF")) {

                        ToastUtils2.showToast(getContext(), "商品讲解录制中，无法同时录制精彩片段");
                        UTTracker.trackEvent("Page_Trace_Anchor_Live", 2001, "Show-UnableRecord", userTrack);
                    } else {
                        EventCenter.getInstance().postEvent("gardelix_anchor_timemove_record_content_notify");
                        UTTracker.trackEvent("Page_Trace_Anchor_Live", 2001, "Button-ToolRecord", userTrack);
                    }
                } else {
                    // Tools with more than one item open their panel, single-item tools run their
                    // stored action, and tools with no items do nothing beyond the click tracking
                    // below.
                    if (toolFrame3Map.containsKey(v.getTag(R.id.tool_id))) {

                        toolFrame3Map.get(v.getTag(R.id.tool_id)).show();
                    } else {
                        if (actionsMap.containsKey(v.getTag(R.id.tool_id))) {
                            //加动作
                            ActionUtils.actionClick(actionsMap.get(v.getTag(R.id.tool_id)));
                        }
                    }
                }

                // Every click is tracked, whatever branch ran; a missing tag becomes the string
                // "null", which passes the empty check in recordLevel1ButtonClick.
                recordLevel1ButtonClick(String.valueOf(v.getTag(R.id.tool_id)));
            }


        });

    }

    /**
     * Skips tracking for an empty tool id; live_id is added only when live data exists, and scene
     * is "game" only with a callback in game mode.
     */
    private void recordLevel1ButtonClick(String toolId) {
        if (!TextUtils.isEmpty(toolId)) {
            Map<String, String> utparams = new HashMap<>();
            utparams.put("account_id", Login.getUserId());
            utparams.put("user_id", Login.getUserId());
            if (LiveDataManager.getInstance().getLiveData() != null) {
                utparams.put("live_id", LiveDataManager.getInstance().getLiveData().getString("liveId"));
            }
            CommonParamsHelper.appendCommonParams(utparams);
            utparams.put("spm-cnt", "a21171.8904213");
            utparams.put("scene", mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isGameMode() ? "game" : "normal");
            UTTracker.trackLiveEvent("Page_TaobaoLiveWatch_On", 2101, "Button-more_" + toolId + "_CLK", mToken, mLiveID, utparams);
        }
    }

    /**
     * Reports the stored beauty state of the current user once; every preference key is suffixed
     * with the user id, so each account keeps its own settings.
     */
    private void startBeautyTrack() {
        boolean hasBeautyParams = false;
        for (int i = 0; i < beautyTid.length; i++) {
            int beautyId = PreferenceUtils.getInt2(getContext(), "kb_beauty_id__" + beautyTid[i] + "_" + Login.getUserId(), -1);
            String type = "";
            // Stored ids 1, 2 and 3 map to the type names; any other value, including the -1
            // default when nothing is stored, gives an empty type.
            if (beautyId == 1) {
                type = "normal";
            } else if (beautyId == 2) {
                type = "skin";

            } else if (beautyId == 3) {
                type = "AI";
            }
            int beautyAlpha = PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__" + beautyTid[i] + "_" + Login.getUserId(), 0);
            // The beauty switch counts as on as soon as any of whiteness, smoothness or clarity
            // has a non-zero alpha.
            hasBeautyParams = (hasBeautyParams || (beautyAlpha != 0));
            beautyTrack("mlBeautyLive", beautyTid[i], beautyAlpha, type, null, (beautyAlpha != 0));

        }

        String filterId = PreferenceUtils.getString(getContext(), "kb_filter_id_" + Login.getUserId());
        // Filter alpha defaults to 80 when nothing is stored, so a set filter reads as switched on
        // unless 0 was saved.
        int filterAlpha = PreferenceUtils.getInt2(getContext(), "kb_filter_alpha_" + Login.getUserId(), 80);
        if (!TextUtils.isEmpty(filterId)) {
            beautyTrack("mlBeautyFilter", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterValidUsed", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterItem", filterId, filterAlpha, "", null, (filterAlpha != 0));
            beautyTrack("mlBeautyFilterItem_EXP", filterId, filterAlpha, "", null, (filterAlpha != 0));
        }
        String makeupId = PreferenceUtils.getString(getContext(), "kb_makeup_id_" + Login.getUserId());
        if (!TextUtils.isEmpty(makeupId)) {
            String assetPath = FileHelper.resolvePath(FileHelper.getRootDir(getContext()) + File.separator + "make_up_" + makeupId);
            // Makeup is only reported when its asset folder is still on disk; a stored id with no
            // files sends no makeup events.
            if (new File(assetPath).exists()) {
                float lutFactor = PreferenceUtils.getFloat2(getContext(), "kb_makeup_lut_value_id_" + Login.getUserId(), 80);
                float makeupFactor = PreferenceUtils.getFloat2(getContext(), "kb_makeup_value_" + Login.getUserId(), 80);
                Map<String, String> params = new HashMap<>();
                params.put("lutFactor", String.valueOf(lutFactor));
                params.put("makeupFactor", String.valueOf(makeupFactor));
                // Makeup events send degree 0 and carry the real strengths in params; they count
                // as on when either factor is non-zero, each defaulting to 80.
                beautyTrack("mlBeautyMakeup", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupValidUsed", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupItem", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
                beautyTrack("mlBeautyMakeupItem_EXP", makeupId, 0, "", params, (lutFactor != 0 || makeupFactor != 0));
            }

        }
        // The key is the literal text "KEY_KB_SHAPE2_ID_PREFIX" followed by the user id, not a
        // constant's value.
        String shapeId = PreferenceUtils.getStringOrDefault(getContext(), "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), null);

        // Any stored shape, filter or makeup id turns the overall switch on, even when its
        // strength is 0.
        hasBeautyParams = (hasBeautyParams || !TextUtils.isEmpty(shapeId) || !TextUtils.isEmpty(filterId) || !TextUtils.isEmpty(makeupId));
        if (!TextUtils.isEmpty(shapeId)) {
            Map<String, String> shapeMap = BeautyFaceConfig.getShapeParams(getContext());
            // Four extra shape strengths are added under keys 104, 105, 107 and 109; pouch and
            // nasolabial folds fall back to the remote-config defaults, the other two to 0.
            shapeMap.put("104", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__pouch_" + Login.getUserId(), TaoLiveOrangeConfig.getPouchDefaultAlpha()) + "");
            shapeMap.put("105", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(), TaoLiveOrangeConfig.getNasolabialFoldsDefaultAlpha()) + "");
            shapeMap.put("107", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__brightEyes_" + Login.getUserId(), 0) + "");
            shapeMap.put("109", PreferenceUtils.getInt2(getContext(), "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(), 0) + "");
            beautyTrack("mlBeautyShape", shapeId, 0, "", shapeMap, true);

            Map<String, String> thinFaceMap = new HashMap<>();
            // thinFaceType defaults to 1 when nothing is stored.
            thinFaceMap.put("thinFaceType", PreferenceUtils.getInt2(getContext(), "kb_beauty_id__thinFace_" + Login.getUserId(), 1) + "");
            beautyTrack("mlThinFaceShape", "", 0, "", thinFaceMap, true);
        } else {
            //美型未开启埋点
            beautyTrack("mlBeautyShape", "", 0, "", null, false);
        }

        //美颜开关
        beautyTrack("mlBeautyAll", "", 0, "", null, hasBeautyParams);

    }

    /**
     * Every beauty event carries action "init"; params is sent as JSON text only when given, and
     * switch is the text "true" or "false".
     */
    public void beautyTrack(String key, String tid, int alpha, String type, Map<String, String> params, boolean isOpen) {
        Map<String, String> utparams = new HashMap<>();
        utparams.put("tid", tid);
        utparams.put("action", "init");
        utparams.put("account_id", Login.getUserId());
        utparams.put("user_id", Login.getUserId());
        utparams.put("live_id", mLiveID);
        utparams.put("type", type);
        utparams.put("degree", String.valueOf(alpha));
        if (params != null) {
            utparams.put("params", JSON.toJSONString(params));
        }
        utparams.put("switch", String.valueOf(isOpen));

        // The event uses the live id from LiveDataManager, while the live_id field holds mLiveID;
        // the two can differ.
        UTTracker.trackLiveEvent("Page_Trace_Anchor_Live", 2101, key, "", LiveDataManager.getInstance().getLiveId(), utparams);
    }

    /**
     * 结束直播
     *
     * @param jumpType 2:开始直播页  3:结束页
     */
    public void onEndLive(final int jumpType) {

        if (mTBOpenCallBackcallback != null) {
            // When stopPurityStreamProcess returns true it takes the runnable and ends the live
            // later; when it returns false nothing was deferred, so the end request must be sent
            // here at once.
            if (!mTBOpenCallBackcallback.stopPurityStreamProcess(new Runnable() {
                @Override
                public void run() {
                    onEndLiveNow(jumpType);
                }
            })) {
                onEndLiveNow(jumpType);
            }
        } else {
            onEndLiveNow(jumpType);
        }

        // The web layer is hidden straight away, even while the end request is still waiting on
        // the stream process to stop.
        if (mWebLayerFrameV2 != null) {
            mWebLayerFrameV2.hide();
        }
    }

    public void onEndLiveNow(final int jumpType) {
        MtopMediaplatformLiveEndliveRequest request = new MtopMediaplatformLiveEndliveRequest();
        // Without live info the request is sent with no live id set; a liveId that is not a
        // decimal long throws NumberFormatException here before anything is sent.
        if (LiveDataHolder.getLiveInfo() != null) {
            request.setLiveId(Long.parseLong(LiveDataHolder.getLiveInfo().liveId));
        }
        RequestHelper.sendRequest(request, new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                final Activity activity = getActivity();
                // The response can arrive after the page is gone, so push is stopped and
                // navigation done only while the activity is alive and a push instance exists;
                // otherwise success is silently dropped and not even tracked.
                if (activity != null && !activity.isFinishing() &&
                        mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.getLivePushInstance() != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("status", "succeed");
                    params.put("action", "endClick");
                    if (response.data != null) {
                        params.put("result", response.data.toJSONString());
                    }
                    UTTracker.trackLiveEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);

                    mTBOpenCallBackcallback.stopPush(TBConstants.StopLiveReason.E_LEAVE_CHANNEL_REASON_NORMAL);

                    // The end page only opens when jumpType is JumpType_EndPage and live info is
                    // still present; any other jumpType just finishes the activity after stopping
                    // the push.
                    if (jumpType == JumpType_EndPage && LiveDataHolder.getLiveInfo() != null) {
                        String endLiveUrl = TaoLiveOrangeConfig.getEndLiveUrl(LiveDataHolder.getLiveInfo().liveId);
                        Nav.a(activity).b(endLiveUrl);
                    }
                    activity.finish();
                    if (jumpType == JumpType_StartLivePage) {
                        // With jumpType 2 the activity has already finished, so the start-live
                        // page is opened 500 ms later from a new main-thread Handler, still
                        // through the finishing activity as context.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Nav.a(activity).b("http://h5.live-shop.example/live/unihost.html?spm=a21171.b36618358");
                            }
                        }, 500);
                    }

                }
            }


            @Override
            public void onError(TBResponse response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "failed");
                params.put("action", "endClick");
                if (response != null) {
                    params.put("errorCode", response.errorCode);
                    params.put("errorMsg", response.errorMsg);
                }
                UTTracker.trackLiveEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
                // Failure shows a blocking dialog; its only button dismisses it and finishes the
                // activity, so a failed end request still leaves the page.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Falls back to a fixed message when the response is null or carries an empty
                // errorMsg.
                String tip = "关闭直播失败，未知错误";
                if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                    tip = response.errorMsg;
                }
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mToastDialog != null) {
                            mToastDialog.dismiss();
                            mToastDialog = null;
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });


                builder.setMessage(tip);

                mToastDialog = builder.create();
                // Touching outside must not close the dialog, so the confirm button stays the only
                // way out and always finishes the activity.
                mToastDialog.setCanceledOnTouchOutside(false);
                mToastDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mToastDialog.show();
            }
        });


        // This start event is tracked after the request is handed off, so its order relative to
        // the succeed or failed event depends on how fast the callback runs.
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "start");
        params.put("action", "endClick");
        JSONObject jsonObject = new JSONObject();
        if (LiveDataHolder.getLiveInfo() != null) {
            // mLiveID is refreshed from LiveDataHolder here, so the later success and error events
            // carry the id current at end time.
            mLiveID = LiveDataHolder.getLiveInfo().liveId;
            jsonObject.put("liveId", Long.parseLong(LiveDataHolder.getLiveInfo().liveId));
        }

        params.put("params", jsonObject.toJSONString());

        UTTracker.trackLiveEvent("Page_Trace_Anchor_Live", 2101, "mlEndLive", mToken, mLiveID, params);
        // The stored local media path is cleared as soon as ending starts, whether the request
        // later succeeds or fails.
        PreferenceUtils.putString(getContext(), "localmedia_path", null);


    }

    /**
     * Each part resumes only once it has been created; the page exposure and APM appear event are
     * sent on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mComponentManager != null) {
            mComponentManager.onResume();
        }

        if (mChatFrame != null) {
            mChatFrame.onResume();
        }

        if (mTaskFrame != null) {
            mTaskFrame.onResume();
        }
        mExtendsCompat.onDecorateResume();
        if (mLiveNotifyFrame != null) {
            mLiveNotifyFrame.onResume();
        }
        if (mDeviceStatFrameAnchor != null) {
            mDeviceStatFrameAnchor.onResume();
        }
        if (mLivePunishFrameAnchor != null) {
            mLivePunishFrameAnchor.onResume();
        }
        if (mLiveGameFrame != null) {
            mLiveGameFrame.onResume();
        }
        if (ChatViewRegistry.chatView != null) {
            ChatViewRegistry.chatView.onResume();
        }

        UTTracker.trackLiveEvent("Page_Trace_Anchor_Live", 2201, "Page_liveHome_EXP", "", "", null);
        ApmLifecycleManager.getInstance().onLifecycleEvent("live", "didAppear", getContext());
        AiFunctionConfig.setCurrentPage("page_live_room");
    }
}
