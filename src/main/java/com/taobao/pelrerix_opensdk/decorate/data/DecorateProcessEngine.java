/*
 * Applies a stored set of stream decorations (green screen, local video, touch stickers, a preset
 * anchor sticker and an atmosphere mask effect) to a media pipeline. The pipeline is reached
 * through either a PluginSupport or a LivePushInstance, whichever the constructor received, and
 * registerPlugin and findPlugin route to it. One shared instance is created by the first
 * setInstance call and dropped by clearInstance. process registers and configures plugins from the
 * decoration data, processStartLive and processLive move local media and the preset sticker into
 * the live phase, and a cloned snapshot lets callers detect whether the data was edited.
 */
package com.taobao.pelrerix_opensdk.decorate.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.aliliveframework.event.PelreRixEventCenter;
import com.taobao.lego.PelreRixMediaPlugin;
import com.taobao.login4android.Login;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taopai.container.edit.util.CloneUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.decorate.LiveABReportUtil;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.operate.PluginSupport;
import com.taobao.pelrerix_opensdk.decorate.preset.PasterProcess;
import com.taobao.pelrerix_opensdk.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.pelrerix_plugin.compat.LocalMediaCompat;
import com.taobao.pelrerix_plugin.compat.MaskEffectCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.Map;

public class DecorateProcessEngine {
    /**
     * Working decoration data; process mutates it on the live-push path by clearing the green
     * screen entry and removing touch stickers whose validity window has ended.
     */
    private DecorateData mDecorateData;
    /**
     * Baseline snapshot for isDecorateDataChanged; set by the PluginSupport constructor and by
     * cloneData, and null after the LivePushInstance constructor until cloneData is called.
     */
    private DecorateData mDecorateCloneData;
    /**
     * Exactly one of this and mLivePushInstance is set, chosen by the constructor; every routing
     * method checks this one first.
     */
    private PluginSupport mPluginSupport;
    private LivePushInstance mLivePushInstance;

    /**
     * Volatile so the double-checked locking in setInstance publishes a fully constructed engine
     * to other threads.
     */
    private static volatile DecorateProcessEngine instance = null;

    /**
     * Holds whichever mask effect plugin loadAtmosphere last created or found.
     */
    MaskEffectCompat mMaskEffectCompat;// 大气效果

    /**
     * Only the first call across both overloads builds the engine; later calls return the existing
     * instance and ignore their arguments until clearInstance is called.
     */
    public static DecorateProcessEngine setInstance(PluginSupport pluginSupport, DecorateData data){
        if(instance == null){
            synchronized (DecorateProcessEngine.class){
                if(instance == null){
                    instance = new DecorateProcessEngine(pluginSupport,data);
                }
            }
        }
        return instance;
    }

