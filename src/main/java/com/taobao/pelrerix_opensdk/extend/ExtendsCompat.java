package com.taobao.pelrerix_opensdk.extend;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONObject;
import com.taobao.alilive.framework.mediaplatform.container.h5.PelreRixWebView;
import com.taobao.pelrerix_opensdk.extend.audio.AudioDecorateCompat;
import com.taobao.pelrerix_opensdk.extend.decorate.DecorateCompatManager;
import com.taobao.pelrerix_opensdk.extend.gesture.GestureCompat;
import com.taobao.pelrerix_opensdk.extend.interactiveCard.InteractiveCardCompat;
import com.taobao.pelrerix_opensdk.extend.itemrecognizer.ItemMiraCompat;
import com.taobao.pelrerix_opensdk.extend.liveRecord.LiveRecordCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.tblive_opensdk.extend.plugin.LrcCompats;
import com.taobao.tblive_opensdk.extend.timemoveCompat.TimeMoveCompatImpl;
import com.taobao.tblive_opensdk.extend.monitor.AliHardwareCompat;

/**
 * Tells the live SDK which host app it runs in. This build is the anchor app itself, not one of
 * the other hosts (the main shopping app, the seller workbench, the viewer app).
 */
public class ExtendsCompat {

    public static boolean isNotAnchor() {
        return false;
    }

    public static boolean isTaoBao() {
        return false;
    }

    public static boolean isQianNiu() {
        return false;
    }

    public static boolean isDianTao() {
        return false;
    }

    /**
     * Whether the live page puts the assistant page left of the main page. The anchor app does (the
     * live page's page indexes count on it).
     */
    public static boolean enableAssistantFragment() {
        return true;
    }

    /**
     * Whether this host takes live link calls: the anchor app does, as far as the live config's
     * link switch allows.
     */
    public static boolean enableLinkLive() {
        return TaoLiveConfig.enableLinkLive();
    }

    /**
     * Whether the live frames register the web plugin PelreRixWVPlugin app-wide (their own web views
     * also register it locally). Nothing else registers it in this app, so they do.
     */
    public static boolean enableRegisterWVPlugin() {
        return true;
    }

    /**
     * The tool panel's switches for the anchor host's extensions (live record, decorate, smart
     * cards, interactive cards, link live, share to Weibo): the anchor app carries every one.
     */
    public boolean enableLiveRecord() {
        return true;
    }

    public boolean enableDecorate() {
        return true;
    }

    public boolean enableAuto() {
        return true;
    }

    public boolean enableInteractiveCard() {
        return true;
    }

    public static boolean enableShareToWeiBo() {
        return true;
    }

    /**
     * The push screen's media plugins for this host (gesture detection, the video quality
     * monitor): the anchor app carries both; the screen's config and device checks still apply.
     */
    public static boolean enablePluginGesture() {
        return true;
    }

    public static boolean enablePluginVPM() {
        return true;
    }

    /**
     * At live start: registers the subtitle plugin (LrcCompats) on the push instance.
     */
    public void handleInitLrc(LivePushInstance instance, String lrcText) {
        new LrcCompats().handleInitLrc(instance, lrcText);
    }

    /**
     * At live start: registers the item recognizer plugin (ItemMiraCompat, key "mira") on the push
     * instance; later the compute checks raise its frequency through handleAddMiraFrequency.
     */
    public void handleInitMira(LivePushInstance instance, Context context, String recognitionKey) {
        new ItemMiraCompat().handleInitMira(instance, context, recognitionKey);
    }

    public void handleAddMiraFrequency(LivePushInstance instance, int frequency) {
        new ItemMiraCompat().handleAddMiraFrequency(instance, frequency);
    }

    private GestureCompat mGestureCompat;

    /**
     * At live start: registers the gesture plugin (key "gesture") and its GestureManager, which
     * listens for the anchor's gesture benefits; OnGestureDestroy drops the manager at the end.
     */
    public void initGesture(LivePushInstance instance, Context context) {
        if (mGestureCompat == null) {
            mGestureCompat = new GestureCompat();
        }
        mGestureCompat.initGesture(instance, context);
    }

    public void OnGestureDestroy() {
        if (mGestureCompat != null) {
            mGestureCompat.onDestroy();
        }
    }

    /**
     * The decorate engine (DecorateCompatManager: stickers, atmospheres, green screen, material
     * and decorate events, their power messages): one per ExtendsCompat, made for the push screen
     * by initPreDecorate and for the live page by initDecorate.
     */
    private DecorateCompatManager mDecorateCompatManager = new DecorateCompatManager();

    /**
     * After a camera flip: re-applies the preset sticker's mirror rule of the decorate engine.
     */
    public void processSwitchAndMirror(Context context) {
        mDecorateCompatManager.processSwitchAndMirror(context);
    }

    /**
     * After the live check-info answer: hands it to the decorate engine, which takes the preset
     * stickers and atmospheres from it.
     */
    public void checkInfoProcess(JSONObject result, Context context) {
        mDecorateCompatManager.checkInfoProcess(result, context);
    }

    private InteractiveCardCompat mInteractiveCardCompat;

    /**
     * The tool panel's interactive cards: one card frame per live page (InteractiveCardCompat),
     * released when the page goes.
     */
    public void initInteractiveCardAndShow(Context context) {
        if (mInteractiveCardCompat == null) {
            mInteractiveCardCompat = new InteractiveCardCompat();
        }
        mInteractiveCardCompat.initShow(context);
    }

    public void OnInteractiveCardDestroy() {
        if (mInteractiveCardCompat != null) {
            mInteractiveCardCompat.onDestroy();
        }
    }

