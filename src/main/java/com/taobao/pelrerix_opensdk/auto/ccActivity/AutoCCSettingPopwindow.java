/*
 * Shows a popup with one switch and two tick options, JJ and LJT, each mirroring a per-live
 * setting on the server keyed by the live id given at construction. show() first displays the
 * window and then issues three queries, whose success callbacks move the switch, the mask and pop
 * fields, and their icons to the server values. User changes go out at once: the switch listener
 * sends an enable or disable request, and the tick views flip their flag before sending a set
 * request. Failed set requests undo the local change, and the shoudRequest flag keeps such
 * programmatic switch changes from sending another request.
 */
package com.taobao.pelrerix_opensdk.auto.ccActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements View.OnClickListener so the four tick views share one onClick handler.
 */
public class AutoCCSettingPopwindow extends BasePopupWindow implements View.OnClickListener {
    private FrameLayout mContentView;

    private Switch mSwitch;
    private ImageView mJJImageView, mLJTImageView;
    private TextView mJJTextView, mLJTTextView;
    /**
     * pop and mask mirror the LJT and JJ tick states. They stay false until the getPop and getMask
     * replies arrive, and they are sent to the server as "1" or "0".
     */
    private boolean pop = false;
    private boolean mask = false;
    // false while the switch is being set from the server state, so no request is sent back
    private boolean shoudRequest = true;

