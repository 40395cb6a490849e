/*
 * Builds and drives the anchor's settings panel: a camera mirror choice, a brightness slider and,
 * when mIsMidPush is true, an incoming-link on/off switch backed by the server. onCreateView
 * inflates the panel from the ViewStub and wires every control. In the mIsMidPush case it first
 * queries the server config, and only a successful reply with data reveals and wires the link
 * switch through setAnchorLiveConfig. Mirror and brightness are stored in SharedPreferences and
 * forwarded to the host through mTBOpenCallback. Init, click, success and failure steps are passed
 * to UT.utCustom with an event name chosen from the callback's page name.
 */
package com.taobao.pelrerix_opensdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.frame.AnchorBaseFrame;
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

public class SettingsFrame4Anchor extends AnchorBaseFrame {
    /**
     * Latest slider value, starting from the stored live_brightness (default 50). It changes while
     * the user drags and is saved when the drag ends.
     */
    private int mBrightness;
    /**
     * Read once in onCreateView. Only when it is true is the link config queried and the link
     * switch set up.
     */
    private boolean mIsMidPush;
    /**
     * Passed unchanged as an argument to every UT.utCustom call in this class.
     */
    private String mToken;
    /**
     * Kept in a field so the failure path can detach and then re-attach this same listener while
     * it reverts the radio selection.
     */
    private RadioGroup.OnCheckedChangeListener mLinkCheckChangeListener;
    /**
     * Host bridge. It supplies the page name that selects the event and page names, and the push
     * instance used to read the camera facing. It also receives mirror and brightness changes.
     */
    private ITBOpenCallBack mTBOpenCallback;