    private TimeMoveCompatImpl mTimeMoveCompat;

    /** The live page's time-move panel: one TimeMoveCompatImpl per ExtendsCompat. */
    public Object getTimeMoveCompatImpl() {
        if (mTimeMoveCompat == null) {
            mTimeMoveCompat = new TimeMoveCompatImpl();
        }
        return mTimeMoveCompat;
    }

    public void initDecorate(LivePushInstance instance) {
        mDecorateCompatManager = new DecorateCompatManager(instance);
    }

    /**
     * The push screen's side of the same engine: restores the saved stickers before the live,
     * answers whether any are set, watches their data and ends with the screen.
     */
    public void initPreDecorate(FragmentActivity activity, LivePushInstance instance) {
        mDecorateCompatManager = new DecorateCompatManager(instance);
        mDecorateCompatManager.initPreDecorate(activity, instance);
    }

    public boolean hasDecorate() {
        return mDecorateCompatManager.hasDecorate();
    }

    public void registerDataObserver() {
        mDecorateCompatManager.registerDataObserver();
    }

    public void unRegisterDataObserver() {
        mDecorateCompatManager.unRegisterDataObserver();
    }

    public void onDecorateDestroy() {
        mDecorateCompatManager.onDestroy();
    }

    public void initLiveDecorate(Activity activity, View root, LivePushControl control) {
        mDecorateCompatManager.initLiveDecorate(activity, root, control);
    }

    public void handleMessage(String event, Object data, FragmentActivity activity, PelreRixWebView webView) {
        mDecorateCompatManager.handleMessage(event, data, activity, webView);
    }

    public void handlePowerMsg(int msgType, byte[] msgData, Activity activity, String topic) {
        mDecorateCompatManager.handlePowerMsg(msgType, msgData, activity, topic);
    }

    public void onDecorateResume() {
        mDecorateCompatManager.onResume();
    }

    public void onDecoratePause() {
        mDecorateCompatManager.onPause();
    }

    /**
     * The audio extension (AudioDecorateCompat): the push screen binds its pusher to the audio
     * engine; the live page opens the audio panel (ambient sounds, voice transformer) and the
     * ambient sound bar in its stub.
     */
    private final AudioDecorateCompat mAudioDecorateCompat = new AudioDecorateCompat();

    public void initAudioDecorate(LivePushInstance instance) {
        mAudioDecorateCompat.initAudioDecorate(instance);
    }

    public void clearAudioDecorate() {
        mAudioDecorateCompat.clear();
    }

    public void initAudioAnchorFrame(Context context) {
        mAudioDecorateCompat.initAudioAnchorShow(context);
    }

    public void clearAudioAnchorFrame() {
        mAudioDecorateCompat.onAudioAnchorDestroy();
    }

    public void initAmbientSoundLiveFrame(Context context, ViewStub viewStub) {
        mAudioDecorateCompat.initAmbientSoundLiveFrameShow(context, viewStub);
    }

    public void clearAmbientSoundLiveFrame() {
        mAudioDecorateCompat.onAmbientSoundLiveDestroy();
    }

    private LiveRecordCompat mLiveRecordCompat;

    /**
     * The tool panel's live record commands ("livecap" opens the panel, "locallive" takes its
     * plugin off): one panel per live page (extend LiveRecordCompat).
     */
    public void handleLiveRecordMessage(String cmd, Context context, View parent, LivePushControl control) {
        if (mLiveRecordCompat == null) {
            mLiveRecordCompat = new LiveRecordCompat();
        }
        mLiveRecordCompat.handleMessage(cmd, context, parent, control);
    }

    public void OnLiveRecordDestroy() {
        if (mLiveRecordCompat != null) {
            mLiveRecordCompat.onDestroy();
            mLiveRecordCompat = null;
        }
    }

    /**
     * The smart product card module (its scene check, its power messages, its card show and
     * message reports) and the beauty debug plugin are not in this build:
     * nothing starts or takes their messages.
     */
    public void autoSceneCheck(Activity activity) {
    }

    public void autoCardShowReport(String liveId, String itemId, String templateId, String status) {
    }

    public void autoCardMessageReport(String liveId, String message) {
    }

    public void autoHandleMessage(JSONObject data) {
    }

    public void autoDestroy() {
    }

    /**
     * The hardware monitor (memory, cpu and render costs reported every minute while the live
     * runs): started with the live's token and id, torn down with the page.
     */
    private AliHardwareCompat mAliHardwareCompat;

    public void onStartHardwareMonitor(String token, String liveId) {
        if (mAliHardwareCompat == null) {
            mAliHardwareCompat = new AliHardwareCompat();
        }
        mAliHardwareCompat.startHardwareMonitor(token, liveId);
    }

    public void onDestoryHardwareMonitor() {
        if (mAliHardwareCompat != null) {
            mAliHardwareCompat.onDestoryHardwareMonitor();
        }
    }

    public void handleBeautyDebug(LivePushControl control, String message, String liveId) {
    }

    /**
     * The item recognizer's messages during the live: the anchor's item list (power message 70001)
     * and a time-move update go to the "mira" plugin through ItemMiraCompat.
     */
    public void handleMiraPowerMsg(String message, LivePushControl control) {
        new ItemMiraCompat().handleItemsToMira(message, control);
    }

    public void hanldeUpdataTimemovingPM(LivePushControl control, String itemId, int itemIndex) {
        new ItemMiraCompat().hanldeUpdataTimemovingPM(control, itemId, itemIndex);
    }
}