    /**
     * Sent as the liveId parameter of every request and fixed for the lifetime of the window.
     */
    private String mLiveId;
    public AutoCCSettingPopwindow(Context context, String liveId) {
        super(context);
        mLiveId = liveId;
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent, so the layout root's own layout params are not applied. The
        // cast requires the layout's root to be a FrameLayout.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.popwindow_auto_cc_setting, null);
        mSwitch = mContentView.findViewById(R.id.auto_cc_setting_switch);
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only user changes reach a request. When a callback has cleared shoudRequest just
                // before a setChecked that changes the state, this branch is skipped.
                if(shoudRequest){
                    if(b){
                        setCardEnable();
                    } else{
                        setCardDisable();
                    }
                }

                // Resetting here consumes the flag on the very next state change, so a later user
                // toggle sends its request again.
                shoudRequest = true;
            }
        });
        mJJImageView = mContentView.findViewById(R.id.auto_cc_setting_jj_imageview);
        mJJTextView = mContentView.findViewById(R.id.auto_cc_setting_jj_textview);
        mLJTImageView = mContentView.findViewById(R.id.auto_cc_setting_ljt_imageview);
        mLJTTextView = mContentView.findViewById(R.id.auto_cc_setting_ljt_textview);
        mJJImageView.setOnClickListener(this);
        mJJTextView.setOnClickListener(this);
        mLJTImageView.setOnClickListener(this);
        mLJTTextView.setOnClickListener(this);

        return mContentView;
    }

    @Override
    public void show() {
        // The window is shown before the queries, so until they answer it displays the views as
        // they were inflated or last set.
        super.show();
        getStatus();
        getPop();
        getMask();
    }

    @Override
    public void onClick(View view) {
        // The image and the text of each option both toggle it, so a tap on either one flips the
        // same flag.
        if(view.getId() == R.id.auto_cc_setting_jj_imageview || view.getId() == R.id.auto_cc_setting_jj_textview) {
            // The flag and icon change before the request, and setMask reads the new value for
            // setValue. A failure flips both back in its onError.
            mask = !mask;
            mJJImageView.setImageResource(mask ? R.drawable.icon_cc_checked : R.drawable.icon_cc_unchecked);
            setMask();
        }else if(view.getId() == R.id.auto_cc_setting_ljt_imageview || view.getId() == R.id.auto_cc_setting_ljt_textview) {
            pop = !pop;
            mLJTImageView.setImageResource(pop ? R.drawable.icon_cc_checked : R.drawable.icon_cc_unchecked);
            setPop();
        }
    }

    private void getStatus() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.status.get";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        tbRequest.paramMap = param;

        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONObject data = response.data;
                if (data == null) {
                    return;
                }

                // Only "enabled" and "disabled" move the switch; any other value leaves it
                // untouched.
                String status = data.getString("status");
                if(status.equals("enabled")){
                    // setChecked notifies the listener only when the checked state actually
                    // changes, so the flag is cleared only in that case. Clearing it while the
                    // switch is already on would leave it false and swallow the next user toggle.
                    if(!mSwitch.isChecked()){
                        shoudRequest = false;
                    }

                    mSwitch.setChecked(true);
                }else if(status.equals("disabled")){
                    if(mSwitch.isChecked()){
                        shoudRequest = false;
                    }

                    mSwitch.setChecked(false);
                }
            }

            // A failed query leaves the switch in its current state.
            @Override
            public void onError(TBResponse response) {
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void setCardEnable() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.enable";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        tbRequest.paramMap = param;
        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // A success with no data shows no toast, and it does not revert the switch either.
                if (response.data == null) {
                    return;
                }

                ToastUtils.showToast(mContext, "设置成功");
            }

            @Override
            public void onError(TBResponse response) {
                // Rolls the switch back to off without sending a disable request. The user had
                // just turned it on, so setChecked(false) changes the state and the listener
                // consumes the cleared flag.
                shoudRequest = false;
                mSwitch.setChecked(false);
            }
        };

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void setCardDisable() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.disable";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        tbRequest.paramMap = param;
        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                ToastUtils.showToast(mContext, "设置成功");
            }

            @Override
            public void onError(TBResponse response) {
                // Mirror of the enable rollback: the switch returns to on, and the cleared flag
                // keeps the listener from sending an enable request.
                shoudRequest = false;
                mSwitch.setChecked(true);
            }
        };

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void getPop() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.play.with.item.pop.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        tbRequest.paramMap = param;

        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONObject data = response.data;
                if (data == null) {
                    return;
                }

                // "0" and "1" map to unchecked and checked. Any other value leaves pop and the
                // icon unchanged.
                String playWithItemPopSetting = data.getString("playWithItemPopSetting");
                if(playWithItemPopSetting.equals("0")){
                    mLJTImageView.setImageResource(R.drawable.icon_cc_unchecked);
                    pop = false;
                }else if(playWithItemPopSetting.equals("1")){
                    mLJTImageView.setImageResource(R.drawable.icon_cc_checked);
                    pop = true;
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void getMask() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.play.with.kandian.mark.query";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        tbRequest.paramMap = param;

        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                JSONObject data = response.data;
                if (data == null) {
                    return;
                }

                // Same mapping as getPop, applied to mask and the JJ icon.
                String playWithKandianMarkSetting = data.getString("playWithKandianMarkSetting");
                if(playWithKandianMarkSetting.equals("0")){
                    mJJImageView.setImageResource(R.drawable.icon_cc_unchecked);
                    mask = false;
                }else if(playWithKandianMarkSetting.equals("1")){
                    mJJImageView.setImageResource(R.drawable.icon_cc_checked);
                    mask = true;
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        };
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void setPop() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.play.with.item.pop.set";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        // pop was already flipped by onClick, so the value sent is the new state. For example, a
        // tap from unchecked sends "1".
        param.put("setValue", pop ? "1" : "0");
        tbRequest.paramMap = param;

        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                ToastUtils.showToast(mContext, "设置成功");
            }

            @Override
            public void onError(TBResponse response) {
                // onClick changed pop exactly once, so flipping it again restores the state from
                // before the tap. The icon is then redrawn from the restored value and a failure
                // toast is shown.
                pop = !pop;
                mLJTImageView.setImageResource(pop ? R.drawable.icon_cc_checked : R.drawable.icon_cc_unchecked);
                ToastUtils.showToast(mContext, "设置失败，请稍后重试");
            }
        };

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }

    private void setMask() {
        TBRequest tbRequest = new TBRequest();
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.play.with.kandian.mark.set";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;

        Map<String, String> param = new HashMap<>();
        param.put("liveId", mLiveId);
        // As in setPop, the value sent is the state after the tap, here for mask.
        param.put("setValue", mask ? "1" : "0");
        tbRequest.paramMap = param;

        ITBNetworkListener businessRequestListener = new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

                ToastUtils.showToast(mContext, "设置成功");
            }

            @Override
            public void onError(TBResponse response) {
                // Undoes onClick's flip of mask and redraws the JJ icon to match.
                mask = !mask;
                mJJImageView.setImageResource(mask ? R.drawable.icon_cc_checked : R.drawable.icon_cc_unchecked);
                ToastUtils.showToast(mContext, "设置失败，请稍后重试");
            }
        };

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(businessRequestListener, tbRequest);
    }
}