    /**
     * Shares the single instance with the PluginSupport overload, so whichever overload runs first
     * decides the backend.
     */
    public static DecorateProcessEngine setInstance(LivePushInstance livePushInstance, DecorateData data){
        if(instance == null){
            synchronized (DecorateProcessEngine.class){
                if(instance == null){
                    instance = new DecorateProcessEngine(livePushInstance,data);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before any setInstance call and after clearInstance.
     */
    public static DecorateProcessEngine getInstance(){
        return instance;
    }

    public static void clearInstance(){
        // Only forgets the reference; the next setInstance call then builds a fresh engine with
        // its new arguments.
        instance = null;
    }

    public DecorateProcessEngine(PluginSupport pluginSupport,DecorateData data){

        this.mPluginSupport = pluginSupport;
        this.mDecorateData = data;
        // Snapshot taken right away so isDecorateDataChanged compares later edits against the data
        // as it was on entry.
        this.mDecorateCloneData = CloneUtils.clone(mDecorateData);
        LiveSenceReportUtil.applayDecorate();
    }

    /**
     * No snapshot is taken here, so callers that need change detection on this path must call
     * cloneData first.
     */
    public DecorateProcessEngine(LivePushInstance livePushInstance, DecorateData data){
        this.mLivePushInstance = livePushInstance;
        this.mDecorateData = data;
        LiveSenceReportUtil.applayPreLive();
    }

    /**
     * Each decoration type is handled only when its data is present, and image loading for
     * stickers is deferred until the sticker plugin reports it is ready.
     */
    public void process(){
        if(mPluginSupport!=null){
            if(mDecorateData.mGreenScreenData != null){
                final GreenScreenCompat greenScreenCompat = new GreenScreenCompat();
                mPluginSupport.registerPlugin(GreenScreenCompat.class.getName(), greenScreenCompat);

                // The compat is configured only when a plugin is found under its class name after
                // registering, so a registration the backend did not keep leaves it unconfigured.
                if (mPluginSupport.findPlugin(GreenScreenCompat.class.getName()) != null) {
                    greenScreenCompat.setGSEnable(true);
                    greenScreenCompat.setGSImage(mDecorateData.mGreenScreenData.screenElementUrl, mDecorateData.mGreenScreenData.tid);
                    greenScreenCompat.setGreenScreenSimilarity(mDecorateData.mGreenScreenData.similer);
                    LiveSenceReportUtil.greenScreenSelectedReport();
                }
            }
            if(mDecorateData.mLocalMediaData != null) {
                // Local video is applied only when LiveDataManager enables it; otherwise the data
                // is kept but nothing is registered.
                if (LiveDataManager.getInstance().isEnableLocalMedia()) {
                    LocalMediaCompat localMediaCompat = new LocalMediaCompat();
                    // Starts in pre-live mode; processStartLive later switches it off.
                    localMediaCompat.setPreLive(true);
                    mPluginSupport.registerPlugin(LocalMediaCompat.class.getName(), localMediaCompat);
                    localMediaCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath,mDecorateData.mLocalMediaData.cameraBase);
                    LiveSenceReportUtil.videoSelectedReport();
                }
            }
            if(mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0){
                final TouchPasterCompat touchPasterCompat = new TouchPasterCompat();
                mPluginSupport.registerPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);
                // Bitmaps can only be handed to the plugin after it signals readiness, so all
                // downloads start inside onRdy.
                touchPasterCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
                    @Override
                    public void onRdy() {
                        for(final DecorateData.TouchPasterDatas.TouchPasterData touchPasterData : mDecorateData.mTouchPasterDatas.getTouchPasterDatas()){
                            // Each sticker is fetched asynchronously and independently; the loop
                            // does not wait for any image.
                            PhenixCreator creator = Phenix.instance().load(touchPasterData.pasterUrl);
                            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                                @Override
                                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                    // Rechecks registration because the download may finish after
                                    // the plugin was removed.
                                    if (mPluginSupport.findPlugin(TouchPasterCompat.class.getName()) != null) {
                                        // Geometry is passed as fractions of the parent view, cast
                                        // to float to avoid integer division; for example width
                                        // 200 in parentWidth 800 gives 0.25, and topMargin 100 in
                                        // parentHeight 1000 gives 0.1.
                                        touchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), touchPasterData.id, touchPasterData.lbExtendInfo,
                                                touchPasterData.width / (float) touchPasterData.parentWidth,
                                                touchPasterData.height / (float) touchPasterData.parentHeight,
                                                touchPasterData.topMargin / (float) touchPasterData.parentHeight,
                                                touchPasterData.leftMargin / (float) touchPasterData.parentWidth,
                                                touchPasterData.gravity, touchPasterData.rotation);

                                        // Records when this sticker was actually applied.
                                        touchPasterData.startTime = System.currentTimeMillis();
                                    }
                                    return false;
                                }
                            });
                            creator.fetch();
                        }
                    }
                });
            }
        }else if(mLivePushInstance != null){
            if(mDecorateData.mGreenScreenData != null){
                // On the live-push path green screen is not supported, so its data is cleared and
                // the caller's data object loses the entry.
                mDecorateData.mGreenScreenData = null;
            }
            if(mDecorateData.mLocalMediaData != null) {
                if (LiveDataManager.getInstance().isEnableLocalMedia()) {
                    LocalMediaCompat localMediaCompat = new LocalMediaCompat();
                    localMediaCompat.setPreLive(true);
                    mLivePushInstance.registerLiveMediaPlugin(LocalMediaCompat.class.getName(), localMediaCompat);
                    localMediaCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath,mDecorateData.mLocalMediaData.cameraBase);
                    LiveSenceReportUtil.videoSelectedReport();
                }
            }
            if(mDecorateData.mTouchPasterDatas != null && mDecorateData.mTouchPasterDatas.getPastersSize() > 0){
                final TouchPasterCompat touchPasterCompat = new TouchPasterCompat();
                mLivePushInstance.registerLiveMediaPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);
                touchPasterCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
                    @Override
                    public void onRdy() {
                        // Before loading, each sticker's template detail is queried by its tid to
                        // read its validity window.
                        for(final DecorateData.TouchPasterDatas.TouchPasterData touchPasterData : mDecorateData.mTouchPasterDatas.getTouchPasterDatas()){
                            TBRequest request = new TBRequest();
                            request.apiName = "mtop.taobao.dreamweb.anchor.material.query.lb.template.detail";
                            request.apiVersion = "1.0";
                            request.needLogin = true;
                            request.responseClass = TBResponse.class;
                            Map<String,String> params = new HashMap<String, String>();
                            params.put("type","2");
                            params.put("tid",touchPasterData.tid);
                            request.paramMap = params;
                            NetworkRequest networkRequest = new NetworkRequest();
                            networkRequest.sendRequest(new ITBNetworkListener() {
                                @Override
                                public void onSuccess(TBResponse response) {
                                    if(response != null){
                                        JSONObject data = response.data;
                                        if(data != null){
                                            JSONObject detail = data.getJSONObject("detail");
                                            if(detail != null){
                                                String extendInfo = detail.getString("extendInfo");
                                                if(!TextUtils.isEmpty(extendInfo)){
                                                    JSONObject extendInfoObject = JSON.parseObject(extendInfo);
                                                    // The detail's extendInfo is itself a JSON string;
                                                    // its effectiveTime is expected as two parts joined
                                                    // by a hyphen, and the second part is read as an end
                                                    // time in epoch milliseconds.
                                                    if(extendInfoObject.getString("effectiveTime") != null){
                                                        String effectiveTime = extendInfoObject.getString("effectiveTime");
                                                        if(!TextUtils.isEmpty(effectiveTime)){
                                                            String[] times = effectiveTime.split("-");
                                                            if(times != null && times.length == 2){
                                                                String endTime = times[1];
                                                                Long endTimeLong = Long.parseLong(endTime);
                                                                // For example an effectiveTime of "1000-2000" with a
                                                                // current time of 3000 removes the sticker and skips
                                                                // loading; any missing field, empty value or shape
                                                                // other than exactly two parts falls through to
                                                                // loading.
                                                                if(System.currentTimeMillis() > endTimeLong){
                                                                    // 过期
                                                                    mDecorateData.mTouchPasterDatas.removeTouchPasterData(touchPasterData.id);
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Reached when the response carries no expiry or the end time
                                    // has not passed yet.
                                    loadTouchPaster(touchPasterData, touchPasterCompat);
                                }

                                @Override
                                public void onError(TBResponse response) {
                                    // A failed query does not hide the sticker; it is loaded as if
                                    // no expiry applied.
                                    loadTouchPaster(touchPasterData, touchPasterCompat);
                                }
                            },request,true);
                        }
                    }
                });
            }
        }
        // Posted on both paths, and also when no backend is set, right after plugins are
        // registered; image downloads and expiry queries may still be in flight.
        PelreRixEventCenter.getInstance().postEvent("decorate_data_change");
    }

    /**
     * Live-push counterpart of the inline loader in process; it checks registration on
     * mLivePushInstance, so it suits only that backend.
     */
    private void loadTouchPaster(final DecorateData.TouchPasterDatas.TouchPasterData touchPasterData, final TouchPasterCompat touchPasterCompat){
        PhenixCreator creator = Phenix.instance().load(touchPasterData.pasterUrl);
        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                if (mLivePushInstance.findLiveMediaPlugin(TouchPasterCompat.class.getName()) != null) {
                    touchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), touchPasterData.id, touchPasterData.lbExtendInfo,
                            touchPasterData.width / (float) touchPasterData.parentWidth,
                            touchPasterData.height / (float) touchPasterData.parentHeight,
                            touchPasterData.topMargin / (float) touchPasterData.parentHeight,
                            touchPasterData.leftMargin / (float) touchPasterData.parentWidth,
                            touchPasterData.gravity, touchPasterData.rotation);

                    touchPasterData.startTime = System.currentTimeMillis();
                }
                return false;
            }
        });
        creator.fetch();
    }

    /**
     * Leaves pre-live mode for local media when going live; does nothing if there is no local
     * media data or the plugin was never registered.
     */
    public void processStartLive(){
        if(mDecorateData.mLocalMediaData == null){
            return;
        }
        LocalMediaCompat localMediaCompat = (LocalMediaCompat)mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
        if(localMediaCompat == null){
            return;
        }
        localMediaCompat.setPreLive(false);
        // Tears down the local media while keeping its render state showing loading, ready for
        // processLive to reload the video.
        localMediaCompat.destroyLocalMediaWithKeepRenderWithLoading();
    }

    /**
     * Reloads local video for the live phase, then applies the preset anchor sticker from
     * PreSetUtils.anchorStickerCfg.
     */
    public void processLive(Context mContext){
        LiveSenceReportUtil.applayLive();
        if(mDecorateData.mLocalMediaData != null) {
            LocalMediaCompat localMediaCompat = (LocalMediaCompat)mLivePushInstance.findLiveMediaPlugin(LocalMediaCompat.class.getName());
            if(localMediaCompat == null){
                // Returning here also skips the preset sticker, so a missing local media plugin
                // blocks it even when a sticker config exists.
                return;
            }
            localMediaCompat.loadLocal(mDecorateData.mLocalMediaData.videoPath, mDecorateData.mLocalMediaData.cameraBase);
            LiveSenceReportUtil.videoSelectedReport();
        }
        if(PreSetUtils.anchorStickerCfg == null){
            return;
        }
        // A front camera with mirroring turned off suppresses the preset sticker entirely.
        if(checkSwitchAndMirror(mContext)){
            return;
        }
        final String path = PreSetUtils.anchorStickerCfg.getString("resourceUrl");
        final String extendInfo = PreSetUtils.anchorStickerCfg.getString("extendInfo");
        // Both the image URL and its extend info are required; either one empty skips the sticker.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(extendInfo)) {
            return;
        }
        // A new sticker plugin must wait for its ready callback, while an existing one can take
        // the bitmap as soon as it downloads.
        if(findPlugin(TouchPasterCompat.class.getName()) == null){
            final TouchPasterCompat touchPasterCompat = new TouchPasterCompat();
            // set Plugin
            registerPlugin(TouchPasterCompat.class.getName(), touchPasterCompat);

            touchPasterCompat.setITouchRdyCallback(new TouchPasterCompat.ITouchRdyCallback() {
                @Override
                public void onRdy() {
                    PhenixCreator creator = Phenix.instance().load(path);
                    // PasterProcess transforms the downloaded bitmap before the success listener
                    // receives it.
                    creator.bitmapProcessors(new PasterProcess());
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            // Uses the fixed preset id, which processSwitchAndMirror also targets
                            // when it clears this sticker.
                            touchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), PreSetUtils.ID_PRESET, extendInfo);
                            LiveSenceReportUtil.atmosphereStickerSelectedReport(PreSetUtils.anchorStickerCfg.toJSONString());
                            LiveABReportUtil.reportAtmosphere(true);
                            return false;
                        }
                    });
                    creator.fetch();
                }
            });
        }else{
            // Reuses the already registered plugin, so the preset sticker joins whatever stickers
            // it already shows.
            TouchPasterCompat touchPasterCompat = (TouchPasterCompat)findPlugin(TouchPasterCompat.class.getName());
            PhenixCreator creator = Phenix.instance().load(path);
            creator.bitmapProcessors(new PasterProcess());
            final TouchPasterCompat finalTouchPasterCompat = touchPasterCompat;
            creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    finalTouchPasterCompat.setTochBitmap(succPhenixEvent.getDrawable().getBitmap(), PreSetUtils.ID_PRESET, extendInfo);
                    LiveSenceReportUtil.atmosphereStickerSelectedReport(PreSetUtils.anchorStickerCfg.toJSONString());
                    LiveABReportUtil.reportAtmosphere(true);
                    return false;
                }
            });
            creator.fetch();
        }
    }

    /**
     * Clears the preset sticker by sending a null bitmap under its id when the front camera is
     * preferred and mirroring is off; every other case, including no sticker plugin, does nothing.
     */
    public void processSwitchAndMirror(Context mContext){
        //首次进入的时，镜像打开。
        boolean isCameraFront = SharedPreferencesHelper.getBoolean(mContext, "kb_prefer_front_camera_" + Login.getUserId());
        if(isCameraFront) {
            // Mirroring counts as on when never stored, so only an explicit false triggers
            // clearing.
            boolean mirror = SharedPreferencesHelper.getBoolean(mContext, "live_switch_mirror", true);
            if (!mirror) {
                if (findPlugin(TouchPasterCompat.class.getName()) == null) {
                    return;
                } else {
                    TouchPasterCompat touchPasterCompat = (TouchPasterCompat) findPlugin(TouchPasterCompat.class.getName());
                    touchPasterCompat.setTochBitmap(null, PreSetUtils.ID_PRESET, "");
                }
            }
        }else {
            return;
        }
    }

    /**
     * Static form of the same preference test, returning true when the preset sticker should be
     * suppressed; processLive uses it before loading the sticker.
     */
    public static boolean checkSwitchAndMirror(Context mContext){
        //首次进入的时，镜像打开。
        boolean isCameraFront = SharedPreferencesHelper.getBoolean(mContext, "kb_prefer_front_camera_" + Login.getUserId());
        if(isCameraFront) {
            boolean mirror = SharedPreferencesHelper.getBoolean(mContext, "live_switch_mirror", true);
            if (!mirror) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates and registers the mask effect plugin in pre-live mode on first use, otherwise reuses
     * the registered one, then loads the given local alpha JSON path into it.
     */
    public void loadAtmosphere(String alphaJsonPath){
        if(findPlugin(MaskEffectCompat.class.getName()) == null){
            mMaskEffectCompat = new MaskEffectCompat();
            mMaskEffectCompat.setPreLive(true);
            registerPlugin(MaskEffectCompat.class.getName(),mMaskEffectCompat);
        }else {
            mMaskEffectCompat = (MaskEffectCompat) findPlugin(MaskEffectCompat.class.getName());
        }
        mMaskEffectCompat.loadLocal(alphaJsonPath, false);
    }

    /**
     * Returns the backend's registration result, or -1 when neither backend is set.
     */
    public int registerPlugin(String name, PelreRixMediaPlugin plugin){
        if(mPluginSupport != null){
            return mPluginSupport.registerPlugin(name,plugin);
        }else if(mLivePushInstance != null){
            return mLivePushInstance.registerLiveMediaPlugin(name,plugin);
        }
        return -1;
    }

    /**
     * Returns null when neither backend is set or nothing is registered under the name.
     */
    public PelreRixMediaPlugin findPlugin(String name){
        if(mPluginSupport != null){
            return mPluginSupport.findPlugin(name);
        }else if(mLivePushInstance != null){
            return mLivePushInstance.findLiveMediaPlugin(name);
        }
        return null;
    }

    public DecorateData getDecorateData(){
        return mDecorateData;
    }

    /**
     * Resets the change baseline to the current data, e.g. after the edits have been saved.
     */
    public void cloneData(){
        mDecorateCloneData = CloneUtils.clone(mDecorateData);
    }

    /**
     * Sets the baseline from another data object, so later comparisons measure against that object
     * instead.
     */
    public void cloneData(DecorateData decorateData){
        mDecorateCloneData = CloneUtils.clone(decorateData);
    }

    public DecorateData getDecorateCloneData(){
        return mDecorateCloneData;
    }

    /**
     * Relies on DecorateData.equals against the snapshot; with no working data it reports no
     * change.
     */
    public boolean isDecorateDataChanged(){
        if(mDecorateData != null){
            return !mDecorateData.equals(mDecorateCloneData);
        }
        return false;
    }
}
