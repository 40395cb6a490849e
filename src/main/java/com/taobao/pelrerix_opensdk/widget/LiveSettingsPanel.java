/*
 * Builds the live settings sheet from a ViewStub and wires three controls. A mirror radio group is
 * shown only for a front-facing camera, a brightness SeekBar controls brightness, and an optional
 * link-incoming radio group has its state fetched from the server and written back to it. Each
 * control's saved state is applied before its listener is attached, so restoring it triggers
 * neither a push-control call nor a network update. Mirror and brightness choices are saved in
 * preferences and go to the LivePushControl field when it is set. Link-incoming changes go through
 * LinkCallStatusUpdater and are rolled back on failure. Every step also records a tracking event
 * whose name depends on the controller's page name.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.components.BaseComponent2;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.LinkCallStatusUpdater;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.UpdateLinkCallStatusRequest;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class LiveSettingsPanel extends BaseComponent2 {
    /**
     * Gates the link-config query in onCreateView. While it is false, nothing in this class makes
     * the link-incoming group visible or attaches its listener.
     */
    private boolean queryConfigOnCreate;

    /**
     * Held in a field so the failure path can detach it, revert the radio check and reattach the
     * same instance. It is assigned only after a successful config query.
     */
    private RadioGroup.OnCheckedChangeListener linkIncomingListener;

    /**
     * Last brightness value chosen on the SeekBar, shared by the drag and release callbacks. It is
     * seeded from the "live_brightness" preference, which defaults to 50.
     */
    private int brightness;

    /**
     * Passed unchanged as an argument to every tracking event; not assigned in this class.
     */
    private String trackArg;
    /**
     * Nothing here assigns this field. Without a controller, the mirror and brightness events are
     * tracked under the live-page names.
     */
    private LivePushControl liveController;

    public LiveSettingsPanel(Context context) {
        super(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        // A null stub leaves the panel without views, and every later step here dereferences
        // mContainer.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_settings_frame);

            mContainer = viewStub.inflate();
            // A tap on the container itself dismisses the panel.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });


            //请求状态信息
            if (queryConfigOnCreate) {
                // Success with a null data payload does nothing, so the link group keeps whatever
                // visibility the layout gives it.
                AnchorLiveConfigQuerier querier = new AnchorLiveConfigQuerier(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // Shares onError's failure handling, then records its own failed init
                        // event.
                        onError(i, netResponse, o);


                        Map<String, String> params = new HashMap<String, String>();
                        params.put("status", "failed");
                        params.put("action", "init");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        // Event name example: the page name "Page_TaobaoAnchor_CreateLivePage"
                        // gives "clLinkToggle", and any other page name gives "mlLinkToggle".
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        // The returned object is cast to AnchorLiveConfigQueryResponse before its
                        // data is read, so the querier must deliver that type.
                        AnchorLiveConfigQueryResponseData data = ((AnchorLiveConfigQueryResponse) netBaseOutDo).getData();
                        if (data != null) {
                            applyLinkConfig(data);
                        }

                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("status", "failed");
                        params.put("action", "init");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }
                });
                // The init start event below is recorded once the query has been issued, not when
                // a response arrives.
                querier.query(new AnchorLiveConfigQueryRequest());

                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "start");
                params.put("action", "init");
                UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                        , trackArg, LiveDataManager.getInstance().getLiveId(), params);
            }
            // Both mirror views are hidden first. updateMirrorView then shows them only when the
            // controller reports a front-facing camera, so with no controller they stay hidden.
            mContainer.findViewById(R.id.tv_mirror).setVisibility(View.GONE);
            RadioGroup rgMirror = mContainer.findViewById(R.id.rg_mirror_enable);
            rgMirror.setVisibility(View.GONE);
            updateMirrorView((liveController != null && liveController.getLivePushInstance() != null && liveController.getLivePushInstance().isFrontFacingCamera()));
            // Restores a saved non-mirror choice (preference false) before the listener is
            // attached, so the restore neither writes the preference nor calls enableCameraMirror.
            // With no saved value, the default true leaves the layout's checked button in place.
            if (!PreferenceUtils.getBooleanOrDefault(mContext, "live_switch_mirror", true)) {
                ((RadioButton)(mContainer.findViewById(R.id.rb_mirror_left))).setChecked(true);
            }
            rgMirror.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Only rb_mirror_right means mirroring on. Any other checked id, including -1
                    // from a cleared group, counts as off.
                    boolean enable = (checkedId == R.id.rb_mirror_right);
                    // Without a controller the choice is neither saved nor tracked.
                    if (liveController != null) {
                        PreferenceUtils.putBoolean(mContext, "live_switch_mirror", enable);
                        liveController.enableCameraMirror(enable);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("mirror", String.valueOf(enable));
                        params.put("action", "click");
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clMirror" : "mlMirror"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }
                }
            });
            // The SeekBar is positioned before its listener is attached, so restoring it does not
            // call setBrightness. The stored value is not pushed to the controller here.
            brightness = PreferenceUtils.getInt2(mContext, "live_brightness", 50);
            SeekBar lightProgressSB = mContainer.findViewById(R.id.light_progress);
            lightProgressSB.setProgress(brightness);
            Map<String, String> params = new HashMap<String, String>();
            params.put("brightness", String.valueOf(brightness));
            params.put("action", "init");
            UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                    liveController != null && "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clBrightness" : "mlBrightness"
                    , trackArg, LiveDataManager.getInstance().getLiveId(), params);
            lightProgressSB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                    // Only user drags apply brightness live; programmatic progress changes are
                    // ignored.
                    if (fromUser) {
                        brightness = i;
                        if (liveController != null) {
                            liveController.setBrightness(brightness);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // On release, the final value is applied again, saved and tracked once per
                    // gesture rather than on every progress step.
                    if (liveController != null) {
                        liveController.setBrightness(brightness);
                    }

                    PreferenceUtils.putInt(mContext, "live_brightness", brightness);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("brightness", String.valueOf(brightness));
                    params.put("action", "click");
                    UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                            liveController != null && "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clBrightness" : "mlBrightness"
                            , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                }
            });
        }
    }

    /**
     * Reveals the link-incoming group, checks the button matching the server status and records
     * the init success event. The change listener is attached last, so the initial check does not
     * send an update request. Status 1 checks on, and any other value, such as 0 or 2, checks off.
     * RadioButton.toggle only checks an unchecked button, so it never clears the current choice.
     */
    private void applyLinkConfig(AnchorLiveConfigQueryResponseData data) {
        mContainer.findViewById(R.id.group_link_incoming).setVisibility(View.VISIBLE);
        final RadioGroup rgLinkIncoming = mContainer.findViewById(R.id.rg_link_incoming);
        if (data.linkCallInStatus == 1) {
            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_on)).toggle();
        } else {
            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_off)).toggle();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", "succeed");
        params.put("action", "init");
        if (data != null) {
            JSONObject result = new JSONObject();
            // The status is tracked as a JSON string, for example {"linkCallInStatus":"1"}.
            result.put("linkCallInStatus", String.valueOf(data.linkCallInStatus));
            params.put("result", result.toJSONString());
        }
        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                , trackArg, LiveDataManager.getInstance().getLiveId(), params);

        linkIncomingListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, final int checkedId) {
                // Maps the checked button to the request status: rb_link_incoming_on sends 1 and
                // anything else sends 0. The value is final so the callbacks below can read it.
                final int enable = (checkedId == R.id.rb_link_incoming_on) ? 1 : 0;

                LinkCallStatusUpdater linkCallStatusUpdater = new LinkCallStatusUpdater(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // Shares onError's toast and radio rollback, then records its own failed
                        // click event.
                        onError(i, netResponse, o);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("status", "failed");
                        params.put("action", "click");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        // The toast text follows the value that was requested, not anything in the
                        // response.
                        if (enable == 1) {
                            ToastUtils2.showToast(mContext, "打开后，其ta人可向你发起连线或PK");
                        } else {
                            ToastUtils2.showToast(mContext, "关闭后，其ta人将无法向你发起连线或PK");
                        }

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("status", "succeed");
                        params.put("action", "click");
                        JSONObject result = new JSONObject();
                        result.put("status", String.valueOf(enable));
                        params.put("result", result.toJSONString());
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "修改设置失败");
                        // error, revert radio check
                        rgLinkIncoming.setOnCheckedChangeListener(null);
                        if (enable == 1) {
                            ((RadioButton) (mContainer.findViewById(R.id.rb_link_incoming_off))).toggle();
                        } else {
                            ((RadioButton)(mContainer.findViewById(R.id.rb_link_incoming_on))).toggle();
                        }
                        // Reattaches the stored instance so later taps send requests again.
                        rgLinkIncoming.setOnCheckedChangeListener(linkIncomingListener);


                        Map<String, String> params = new HashMap<String, String>();
                        params.put("status", "failed");
                        params.put("action", "click");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
                    }
                });
                UpdateLinkCallStatusRequest request = new UpdateLinkCallStatusRequest();
                request.status = enable;
                // The click start event below is recorded once the update has been issued.
                linkCallStatusUpdater.updateCallStatus(request);


                Map<String, String> params = new HashMap<String, String>();
                params.put("status", "start");
                params.put("action", "click");
                UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clLinkToggle" : "mlLinkToggle"
                        , trackArg, LiveDataManager.getInstance().getLiveId(), params);
            }
        };
        rgLinkIncoming.setOnCheckedChangeListener(linkIncomingListener);
    }


    /**
     * Shows or hides the mirror label and radio group together, and only when both views exist.
     * The init tracking event is sent in every case, even before the view is inflated. Example:
     * false hides both views and tracks mirror=false.
     */
    public void updateMirrorView(boolean isFrontCamara) {
        if (mContainer != null && mContainer.findViewById(R.id.tv_mirror) != null && mContainer.findViewById(R.id.rg_mirror_enable) != null) {
            mContainer.findViewById(R.id.tv_mirror).setVisibility(isFrontCamara? View.VISIBLE : View.GONE);
            mContainer.findViewById(R.id.rg_mirror_enable).setVisibility(isFrontCamara? View.VISIBLE : View.GONE);
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mirror", String.valueOf(isFrontCamara));
        params.put("action", "init");
        UTTracker.sendCustomEvent(getPageTraceName(), 2101,
                liveController != null && "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "clMirror" : "mlMirror"
                , trackArg, LiveDataManager.getInstance().getLiveId(), params);
    }

    /**
     * Chooses the trace page from the controller's page name; without a controller it is the live
     * page.
     */
    private String getPageTraceName() {
        return liveController != null && "Page_TaobaoAnchor_CreateLivePage".equals(liveController.getPageName()) ? "Page_Trace_Anchor_CreateLive" : "Page_Trace_Anchor_Live";
    }
}
