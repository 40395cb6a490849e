/*
 * Builds and drives the beauty settings popup for a live push session. The constructor sets up an
 * undimmed window and four data helpers, and onCreateContentView inflates the layout. onCreateView
 * must run after that: it wires the tabs, pager and reset button against the inflated view. Tabs
 * are chosen by device capability checks and handed, with the helpers and the push control, to a
 * BeautyAdapter4. Reset rewrites per-user preference keys from the static template config, clears
 * the push instance, re-applies settings and then refreshes the pages; show and dismiss post a
 * global open/closed event and send tracking.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.core.event.bus.LiveEventCenter;
import com.taobao.living.api.TBConstants;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.LiveMidFragment4;
import com.taobao.tblive_opensdk.publish4.PelreRixPushCenter4;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.apply.BeautyApplier;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.device.DeviceSupport;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.beauty.BeautyFaceConfig;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.uc.webview.export.cyclone.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:美颜面板
 */
public class BeautyFrame4 extends LiveBasePopupWindow {

    private static final String TAG = "BeautyFilterFrame";

    private Switch mBeautySwitchView;
    private TextView mResetView;
    private BFTabBarLayout filterTab;
    private BeautyAdapter4 filterAdapter;
    /**
     * Tab descriptors in page order; onCreateView appends to this list and the same list is handed
     * to the adapter, so the order they are appended is the order of the pages.
     */
    private List<BeautyFilterType> types = new ArrayList<>();

    private NoGestureViewPager filterPager;
    /**
     * Gives access to the push instance and to the page name used for tracking; show, appDefault
     * and startClickTrack skip their work when it is null.
     */
    private LivePushControl mTBOpenCallback;
    /**
     * Only checked on dismiss: the no-beauty report is sent when it is a LiveMidFragment4.
     */
    private Fragment mFragment;
    /**
     * The four helpers are created once in the constructor and shared with the adapter, so every
     * page works on the same instances.
     */
    private BeautyResStore mBeautyManager;
    private BeautyFilterLoader mFilterManager;
    private BeautyDataProvider mMakeUpManager;
    private BeautyConfigLoader mFaceTemplateManager;

    /**
     * Set by onCreateContentView; onCreateView looks up every view through it, so inflation has to
     * happen first.
     */
    private View mContentView;

    /**
     * Static, so it is fetched once when the class is loaded and shared by all instances; resetSP
     * reads its BaseBeauty and BodyShape sections and skips the face defaults when it is null.
     */
    public static JSONObject mConfig = PelreRixPushCenter4.getTempleteConfig();

    /**
     * Covers the controls when beauty is off and is hidden when it is on (see switchBeauty).
     */
    private View mDisabledMask;

    /**
     * Passed along with the live id in the custom tracking event sent by switchBeauty.
     */
    private String mToken;

    public BeautyFrame4(Context context, Fragment fragment, LivePushControl option) {
        super(context, R.style.talent_daren_dialog, false);
        final Window window = getWindow();
        final WindowManager.LayoutParams attributes = window.getAttributes();
        // A dim amount of 0 stops the window from darkening whatever lies behind the panel.
        attributes.dimAmount = 0f;
        window.setAttributes(attributes);

        this.mFragment = fragment;
        this.mTBOpenCallback = option;
        // The helpers exist before any view does, which is why addCustomFile can be used before
        // onCreateView.
        mFilterManager = new BeautyFilterLoader();
        mMakeUpManager = new BeautyDataProvider();
        mBeautyManager = new BeautyResStore();
        mFaceTemplateManager = new BeautyConfigLoader(getContext());

    }


    public void setToken(String token) {
        this.mToken = token;

    }

