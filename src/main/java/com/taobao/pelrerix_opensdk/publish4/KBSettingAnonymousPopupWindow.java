/*
 * Shows a popup with a switch that lets the anchor hide their nickname, loading the current state
 * from the server and sending each change back. show sends an AnchorLiveConfigQuerier request. On
 * success the switch is set from hideNickStatus; on failure a tracking event carries the
 * response's error code and message. The switch listener, attached when the content view is
 * created, sends an update with hideNickStatus 1 or 0 whenever the checked state changes. Because
 * of that, a flip caused by the query result also sends an update.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class KBSettingAnonymousPopupWindow extends LiveBasePopupWindow implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mContentView;
    private Switch mSwitchAnonymous;
    private String mToken;
    private String mLiveId;

    /**
     * The token is passed to every tracking event sent from this popup.
     */
    public KBSettingAnonymousPopupWindow(Context context, String token, String liveId) {
        super(context);
        this.mToken = token;
        this.mLiveId = liveId;
    }

    @Override
    public View onCreateContentView() {
        this.mContentView = (LinearLayout) LayoutInflater.from(this.mContext)
                .inflate(R.layout.tb_anchor_kb_anonymous_setting_popup, null);
        this.mSwitchAnonymous = (Switch) this.mContentView.findViewById(R.id.switch_anonymous);
        // Attached at creation, before any query result arrives, so any later change of the
        // checked state reaches onCheckedChanged, including setChecked from the query's onSuccess.
        this.mSwitchAnonymous.setOnCheckedChangeListener(this);
        this.mContentView.findViewById(R.id.position_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KBSettingAnonymousPopupWindow.this.dismiss();
            }
        });
        return this.mContentView;
    }

    @Override
    public void show() {
        super.show();
        // The query runs on every show, so each opening reflects the server state rather than the
        // last local toggle.
        queryAnchorConfig();
    }

    private void queryAnchorConfig() {
        AnchorLiveConfigQuerier anchorLiveConfigQuerier = new AnchorLiveConfigQuerier(new INetworkListener() {
            @Override
            public void onSystemError(int requestType, NetResponse response, Object dataObject) {
                // Runs the onError handler first, then builds its own failure map.
                onError(requestType, response, dataObject);
                Map<String, String> map = new HashMap<>();
                map.put("status", "failed");
                map.put("action", "init");
                // The response may be null; the error fields are then left out and only status and
                // action are sent.
                if(response!=null) {
                    map.put("errorCode", response.getRetCode());
                    map.put("errorMsg", response.getRetMsg());
                }
                // getPageName returns the create-live page name, so the event name resolves to
                // clLinkToggle; the live id is taken from LiveDataManager.
                UTTracker.sendCustomEvent(getPageName(), 2101, "Page_Trace_Anchor_CreateLive".equals(getPageName())?"clLinkToggle":"mlLinkToggle", KBSettingAnonymousPopupWindow.this.mToken, LiveDataManager.getInstance().getLiveId(), map);
            }

            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo baseOutDo, Object dataObject) {
                // The cast relies on the querier handing back an AnchorLiveConfigQueryResponse as
                // the output object.
                AnchorLiveConfigQueryResponseData resultData = ((AnchorLiveConfigQueryResponse) baseOutDo).getData();
                if (resultData != null) {
                    // Only 1 counts as hidden; 0 or any other value leaves the switch unchecked. A
                    // null data object leaves the switch untouched.
                    KBSettingAnonymousPopupWindow.this.mSwitchAnonymous.setChecked(resultData.hideNickStatus == 1);
                }
            }

            @Override
            public void onError(int requestType, NetResponse response, Object dataObject) {
                // Same failure payload as the system-error path: status failed and action init,
                // plus error code and message when a response exists.
                Map<String, String> map = new HashMap<>();
                map.put("status", "failed");
                map.put("action", "init");
                if(response!=null) {
                    map.put("errorCode", response.getRetCode());
                    map.put("errorMsg", response.getRetMsg());
                }
                UTTracker.sendCustomEvent(getPageName(), 2101, "Page_Trace_Anchor_CreateLive".equals(getPageName())?"clLinkToggle":"mlLinkToggle", KBSettingAnonymousPopupWindow.this.mToken, LiveDataManager.getInstance().getLiveId(), map);
            }
        });
        AnchorLiveConfigQueryRequest anchorLiveConfigQueryRequest = new AnchorLiveConfigQueryRequest();
        anchorLiveConfigQuerier.query(anchorLiveConfigQueryRequest);
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // Starts from the window's current attributes and anchors the popup bottom-left across the
        // full screen width, 300 dp tall after conversion to pixels.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = DensityUtils.dpToPx(getContext(), 300.0f);
        return layoutParams;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Filters by view id so only the anonymous switch triggers an update.
        if (buttonView.getId() == R.id.switch_anonymous) {
            sendAnonymousChoose(isChecked);
        }
    }

    private void sendAnonymousChoose(boolean isAnonymous) {
        TBRequest tbRequest = new TBRequest();
        // The update call requires login and sends the flag as the string "1" or "0".
        tbRequest.apiName = "mtop.taobao.dreamweb.anchor.live.config.update.hidenick";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        // Checked means hide the nickname, matching onSuccess, where 1 maps to checked.
        if (isAnonymous) {
            map.put("hideNickStatus", "1");
        } else {
            map.put("hideNickStatus", "0");
        }
        tbRequest.paramMap = map;
        new NetworkRequest().sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, tbRequest, true);
    }

    /**
     * Fixed page name used both as the tracking page and to choose the cl/ml event name.
     */
    private String getPageName() {
        return "Page_Trace_Anchor_CreateLive";
    }
}
