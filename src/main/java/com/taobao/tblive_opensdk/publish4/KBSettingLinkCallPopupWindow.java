/*
 * Keeps one link-call switch in step with the server. show() opens the popup, queries the anchor's
 * live config and then arms the switch's listener. A user toggle reaches onCheckedChanged, which
 * sends the new status; on failure it puts the switch back through setSwitch, which silences the
 * listener so the rollback is not sent again. Both requests report their outcome through track,
 * whose event name depends on the page the push control reports.
 */
package com.taobao.tblive_opensdk.publish4;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQuerier;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryRequest;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponse;
import com.taobao.pelrerix_opensdk.business.AnchorLiveConfigQueryResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.UpdateLinkCallStatusBusiness;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.business.UpdateLinkCallStatusRequest;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.tblive_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;

import java.util.HashMap;
import java.util.Map;

/**
 * 连麦设置: popup with one switch for whether others may start a link call or PK with the anchor.
 * Each show loads the anchor's linkCallInStatus (1 on) from the live config; a toggle sends the new
 * status, and a failed update puts the switch back.
 */
public class KBSettingLinkCallPopupWindow extends LiveBasePopupWindow implements CompoundButton.OnCheckedChangeListener {
    private LinearLayout mContentView;
    private Switch mSwitchLinkCall;
    private final String mToken;
    private final String mLiveId;
    private final LivePushControl mTBOpenCallback;

    public KBSettingLinkCallPopupWindow(Context context, String token, String liveId, LivePushControl callback) {
        super(context);
        this.mToken = token;
        this.mLiveId = liveId;
        this.mTBOpenCallback = callback;
    }

    @Override
    public View onCreateContentView() {
        mContentView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_linkcall_setting_popup, null);
        // Kept in a field so show(), setSwitch and the update callbacks can change its state and
        // its listener.
        mSwitchLinkCall = (Switch) mContentView.findViewById(R.id.switch_link_call);
        mContentView.findViewById(R.id.link_call_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mContentView;
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = displayMetrics.widthPixels;
        // Full width, anchored bottom-left, 300 dp high (900 px at density 3).
        layoutParams.height = DensityUtils.dpToPx(getContext(), 300.0f);
        return layoutParams;
    }

    @Override
    public void show() {
        super.show();
        // The answer arrives later through this listener; until then the switch keeps whatever
        // checked state it already has.
        new AnchorLiveConfigQuerier(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object obj) {
                // Any other result type, or a response with no data, leaves the switch as it is
                // but is still tracked as succeed.
                AnchorLiveConfigQueryResponseData data = outDo instanceof AnchorLiveConfigQueryResponse
                        ? ((AnchorLiveConfigQueryResponse) outDo).getData() : null;
                if (data != null) {
                    // Only 1 counts as on; 0 or any other value shows off, so linkCallInStatus 2
                    // leaves the switch unchecked.
                    setSwitch(data.linkCallInStatus == 1);
                }
                track("init", "succeed", response);
            }

            @Override
            public void onError(int requestType, NetResponse response, Object obj) {
                track("init", "failed", response);
            }

            @Override
            public void onSystemError(int requestType, NetResponse response, Object obj) {
                // System errors take the same path as errors, so both are tracked as failed.
                onError(requestType, response, obj);
            }
        }).query(new AnchorLiveConfigQueryRequest());
        // The listener is attached only after the stored state is shown, so showing it sends nothing.
        mSwitchLinkCall.setOnCheckedChangeListener(this);
    }

    /** Shows a state without sending it. */
    private void setSwitch(boolean on) {
        // Clearing the listener first keeps setChecked from calling onCheckedChanged, which would
        // send the shown state back to the server; the listener is re-armed right after.
        mSwitchLinkCall.setOnCheckedChangeListener(null);
        mSwitchLinkCall.setChecked(on);
        mSwitchLinkCall.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
        UpdateLinkCallStatusRequest request = new UpdateLinkCallStatusRequest();
        // The server gets 1 for on and 0 for off.
        request.status = isChecked ? 1 : 0;
        new UpdateLinkCallStatusBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object obj) {
                ToastUtils.showToast(mContext, isChecked ? "打开后，其ta人可向你发起连麦或PK" : "关闭后，其ta人将无法向你发起连麦或PK");
                track("click", "succeed", response);
            }

            @Override
            public void onError(int requestType, NetResponse response, Object obj) {
                // Shows the server's message when there is a response, otherwise a fixed fallback
                // text.
                ToastUtils.showToast(mContext, response != null ? response.getRetMsg() : "修改设置失败");
                // Puts the switch back to its state before the tap without sending another update;
                // a failed turn-on leaves it off.
                setSwitch(!isChecked);
                track("click", "failed", response);
            }

            @Override
            public void onSystemError(int requestType, NetResponse response, Object obj) {
                onError(requestType, response, obj);
            }
        }).request(request);
    }

    /**
     * Logs one query or update: action is init for the load and click for a toggle. The error code
     * and message are added only for a failed call that has a response.
     */
    private void track(String action, String status, NetResponse response) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        map.put("action", action);
        if (response != null && "failed".equals(status)) {
            map.put("errorCode", response.getRetCode());
            map.put("errorMsg", response.getRetMsg());
        }
        // The page name picks the event. The create page logs clLinkToggle; any other page, or no
        // push control, logs mlLinkToggle. The event id is 2101 in both cases.
        String page = mTBOpenCallback != null ? mTBOpenCallback.getPageName() : null;
        UTTracker.sendCustomEvent(page, 2101, "Page_TaobaoAnchor_CreateLivePage".equals(page) ? "clLinkToggle" : "mlLinkToggle",
                mToken, mLiveId, map);
    }
}