    /**
     * Dereferences mContentView at once, so it needs onCreateContentView to have run; each call
     * appends another set of entries to types.
     */
    public void onCreateView() {
        mResetView = mContentView.findViewById(R.id.kb_beauty_reset);
        filterTab = mContentView.findViewById(R.id.kb_beauty_tab);
        mDisabledMask = mContentView.findViewById(R.id.kb_disabled_mask);
        filterPager = mContentView.findViewById(R.id.kb_beauty_page);
        // Swiping between pages is disabled, so the page changes only through code such as the tab
        // bar bound at setViewPager.
        filterPager.setCanSwipe(false);
        mContentView.findViewById(R.id.kb_beauty_empty).setOnClickListener(v -> dismiss());
        // The tab set depends on the device: beauty unless the model is blocked, makeup only on
        // full-feature devices, filter always, body shape only on special devices. For example, a
        // blocked model that is neither full-feature nor special gets just the filter tab, so
        // types holds one entry.
        if (DeviceSupport.isNotBlockedModel()) {
            BeautyFilterType type = new BeautyFilterType();
            type.name = "美颜";
            type.type = "beauty";
            types.add(type);
            filterTab.setTabOne(type.name);
        }
        if (DeviceSupport.isFullFeatureDevice()) {
            BeautyFilterType type2 = new BeautyFilterType();
            type2.name = "美妆";
            type2.type = "makeup";
            types.add(type2);
            filterTab.setTabTwo(type2.name);
        }
        BeautyFilterType type3 = new BeautyFilterType();
        type3.name = "滤镜";
        type3.type = "filter";
        types.add(type3);
        filterTab.setTabThree(type3.name);

        if (DeviceSupport.isSpecialDevice()) {
            BeautyFilterType type = new BeautyFilterType();
            type.name = "美体";
            type.type = "bodyShape";
            types.add(type);
            filterTab.setTabFour(type.name);
        }

        // The adapter receives the push control and all four helpers, and its pages are built from
        // types.
        filterAdapter = new BeautyAdapter4(mTBOpenCallback, mFilterManager, mBeautyManager, mFaceTemplateManager, mMakeUpManager);
        filterTab.setViewPager(filterPager);
        filterAdapter.setFilterTypes(types);
        // A page limit equal to the tab count keeps every page alive, so none is destroyed while
        // off-screen.
        filterPager.setOffscreenPageLimit(types.size());
        filterPager.setAdapter(filterAdapter);
        filterPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mResetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset is confirmed in a separate dialog; nothing changes unless the user
                // accepts.
                final Dialog dialog = new Dialog(mContext, R.style.talent_daren_dialog);
                View contentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_beauty_reset, null);
                View accept = contentView.findViewById(R.id.tv_accept);
                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Preferences are rewritten first, then appDefault clears the push
                        // instance and calls BeautyApplier.applyAll, and only then is the adapter
                        // refreshed.
                        resetSP();
                        appDefault();
                        resetView();
                        dialog.dismiss();
                    }
                });

                TextView reject = contentView.findViewById(R.id.tv_reject);
                reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(contentView);
                // Touching outside does not close the dialog; the user must choose accept or
                // reject.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
        });


    }

    /**
     * Writes defaults under per-user keys, each ending with Login.getUserId(). Filter and makeup
     * ids become empty strings, the shape id becomes "1", and the face preset is reset through
     * BeautyFaceConfig. Face and body values are written from the template only when it has a
     * BaseBeauty section.
     */
    private void resetSP() {
        PreferenceUtils.putString(mContext, "kb_filter_id_" + Login.getUserId(), "");
        PreferenceUtils.putString(mContext, "kb_makeup_id_" + Login.getUserId(), "");
        PreferenceUtils.putString(mContext, "KEY_KB_SHAPE2_ID_PREFIX" + Login.getUserId(), "1");
        // The FaceShape section is only logged here; no shape values are written from it.
        if (mConfig != null && mConfig.containsKey("FaceShape")) {
            Log.d("KVUtils", "resetSP: " + mConfig.getJSONObject("FaceShape"));

        }
        BeautyFaceConfig.resetPreSet(mContext);

        if (mConfig != null && mConfig.containsKey("BaseBeauty")) {
            // Template values are fractions stored as 0-100 integers through Math.round(x * 100);
            // for example, NasolabialFolds 0.35 is stored as 35. The id keys get fixed ids: 2 for
            // thinFace, 3 for smoothness and 1 for the others, and thinFace gets no alpha value.
            JSONObject BaseBeauty = mConfig.getJSONObject("BaseBeauty");
            PreferenceUtils.putBoolean(mContext, "kb_beauty_face_enable" + Login.getUserId(),
                    true);
            PreferenceUtils.putInt(mContext, "kb_beauty_id__thinFace_" + Login.getUserId(), 2);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__nasolabialFolds_" + Login.getUserId(),
                    Math.round(BaseBeauty.getFloat("NasolabialFolds") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__nasolabialFolds_" + Login.getUserId(), 1);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__whitenTeeth_" + Login.getUserId(),
                    Math.round(BaseBeauty.getFloat("WhitenTeeth") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__whitenTeeth_" + Login.getUserId(), 1);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__brightEyes_" + Login.getUserId(),
                    Math.round(BaseBeauty.getFloat("BrightEyes") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__brightEyes_" + Login.getUserId(), 1);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__pouch_" + Login.getUserId(),
                    Math.round(BaseBeauty.getFloat("Pouch") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__pouch_" + Login.getUserId(), 1);
            // Whiteness, smoothness and clarity come from the nested FaceWhiting, FaceBuffing and
            // FaceResolution objects, each read through its Gloabal* key as spelled in the
            // template.
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__whiteness_" + Login.getUserId(),
                    Math.round(BaseBeauty.getJSONObject("FaceWhiting").getFloat("GloabalWhiting") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__whiteness_" + Login.getUserId(), 1);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__smoothness_" + Login.getUserId(),
                    Math.round(BaseBeauty.getJSONObject("FaceBuffing").getFloat("GloabalBuffing") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__smoothness_" + Login.getUserId(), 3);
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_alpha__clarity_" + Login.getUserId(),
                    Math.round(BaseBeauty.getJSONObject("FaceResolution").getFloat("GloabalResolution") * 100));
            PreferenceUtils.putInt(mContext,
                    "kb_beauty_id__clarity_" + Login.getUserId(), 1);

            // Body presets are written only on this path, that is, only when BaseBeauty exists.
            bodyBeautyPreSet();//美体


        }
    }

    /**
     * Turns body shaping on for the user and stores each BodyShape value with the same x * 100
     * rounding; for example, LongLeg 0.2 is stored as 20, and OneStepBeauty goes under the
     * onestepbody key.
     */
    private void bodyBeautyPreSet() {
        PreferenceUtils.putBoolean(mContext, "kb_body_shape_enable" + Login.getUserId(),
                true);
        PreferenceUtils.putInt(mContext,
                "kb_bodyshape_alpha__smallhead_" + Login.getUserId(),
                Math.round(mConfig.getJSONObject("BodyShape").getFloat("SmallHead") * 100));
        PreferenceUtils.putInt(mContext,
                "kb_bodyshape_alpha__longleg_" + Login.getUserId(),
                Math.round(mConfig.getJSONObject("BodyShape").getFloat("LongLeg") * 100));
        PreferenceUtils.putInt(mContext,
                "kb_bodyshape_alpha__thinwaist_" + Login.getUserId(),
                Math.round(mConfig.getJSONObject("BodyShape").getFloat("ThinWaist") * 100));
        PreferenceUtils.putInt(mContext,
                "kb_bodyshape_alpha__thinbody_" + Login.getUserId(),
                Math.round(mConfig.getJSONObject("BodyShape").getFloat("ThinBody") * 100));
        PreferenceUtils.putInt(mContext,
                "kb_bodyshape_alpha__onestepbody_" + Login.getUserId(),
                Math.round(mConfig.getJSONObject("BodyShape").getFloat("OneStepBeauty") * 100));
    }

    /**
     * Acts only when a push instance exists. It clears the filter (empty id, strength 0), the
     * makeup material and the shape, turns off the four listed face effects, and then hands the
     * instance to BeautyApplier.applyAll.
     */
    private void appDefault() {
        if (mTBOpenCallback != null && mTBOpenCallback.getLivePushInstance() != null) {
            mTBOpenCallback.getLivePushInstance().setFilter("", true, 0.0f);
            mTBOpenCallback.getLivePushInstance().setMakeupMaterial("");
            mTBOpenCallback.getLivePushInstance().setShape(null, false);

            mTBOpenCallback.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.Pouch, false, 0);
            mTBOpenCallback.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.BrightEyes, false, 0);
            mTBOpenCallback.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.WhitenTeeth, false, 0);
            mTBOpenCallback.getLivePushInstance().setFaceBeautyParams(TBConstants.BeautyType.NasolabialFolds, false, 0);
            BeautyApplier.applyAll(mContext, mTBOpenCallback.getLivePushInstance(), null);
        }
    }

    private void resetView() {
        // Asks the adapter to refresh once the reset has finished.
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void show() {
        //全局状态
        LiveEventCenter.getInstance().threadPost("gardelix_anchor_beauty_frame", true);

        // By this point the global open event has been posted; the exposure event, which carries
        // the user id, is sent only when a push control exists.
        super.show();
        if (mTBOpenCallback != null) {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("account_id", Login.getUserId());
            UTTracker.sendShowEvent(mTBOpenCallback.getPageName(), "filterBeauty_EXP", utParams);
        }

    }

    @Override
    public void dismiss() {
        // Closes the window first, then sends the no-beauty report (only for LiveMidFragment4),
        // and last posts false on the same event key that show used.
        super.dismiss();
        //非美颜状态 上报
        if (mFragment instanceof LiveMidFragment4) {
            NoBeautyReporter.reportNoBeauty(getContext(), false);
        }
        LiveEventCenter.getInstance().threadPost("gardelix_anchor_beauty_frame", false);
    }

    /**
     * Returns early without a push instance. Otherwise it reads the per-user on/off preference
     * (default true) and forces it off when the remote list contains Build.MODEL. The result is
     * then reflected on the switch, the disabled mask and the push instance, followed by a
     * tracking event.
     */
    private void switchBeauty(boolean fromUser) {
        if (null == mTBOpenCallback || null == mTBOpenCallback.getLivePushInstance()) {
            return;
        }

        boolean checked = PreferenceUtils.getBooleanOrDefault(mContext, "kb_beautyfilter_on_" + Login.getUserId(), true);
        if (checked) {
            // Orange looks up key closeBeautyModelWhiteList in namespace taolive; the third
            // argument is the value used when the remote config has none.
            String config = OrangeConfig.getInstance().getConfig("taolive", "closeBeautyModelWhiteList", " [\"OPPO R9s\"]");
            if (DeviceModelChecker.isModelInList(Build.MODEL, config)) {
                checked = false;
            }
        }
        mBeautySwitchView.setChecked(checked);
        // The mask is visible exactly when beauty is off.
        mDisabledMask.setVisibility(checked ? View.GONE : View.VISIBLE);
        mTBOpenCallback.getLivePushInstance().enableBeauty(checked);
        Map<String, String> args = new HashMap<>();
        args.put("status", fromUser ? "click" : "init");
        args.put("status", String.valueOf(fromUser ? "beauty" : checked));
        // Event 2101 is named clBeauty on the create-live page and mlBeauty elsewhere; the page
        // name comes from getPageName.
        UTTracker.sendCustomEvent(getPageName(), 2101,
                "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "clBeauty" : "mlBeauty",
                mToken, LiveDataManager.getInstance().getLiveId(), args);
    }

    /**
     * Maps the create-live page to Page_Trace_Anchor_CreateLive and any other page to
     * Page_Trace_Anchor_Live.
     */
    private String getPageName() {
        return "Page_TaobaoAnchor_CreateLivePage".equals(mTBOpenCallback.getPageName()) ? "Page_Trace_Anchor_CreateLive" : "Page_Trace_Anchor_Live";
    }


    /**
     * Does nothing until onCreateView has created the adapter and pager; after that it activates
     * the page currently shown.
     */
    public void onShowTrack() {
        if (filterAdapter != null && filterPager != null) {
            filterAdapter.activatePosition(filterPager.getCurrentItem());
        }
    }

    @Override
    public View onCreateContentView() {
        // Inflated without a parent; the reference is kept for onCreateView, which must run
        // afterwards.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.kb_beauty_filter, null);
        return mContentView;
    }


    /**
     * Sends a click event carrying the user id for the given control name; nothing is sent without
     * a push control.
     */
    public void startClickTrack(String controlName) {
        if (mTBOpenCallback != null) {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("account_id", Login.getUserId());
            UTTracker.sendButtonClickEventWithMap(mTBOpenCallback.getPageName(), controlName, utParams);
        }
    }

    /**
     * Forwards to the filter loader created in the constructor, so it works before the panel views
     * exist.
     */
    public void addCustomFile(String customType, String customId,
                              Uri customFile) {
        mFilterManager.addCustomFile(customType, customId, customFile);
    }


}
