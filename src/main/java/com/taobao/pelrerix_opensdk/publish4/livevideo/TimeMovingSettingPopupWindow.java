/*
 * A popup with up to five toggle rows, each bound to one live-video setting held in a
 * TimeMovingConfig. When the window opens, each switch is set from the config's integer flags and
 * rows are shown or hidden by its boolean flags. A tap on a switch sends a login-requiring network
 * request carrying the new state as "1" or "0". On a successful response with data, a toast
 * appears and the matching config field is set to 1 or 0. On error, the switch is flipped back.
 */
package com.taobao.pelrerix_opensdk.publish4.livevideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.taobao.gardelix.framework.view.BasePopupWindow;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.livevideo.data.timemoving.TimeMovingConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The content view must be built in onCreateContentView before show() runs, because show() reads
 * the row and switch fields assigned there.
 */
public class TimeMovingSettingPopupWindow extends BasePopupWindow {

    private LinearLayout mSettingLayout;
    private RelativeLayout mLayout1;
    private RelativeLayout mLayout2;
    private RelativeLayout mLayout3;
    private RelativeLayout mLayout4;
    private RelativeLayout mLayout5;
    private Switch mSwitch1;
    private Switch mSwitch2;
    private Switch mSwitch3;
    private Switch mSwitch4;
    private Switch mSwitch5;
    /**
     * Shared with the caller and written by the success callbacks, so later shows of the same
     * window start from the last confirmed state.
     */
    private TimeMovingConfig mConfig;
    /**
     * When true, row 4 is made invisible whatever the config says.
     */
    private boolean mHideThrid = true;
    private FrameLayout mContentView;

    /**
     * Config may be null. show() then leaves every switch as inflated and hides rows 4 and 5.
     */
    public TimeMovingSettingPopupWindow(Context context, TimeMovingConfig config, boolean hideThird) {
        super(context);
        mConfig = config;
        mHideThrid = hideThird;
    }

    @Override
    public View onCreateContentView() {
        // Inflated with a null parent, so the root's own layout params are not applied here.
        mContentView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_timemoving_setting_popup, null);
        mSettingLayout = mContentView.findViewById(R.id.tb_setting_layout);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSettingLayout.getLayoutParams();
        // Multiplies before dividing, in integer math, so little precision is lost. For example, a
        // 2400 px screen gives 2400 * 2 / 3 = 1600 px.
        params.height = ScreenUtils.getScreenHeight(mContext) * 2 / 3;

        mSettingLayout.setLayoutParams(params);

