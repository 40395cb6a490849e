/*
 * Builds a settings panel with an incoming link-call toggle, a camera mirror radio group and a
 * brightness seek bar. onCreateView inflates the layout and, when mIsMidPush is set, sends an
 * AnchorLiveConfigQueryBusiness request whose success path calls setAnchorLiveConfig to reveal and
 * wire the link toggle. It then restores mirror and brightness from SharedPreferences and wires
 * their listeners. Mirror and brightness changes are persisted and passed to mTBOpenCallback,
 * while link changes go to UpdateLinkCallStatusBusiness and are rolled back in the UI on error.
 * Most steps log a custom UT event with id 2101, using getPageName and a cl or ml argument chosen
 * from the callback's page name.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.BaseFrame;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryBusiness;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.common.ITBOpenCallBack;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.UpdateLinkCallStatusBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.UpdateLinkCallStatusRequest;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings panel: incoming link toggle, camera mirror and brightness.
 */
public class SettingsFrame4 extends BaseFrame {

    /**
     * Host callback that reports the page name and the push instance and receives mirror and
     * brightness changes.
     */
    private ITBOpenCallBack mTBOpenCallback;

    /**
     * Brightness in seek bar progress units, loaded from "live_brightness" (default 50) and
     * changed afterwards only by user drags.
     */
    private int mBrightness;
    /**
     * Kept in a field so the update error path can detach and reattach this same listener around a
     * programmatic rollback.
     */
    private RadioGroup.OnCheckedChangeListener mLinkCheckChangeListener;
    /**
     * When true, onCreateView queries the server for the link-call setting; when false no query is
     * made and setAnchorLiveConfig never runs.
     */
    private boolean mIsMidPush;
    /**
     * Passed unchanged as an argument of every UT event logged here.
     */
    private String mToken;

    public SettingsFrame4(Context context) {
        super(context);
    }

