/*
 * Shows a bottom popup with a seek bar that adjusts live brightness through LivePushControl and
 * keeps the value in preferences. show reads the saved value (default 50), writes the label,
 * positions the bar, sends an init tracking event and then attaches the listener. Each user-driven
 * step updates mBrightness, the label and the push brightness. Releasing the bar applies the final
 * value again, saves it under live_brightness and sends a click event. mBrightness is the state
 * shared between show and the listener.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.HashMap;
import java.util.Map;

public class KBSettingBrightnessPopupWindow extends LiveBasePopupWindow {
    /**
     * Holds the value last read from preferences or set by a drag; the release handler saves this
     * field, not the bar's own progress.
     */
    private int mBrightness;
    private LinearLayout mContentView;
    private TextView mTvBrightness;
    private String mToken;
    private String mLiveId;
    private LivePushControl mTBOpenCallback;


    public KBSettingBrightnessPopupWindow(Context context, String token, String liveId, LivePushControl callback) {
        super(context);
        this.mToken = token;
        this.mLiveId = liveId;
        this.mTBOpenCallback = callback;
    }

    @Override
    public View onCreateContentView() {
        this.mContentView = (LinearLayout) LayoutInflater.from(this.mContext)
                .inflate(R.layout.tb_anchor_kb_brightness_setting_popup, null);
        this.mTvBrightness = (TextView) this.mContentView.findViewById(R.id.tv_brightness);
        return this.mContentView;
    }

    @Override
    public void show() {
        super.show();
        // Read fresh on every show, so the value saved at the last release is restored.
        this.mBrightness = PreferenceUtils.getInt(this.mContext, "live_brightness", 50);
        // Positive values get a plus sign: 50 shows "+50" and 0 shows "0"; a negative value keeps
        // its own minus sign.
        this.mTvBrightness.setText((this.mBrightness > 0 ? "+" : "") + this.mBrightness);
        SeekBar lightProgressSeekBar = (SeekBar) this.mContentView.findViewById(R.id.light_progress);
        // Progress is set before this show's listener is attached.
        lightProgressSeekBar.setProgress(this.mBrightness);
        Map<String, String> map = new HashMap<>();
        map.put("brightness", String.valueOf(mBrightness));
        map.put("action", "init");
        // The event name is clBrightness when the callback reports the create-live page and
        // mlBrightness otherwise.
        UTTracker.sendCustomEvent(getPageName(), 2101, "Page_TaobaoAnchor_CreateLivePage".equals(this.mTBOpenCallback.getPageName()) ? "clBrightness" : "mlBrightness",
                this.mToken, LiveDataManager.getInstance().getLiveId(), map);
        lightProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applies the final value once more and then persists it; intermediate drag values
                // are applied live but never saved.
                if (KBSettingBrightnessPopupWindow.this.mTBOpenCallback != null) {
                    KBSettingBrightnessPopupWindow.this.mTBOpenCallback.setBrightness(mBrightness);
                }
                PreferenceUtils.putInt(KBSettingBrightnessPopupWindow.this.mContext, "live_brightness", mBrightness);
                Map<String, String> map = new HashMap<>();
                map.put("brightness", String.valueOf(mBrightness));
                map.put("action", "click");
                UTTracker.sendCustomEvent(getPageName(), 2101, "Page_TaobaoAnchor_CreateLivePage".equals(KBSettingBrightnessPopupWindow.this.mTBOpenCallback.getPageName()) ? "clBrightness" : "mlBrightness",
                        KBSettingBrightnessPopupWindow.this.mToken, LiveDataManager.getInstance().getLiveId(), map);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic changes such as setProgress in show are ignored; only drags move
                // mBrightness and the brightness.
                if (fromUser) {
                    mBrightness = progress;
                    KBSettingBrightnessPopupWindow.this.mTvBrightness.setText((mBrightness > 0 ? "+" : "") + mBrightness);
                    if (KBSettingBrightnessPopupWindow.this.mTBOpenCallback != null) {
                        KBSettingBrightnessPopupWindow.this.mTBOpenCallback.setBrightness(mBrightness);
                    }
                }
            }
        });
    }

    @Override
    public WindowManager.LayoutParams onCreateLayoutParams(DisplayMetrics displayMetrics) {
        // Full screen width, 163 dp tall after pixel conversion, anchored bottom-left.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = DensityUtils.dpToPx(getContext(), 163.0f);
        return layoutParams;
    }

    /**
     * The tracking page name is fixed; the cl/ml choice depends on the callback's page name
     * instead.
     */
    private String getPageName() {
        return "Page_Trace_Anchor_CreateLive";
    }
}
