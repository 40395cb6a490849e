/*
 * Coordinates the decorate features of a live push screen. It restores persisted decorate data,
 * wires up the process engine, the live process and the touch paster plugin, and routes bridge
 * events, push messages and check results to them. initPreDecorate must run first, because it
 * creates mDecorateData and the engine singleton that the later handlers read. initLiveDecorate
 * then stores the root view and push control, which local media and the atmosphere gating depend
 * on. Atmosphere materials are fetched through a lazily created MaterialManager, and its callback
 * loads a material only while the shared shouldLoad flag is set.
 */
package com.taobao.pelrerix_opensdk.extend.decorate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.core.event.EventCenter;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.android.nav.Nav;
import com.taobao.tao.log.TLog;
import com.taobao.taobaoavsdk.util.DeviceModelChecker;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.computility.ComputeAbilityDetector;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateData;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateDataUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.material.MaterialManager;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.GlobalAtosphereConfig;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PollingAtmosphereUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.DecorateDialogFragment;
import com.taobao.tblive_opensdk.extend.decorate.MaterialCompat;
import com.taobao.tblive_opensdk.extend.decorate.simple.DecorateLiveProcess;
import com.taobao.pelrerix_opensdk.extend.decorate.simple.localmedia.LocalQuickFrameAnchor;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DecorateCompatManager {

    private static final String TAG = "DecorateCompatManager";
    /* Props panel */
    DecorateDialogFragment mDecoratePopupWindow;
    /**
     * Created on the first material event in handleMessage and reused for every later one, so it
     * stays bound to the activity passed with that first event.
     */
    private MaterialCompat mMaterialCompat;
    /**
     * Set only by initLiveDecorate; while it is null, the linking and gaming checks in the
     * material callback are skipped rather than blocking the load.
     */
    private LivePushControl mTBOpenCallBackcallback;
    /**
     * Root view searched for the local media ViewStub; it is assigned only in initLiveDecorate, so
     * inflating the menu needs that call to have happened.
     */
    private View mRoot;
    private DecorateProcessEngine mDecorateProcessEngine;
    /**
     * Non-null once initPreDecorate has run; that method's null check on it makes the restore and
     * engine setup happen at most once per manager.
     */
    private DecorateData mDecorateData;
    // All local media share one view, so only one is kept here; only one local media may be in use at a time
    LocalQuickFrameAnchor mLocalQuickFrame;
    PollingAtmosphereUtils mPollingAtmosphereUtils;
    /**
     * Request flag shared by the push message handlers, loadMaterial, onRdy and the material
     * callback. The callback applies a ready atmosphere only while the flag is true and then
     * always resets it to false.
     */
    boolean shouldLoad = false;
    /**
     * Created lazily by initMateria and replaced by checkInfoProcess whenever a check result
     * carries atmosphere configs.
     */
    private MaterialManager materialManager;
    private LivePushInstance mLivePushInstance;
    private DecorateLiveProcess mDecorateLiveProcess;

    public DecorateCompatManager() {
    }

    public DecorateCompatManager(LivePushInstance instance) {
        mLivePushInstance = instance;
    }

    /**
     * The order of steps matters: the data is restored before the engine is built from it, and the
     * engine exists before the live process that takes it. The live process is set up before
     * initDecorateTouch, which registers DecorateLiveProcess.getInstance() as the touch callback.
     */
    public void initPreDecorate(Activity activity, LivePushInstance instance) {
        if (mDecorateData == null) {
            // Restore persisted decorate data
            mDecorateData = DecorateDataUtils.restore(activity.getApplicationContext());
            mDecorateProcessEngine = DecorateProcessEngine.setInstance(instance, mDecorateData);
            mDecorateLiveProcess = DecorateLiveProcess.setInstance(activity, mDecorateData,
                mDecorateProcessEngine);
            mDecorateProcessEngine.process(activity);
            initDecorateTouch(activity);
        }
    }

    public void initDecorateTouch(Activity activity) {
        // The plugin is registered under its class name only once. Later calls, including those
        // from handlePowerMsg, find it and return without attaching the containers again.
        if (DecorateProcessEngine.getInstance().findPlugin(TouchPasterCompat.class.getName()) == null) {
            TouchPasterCompat touchPasterCompat = new TouchPasterCompat();
            DecorateProcessEngine.getInstance().registerPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);

            // The cast requires the activity layout to declare ly_container as a FrameLayout; the
            // four cover views and the tip view are looked up in that same layout.
            touchPasterCompat.attachContainer((FrameLayout)activity.findViewById(R.id.ly_container),
                activity.findViewById(R.id.ly_container_left_cover), activity.findViewById(R.id.ly_container_top_cover),
                activity.findViewById(R.id.ly_container_right_cover),
                activity.findViewById(R.id.ly_container_bottom_cover), activity.findViewById(R.id.ly_container_tip));
            touchPasterCompat.attachDispatchContainer((FrameLayout)activity.findViewById(R.id.ly_dispatch_container));
            touchPasterCompat.setITouchCallback(DecorateLiveProcess.getInstance());
        }
    }

    public void processStartLive(Activity activity) {
        DecorateProcessEngine.getInstance().processStartLive(activity);
    }

    /**
     * Exactly one branch runs, chosen by comparing event strings, and unknown events are ignored.
     * Every material branch lazily creates the shared MaterialCompat with the current engine
     * singleton before delegating to it.
     */
    public void handleMessage(String event, Object data, FragmentActivity mActvity, PelreRixWebView webView) {
        if ("gardelix_anchor_live_lego_show".equals(event) || ("gardelix_anchor_tool_decorate".equals(event))) {
            if (mDecoratePopupWindow == null) {
                mDecoratePopupWindow = new DecorateDialogFragment();
            }
            // The dialog is shown only when it is not already added, visible or being removed, so
            // repeated open events never stack a second fragment under the same tag.
            if (!mDecoratePopupWindow.isAdded() && !mDecoratePopupWindow.isVisible()
                && !mDecoratePopupWindow.isRemoving()) {
                mDecoratePopupWindow.show(mActvity.getSupportFragmentManager(), "DecoratePopupWindow");
            }
        } else if ("live_material_apply".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleMaterialApply(data, webView);
        } else if ("live_material_setting".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleMaterialSetting(mLivePushInstance);
        } else if ("live_material_restore_rdy".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleMaterialRestore(webView);
        } else if ("live_material_luban_editor".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleLubanEditor(data);
        } else if ("live_paster_success".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleLubanSuccess(data, webView);
        } else if ("live_paster_image_upload".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleImagePick(data);
        } else if ("decorate_imagepicker_upload".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleImageUploaded(data, webView);
        } else if ("live_material_green_similarity_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenSimilarySet(data);
        } else if ("live_material_green_smoothness_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenSmoothnessSet(data);
        } else if ("live_material_green_spill_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenSpillSet(data);
        } else if ("live_material_green_brightness_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenBrightSet(data);
        } else if ("live_material_green_contrast_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenContrastSet(data);
        } else if ("live_material_green_opacity_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenOpacitySet(data);
        } else if ("live_material_green_gama_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenGamaSet(data);
        } else if ("live_material_green_smoothmatting_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenSmoothMattingSet(data);
        } else if ("live_material_green_auto_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenAutoSet(webView);
        } else if ("live_material_green_mode_set".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleGreenModeSet(data);
        } else if ("live_paster_create".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleLubanCreate(data);
        } else if ("live_paster_cancel".equals(event)) {
            if (mMaterialCompat == null) {
                mMaterialCompat = new MaterialCompat(DecorateProcessEngine.getInstance(), mActvity);
            }
            mMaterialCompat.handleLubanFailed();
         } else if ("decorate_data_change".equals(event)) {
            // The event reaches the live process first. The local media menu is then shown only
            // when the engine data holds local media and LiveDataManager enables it; otherwise any
            // existing menu is hidden.
            if (mDecorateLiveProcess != null) {
                mDecorateLiveProcess.onEvent(event, data);
            }
            if (mDecorateProcessEngine != null && mDecorateProcessEngine.getDecorateData() != null
                  && mDecorateProcessEngine.getDecorateData().mLocalMediaData != null && LiveDataManager.getInstance().isEnableLocalMedia()) {
                if (mLocalQuickFrame == null) {
                    // The first show inflates the menu from the ViewStub in mRoot; later data
                    // changes reuse the same anchor.
                    mLocalQuickFrame = new LocalQuickFrameAnchor(mActvity, null);
                    mLocalQuickFrame.onCreateView((ViewStub) mRoot.findViewById(R.id.vs_localmeida_menu));
                }
                mLocalQuickFrame.show();
            } else {
                if (mLocalQuickFrame != null) {
                    mLocalQuickFrame.hide();
                }
            }
        } else if ("gardelix_anchor_live_play_material".equals(event)) {
            // Only the first entry of materialList is used. For example, a list with two materials
            // loads only the url of entry 0, and an empty list or a null first entry returns
            // early.
            if (data != null && (data instanceof JSONObject)) {
                // This guarantees that materialManager exists, so the loadMaterial call below
                // always requests the material and sets shouldLoad.
                initMateria(mActvity);
                JSONArray jsonArray = ((JSONObject) data).getJSONArray("materialList");
                if (jsonArray == null || jsonArray.isEmpty() || jsonArray.get(0) == null) {
                    return;
                }
                String url = ((JSONObject) jsonArray.get(0)).getString("url");
                String id = ((JSONObject) jsonArray.get(0)).getString("id");
                if (!TextUtils.isEmpty(url)) {
                    loadMaterial(url, id);
                    // The tracking event is sent only for a non-empty url; id may be null and is
                    // recorded as it is, together with the raw first entry.
                    Map<String, String> properties = new HashMap<>();
                    properties.put("url", url);
                    properties.put("id", id);
                    properties.put("result",
                        ((JSONObject) jsonArray.get(0)).toJSONString());
                    UTTracker.sendCustomEvent("Page_PelreRix", 2101, "mlLoadMateria", "", LiveDataManager.getInstance().getLiveId(), properties);
                }
            }
        } else if ("gardelix_anchor_link_start".equals(event)) {
            // The media is destroyed but the anchor object is kept, so that the link-end branch
            // can reload and show it again.
            if (mLocalQuickFrame != null) {
                mLocalQuickFrame.hide();
                mLocalQuickFrame.destryMedia();
            }
        } else if ("gardelix_anchor_link_end".equals(event)) {
            // A reload happens only when the anchor's view exists and is INVISIBLE; in every other
            // state nothing is done.
            if (mLocalQuickFrame != null && (mLocalQuickFrame.getView() != null
                  && mLocalQuickFrame.getView().getVisibility() == View.INVISIBLE)) {
                mLocalQuickFrame.reload();
                mLocalQuickFrame.show();
            }
        } else if ("gardelix_anchor_live_localmedia_release".equals(event)) {
            // Only the reference is dropped here. The next qualifying decorate_data_change, or the
            // next initLiveDecorate call, builds a fresh anchor.
            mLocalQuickFrame = null;
        }
    }

    /**
     * Returns true when the preset sticker config has both a non-empty resourceUrl and a non-empty
     * extendInfo, or else when the restored data holds at least one touch paster. For example, a
     * config without extendInfo and zero pasters gives false.
     */
    public boolean hasDecorate() {
        String resourceUrl = null;
        String extendInfo = null;
        if (PreSetUtils.anchorStickerCfg != null) {
            resourceUrl = PreSetUtils.anchorStickerCfg.getString("resourceUrl");
            extendInfo = PreSetUtils.anchorStickerCfg.getString("extendInfo");
        }
        if (TextUtils.isEmpty(resourceUrl) || TextUtils.isEmpty(extendInfo)) {
            if (mDecorateData == null || mDecorateData.mTouchPasterDatas == null || mDecorateData.mTouchPasterDatas.getPastersSize() <= 0) {
                return false;
            }
        }
        return true;
    }

    public void registerDataObserver() {
        if (mDecorateData != null) {
            TLog.loge("Page_Pureflow", "TAG", "PurityStream setOnDecorateDataListener");
            // Any earlier listener is replaced. The change event is posted only when both the
            // effects list and the sticker list are non-empty.
            mDecorateData.onDecorateDataListener = new DecorateData.OnDecorateDataListener() {
                @Override
                public void onDecorateDataListener(List<String> newEffects, List<DecorateData.TouchPasterDatas.TouchPasterData> videoStickers) {
                    Log.e("TAG", "PurityStream onDecorateDataListener");
                    if (newEffects != null && !newEffects.isEmpty() && videoStickers != null && !videoStickers.isEmpty()) {
                        TLog.loge("Page_Pureflow", "TAG", "PurityStream onDecorateDataListener startPurityStreamProcess");
                        EventCenter.getInstance().postEvent("decorate_data_change");
                    }
                }
            };
        }
    }

    /**
     * After this call, decorate data changes no longer post decorate_data_change.
     */
    public void unRegisterDataObserver() {
        if (mDecorateData != null) {
            mDecorateData.onDecorateDataListener = null;
        }
    }


    public void processSwitchAndMirror(Context context) {
        DecorateProcessEngine processEngine = DecorateProcessEngine.getInstance();
        // Guards against a missing engine, such as one that onDestroy has cleared.
        if (processEngine != null) {
            processEngine.processSwitchAndMirror(context);
        }
    }



    /**
     * Reads the engine from the singleton rather than from initPreDecorate's field. Both the local
     * media anchor and the polling helper are created only if absent, so calling this again keeps
     * the existing ones.
     */
    public void initLiveDecorate(Activity activity, View mRoot,
                                 LivePushControl control) {
        mDecorateProcessEngine = DecorateProcessEngine.getInstance();
        mTBOpenCallBackcallback = control;
        this.mRoot = mRoot;
        if (mDecorateProcessEngine.getDecorateData() != null && mDecorateProcessEngine.getDecorateData().mLocalMediaData != null && LiveDataManager.getInstance().isEnableLocalMedia() && mLocalQuickFrame == null) {
            mLocalQuickFrame = new LocalQuickFrameAnchor(activity, null);
            mLocalQuickFrame.onCreateView((ViewStub) this.mRoot.findViewById(R.id.vs_localmeida_menu));

        }
        if (mPollingAtmosphereUtils == null) {
            mPollingAtmosphereUtils = new PollingAtmosphereUtils();
            // The ready callback captures this activity, and that activity is later handed to
            // initMateria if no manager exists yet.
            mPollingAtmosphereUtils.setAtmosphereRdy(new AtmosphereRdyImpl(activity));
        }

    }

    /**
     * Declared as an inner class so that onRdy can use the enclosing manager's materialManager and
     * shouldLoad.
     */
    public class AtmosphereRdyImpl implements PollingAtmosphereUtils.AtmosphereRdy {
        private Activity mActivity;

        public AtmosphereRdyImpl(Activity activity) {
            mActivity = activity;
        }


        @Override
        public void onRdy() {
            // Applies the global atmosphere configs from the last check result, then sets
            // shouldLoad so that the material callback loads what arrives next. It does nothing
            // while mask atmospheres are disabled.
            if (!TaoLiveOrangeConfig.isMaskEffectAtmosphereEnabled()) {
                return;
            }
            initMateria(mActivity);
            PreSetUtils.handleMaskMessage(PreSetUtils.globalAtosphereConfigs, materialManager);
            shouldLoad = true;
        }
    }

    /**
     * Handles atmosphere, mask effect and sticker messages.
     *
     * @param msgType   message type
     * @param msgData   message payload
     * @param mActivity owning activity
     * @param anchorId  message source id
     */
    public void handlePowerMsg(int msgType, byte[] msgData, Activity mActivity, String anchorId) {

        //for mask effect mtop msg
        if (msgType == 51001) {

            // Every branch is first gated by its remote switch; the mask branches also create the
            // material manager before fetching anything.
            if (!TaoLiveOrangeConfig.isMaskEffectAtmosphereEnabled()) {
                return;
            }

            initMateria(mActivity);
            // The payload bytes are decoded with the platform default charset before JSON parsing.
            JSONObject rootJson = JSONObject.parseObject(new String(msgData));
            JSONArray stepList = rootJson.getJSONArray("steps");
            if (stepList != null && stepList.size() > 0) {
                // A first step of "show" permits loading and any other first step forbids it. The
                // materials below are still requested in both cases, so with a non-show step they
                // are fetched but not applied.
                if (stepList.getString(0).equals("show")) {
                    shouldLoad = true;
                } else {
                    shouldLoad = false;
                }
                JSONArray contents = rootJson.getJSONArray("materialList");
                if (contents != null && contents.size() > 0) {
                    // Every entry with a non-empty url is requested, but the callback resets
                    // shouldLoad after the first ready material, so any later one in the same
                    // message is not applied.
                    for (int i = 0; i < contents.size(); i++) {
                        JSONObject item = contents.getJSONObject(i);
                        String url = item.getString("url");
                        String id = item.getString("id");
                        if (!TextUtils.isEmpty(url)) {
                            materialManager.getAtmosphere(url, id);
                        }
                    }
                }
            }
        } else if (msgType == 880000125) {//for mask effect powermsg

            // This report is sent before the switch check, so it is counted even when mask
            // atmospheres are disabled.
            LiveSenceReportUtil.videoAtmosphereMessageReport();

            if (!TaoLiveOrangeConfig.isMaskEffectAtmosphereEnabled()) {
                return;
            }

            initMateria(mActivity);

            List<GlobalAtosphereConfig> globalAtosphereConfigs =
                JSONObject.parseArray(new String(msgData), GlobalAtosphereConfig.class);

            PreSetUtils.handleMaskMessage(globalAtosphereConfigs, materialManager);
            shouldLoad = true;
        } else if (msgType == 880000127) {
            if (!TaoLiveOrangeConfig.isStickerAtmosphereEnabled()) {
                return;
            }

            // The sticker message types are dropped when checkSwitchAndMirror returns true;
            // otherwise the touch paster plugin is ensured before the pasters are applied.
            if (DecorateProcessEngine.checkSwitchAndMirror(mActivity)) {
                return;
            }

            initDecorateTouch(mActivity);
            PreSetUtils.handlePasterMessage(msgData, mDecorateProcessEngine);
        } else if (msgType == 16666) {
            if (!TaoLiveOrangeConfig.isStickerAtmosphereEnabled()) {
                return;
            }

            if (DecorateProcessEngine.checkSwitchAndMirror(mActivity)) {
                return;
            }
            // Auto cards from this source are ignored
            if (anchorId.equals("ANCHOR-TOTAL-77c3a392-9757-4dd1-983f-ae990a14b2e5")) {
                return;
            }

            // The touch paster plugin is ensured here before the auto card payload is parsed and
            // handed on.
            initDecorateTouch(mActivity);
            PreSetUtils.handleAutoCardMessage(JSONObject.parseObject(new String(msgData)), mDecorateProcessEngine);
        }else if (msgType == 880000274) {
            if (!TaoLiveOrangeConfig.isStickerAtmosphereEnabled()) {
                return;
            }

            if (DecorateProcessEngine.checkSwitchAndMirror(mActivity)) {
                return;
            }

            // The new paster type uses the same switch and mirror gate as the other sticker types,
            // then ensures the touch plugin before the pasters are handed to the engine.
            initDecorateTouch(mActivity);
            PreSetUtils.handleNewPasterMessage(msgData, mDecorateProcessEngine);
        }
    }

    /**
     * The manager and its callback are created once and keep the activity of the first call; later
     * calls with another activity reuse them.
     */
    private void initMateria(final Activity mActivity) {
        if (materialManager == null) {
            materialManager = new MaterialManager(mActivity);
            materialManager.setMaterialCallback(new MaterialManager.MaterialCallback() {

                @Override
                public void onAtmosphereRdy(String jsonPath) {
                    // A ready notification with shouldLoad false is ignored. Otherwise the load is
                    // skipped while linking or gaming, on a listed low-end model, or when memory
                    // is short.
                    if (shouldLoad) {
                        if (mTBOpenCallBackcallback != null &&
                            mTBOpenCallBackcallback.isLinkGaming()) {
                            return;
                        }
                        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLiveGaming()) {
                            return;
                        }
                        if (mTBOpenCallBackcallback != null && mTBOpenCallBackcallback.isLinking()) {
                            return;
                        }
                        // Skip low-end devices
                        if (DeviceModelChecker.isModelInList(Build.MODEL, TaoLiveOrangeConfig.getLiveLowDeviceList())) {
                            return;
                        }
                        if (!ComputeAbilityDetector.checkMemoryAvailable(mActivity)) {
                            return;
                        }
                        LiveSenceReportUtil.maskEffectReport();

                            // The engine singleton is read at load time, so a material that
                            // becomes ready after onDestroy finds no engine and is dropped.
                            if (DecorateProcessEngine.getInstance() != null) {
                                DecorateProcessEngine.getInstance().loadAtmosphere(jsonPath);
                            }

                    }
                    // Reset on every notification, whether or not the load happened, so one
                    // request applies at most one atmosphere.
                    shouldLoad = false;
                }
            });
        }
    }

    /**
     * This does nothing while materialManager is null, so callers create it first through
     * initMateria.
     */
    private void loadMaterial(String url, String id) {
        if (materialManager != null) {
            materialManager.getAtmosphere(url, id);
            shouldLoad = true;
        }
    }

    /**
     * Each result resets the static preset fields first, so values from an earlier check never
     * carry over. The sticker config is kept only while sticker atmospheres are enabled.
     */
    public void checkInfoProcess(JSONObject result, Context mActivity) {
        JSONArray darenTags = result.getJSONArray("darenTags");
        PreSetUtils.darenTags = null;
        if (darenTags != null && darenTags.size() > 0) {
            PreSetUtils.darenTags = JSONObject.parseArray(darenTags.toJSONString(), String.class);
        }
        PreSetUtils.anchorStickerCfg = null;
        if (TaoLiveOrangeConfig.isStickerAtmosphereEnabled()) {
            PreSetUtils.anchorStickerCfg = result.getJSONObject("anchorStickerCfg");
        }

        JSONArray configs = result.getJSONArray("globalAtmosphereConfig");
        PreSetUtils.globalAtosphereConfigs = null;
        if (configs != null && configs.size() > 0) {
            PreSetUtils.globalAtosphereConfigs = JSONObject.parseArray(configs.toJSONString(), GlobalAtosphereConfig.class);

            // A new manager, with its material callback when an activity is given, is created for
            // every check result that has configs, replacing any earlier one.
            materialManager = null;
            // With a plain Context, the manager gets no material callback, so materials fetched
            // through it are not loaded into the engine by this class.
            if (mActivity instanceof Activity) {
                initMateria((Activity) mActivity);
            } else {
                materialManager = new MaterialManager(mActivity);
            }
            PreSetUtils.praseCheckInfo(configs, materialManager);
        }
    }

    public void onResume() {
        if (mLocalQuickFrame != null) {
            mLocalQuickFrame.onResume();
        }
    }

    public void onPause() {
        if (mLocalQuickFrame != null) {
            mLocalQuickFrame.onPause();
        }
    }

    /**
     * The callback is detached before release, so the polling helper cannot call onRdy on this
     * manager afterwards. The engine and live process singletons are cleared last.
     */
    public void onDestroy() {
        if (mLocalQuickFrame != null) {
            mLocalQuickFrame.onDestroy();
            mLocalQuickFrame = null;
        }
        if (mPollingAtmosphereUtils != null) {
            mPollingAtmosphereUtils.setAtmosphereRdy(null);
            mPollingAtmosphereUtils.release();
            mPollingAtmosphereUtils = null;
        }
        DecorateProcessEngine.clearInstance();
        DecorateLiveProcess.clearInstance();
    }

    /**
     * The page is opened for a result with request code 9, so the caller's result handling must
     * match that code. The extras carry the crop path and the decorate flag.
     */
    public void navToImageDecorate(Activity act, String pathUrl, boolean hasDecorateGprs) {
        Bundle bundle = new Bundle();
        bundle.putString("crop_result_path", pathUrl);
        bundle.putBoolean("need_decorate", hasDecorateGprs);
        Nav.from(act).withExtras(bundle).forResult(9).toUri("https://h5.m.taobao.com/liveanchor/imageDecorate.html");
    }


}