    /**
     * Does nothing when viewStub is null; otherwise inflates the panel and wires the link, mirror
     * and brightness sections in that order.
     */
    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_settings_frame);
            mContainer = viewStub.inflate();

            // A tap on the container itself hides the panel.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });


            if (mIsMidPush) {
                AnchorLiveConfigQueryBusiness linkCallInStatusQueryBusiness = new AnchorLiveConfigQueryBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse mtopResponse, Object o) {
                        // Delegates to onError for its failed/init event, then logs a failed/init
                        // event of its own.
                        onError(i,mtopResponse,o);
                        Map<String,String> properties = new HashMap<>();
                        properties.put("status","failed");
                        properties.put("action","init");
                        if(mtopResponse != null){
                            properties.put("errorCode",mtopResponse.getRetCode());
                            properties.put("errorMsg",mtopResponse.getRetMsg());
                        }

                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse mtopResponse, NetBaseOutDo mtopBaseOutDo, Object o) {
                        // The cast assumes the business delivers an AnchorLiveConfigQueryResponse;
                        // when data is null the link group is left as inflated.
                        AnchorLiveConfigQueryResponse response = (AnchorLiveConfigQueryResponse) mtopBaseOutDo;
                        AnchorLiveConfigQueryResponseData data = response.getData();
                        if(data != null){
                            setAnchorLiveConfig(data);
                        }
                    }

                    @Override
                    public void onError(int i, NetResponse mtopResponse, Object o) {
                        Map<String,String> properties = new HashMap<>();
                        properties.put("status","failed");
                        properties.put("action","init");
                        if(mtopResponse != null){
                            properties.put("errorCode",mtopResponse.getRetCode());
                            properties.put("errorMsg",mtopResponse.getRetMsg());
                        }

                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }
                });
                // The query request is sent with its default field values.
                AnchorLiveConfigQueryRequest request = new AnchorLiveConfigQueryRequest();
                linkCallInStatusQueryBusiness.request(request);


                // The start event is logged right after the request is issued, with the same
                // action "init" as the outcome events so they can be paired.
                Map<String,String> properties = new HashMap<>();
                properties.put("status","start");
                properties.put("action","init");
                UT.utCustom(getPageName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                        mToken,
                        LiveDataManager.getInstance().getLiveId(),
                        properties);
            }

            //mirror
            mContainer.findViewById(R.id.tv_mirror).setVisibility(View.GONE);
            // The mirror label and radio group start hidden; switchCameraView then shows both only
            // when the push instance reports the front camera.
            final RadioGroup rgEnableMirror = (RadioGroup) mContainer.findViewById(R.id.rg_mirror_enable);
            rgEnableMirror.setVisibility(View.GONE);
            // switchCameraView also logs a mirror init event, e.g. mirror=false when there is no
            // callback or push instance.
            switchCameraView(mTBOpenCallback != null && mTBOpenCallback.getLivePushInstance() != null
                    && mTBOpenCallback.getLivePushInstance().isFrontFacingCamera());

            // The default true leaves the layout's checked button in place; only a stored false
            // checks rb_mirror_left. This runs before the listener is attached, so restoring the
            // saved value neither saves it again nor calls enableCameraMirror.
            boolean mirrorEnabled = SharedPreferencesHelper.getBoolean(mContext, "live_switch_mirror", true);
            if (!mirrorEnabled) {
                ((RadioButton) mContainer.findViewById(R.id.rb_mirror_left)).setChecked(true);
            }
            rgEnableMirror.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // rb_mirror_right means mirror on; any other checked id, including -1 after
                    // clearCheck, means off.
                    boolean enable = checkedId == R.id.rb_mirror_right;
                    // Without a callback the choice is neither saved, applied nor logged.
                    if (mTBOpenCallback != null) {
                        SharedPreferencesHelper.setBoolean(mContext, "live_switch_mirror", enable);
                        mTBOpenCallback.enableCameraMirror(enable);

                        Map<String,String> properties = new HashMap<>();
                        properties.put("mirror",String.valueOf(enable));
                        properties.put("action","click");
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clMirror":"mlMirror",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }
                }
            });


            // brightness
            mBrightness = SharedPreferencesHelper.getInt(mContext, "live_brightness", 50);
            // Progress is restored before the listener is attached, and onProgressChanged ignores
            // non-user changes anyway, so this does not call setBrightness.
            SeekBar seekbarLight = (SeekBar) mContainer.findViewById(R.id.light_progress);
            seekbarLight.setProgress(mBrightness);

            Map<String,String> properties = new HashMap<>();
            properties.put("brightness",String.valueOf(mBrightness));
            properties.put("action","init");
            // The init event reports the restored value, e.g. brightness=50 on first use.
            UT.utCustom(getPageName(), 2101,
                    mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clBrightness":"mlBrightness",
                    mToken,
                    LiveDataManager.getInstance().getLiveId(),
                    properties);

            seekbarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // On release the final value is applied once more and persisted, so storage is
                // written once per drag rather than per progress step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mTBOpenCallback != null) {
                        mTBOpenCallback.setBrightness(mBrightness);
                    }
                    SharedPreferencesHelper.setInt(mContext, "live_brightness", mBrightness);

                    Map<String,String> properties = new HashMap<>();
                    properties.put("brightness",String.valueOf(mBrightness));
                    properties.put("action","click");
                    UT.utCustom(getPageName(), 2101,
                            mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clBrightness":"mlBrightness",
                            mToken,
                            LiveDataManager.getInstance().getLiveId(),
                            properties);


                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags update mBrightness and apply it live; e.g. dragging from 50
                    // to 70 applies each step, and onStopTrackingTouch then saves 70.
                    if (fromUser) {
                        mBrightness = progress;
                        if (mTBOpenCallback != null) {
                            mTBOpenCallback.setBrightness(mBrightness);
                        }

                    }
                }
            });
        }
    }

    /**
     * Runs from the query's success callback: shows the link group, checks the button that matches
     * the server state, logs the result and only then attaches the change listener.
     */
    private void setAnchorLiveConfig(AnchorLiveConfigQueryResponseData data){
        mContainer.findViewById(R.id.group_link_incoming).setVisibility(View.VISIBLE);
        final RadioGroup rgLinkIncoming = (RadioGroup) mContainer.findViewById(R.id.rg_link_incoming);
        // Status 1 checks "on"; any other value, e.g. 0 or 2, checks "off". Because no listener is
        // attached yet, this initial toggle sends no update request.
        if (data.linkCallInStatus == 1){
            ((RadioButton) mContainer.findViewById(R.id.rb_link_incoming_on)).toggle();
        }else{
            ((RadioButton) mContainer.findViewById(R.id.rb_link_incoming_off)).toggle();
        }
        Map<String,String> properties = new HashMap<>();
        properties.put("status","succeed");
        properties.put("action","init");
        if(data != null) {
            // The result is a JSON string holding the status as text, e.g.
            // {"linkCallInStatus":"1"}.
            JSONObject object = new JSONObject();
            object.put("linkCallInStatus", String.valueOf(data.linkCallInStatus));
            properties.put("result", object.toJSONString());
        }
        UT.utCustom(getPageName(), 2101,
                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                mToken,
                LiveDataManager.getInstance().getLiveId(),
                properties);
        // Each check change sends one update request with the new state and logs a start event
        // after issuing it.
        mLinkCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                UpdateLinkCallStatusRequest request = new UpdateLinkCallStatusRequest();
                final int status;
                // rb_link_incoming_on maps to 1 and any other checked id maps to 0.
                if (checkedId == R.id.rb_link_incoming_on){
                    status = 1;
                }else {
                    status = 0;
                }
                final int linkStatus = status;
                request.status = status;
                // The callbacks capture linkStatus so the toast, the rollback and the logged
                // result all refer to the state this request asked for.
                UpdateLinkCallStatusBusiness business = new UpdateLinkCallStatusBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse mtopResponse, Object o) {
                        // Delegates to onError for the toast, rollback and failed/click event,
                        // then logs a failed/click event of its own.
                        onError(i,mtopResponse,o);
                        Map<String,String> properties = new HashMap<>();
                        properties.put("status","failed");
                        properties.put("action","click");
                        if(mtopResponse != null){
                            properties.put("errorCode",mtopResponse.getRetCode());
                            properties.put("errorMsg",mtopResponse.getRetMsg());
                        }
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse mtopResponse, NetBaseOutDo mtopBaseOutDo, Object o) {
                        // The toast text depends on whether incoming link calls were just switched
                        // on (1) or off (0).
                        if (linkStatus == 1){
                            ToastUtils.showToast(mContext, "打开后，其ta人可向你发起连麦或PK");
                        }else{
                            ToastUtils.showToast(mContext, "关闭后，其ta人将无法向你发起连麦或PK");
                        }
                        Map<String,String> properties = new HashMap<>();
                        properties.put("status","succeed");
                        properties.put("action","click");
                        JSONObject object = new JSONObject();
                        // The result records the requested status, e.g. {"status":"0"} after
                        // switching off.
                        object.put("status",String.valueOf(linkStatus));
                        properties.put("result",object.toJSONString());
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }

                    @Override
                    public void onError(int i, NetResponse mtopResponse, Object o) {
                        // Shows the server's message when a response exists, otherwise a fixed
                        // fallback text.
                        ToastUtils.showToast(mContext, mtopResponse!=null?mtopResponse.getRetMsg():"修改设置失败");
                        // The listener is detached while the opposite button is toggled back, so
                        // the rollback itself sends no second update; e.g. a failed switch to 1
                        // rechecks "off" and then reattaches mLinkCheckChangeListener.
                        rgLinkIncoming.setOnCheckedChangeListener(null);
                        if (linkStatus == 1){
                            ((RadioButton) mContainer.findViewById(R.id.rb_link_incoming_off)).toggle();
                        }else {
                            ((RadioButton) mContainer.findViewById(R.id.rb_link_incoming_on)).toggle();
                        }
                        rgLinkIncoming.setOnCheckedChangeListener(mLinkCheckChangeListener);
                        Map<String,String> properties = new HashMap<>();
                        properties.put("status","failed");
                        properties.put("action","click");
                        if(mtopResponse != null){
                            properties.put("errorCode",mtopResponse.getRetCode());
                            properties.put("errorMsg",mtopResponse.getRetMsg());
                        }
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(),
                                properties);
                    }
                });
                // The request is sent asynchronously; the radio group already shows the new state
                // and is reverted only if onError runs.
                business.request(request);

                // The start event is logged after the request is issued, alongside the outcome
                // events with action "click".
                Map<String,String> properties = new HashMap<>();
                properties.put("status","start");
                properties.put("action","click");
                UT.utCustom(getPageName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clLinkToggle":"mlLinkToggle",
                        mToken,
                        LiveDataManager.getInstance().getLiveId(),
                        properties);
            }
        };
        // The listener stays attached for later changes and is swapped out only during an error
        // rollback.
        rgLinkIncoming.setOnCheckedChangeListener(mLinkCheckChangeListener);
    }

    /**
     * The page name is chosen by whether the callback reports the create-live page; every other
     * page maps to the live page. Without a callback, the live page is used.
     */
    private String getPageName(){
        if(mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())){
            return  "Page_Trace_Anchor_CreateLive";
        }else {
            return "Page_Trace_Anchor_Live";
        }
    }


    /**
     * Shows the mirror label and radio group only for the front camera and hides them otherwise;
     * the checks let it run before inflation, in which case only the event is logged.
     */
    public void switchCameraView(boolean front) {
        if (mContainer != null && mContainer.findViewById(R.id.tv_mirror) != null && mContainer.findViewById(R.id.rg_mirror_enable) != null) {
            mContainer.findViewById(R.id.tv_mirror).setVisibility(front ? View.VISIBLE : View.GONE);
            mContainer.findViewById(R.id.rg_mirror_enable).setVisibility(front ? View.VISIBLE : View.GONE);

        }

        // The event records the camera facing passed in, not the stored mirror preference.
        Map<String,String> properties = new HashMap<>();
        properties.put("mirror",String.valueOf(front));
        properties.put("action","init");
        UT.utCustom(getPageName(), 2101,
                mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName())?"clMirror":"mlMirror",
                mToken,
                LiveDataManager.getInstance().getLiveId(),
                properties);
    }
}
