/*
 * Builds the card that lists a host's live-setting rows and wires each row to its behaviour.
 * setData inflates one row per KBSettingPopupWindowSettingItem into the inner settings layout and
 * fills its detail text from the state given to the full constructor. It then attaches a click
 * handler to "button" rows or a switch listener to "switch" rows. Clicks open helper popups,
 * dialogs or event-bus actions and report changes through OnSettingChangeListener. Switches
 * persist values in PreferenceUtils keyed by user id, push audio options into LivePushControl, or
 * read and write a server switch through querySettings and updateSwitchSetting. Permission results
 * must be forwarded through onRequestPermissionsResult so the location popup receives them.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.EventCenter;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxContainer;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.tblive_opensdk.util.NetWorkUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.lbs.LocationInfo;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.trtc.api.TrtcDefines;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KBSettingPopupWindowSettingView extends CardView {

    /**
     * Channel picker, created on the first allowed Channel click and then reused, so its selection
     * callback is registered only once.
     */
    KBSettingChannelPopupWindow mKBSettingChannelPopupWindow;
    /**
     * Location picker, created on the first allowed Location click and reused;
     * onRequestPermissionsResult forwards to it only after it exists.
     */
    KBSettingPositionPopupWindow mKbSettingPositionPopupWindow;
    /**
     * Detail label of the Channel row, captured in setData; the channel callback writes the chosen
     * names into it.
     */
    private TextView mChannelDetail;
    /**
     * Detail label of the Location row, captured in setData; all three location callbacks rewrite
     * it.
     */
    private TextView mAddressDetail;
    private Switch mSwitchMusicMode;
    private Switch mSwitchAiNoiseReduction;
    private Switch mSwitchInnerVoice;
    /**
     * Last switch value known for the userLink row; its listener compares against it so the server
     * is only asked to update when the value actually changes.
     */
    private boolean previousCheckedState;
    private Dialog mMusicDialog;
    private Dialog mNoiseDialog;
    private Context mContext;
    /**
     * Created only by the full constructor, so the VideoEffect click checks it for null before
     * use.
     */
    private ExtendsCompat extendsCompat;
    /**
     * Passed unchanged to the frame popup opened by the Graphic row.
     */
    private String mToken;

    private KBSettingPopupWindow.OnSettingChangeListener mOnSettingChangeListener;
    private LinearLayout mSettingsLayout;
    private String mLiveId;
    /**
     * Compared with 3 to block location changes and with 1 to allow channel changes; other values
     * are not interpreted here.
     */
    private int mLiveStatus;
    private String mChannelName;
    private String mColumnName;
    /**
     * Source of the Location row text; it is replaced when a location arrives, and created on
     * demand when location is disabled or fails.
     */
    private LocationInfo mLocationInfo;
    private VisibleType mVisibleType;

    /**
     * Push control used for music, stereo and noise-reduction options; it may be null, and most
     * uses check for that first.
     */
    private LivePushControl mTBOpenCallback;

    /**
     * Notified after every button-row click that does not return early.
     */
    private KBSettingPopupWindowSettingView.ItemClickCallback itemClickListener;

    /**
     * Copies all setting state before init inflates the layout, although init itself reads none of
     * it; the listener receives every location and channel change.
     */
    public KBSettingPopupWindowSettingView(Context context, String token, String liveId, int liveStatus, LocationInfo locationInfo, String channelName, String columnName, VisibleType visibleType, LivePushControl callback, KBSettingPopupWindow.OnSettingChangeListener listener) {
        super(context);
        mContext = context;
        mToken = token;
        mLiveId = liveId;
        mTBOpenCallback = callback;
        mLiveStatus = liveStatus;
        mLocationInfo = locationInfo;
        mChannelName = channelName;
        mColumnName = columnName;
        mVisibleType = visibleType;
        mOnSettingChangeListener = listener;
        extendsCompat = new ExtendsCompat();
        init();
    }

    /**
     * The XML constructors only inflate the layout, so the token, live id, callbacks and
     * extendsCompat stay null and the live status stays 0.
     */
    public KBSettingPopupWindowSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KBSettingPopupWindowSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this card's child; calling it again
     * would add a second copy and repoint mSettingsLayout to the new container.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_kb_setting_popup_setting_view, this, true);
        mSettingsLayout = findViewById(R.id.kb_popup_settings_layout);
    }

    /**
     * Converts the radius from dp to pixels with the screen density, for example 12 dp at density
     * 3.0 gives 36 px. It then replaces the CardView background with a plain rounded rectangle in
     * the given color.
     */
    public void setBackgroundAttributes(int backgroundColor, float borderRadiusDp) {
        float radiusInPixels = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                borderRadiusDp,
                getResources().getDisplayMetrics()
        );

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(backgroundColor);
        background.setCornerRadius(radiusInPixels);

        setBackground(background);
    }

    /**
     * Appends rows to the existing ones and never clears them, so calling it twice duplicates
     * every row. The params map is built once and shared by every listener, so all tracking events
     * report the user id and live id as they were when setData ran.
     */
    public void setData(final List<KBSettingPopupWindowSettingItem> settingItems) {
        Map<String, String> params = new HashMap<>();
        params.put("account_id", Login.getUserId());
        params.put("user_id", Login.getUserId());
        params.put("live_id", LiveDataManager.getInstance().getLiveId());
        // A null or empty list adds nothing and attaches no listeners.
        if (settingItems == null || settingItems.isEmpty()) {
            return;
        }
        DensityUtils.dpToPx(getContext(), 18.0F);
        for (int i = 0; i < settingItems.size(); i++) {
            final KBSettingPopupWindowSettingItem item = settingItems.get(i);
            // Inflated with attachToRoot false so the row gets the container's layout params, but
            // it is only added at the end, after the description area has been adjusted.
            View settingItemView = LayoutInflater.from(getContext()).inflate(R.layout.tb_anchor_kb_setting_popup_setting_view_item, mSettingsLayout, false);
            TUrlImageView icon = settingItemView.findViewById(R.id.setting_view_item_icon);
            icon.asyncSetImageUrl(item.icon);
            // The icon URL is still loaded, but the icon stays hidden for every row.
            icon.setVisibility(View.GONE);
            TextView title = settingItemView.findViewById(R.id.setting_view_item_title);
            title.setText(item.title);
            TextView text = settingItemView.findViewById(R.id.setting_view_item_text);
            // Only the Location, Channel and VisibleType ids set the detail text here; every other
            // id keeps the text from the item layout.
            switch (item.id) {
                case "Location":
                    mAddressDetail = text;
                    // isInMars wins over isUseIp, and cityName is the fallback; a null location
                    // leaves the layout text. The location callbacks below set the same flags, so
                    // a rebuilt card shows the same label.
                    if (mLocationInfo != null) {
                        if (mLocationInfo.isInMars) {
                            mAddressDetail.setText("开启位置");
                        } else if (mLocationInfo.isUseIp) {
                            mAddressDetail.setText("显示IP所在省份/国家");
                        } else {
                            mAddressDetail.setText(mLocationInfo.cityName);
                        }
                    }
                    break;
                case "Channel":
                    mChannelDetail = text;
                    // With channel "A" and column "B" the label becomes "A-B"; with only a column
                    // it shows "B"; without a column it shows the prompt even when a channel name
                    // is set.
                    if (!TextUtils.isEmpty(mColumnName)) {
                        if (!TextUtils.isEmpty(mChannelName)) {
                            mChannelDetail.setText(mChannelName + "-" + mColumnName);
                        } else {
                            mChannelDetail.setText(mColumnName);
                        }
                    } else {
                        mChannelDetail.setText("选择频道栏目");
                    }
                    break;
                case "VisibleType":
                    // Before a live id exists, the choice is read from the persisted page value: a
                    // JSONObject with "type" is parsed through VisibleType.fromString, and one
                    // without it shows PUBLIC. Any other value leaves the layout text. Once a live
                    // id exists, the constructor's visible type is shown instead.
                    if (TextUtils.isEmpty(mLiveId)) {
                        Object extra = DxContainer.getPersistentValue(this.mContext, "liveanchor_page_trial_broadcast", "");
                        if (extra != null && extra instanceof JSONObject) {
                            JSONObject parse = (JSONObject) extra;
                            if (parse.containsKey("type")) {
                                String type = parse.getString("type");
                                VisibleType visibleType = VisibleType.fromString(type);
                                text.setText(visibleType.toRepresentationString());
                            } else {
                                text.setText(VisibleType.PUBLIC.toRepresentationString());
                            }
                        }
                    } else {
                        text.setText(mVisibleType.toRepresentationString());
                    }
                    break;
            }
            final Switch switchButton = settingItemView.findViewById(R.id.setting_view_item_switch);
            final TextView button = settingItemView.findViewById(R.id.setting_view_item_button);
            // "button" rows show the text button and make the whole row clickable, and "switch"
            // rows show the switch; any other btnType gets neither a listener nor a visibility
            // change.
            if (item.btnType.equals("button")) {
                switchButton.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                settingItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built-in handling runs when the item has no action, and always for
                        // VideoEffect even if it has one; every other item forwards its action
                        // string over the event bus.
                        if (item.action.isEmpty() || item.id.equals("VideoEffect")) {
                            switch (item.id) {
                                case "Location":
                                    // Each early return in this switch also skips
                                    // itemClickListener and the tracking event at the end of
                                    // onClick.
                                    if (!LiveDataManager.getInstance().hasPublishLiveRight()) {
                                        return;
                                    }
                                    // Status 3 refuses with a toast; any other status continues to
                                    // the network check.
                                    if (mLiveStatus == 3) {
                                        ToastUtils2.showToast(getContext(), "该状态下不支持更该地址设置");
                                        return;
                                    } else {
                                        if (!NetWorkUtils.isNetworkConnected(getContext())) {
                                            ToastUtils2.showToast(getContext(), "请先连上网络");
                                            return;
                                        }
                                        // Called before the picker is shown; the Channel row does
                                        // the same before its picker.
                                        if (mTBOpenCallback != null) {
                                            mTBOpenCallback.setNeedStopPushInstance(false);
                                        }
                                        // The listener is attached only when the popup is first
                                        // created, so later clicks reuse the same popup and
                                        // callbacks.
                                        if (mKbSettingPositionPopupWindow == null) {
                                            mKbSettingPositionPopupWindow = new KBSettingPositionPopupWindow(KBSettingPopupWindowSettingView.this.mContext);
                                            mKbSettingPositionPopupWindow.setOnPositionInterface(new KBSettingPositionPopupWindow.PositionListener() {
                                                @Override
                                                public void onLocationReceived(LocationInfo location) {
                                                    mLocationInfo = location;
                                                    mAddressDetail.setText(location.cityName);
                                                    if (mOnSettingChangeListener != null) {
                                                        mOnSettingChangeListener.onLocationChanged(mLocationInfo);
                                                    }
                                                }

                                                @Override
                                                public void onLocationDisabled() {
                                                    // Creates a LocationInfo when none was supplied,
                                                    // then sets isInMars, which setData checks first, so
                                                    // a rebuild shows the same prompt.
                                                    if (mLocationInfo == null) mLocationInfo = new LocationInfo();
                                                    mLocationInfo.isInMars = true;
                                                    mAddressDetail.setText("开启位置");
                                                    if (mOnSettingChangeListener != null) {
                                                        mOnSettingChangeListener.onLocationChanged(mLocationInfo);
                                                    }
                                                }

                                                @Override
                                                public void onLocationFailed() {
                                                    // Sets isUseIp; if isInMars was already true, a
                                                    // later setData would still show the location
                                                    // prompt, because that flag is checked first.
                                                    if (mLocationInfo == null) mLocationInfo = new LocationInfo();
                                                    mLocationInfo.isUseIp = true;
                                                    mAddressDetail.setText("显示IP所在省份/国家");
                                                    if (mOnSettingChangeListener != null) {
                                                        mOnSettingChangeListener.onLocationChanged(mLocationInfo);
                                                    }
                                                }
                                            });
                                        }
                                        mKbSettingPositionPopupWindow.show();
                                        break;
                                    }
                                case "Graphic":
                                    // A new frame popup is built on every click and is given the
                                    // token, live id and push control, with the boolean argument
                                    // fixed to false.
                                    KBSettingFramePopupWindow KBSettingFramePopupWindow = new KBSettingFramePopupWindow(KBSettingPopupWindowSettingView.this.mContext, mToken, false, mLiveId,
                                            mTBOpenCallback);
                                    KBSettingFramePopupWindow.show();
                                    break;
                                case "Explain":
                                    KBSettingPurityPopupWindow KBSettingPurityPopupWindow = new KBSettingPurityPopupWindow(getContext());
                                    KBSettingPurityPopupWindow.show();
                                    break;
                                case "VisibleType":
                                    // 点击后打开浮层，选择可见范围
                                    if (TextUtils.isEmpty(mLiveId)) {
                                        Intent intent = new Intent();
                                        intent.putExtra("action", "tblivehost://openWebViewLayer?x=0&y=-0.75&width=1&height=0.75&onlyOneOpen=yes&enterAnimation=0&exitAnimation=0&renderType=dx&modal=yes&loadingAnimate=no&hideWhenClickModal=no&scrollEnabled=yes&url=" + TaoLiveOrangeConfig.getTrialBroadcastDxUrl());
                                        EventCenter.getInstance().post("gardelix_anchor_tool_open_action", intent);
                                        Map<String, String> customParams = new HashMap<>();
                                        customParams.put("account_id", Login.getUserId());
                                        UTTracker.sendCustomEvent("Page_Trace_Anchor_CreateLive", 2101, "trial_CLK", "",
                                                LiveDataManager.getInstance().getLiveId(), customParams);
                                    } else {
                                        ToastUtils2.showToast(mContext, "开播后不支持更改可见范围");
                                    }
                                    break;
                                case "VideoEffect":
                                    // Null when the view came from an XML constructor, in which
                                    // case the click does nothing beyond the shared tracking.
                                    if (extendsCompat != null) {
                                        extendsCompat.initInteractiveCardAndShow(mContext);
                                    }
                                    break;
                                case "Channel":
                                    // Only status 1 may change the channel; any other status shows
                                    // a toast and returns early.
                                    if (mLiveStatus != 1) {
                                        ToastUtils2.showToast(getContext(), "该状态下不支持更该频道设置");
                                        return;
                                    } else {

                                        if (mTBOpenCallback != null) {
                                            mTBOpenCallback.setNeedStopPushInstance(false);
                                        }

                                        if (mKBSettingChannelPopupWindow == null) {
                                            mKBSettingChannelPopupWindow = new KBSettingChannelPopupWindow(getContext());
                                            mKBSettingChannelPopupWindow.setOnChannelInterface(new KBSettingChannelPopupWindow.ChannelCallback() {
                                                @Override
                                                public void onChannelSelected(long channelId, String channelName, long columnId, String columnName) {
                                                    mChannelName = channelName;
                                                    mColumnName = columnName;
                                                    mChannelDetail.setText(channelName + "-" + columnName);
                                                    if (mOnSettingChangeListener != null) {
                                                        mOnSettingChangeListener.onChannelChanged(channelId, channelName, columnId, columnName);
                                                    }
                                                }
                                            });
                                        }
                                        mKBSettingChannelPopupWindow.show();
                                        break;
                                    }
                                case "SpeakNotice":
                                    if (mOnSettingChangeListener != null) {
                                        mOnSettingChangeListener.onBobaoClick();
                                    }
                                    break;
                                // Unknown ids show a toast and still fall through to the shared
                                // notification and tracking.
                                default:
                                    ToastUtils2.showToast(mContext, "该项暂不可用");
                            }
                        } else {
                            // The item's action string travels as the "action" extra on the same
                            // event topic the VisibleType row uses; commentsSize also posts a
                            // separate clear event.
                            Intent intent = new Intent();
                            intent.putExtra("action", item.action);
                            EventCenter.getInstance().post("gardelix_anchor_tool_open_action", intent);
                            if (item.id.equals("commentsSize")) {
                                EventCenter.getInstance().post("gardelix_anchor_create_live_clear");
                            }
                        }
                        // Reached by every branch that did not return early. The event name embeds
                        // the id, so a Graphic click records "Button-Graphic_CLK".
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick();
                        }
                        UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                LiveDataManager.getInstance().getLiveId(), params);
                    }
                });
            } else if (item.btnType.equals("switch")) {
                switchButton.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                // The initial state comes from "live_music_mode2" plus the user id, defaulting to
                // false, and is set before the listener is attached so building the row opens no
                // dialog.
                if ("MusicMode".equals(item.id)) {
                    mSwitchMusicMode = switchButton;
                    boolean AiNoiseReductionEnabled = PreferenceUtils.getBooleanOrDefault(mContext, "live_music_mode2" + Login.getUserId(), false);
                    switchButton.setChecked(AiNoiseReductionEnabled);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The confirmation dialog appears only when a push control exists and
                            // the switch was turned on. Nothing is stored until Accept, which
                            // saves true and enables both music mode and stereo.
                            if (mTBOpenCallback != null && isChecked) {
                                mMusicDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                                View view = LayoutInflater.from(mContext).inflate(
                                        R.layout.tb_anchor_dialog_music_mode, null);
                                view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), isChecked);
                                        mTBOpenCallback.setMusicModeEnable(isChecked);
                                        mTBOpenCallback.setAudioStereoEnable(isChecked);
                                        mMusicDialog.dismiss();
                                    }
                                });
                                TextView btn_cancel = (TextView) view.findViewById(R.id.tv_reject);
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Unchecking the switch re-enters this listener with false
                                        // and runs its else branch (store false, disable music,
                                        // maybe disable stereo, track again) before these explicit
                                        // writes repeat the same result.
                                        mSwitchMusicMode.setChecked(false);
                                        PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), false);
                                        mTBOpenCallback.setMusicModeEnable(false);
                                        mMusicDialog.dismiss();
                                    }
                                });
                                ImageView cancel_close = view.findViewById(R.id.iv_close);
                                cancel_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mSwitchMusicMode.setChecked(false);
                                        PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), false);
                                        mTBOpenCallback.setMusicModeEnable(false);
                                        mMusicDialog.dismiss();
                                    }
                                });
                                mMusicDialog.setContentView(view);
                                // Outside touches do not dismiss the dialog, so it closes only
                                // through Accept, Reject or the close icon.
                                mMusicDialog.setCanceledOnTouchOutside(false);
                                mMusicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                    }
                                });
                                mMusicDialog.show();

                            } else {
                                // Every case other than "turned on with a push control" stores
                                // false and disables music mode; stereo is disabled only when
                                // LiveDataManager does not report stereo as enabled separately.
                                PreferenceUtils.putBoolean(mContext, "live_music_mode2" + Login.getUserId(), false);
                                if (mTBOpenCallback != null) mTBOpenCallback.setMusicModeEnable(false);
                                if (mTBOpenCallback != null && !LiveDataManager.getInstance().isStereoEnable()) {
                                    mTBOpenCallback.setAudioStereoEnable(false);
                                }
                            }
                            UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                    LiveDataManager.getInstance().getLiveId(), params);

                        }
                    });
                } else if ("AiNoiseReduction".equals(item.id)) {
                    mSwitchAiNoiseReduction = switchButton;
                    // With no stored preference, the default comes from
                    // LiveDataManager.isAiNoiseReduction.
                    boolean AiNoiseReductionEnabled = PreferenceUtils.getBooleanOrDefault(mContext, "live_ai_noise_reduction" + Login.getUserId(), LiveDataManager.getInstance().isAiNoiseReduction());
                    switchButton.setChecked(AiNoiseReductionEnabled);
                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Turning on stores true and sends ainsEnable 1, but only when the
                            // remote config enables AI noise reduction. This block's local params
                            // hides the tracking map only inside the block.
                            if (mTBOpenCallback != null && isChecked) {
                                PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), isChecked);
                                TrtcDefines.TrtcDynamicAudioParams params = new TrtcDefines.TrtcDynamicAudioParams();
                                params.ainsEnable = 1;
                                if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                                    mTBOpenCallback.getLivePushInstance().setAinsEnable(params);
                                }
                            } else {
                                // 首次关闭时弹出确认框，之后直接关闭
                                if (!PreferenceUtils.getBooleanOrDefault(mContext, "live_ai_noise_reduction_tip" + Login.getUserId(), false)) {
                                    mNoiseDialog = new Dialog(mContext, R.style.talent_daren_dialog);
                                    View view = LayoutInflater.from(mContext).inflate(
                                            R.layout.tb_anchor_dialog_noise_mode, null);
                                    // Accept keeps reduction on: it stores true, sends ainsEnable
                                    // 1 and re-checks the switch, which re-enters the listener's
                                    // on branch and sends the setting again.
                                    view.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), true);
                                            TrtcDefines.TrtcDynamicAudioParams params = new TrtcDefines.TrtcDynamicAudioParams();
                                            params.ainsEnable = 1;
                                            if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                                                mTBOpenCallback.getLivePushInstance().setAinsEnable(params);
                                            }
                                            mSwitchAiNoiseReduction.setChecked(true);
                                            mNoiseDialog.dismiss();
                                        }
                                    });
                                    TextView btn_cancel = view.findViewById(R.id.tv_reject);
                                    // Reject confirms the turn-off: it stores false and sends
                                    // ainsEnable 0 when the config allows. The switch is already
                                    // unchecked, so it is not touched.
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), false);
                                            TrtcDefines.TrtcDynamicAudioParams params = new TrtcDefines.TrtcDynamicAudioParams();
                                            params.ainsEnable = 0;
                                            if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                                                mTBOpenCallback.getLivePushInstance().setAinsEnable(params);
                                            }
                                            mNoiseDialog.dismiss();
                                        }
                                    });
                                    ImageView cancel_close = view.findViewById(R.id.iv_close);
                                    // The close icon behaves like Accept, so closing the dialog
                                    // leaves noise reduction on.
                                    cancel_close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), true);
                                            TrtcDefines.TrtcDynamicAudioParams params = new TrtcDefines.TrtcDynamicAudioParams();
                                            params.ainsEnable = 1;
                                            if (TaoLiveOrangeConfig.isAiNoiseEnabled()) {
                                                mTBOpenCallback.getLivePushInstance().setAinsEnable(params);
                                            }
                                            mSwitchAiNoiseReduction.setChecked(true);
                                            mNoiseDialog.dismiss();
                                        }
                                    });
                                    mNoiseDialog.setContentView(view);
                                    mNoiseDialog.setCanceledOnTouchOutside(false);
                                    mNoiseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                        }
                                    });
                                    mNoiseDialog.show();
                                    PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction_tip" + Login.getUserId(), true);
                                } else {
                                    // Later turn-offs send ainsEnable 0 without consulting the
                                    // remote config, and only check that a push control exists.
                                    PreferenceUtils.putBoolean(mContext, "live_ai_noise_reduction" + Login.getUserId(), false);
                                    TrtcDefines.TrtcDynamicAudioParams params = new TrtcDefines.TrtcDynamicAudioParams();
                                    params.ainsEnable = 0;
                                    if (mTBOpenCallback != null) mTBOpenCallback.getLivePushInstance().setAinsEnable(params);
                                }
                            }
                            // The audio-parameter locals are scoped to their blocks, so this
                            // tracking call uses the shared params map built at the top of
                            // setData.
                            UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                    LiveDataManager.getInstance().getLiveId(), params);
                        }
                    });
                } else if ("InnerVoice".equals(item.id)) {
                    mSwitchInnerVoice = switchButton;
                    // The state is read from "kb_prefer_normal_inner_voice_" plus the user id;
                    // nothing in this class writes that key, and toggles are only passed to
                    // onNormalInnerVoiceChanged.
                    boolean checked = PreferenceUtils.getBooleanOrDefault(mContext, "kb_prefer_normal_inner_voice_" + Login.getUserId(), false);
                    mSwitchInnerVoice.setChecked(checked);
                    mSwitchInnerVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (mOnSettingChangeListener != null) {
                                mOnSettingChangeListener.onNormalInnerVoiceChanged(isChecked);
                            }
                            UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                    LiveDataManager.getInstance().getLiveId(), params);
                        }
                    });
                } else if ("userLink".equals(item.id)) {
                    // The listener is attached only after the server answers, and setChecked runs
                    // before it, so loading the initial value sends no update. If the query fails
                    // or returns no data, no listener is ever attached.
                    final String id = item.id;
                    querySettings(id, new SwitchQueryCallback() {
                        @Override
                        public void onResult(boolean switchChecked) {
                            String message = "目前开关结果是" + switchChecked;
                            switchButton.setChecked(switchChecked);
                            previousCheckedState = switchChecked;
                            switchButton.setOnCheckedChangeListener(null);
                            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    // Sends an update only on a real change; the toast describing
                                    // the new link/PK state appears only after the server call
                                    // succeeds.
                                    if (previousCheckedState != isChecked) {
                                        previousCheckedState = isChecked;
                                        updateSwitchSetting(id, isChecked, new SwitchUpdateCallback() {
                                            @Override
                                            public void onUpdated() {
                                                String verifyMessage = isChecked ? "打开后，其他人可向你发起连线或PK" : "关闭后，其他人将无法向你发起连线或PK";
                                                ToastUtils2.showToast(mContext,
                                                        verifyMessage);
                                                String updateMessage = "接听连线更改开关状态为：" + isChecked;
                                            }
                                        });
                                    }

                                    UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                            LiveDataManager.getInstance().getLiveId(), params);
                                }
                            });
                        }
                    });
                } else {
                    // Any other switch id gets its listener immediately. When the query result
                    // differs from the unchecked default, setChecked fires the listener, which
                    // sends that same value back through updateSwitchSetting and records a
                    // tracking event.
                    final String id = item.id;
                    querySettings(id, new SwitchQueryCallback() {
                        @Override
                        public void onResult(boolean switchChecked) {
                            String message = "3333目前开关结果是" + switchChecked;
                            switchButton.setChecked(switchChecked);
                        }
                    });

                    switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            updateSwitchSetting(id, isChecked, new SwitchUpdateCallback() {
                                @Override
                                public void onUpdated() {
                                    String message = "33333更改开关状态为：" + isChecked;
                                }
                            });
                            UTTracker.sendCustomEvent("Page_TaobaoAnchor_CreateLivePage", 2101, "Button-" + item.id + "_CLK", "",
                                    LiveDataManager.getInstance().getLiveId(), params);
                        }
                    });
                }
            }
            // The parent is captured before the description may be removed, because its height is
            // changed afterwards.
            TextView desc = settingItemView.findViewById(R.id.setting_view_item_desc);
            ViewGroup parentView = (ViewGroup) desc.getParent();
            if (item.desc != null && !item.desc.isEmpty()) {
                desc.setText(item.desc);
            } else {
                ViewGroup parent = (ViewGroup) desc.getParent();
                parent.removeView(desc);
                // Rows without a description get a fixed height, rounded by adding 0.5 before
                // truncation: 51 dp at density 3.0 gives 153 px, and at 2.75 gives 140 px.
                int desiredHeightInDp = 51;
                float scale = getContext().getResources().getDisplayMetrics().density;
                int height = (int) (desiredHeightInDp * scale + 0.5f);
                ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = height;
                    parentView.setLayoutParams(layoutParams);
                }
            }
            mSettingsLayout.addView(settingItemView);
        }
    }

    /**
     * Reads one switch from the server without requiring login. A reply with data yields its
     * "result" boolean, which fastjson's getBooleanValue reports as false when missing; a null
     * reply, null data or an error never invokes the callback, so the switch keeps its current
     * state.
     */
    private void querySettings(String switchId, final SwitchQueryCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.setting.switch.get";
        request.apiVersion = "1.0";
        request.needLogin = false;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("switchId", switchId);
        request.paramMap = paramMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                String message = switchId + "开关状态为：" + response.data;
                boolean switchChecked = response.data.getBooleanValue("result");
                String switchText = "switchChecked为：" + switchChecked;
                if (callback != null) {
                    callback.onResult(switchChecked);
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Replaces any previous listener; it is read at click time, so it may be set before or after
     * setData.
     */
    public void setOnItemClickListener(KBSettingPopupWindowSettingView.ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Writes one switch with login required, sending switchVal as "true" or "false". Any non-null
     * success reply counts as done without inspecting its data, and errors are ignored, so the
     * callback and its toast are skipped on failure.
     */
    private void updateSwitchSetting(String switchId, boolean isChecked, final SwitchUpdateCallback callback) {
        TBRequest request = new TBRequest();
        request.apiName = "mtop.dreamweb.anchor.setting.switch.set";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("switchId", switchId);
        paramMap.put("switchVal", Boolean.toString(isChecked)); // 将boolean转换为String类型
        request.paramMap = paramMap;

        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response != null) {
                    if (callback != null) {
                        callback.onUpdated();
                    }
                }
            }

            @Override
            public void onError(TBResponse response) {
            }
        }, request);
    }

    /**
     * Forwards only after a Location click has created the position popup; before that, the
     * results are dropped.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (mKbSettingPositionPopupWindow != null) {
            mKbSettingPositionPopupWindow.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Signals that a button row was clicked and handled.
     */
    public interface ItemClickCallback {
        void onItemClick();
    }

    /**
     * Receives the server value of a switch; it is only called when the query returned data.
     */
    public interface SwitchQueryCallback {
        void onResult(boolean switchChecked);
    }

    /**
     * Signals that the server accepted a switch change.
     */
    public interface SwitchUpdateCallback {
        void onUpdated();
    }
}
