package com.taobao.pelrerix_opensdk.extend;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pelrerix_opensdk.extend.itemrecognizer.ItemMiraCompat;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.tblive_opensdk.extend.plugin.LrcCompats;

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

    /**
     * After a camera flip: re-applies the preset sticker's mirror rule of the decorate engine
     * (DecorateCompatManager). That engine is not in this build, so no sticker is on the preview
     * and there is nothing to re-apply.
     */
    public void processSwitchAndMirror(Context context) {
    }

    /**
     * After the live check-info answer: hands it to the decorate engine (DecorateCompatManager),
     * which takes the preset stickers and atmospheres from it. That engine is not in this build.
     */
    public void checkInfoProcess(JSONObject result, Context context) {
    }
}