        mLayout1 = mContentView.findViewById(R.id.layout_1);
        mLayout2 = mContentView.findViewById(R.id.layout_2);
        mLayout3 = mContentView.findViewById(R.id.layout_3);
        mLayout4 = mContentView.findViewById(R.id.layout_4);
        mLayout5 = mContentView.findViewById(R.id.layout_5);
        mSwitch1 = mContentView.findViewById(R.id.switch_1_mode);
        mSwitch2 = mContentView.findViewById(R.id.switch_2_mode);
        mSwitch3 = mContentView.findViewById(R.id.switch_3_mode);
        mSwitch4 = mContentView.findViewById(R.id.switch_4_mode);
        mSwitch5 = mContentView.findViewById(R.id.switch_5_mode);
        // On a Switch, a click toggles the checked state before this listener runs. Each handler
        // therefore reads the new state and sends it.
        mSwitch1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoCut();
            }
        });
        mSwitch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoAsync();
            }
        });
        mSwitch3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustment();
            }
        });
        mSwitch4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thild();
            }
        });
        mSwitch5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoTimemovingEdit();
            }
        });

        return mContentView;
    }

    @Override
    public void show() {
        // The base show() runs first, and the rows and switches are then updated on the views it
        // displays.
        super.show();
        // Rows 2 and 3 use GONE, so their space collapses. Row 4 below uses INVISIBLE, which keeps
        // its space.
        if (mConfig != null) {
            mLayout2.setVisibility(mConfig.showTimeMoveMoutingSwitch ? View.VISIBLE : View.GONE);
            mLayout3.setVisibility(mConfig.showTimeMovingAdjustmentSwitch ? View.VISIBLE : View.GONE);

            // Any positive value counts as on. Zero or a negative value leaves the switch off.
            mSwitch2.setChecked(mConfig.timeMoveDefaultMouting > 0);
            mSwitch1.setChecked(mConfig.autoGenSwitch > 0);
            mSwitch4.setChecked(mConfig.timeMovingCutAuthSwitch > 0);
            mSwitch3.setChecked(mConfig.timeMovingAdjustmentSwitch > 0);
            mSwitch5.setChecked(mConfig.timeMovingAlgoTagsSwitch > 0);

        }

        // Row 4 is shown only when hiding is off and the config both exists and asks for the row.
        // Every other case leaves a blank, space-holding row.
        if (mHideThrid) {
            mLayout4.setVisibility(View.INVISIBLE);
        } else {
            if (mConfig != null && mConfig.showTimeMovingCutAuthSwitch) {
                mLayout4.setVisibility(View.VISIBLE);
            } else {
                mLayout4.setVisibility(View.INVISIBLE);
            }
        }

        // A null config or a false flag removes row 5 entirely.
        if (mConfig != null && mConfig.showTimeMovingAlgoTagsSwitch) {
            mLayout5.setVisibility(View.VISIBLE);
        } else {
            mLayout5.setVisibility(View.GONE);
        }

    }

    /**
     * Sends switch 5's state under the key "operate". This method and autoCut target the same API
     * name with the same key.
     */
    private void autoTimemovingEdit() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.config.update.kandian";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        // The value is read at click time, after the toggle, so a switch that was just turned on
        // sends "1".
        paramMap.put("operate", mSwitch5.isChecked() ? "1" : "0");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        // The NetworkRequest is created for this single send. Both callbacks reach the switch and
        // config through the enclosing instance.
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                // Success needs a non-null response with non-null data. Anything else leaves both
                // the switch and the config unchanged, with no toast.
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext, mSwitch5.isChecked() ? "智能剪辑开启成功" : "智能剪辑关闭成功");
                    // The switch is re-read when the response arrives, and that value is stored as
                    // 1 or 0 in the shared config.
                    mConfig.timeMovingAlgoTagsSwitch = mSwitch5.isChecked() ? 1 : 0;
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Undoes the toggle made by the click. For example, a switch turned on shows off
                // again after an error.
                mSwitch5.setChecked(!mSwitch5.isChecked());
            }
        }, request);
    }

    /**
     * Same request-and-callback shape as the others, for switch 3 and the config's adjustment
     * flag, using its own API name and parameter key.
     */
    private void adjustment() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.timemove.adjustment.open";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timeMovingAdjustmentSwitch", mSwitch3.isChecked() ? "1" : "0");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext, mSwitch3.isChecked() ? "智能校准开启成功" : "智能校准关闭成功");
                    mConfig.timeMovingAdjustmentSwitch = mSwitch3.isChecked() ? 1 : 0;
                }
            }

            @Override
            public void onError(TBResponse response) {
                mSwitch3.setChecked(!mSwitch3.isChecked());
            }
        }, request);

    }

    /**
     * Switch 1's handler. Success stores the state into autoGenSwitch.
     */
    private void autoCut() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.live.config.update.kandian";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("operate", mSwitch1.isChecked() ? "1" : "0");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext, mSwitch1.isChecked() ? "智能标记讲解开启成功" : "智能标记讲解关闭成功");
                    mConfig.autoGenSwitch = mSwitch1.isChecked() ? 1 : 0;
                }
            }

            @Override
            public void onError(TBResponse response) {
                mSwitch1.setChecked(!mSwitch1.isChecked());
            }
        }, request);
    }

    /**
     * Switch 2's handler. Its key is timemoveDefaultMouting, and success writes
     * timeMoveDefaultMouting in the config.
     */
    private void autoAsync() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.timemove.default.mouting";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timemoveDefaultMouting", mSwitch2.isChecked() ? "1" : "0");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext, mSwitch2.isChecked() ? "最新讲解同步宝贝口袋开启成功" : "最新讲解同步宝贝口袋关闭成功");
                    mConfig.timeMoveDefaultMouting = mSwitch2.isChecked() ? 1 : 0;
                }
            }

            @Override
            public void onError(TBResponse response) {
                mSwitch2.setChecked(!mSwitch2.isChecked());
            }
        }, request);
    }

    /**
     * Switch 4's handler, for the row that show() may keep invisible. Success stores the state
     * into timeMovingCutAuthSwitch.
     */
    private void thild() {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.anchor.timemove.auth.open";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("timeMovingCutAuthSwitch", mSwitch4.isChecked() ? "1" : "0");
        request.paramMap = paramMap;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null && response.data != null) {
                    ToastUtils.showTextToast(mContext, mSwitch4.isChecked() ? "同步至短视频平台开启成功" : "同步至短视频平台关闭成功");
                    mConfig.timeMovingCutAuthSwitch = mSwitch4.isChecked() ? 1 : 0;
                }
            }

            @Override
            public void onError(TBResponse response) {
                // Flips rather than sets a fixed value, so it always returns the switch to its
                // state before the click.
                mSwitch4.setChecked(!mSwitch4.isChecked());
            }
        }, request);
    }
}