    @Override
    public void onCreateView(ViewStub viewStub) {
        // A null stub leaves mContainer unset and wires nothing. switchCameraView checks for that
        // case.
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.kb_settings_frame);
            mContainer = viewStub.inflate();
            // A tap on the inflated container itself calls hide.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hide();
                }
            });

            // The query is asynchronous. The link group is made visible only in
            // setAnchorLiveConfig, so on failure or null data it keeps its layout visibility and
            // no link listener is attached.
            if (mIsMidPush) {
                new AnchorLiveConfigQueryBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // System errors first run onError, which already sends a failed init
                        // event. This method then sends another failed event with the same fields.
                        onError(i, netResponse, o);

                        Map<String, String> params = new HashMap<>();
                        params.put("status", "failed");
                        params.put("action", "init");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        // mTBOpenCallback is dereferenced here and in the other link-toggle
                        // tracking calls without a null check, so it must be set before these run.
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        // The cast relies on AnchorLiveConfigQueryBusiness delivering an
                        // AnchorLiveConfigQueryResponse as the result object.
                        AnchorLiveConfigQueryResponse response = (AnchorLiveConfigQueryResponse) netBaseOutDo;
                        AnchorLiveConfigQueryResponseData data = response.getData();
                        if (data != null) {
                            setAnchorLiveConfig(data);
                        }
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        Map<String, String> params = new HashMap<>();
                        params.put("status", "failed");
                        params.put("action", "init");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        // A failed init event carries retCode and retMsg only when a response
                        // object exists; otherwise it has just status and action.
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }
                }).request(new AnchorLiveConfigQueryRequest());

                // The start event is sent after request() returns, not after the reply arrives.
                Map<String, String> params = new HashMap<>();
                params.put("status", "start");
                params.put("action", "init");
                UT.utCustom(getPageName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                        mToken,
                        LiveDataManager.getInstance().getLiveId(), params);
            }

            // Mirror controls start hidden, and switchCameraView shows them only for the front
            // camera. With no callback or no push instance, the camera is treated as not
            // front-facing.
            mContainer.findViewById(R.id.tv_mirror).setVisibility(View.GONE);
            RadioGroup mirrorRadioGroup = (RadioGroup) mContainer.findViewById(R.id.rg_mirror_enable);
            mirrorRadioGroup.setVisibility(View.GONE);
            switchCameraView(mTBOpenCallback != null && mTBOpenCallback.getLivePushInstance() != null
                    && mTBOpenCallback.getLivePushInstance().isFrontFacingCamera());

            // Only a stored false changes the selection, by checking rb_mirror_left. This runs
            // before the listener is attached, so restoring the saved state sends nothing to the
            // host and records no click.
            boolean mirrorOn = SharedPreferencesHelper.getBoolean(mContext, "live_switch_mirror", true);
            if (!mirrorOn) {
                ((RadioButton)mContainer.findViewById(R.id.rb_mirror_left)).setChecked(true);
            }
            mirrorRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // rb_mirror_right means mirror on; any other id, including rb_mirror_left,
                    // means off.
                    boolean check = i == R.id.rb_mirror_right;
                    // Without a callback the choice is neither saved, applied nor reported.
                    if (mTBOpenCallback != null) {
                        SharedPreferencesHelper.setBoolean(mContext, "live_switch_mirror", check);
                        mTBOpenCallback.enableCameraMirror(check);

                        Map<String, String> params = new HashMap<>();
                        params.put("mirror", String.valueOf(check));
                        params.put("action", "click");
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clMirror" : "mlMirror",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }
                }
            });

            // The stored value is applied to the slider before its listener is attached, so
            // initialisation does not call setBrightness on the host.
            mBrightness = SharedPreferencesHelper.getInt(mContext, "live_brightness", 50);
            SeekBar seekBar = (SeekBar) mContainer.findViewById(R.id.light_progress);
            seekBar.setProgress(mBrightness);
            Map<String, String> params = new HashMap<>();
            params.put("brightness", String.valueOf(mBrightness));
            params.put("action", "init");
            UT.utCustom(getPageName(), 2101,
                    mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clBrightness" : "mlBrightness",
                    mToken,
                    LiveDataManager.getInstance().getLiveId(), params);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Programmatic progress changes (fromUser false) are ignored. Only finger
                    // movement updates mBrightness and applies it live.
                    if (fromUser) {
                        mBrightness = progress;
                        if (mTBOpenCallback != null) {
                            mTBOpenCallback.setBrightness(mBrightness);
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The final value is sent again and then persisted. For example, dragging from
                    // 50 to 80 stores 80 under live_brightness and reports brightness 80 with
                    // action click. A touch without movement stores the unchanged value.
                    if (mTBOpenCallback != null) {
                        mTBOpenCallback.setBrightness(mBrightness);
                    }

                    SharedPreferencesHelper.setInt(mContext, "live_brightness", mBrightness);

                    Map<String, String> params = new HashMap<>();
                    params.put("brightness", String.valueOf(mBrightness));
                    params.put("action", "click");
                    UT.utCustom(getPageName(), 2101,
                            mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clBrightness" : "mlBrightness",
                            mToken,
                            LiveDataManager.getInstance().getLiveId(), params);
                }
            });
        }
    }

    /**
     * Its only caller is the config query's onSuccess, with non-null data. It shows the link group
     * and selects the radio from linkCallInStatus. It then records the succeed event and only
     * after that attaches the change listener.
     */
    private void setAnchorLiveConfig(AnchorLiveConfigQueryResponseData data) {
        // 显示组件
        View linkIncoming = mContainer.findViewById(R.id.group_link_incoming);
        linkIncoming.setVisibility(View.VISIBLE);

        final RadioGroup rgLinkIncoming = (RadioGroup) mContainer.findViewById(R.id.rg_link_incoming);

        // Only the value 1 selects on; 0 or any other value selects off. The toggle happens before
        // the listener is attached, so setting up the radio sends no update request.
        if (data.linkCallInStatus == 1) {
            // 开启
            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_on)).toggle();
        } else {
            //关闭
            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_off)).toggle();
        }

        Map<String, String> paramsInit = new HashMap<>();
        paramsInit.put("status", "succeed");
        paramsInit.put("action", "init");
        // result holds a JSON string; for linkCallInStatus 1 it is {"linkCallInStatus":"1"}.
        if (data != null) {
            JSONObject result = new JSONObject();
            result.put("linkCallInStatus", String.valueOf(data.linkCallInStatus));
            paramsInit.put("result", result.toJSONString());
        }
        UT.utCustom(getPageName(), 2101,
                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                mToken,
                LiveDataManager.getInstance().getLiveId(), paramsInit);

        mLinkCheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // rb_link_incoming_on maps to 1 and any other id to 0. The value is final so that
                // the response callbacks below compare against the status that was requested.
                final int status = i == R.id.rb_link_incoming_on ? 1 : 0;
                UpdateLinkCallStatusBusiness updateLinkCallStatusBusiness = new UpdateLinkCallStatusBusiness(new INetworkListener() {
                    @Override
                    public void onSystemError(int i, NetResponse netResponse, Object o) {
                        // As with the config query, a system error produces onError's toast,
                        // rollback and failed event, and then a second failed event here.
                        onError(i, netResponse, o);

                        Map<String, String> params = new HashMap<>();
                        params.put("status", "failed");
                        params.put("action", "click");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                        // The toast is chosen only from the requested status, not from anything in
                        // the response.
                        if (status == 1) {
                            ToastUtils.showToast(mContext, "打开后，其ta人可向你发起连线或PK");
                        } else {
                            ToastUtils.showToast(mContext, "关闭后，其ta人将无法向你发起连线或PK");
                        }

                        Map<String, String> params = new HashMap<>();
                        params.put("status", "succeed");
                        params.put("action", "click");
                        JSONObject result = new JSONObject();
                        result.put("status", String.valueOf(status));
                        params.put("result", result.toJSONString());
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }

                    @Override
                    public void onError(int i, NetResponse netResponse, Object o) {
                        ToastUtils.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "修改设置失败");

                        // 取消监听再设置状态，如果状态有变，监听能触发反复请求问题
                        rgLinkIncoming.setOnCheckedChangeListener(null);
                        // Example: the user switches on (status 1) and the request fails.
                        // rb_link_incoming_off is checked again while no listener is attached, so
                        // no second request goes out, and then mLinkCheckChangeListener is
                        // restored.
                        if (status == 1) {
                            // checked为开启，请求失败触发
                            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_off)).toggle();

                        } else {
                            //关闭
                            ((RadioButton)mContainer.findViewById(R.id.rb_link_incoming_on)).toggle();
                        }
                        // The same field instance is re-attached, so later user toggles again send
                        // requests.
                        rgLinkIncoming.setOnCheckedChangeListener(mLinkCheckChangeListener);

                        Map<String, String> params = new HashMap<>();
                        params.put("status", "failed");
                        params.put("action", "click");
                        if (netResponse != null) {
                            params.put("errorCode", netResponse.getRetCode());
                            params.put("errorMsg", netResponse.getRetMsg());
                        }
                        UT.utCustom(getPageName(), 2101,
                                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                                mToken,
                                LiveDataManager.getInstance().getLiveId(), params);
                    }
                });
                // The radio has already switched when this request leaves; only onError rolls it
                // back.
                UpdateLinkCallStatusRequest request = new UpdateLinkCallStatusRequest();
                request.status = status;
                updateLinkCallStatusBusiness.request(request);

                Map<String, String> params = new HashMap<>();
                params.put("status", "start");
                params.put("action", "click");
                UT.utCustom(getPageName(), 2101,
                        "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clLinkToggle" : "mlLinkToggle",
                        mToken,
                        LiveDataManager.getInstance().getLiveId(), params);
            }
        };

        // 监听连麦请求设置变化
        rgLinkIncoming.setOnCheckedChangeListener(mLinkCheckChangeListener);
    }

    /**
     * For the front camera it shows tv_mirror and rg_mirror_enable, and otherwise hides them. It
     * skips the views when the panel is not inflated or they are absent. The init event with
     * mirror equal to front is sent in every case, even when mContainer is null.
     */
    public void switchCameraView(boolean front) {
        if (mContainer != null && mContainer.findViewById(R.id.tv_mirror) != null && mContainer.findViewById(R.id.rg_mirror_enable) != null) {

            mContainer.findViewById(R.id.tv_mirror).setVisibility(front ? View.VISIBLE : View.GONE);
            mContainer.findViewById(R.id.rg_mirror_enable).setVisibility(front ? View.VISIBLE : View.GONE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mirror", String.valueOf(front));
        params.put("action", "init");
        UT.utCustom(getPageName(), 2101,
                mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clMirror" : "mlMirror",
                mToken,
                LiveDataManager.getInstance().getLiveId(), params);
    }

    public SettingsFrame4Anchor(Context context) {
        super(context);
    }

    /**
     * The tracking page depends on whether the host reports the create-live page or a live page;
     * without a callback it is the live page.
     */
    private String getPageName() {
        return mTBOpenCallback != null && "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "Page_Trace_Anchor_CreateLive"
                : "Page_Trace_Anchor_Live";
    }
}
