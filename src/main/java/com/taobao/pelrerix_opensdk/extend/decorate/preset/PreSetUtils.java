/*
 * Turns live-room decoration messages into sticker, mask and info-card changes. Atmosphere and
 * mask messages hand material URLs to a MaterialManager, immediately or after a delay measured
 * against the synchronized server time. Paster messages load a picture into the ID_PRESET slot of
 * the TouchPasterCompat plugin. Auto-card messages either rotate card pictures every 3000 ms on
 * mAutoHandler or drive the green screen. All state is static and shared: the last handled ids
 * suppress repeats, the cache URLs skip reloading the same picture, and mJsonAutoObject marks a
 * card whose end report is still owed, which removeAutoCard or clear sends.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.preset;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.bitmap.BitmapProcessor;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.e;
import com.taobao.phenix.g.a.g;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.a.FeatureManager;
import com.taobao.pelrerix_opensdk.extend.ExtendsCompat;
import com.taobao.pelrerix_opensdk.extend.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.material.MaterialManager;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreSetUtils {

    /**
     * Config last accepted by handleNewPasterMessage in mode 0. Its pageId is compared with later
     * messages to skip a repeat. Mode 1 and clear() reset it to null.
     */
    public static JSONObject anchorNewStickerCfg;
    /**
     * Background config last accepted by handlePasterMessage. A later entry with the same
     * resourceUrl is only recorded, not loaded again.
     */
    public static JSONObject anchorStickerCfg;

    /**
     * Tags the message handlers accept. An entry applies only if its tag or qualificationId is in
     * this list or equals "-1". The list must be set before any handler runs, because it is read
     * without a null check.
     */
    public static List<String> darenTags;

    public static List<GlobalAtosphereConfig> globalAtosphereConfigs;

    /**
     * Slot ids handed to the paster and green-screen plugins. Passing a null bitmap with one id,
     * as the cleanup code does, empties that slot only.
     */
    public static String ID_AUTOCARD = "autoCard";

    public static String ID_AUTOCARD_BG = "autoCardBg";

    public static String ID_PRESET = "preset";

    public static String ID_AUTOCARD_GREEN = "autoCardGreen";

    /**
     * Stored by handleAutoCardMessage so that processInfoCards, which the rotation handler calls
     * later, can still look up the TouchPasterCompat plugin.
     */
    private static DecorateProcessEngine mDecorateProcessEngine;

    /**
     * uniqId of the last mask entry handled by either handleMaskMessage overload. An entry
     * carrying the same value is skipped.
     */
    public static String mUniqId;

    /**
     * Created on the first auto-card message and bound to the looper of the thread that made that
     * call. It carries the WHAT_AUTOCARD rotation messages.
     */
    public static Handler mAutoHandler;

    /**
     * In this class it is only emptied, by clear().
     */
    public static Handler mNewPasterHandler;

    /**
     * uniqueId of the last entry accepted by handlePasterMessage. Entries with the same value are
     * skipped.
     */
    public static String mUniqueId;

    /**
     * Auto-card config currently on screen. While it is non-null, an end report (playStatus "3")
     * is still owed. removeAutoCard and clear send that report and reset it.
     */
    private static JSONObject mJsonAutoObject;
    /**
     * Values for mAutoState. handleAutoCardMessage reads STATE_GREEN to decide whether the green
     * screen must be switched off before showing a sticker card.
     */
    private static int STATE_NONE = 1;
    private static int STATE_GREEN = 2;
    private static int STATE_PASTER = 3;

    private static int mAutoState = STATE_NONE;

    /**
     * Each cache holds the last URL loaded into one slot, so a repeated message with the same URL
     * skips the load. They are reset to "" when their slot is emptied. cacheUrl serves the
     * rotating card, cacheCardUrl the sticker background, cacheGreenUrl the green-screen picture
     * and cacheGoodsUrl the item picture.
     */
    private static String cacheCardUrl = "";
    private static String cacheGreenUrl = "";
    private static String cacheGoodsUrl = "";
    private static String cacheUrl = "";

    /**
     * Every materialLocation pair in which both url and id are non-empty is passed to
     * manager.getAtmosphere. App entries that are null, or whose list is missing or empty, are
     * skipped. Entries are processed in array order.
     */
    public static void praseCheckInfo(JSONArray appInfoList , MaterialManager manager) {
        for (int i = 0; i < appInfoList.size(); i++) {
            JSONObject appInfo = appInfoList.getJSONObject(i);
            if (null != appInfo) {
                JSONArray materialLocation = appInfo.getJSONArray("materialLocation");
                if (materialLocation != null && materialLocation.size() > 0) {
                    for (int j = 0; j < materialLocation.size(); j++) {
                        String url = materialLocation.getJSONObject(j).getString("url");
                        String id = materialLocation.getJSONObject(j).getString("id");
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id)) {
                            manager.getAtmosphere(url, id);
                        }
                    }
                }
            }

        }
    }

    /**
     * Handles at most one entry per message: the first non-null entry whose uniqId differs from
     * mUniqId and whose tag qualifies. Every branch for that entry ends in break.
     */
    public static void handleMaskMessage(TLiveMsg msg , MaterialManager materialManager ) {
        JSONArray jsonArray = JSONObject.parseArray(new String(msg.data));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject maskCfg = jsonArray.getJSONObject(i);
                if (maskCfg != null) {
                    String uniqId = maskCfg.getString("uniqId");
                    // An entry that was already handled is passed over, and the loop goes on to
                    // the next one.
                    if (!uniqId.equals(PreSetUtils.mUniqId)) {
                        String tag = maskCfg.getString("tag");
                        // A tag of "-1" qualifies for every anchor, whatever darenTags holds.
                        if (!TextUtils.isEmpty(tag) && (darenTags.contains(tag) || tag.equals("-1"))) {
                            String date = maskCfg.getString("date");
                            // An empty date stops the loop without recording uniqId, so the same
                            // entry is considered again when the next message arrives.
                            if (TextUtils.isEmpty(date)) {
                                break;
                            }
                            String uniq = null;
                            String url = null;
                            JSONArray locations = maskCfg.getJSONArray("materialLocation");
                            // Each pass overwrites uniq and url, so only the last location in the
                            // array is used.
                            for (int j = 0; locations != null && j < locations.size(); j++) {
                                uniq = locations.getJSONObject(j).getString("id");
                                url = locations.getJSONObject(j).getString("url");
                            }
                            if (!TextUtils.isEmpty(uniq) && !TextUtils.isEmpty(url)) {
                                Long timeStamp = Long.parseLong(date);
                                // Only a future start time schedules a fetch. For example, with
                                // date 10000 and server time 7000, featchMateria runs after 3000
                                // ms. A past time fetches nothing, yet uniqId is still recorded
                                // below.
                                if (timeStamp > TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) {
                                    String finalUniq = uniq;
                                    String finalUrl = url;
                                    // The no-argument Handler posts to the looper of the calling
                                    // thread, so this method must run on a thread that has a
                                    // looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            materialManager.featchMateria(finalUrl, finalUniq);
                                        }
                                    }, timeStamp - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime());
                                }
                            }
                            // The id is recorded even when no fetch was scheduled, so repeats of
                            // this entry are ignored.
                            PreSetUtils.mUniqId = uniqId;
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Follows the same rules as the JSON overload, reading fields from GlobalAtosphereConfig
     * objects, with two differences. It takes the first material location rather than the last,
     * and it records mUniqId only when the location list is non-empty.
     */
    public static void handleMaskMessage(List<GlobalAtosphereConfig> listStri , MaterialManager materialManager) {
        if (listStri != null && listStri.size() > 0  ) {
            for (int i = 0; i < listStri.size(); i++) {
                GlobalAtosphereConfig maskCfg = listStri.get(i);
                if (maskCfg != null) {
                    String uniqId = maskCfg.uniqId;
                    if (!uniqId.equals(PreSetUtils.mUniqId)) {
                        String tag = maskCfg.tag;
                        if (!TextUtils.isEmpty(tag) && (darenTags.contains(tag) || tag.equals("-1"))) {
                            String date = maskCfg.date;
                            if (TextUtils.isEmpty(date)) {
                                break;
                            }
                            String uniq = null;
                            String url = null;
                            List<GlobalAtosphereConfig.MaterialLocationDTO> locations = maskCfg.materialLocation;
                            // With a missing or empty location list, nothing is fetched and
                            // mUniqId stays unchanged. The break below still ends the loop, so the
                            // entry can be handled again later.
                            if (locations != null && locations.size() > 0) {
                                uniq = locations.get(0).id;
                                url = locations.get(0).url;

                                if (!TextUtils.isEmpty(uniq) && !TextUtils.isEmpty(url)) {
                                    Long timeStamp = Long.parseLong(date);
                                    if (timeStamp > TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) {
                                        String finalUniq = uniq;
                                        String finalUrl = url;
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                               materialManager.featchMateria(finalUrl, finalUniq);
                                            }
                                        }, timeStamp - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime());
                                    }
                                }
                                PreSetUtils.mUniqId = uniqId;
                            }
                            // This break runs for a qualifying entry whether or not anything was
                            // scheduled, so later entries in the list are never looked at.
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Nothing happens unless the message has an extMap with a non-empty extendInfo and the
     * TouchPasterCompat plugin is registered. Mode 1 removes the preset sticker. Mode 0 loads
     * picUrl into the ID_PRESET slot. Any other mode does nothing.
     */
    public static void handleNewPasterMessage(byte[] data, DecorateProcessEngine decorateProcessEngine) {
        JSONObject newPasterCfg = JSONObject.parseObject(new String(data));
        if (newPasterCfg != null) {
            Integer mode = newPasterCfg.getInteger("mode");
            Long pageId = newPasterCfg.getLong("pageId");
            String picUrl = newPasterCfg.getString("picUrl");
            JSONObject extMap = newPasterCfg.getJSONObject("extMap");
            if (extMap == null) {
                return;
            }
            String extendInfo = extMap.getString("extendInfo");
            if (!TextUtils.isEmpty(extendInfo)) {
                TouchPasterCompat compat = (TouchPasterCompat) decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                if (compat == null) {
                    return;
                }
                if (mode == 1) {
                    // Empties the preset slot, marks the atmosphere sticker as off and forgets the
                    // config, so a later mode-0 message with the same pageId is applied again.
                    compat.setTochBitmap(null, PreSetUtils.ID_PRESET, "");
                    FeatureManager.applyAtmosphereSticker(false);
                    anchorNewStickerCfg = null;
                } else if (mode == 0) {
                    // The same pageId as the sticker already shown is ignored, which avoids
                    // reloading an identical picture.
                    if (null != anchorNewStickerCfg) {
                        if (anchorNewStickerCfg.getLong("pageId").equals(pageId)) {
                            return;
                        }
                    }
                    // The picture is requested with a PasterProcess processor. The callback first
                    // empties the preset slot, then sets the new bitmap with extendInfo, reports
                    // the selection and marks the sticker as on. It returns false.
                    com.taobao.phenix.g.b_2.h().a(picUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                        @Override
                        public boolean onHappen(e event) {
                            return handleImage((g) event);
                        }

                        public boolean handleImage(g event) {

                            String uuid = PreSetUtils.ID_PRESET;
                            compat.setTochBitmap(null, uuid, "");
                            compat.replaceTochBitmap(event.a().getBitmap(), uuid, extendInfo);
                            LiveSenceReportUtil.atmosphereStickerSelectedReport(newPasterCfg.toJSONString());
                            FeatureManager.applyAtmosphereSticker(true);
                            return false;

                        }
                    }).g();
                    // The config is recorded as soon as the load starts, not when the picture
                    // arrives, so a repeat with the same pageId is dropped even while loading.
                    anchorNewStickerCfg = newPasterCfg;
                }
            }
        }
    }

    /**
     * Handles the first non-null entry whose uniqueId differs from mUniqueId and whose
     * qualificationId is in darenTags or is "-1". An empty resourceUrl means the preset sticker is
     * removed. Otherwise the picture is loaded into ID_PRESET, either at effectiveTimestampInMs or
     * at once when that time has passed but expirationTimestampInMs has not.
     */
    public static void handlePasterMessage(byte[] data, DecorateProcessEngine decorateProcessEngine) {
        JSONArray jsonArray = JSONObject.parseArray(new String(data));
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject backgroundConfig = jsonArray.getJSONObject(i);
                if (backgroundConfig != null) {
                    String uniqueId = backgroundConfig.getString("uniqueId");
                    if (!uniqueId.equals(mUniqueId)) {
                        String qualificationId = backgroundConfig.getString("qualificationId");
                        if (!TextUtils.isEmpty(qualificationId) && (darenTags.contains(qualificationId) || qualificationId.equals("-1"))) {
                            String resourceUrl = backgroundConfig.getString("resourceUrl");
                            // The same picture as the current sticker only updates mUniqueId, so
                            // the entry is not handled again and nothing is reloaded.
                            if (null != anchorStickerCfg && TextUtils.equals(resourceUrl, anchorStickerCfg.getString("resourceUrl"))) {
                                mUniqueId = uniqueId;
                                break;
                            }
                            String extendInfo = backgroundConfig.getString("extendInfo");
                            String effectiveTimestampInMs = backgroundConfig.getString("effectiveTimestampInMs");
                            // An empty start time returns without recording the entry, so it is
                            // considered again on the next message.
                            if (TextUtils.isEmpty(effectiveTimestampInMs)) {
                                return;
                            }
                            Long timeStamp = Long.parseLong(effectiveTimestampInMs);
                            // For example, with effective time 5000 and server time 2000, the
                            // change is posted 3000 ms later. With server time 6000, the code
                            // falls through to the expiration check below.
                            if (timeStamp > TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The plugin is looked up when the delayed task runs, not
                                        // when it is posted. If the plugin is missing at that
                                        // moment, the task does nothing.
                                        TouchPasterCompat compat = (TouchPasterCompat) decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                                        if (compat == null) {
                                            return;
                                        }
                                        if (TextUtils.isEmpty(resourceUrl)) {
                                            compat.setTochBitmap(null, ID_PRESET, "");
                                            FeatureManager.applyAtmosphereSticker(false);
                                        } else {
                                            // Unlike handleNewPasterMessage, the slot is not
                                            // emptied first. The bitmap replaces the ID_PRESET
                                            // slot directly, and the selection is then reported.
                                            com.taobao.phenix.g.b_2.h().a(resourceUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                                                @Override
                                                public boolean onHappen(e event) {
                                                    return handleImage((g) event);
                                                }

                                                public boolean handleImage(g event) {
                                                    String uuid = ID_PRESET;
                                                    compat.replaceTochBitmap(event.a().getBitmap(), uuid, extendInfo);
                                                    LiveSenceReportUtil.atmosphereStickerSelectedReport(backgroundConfig.toJSONString());
                                                    FeatureManager.applyAtmosphereSticker(true);
                                                    return false;
                                                }
                                            }).g();
                                        }
                                    }
                                }, timeStamp - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime());
                            } else {
                                String expirationTimestampInMs = backgroundConfig.getString("expirationTimestampInMs");
                                if (TextUtils.isEmpty(expirationTimestampInMs)) {
                                    return;
                                }
                                // The sticker is applied now only while the server time is before
                                // the expiration time. For example, with effective 5000,
                                // expiration 9000 and server 6000, it applies. With server 9500,
                                // nothing is applied, but the entry is still recorded below.
                                if (TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() < Long.parseLong(expirationTimestampInMs)) {
                                    TouchPasterCompat compat = (TouchPasterCompat) decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                                    if (compat == null) {
                                        return;
                                    }
                                    if (TextUtils.isEmpty(resourceUrl)) {
                                        compat.setTochBitmap(null, PreSetUtils.ID_PRESET, "");
                                        FeatureManager.applyAtmosphereSticker(false);
                                    } else {
                                        com.taobao.phenix.g.b_2.h().a(resourceUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                                            @Override
                                            public boolean onHappen(e event) {
                                                return handleImage((g) event);
                                            }

                                            public boolean handleImage(g event) {
                                                String uuid = ID_PRESET;

                                                compat.replaceTochBitmap(event.a().getBitmap(), uuid, extendInfo);
                                                LiveSenceReportUtil.atmosphereStickerSelectedReport(backgroundConfig.toJSONString());
                                                FeatureManager.applyAtmosphereSticker(true);

                                                return false;
                                            }
                                        }).g();
                                    }
                                }
                            }
                            // Recorded whether the change was scheduled, applied now or skipped as
                            // expired. Then the loop ends, so only one entry per message is acted
                            // on.
                            anchorStickerCfg = backgroundConfig;
                            mUniqueId = uniqueId;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the card rotation and sends the end report once. Because mJsonAutoObject is reset to
     * null, a second call reports nothing. Pasters and caches are left as they are.
     */
    public static void removeAutoCard() {
        if (null != mAutoHandler) {
            mAutoHandler.removeCallbacksAndMessages(null);
        }
        if( null  != mJsonAutoObject) {
            autoCardReport(mJsonAutoObject , false);
            mJsonAutoObject = null;
        }
    }

    /**
     * Message code used to recognize rotation messages on mAutoHandler.
     */
    private static int WHAT_AUTOCARD = 0x111;

    @SuppressLint("NewApi")
    public static void handleAutoCardMessage(JSONObject autoCardCfg, DecorateProcessEngine decorateProcessEngine) {
        if(null == mAutoHandler) {
            // Each rotation message shows the card at arg1 and then queues the next index 3000 ms
            // later. arg2 holds the card count, and the index wraps at the end. With 3 cards the
            // order is 0, 1, 2, 0, 1, and so on, and it runs until the handler's messages are
            // removed.
            mAutoHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what == WHAT_AUTOCARD) {
                        processInfoCards((JSONObject) msg.obj ,  msg.arg1);
                        Message postMsg = new Message();
                        postMsg.obj = msg.obj;
                        postMsg.arg1 = (msg.arg1 == msg.arg2 -1 ? 0 : msg.arg1 + 1);
                        postMsg.arg2 = msg.arg2;
                        postMsg.what = WHAT_AUTOCARD ;
                        mAutoHandler.sendMessageDelayed(postMsg ,3000);
                    }
                    // Returns true for every message, so messages with other codes are consumed
                    // without any effect.
                    return true;
                }
            });
        }
        // Any earlier rotation is cancelled before the new config is checked. A message for a
        // different live room therefore still stops the current rotation.
        mAutoHandler.removeCallbacksAndMessages(null);
        mDecorateProcessEngine = decorateProcessEngine;
        // The config is acted on only when its liveId equals the current live id and both are
        // non-empty.
        String liveid = autoCardCfg.getString("liveId");
        if( TextUtils.isEmpty(liveid)) {
            return;
        } else {
            if(TextUtils.isEmpty(LiveDataManager.getInstance().getLiveId())) {
                return;
            } else {
                if(!liveid.equals(LiveDataManager.getInstance().getLiveId())) {
                    return;
                }
            }
        }
        ExtendsCompat extendsCompat = new ExtendsCompat();
        // The raw message is reported before its content is examined, including messages that
        // later clear the cards.
        extendsCompat.autoCardMessageReport(LiveDataManager.getInstance().getLiveId() , autoCardCfg.toJSONString());
        if (autoCardCfg != null) {
            JSONArray infoCards = autoCardCfg.getJSONArray("infoCards");
            // A non-empty infoCards array shows cards. An empty or missing one takes the cleanup
            // branch below.
            if (infoCards != null && infoCards.size() != 0) {
                String cardApplyScene = autoCardCfg.getString("cardApplyScene");
                if (cardApplyScene.equals("0")) { //贴纸
                    cacheGoodsUrl = "";
                    cacheGreenUrl = "";
                    // With several cards, the first is shown now and rotation starts at index 1
                    // after 3000 ms. A single card is shown once and never rotated.
                    if(infoCards.size()>1) {
                        processInfoCards(autoCardCfg , 0);
                        Message msg = new Message();
                        msg.what = WHAT_AUTOCARD;
                        msg.obj = autoCardCfg;
                        msg.arg1 = 1;
                        msg.arg2  = infoCards.size();

                        mAutoHandler.sendMessageDelayed(msg , 3000);
                    } else {
                        processInfoCards(autoCardCfg , 0);
                    }

                    // When the previous card used the green screen, the green screen is switched
                    // off and its image is cleared before sticker mode takes over.
                    if( mAutoState == STATE_GREEN) {
                        GreenScreenCompat compat = (GreenScreenCompat) decorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
                        if(null != compat) {
                            compat.setGSEnable(false);
                            compat.setGSImage(null, "");
                        }
                    }
                    String backgroundColorUrl = autoCardCfg.getString("backgroundColorUrl");
                    // A repeated background URL returns here, before mJsonAutoObject, mAutoState
                    // and the start report at the end of the method are updated.
                    if(cacheCardUrl.equals(backgroundColorUrl))
                        return;
                    TouchPasterCompat compata = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                    if (null != compata) {
                        // Empties the green-mode item slot so it is not left showing in sticker
                        // mode.
                        compata.setTochBitmap(null, ID_AUTOCARD_GREEN, "");
                    }
                    if (!TextUtils.isEmpty(backgroundColorUrl)) {
                        TouchPasterCompat compatb = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                        // The background picture goes into the ID_AUTOCARD_BG slot through
                        // replaceTochBitmapWithBehind, using the fixed extendbg layout.
                        com.taobao.phenix.g.b_2.h().a(backgroundColorUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                            @Override
                            public boolean onHappen(e event) {
                                return handleImage((g) event);
                            }

                            public boolean handleImage(g event) {
                                String uuid = ID_AUTOCARD_BG;
                                compatb.replaceTochBitmapWithBehind(event.a().getBitmap(), uuid, extendbg, true);
                                return false;

                            }
                        }).g();
                        // The cache is set when the load starts. If the load never delivers, the
                        // same URL is still skipped afterwards.
                        cacheCardUrl = backgroundColorUrl;
                    }
                    mAutoState = STATE_PASTER;
                } else if (cardApplyScene.equals("1")) { //绿幕
                    cacheCardUrl = "";
                    // Registers the green-screen plugin if it is missing, so the lookup a few
                    // lines below finds it.
                    if (null == decorateProcessEngine.findPlugin(GreenScreenCompat.class.getName())) {
                        GreenScreenCompat compat = new GreenScreenCompat();
                        decorateProcessEngine.registerPlugin(GreenScreenCompat.class.getName(), compat);
                    }
                    // Green-screen mode uses only the first card. No rotation is queued.
                    JSONObject appInfo = infoCards.getJSONObject(0);
                    String appUrl = appInfo.getString("picUrl");
                    if (!TextUtils.isEmpty(appUrl) && !appUrl.equals(cacheGreenUrl)) {
                        GreenScreenCompat compat = (GreenScreenCompat) decorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
                        compat.setGSEnable(true);
                        compat.setGSImage(appUrl, ID_AUTOCARD);
                        cacheGreenUrl = appUrl;
                    }

                    String extendInfo = autoCardCfg.getString("extendInfo");
                    String appUrl1 = autoCardCfg.getString("itemPicUrl");
                      // A repeated item URL returns here, so the state, the record for the end
                      // report and the start report below are not updated.
                      if(cacheGoodsUrl.equals(appUrl1))
                          return;
                    if (!TextUtils.isEmpty(appUrl1)) {
                        TouchPasterCompat compat2 = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                        // Empties the sticker-mode card and background slots and resets cacheUrl,
                        // so a later sticker-mode message loads its card again.
                        compat2.setTochBitmap(null, ID_AUTOCARD, "");
                        compat2.setTochBitmap(null, ID_AUTOCARD_BG, "");
                        cacheUrl = "";
                        com.taobao.phenix.g.b_2.h().a(appUrl1).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                            @Override
                            public boolean onHappen(e event) {
                                return handleImage((g) event);
                            }

                            public boolean handleImage(g event) {
                                String uuid = ID_AUTOCARD_GREEN;
                                // The item picture goes into the ID_AUTOCARD_GREEN slot through
                                // replaceTochBitmapWithGreen, using the message's extendInfo.
                                compat2.replaceTochBitmapWithGreen(event.a().getBitmap(), uuid, extendInfo, true);
                                return false;
                            }
                        }).g();
                      cacheGoodsUrl = appUrl1;
                    }
                }
                // Remembers the config so that removeAutoCard or clear can send its end report.
                // Then it sends the start report and marks the smart info card as on.
                mJsonAutoObject = autoCardCfg;
                mAutoState = STATE_GREEN;
                autoCardReport(autoCardCfg , true);
                FeatureManager.applySmartInfoCard(true);
            } else {
                // 清理掉所有资源
                cacheGoodsUrl = "";
                // All cache URLs are reset, so the next card message reloads every picture even if
                // its URLs are unchanged.
                cacheGreenUrl = "";
                cacheCardUrl = "";
                TouchPasterCompat compata = (TouchPasterCompat) decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                if (null != compata) {
                    compata.setTochBitmap(null, ID_AUTOCARD, "");
                    compata.setTochBitmap(null, ID_AUTOCARD_BG, "");
                    compata.setTochBitmap(null, ID_AUTOCARD_GREEN, "");
                    cacheUrl = "";
                }
                // The green-screen background is restored to the given picture only when the
                // plugin is already registered. This branch does not register it.
                String greenScreenBackgroundPic = autoCardCfg.getString("greenScreenBackgroundPic");
                if (!TextUtils.isEmpty(greenScreenBackgroundPic)) {
                    GreenScreenCompat compata1 = (GreenScreenCompat) decorateProcessEngine.findPlugin(GreenScreenCompat.class.getName());
                    if (null != compata1) {
                        compata1.setGSEnable(true);
                        compata1.setGSImage(greenScreenBackgroundPic, ID_AUTOCARD);
                    }
                }
                // 上报
                autoCardReport(autoCardCfg , false);
                // After the end report, the card is marked off and the state returns to
                // STATE_NONE. As a result, removeAutoCard and clear have no card left to report.
                FeatureManager.applySmartInfoCard(false);
                mJsonAutoObject = null;
                mAutoState = STATE_NONE;
            }
        }
    }

    /**
     * Loads the picture of card selectedIndex into the ID_AUTOCARD slot. selectedIndex must be
     * within infoCards. An empty URL, or one equal to cacheUrl, skips the load. With two cards
     * sharing one picture, it is therefore loaded only once during rotation.
     */
    private static void processInfoCards(JSONObject autoCardCfg ,int selectedIndex) {
        String extendInfo = autoCardCfg.getString("extendInfo");
        JSONArray infoCards = autoCardCfg.getJSONArray("infoCards");
        JSONObject appInfo = infoCards.getJSONObject(selectedIndex);
        String appUrl = appInfo.getString("picUrl");
        if (!TextUtils.isEmpty(appUrl) && !cacheUrl.equals(appUrl)) {
            if (null != mDecorateProcessEngine) {
                // The cache is updated before the load, and only when an engine is present, so a
                // call made before any engine was stored leaves the cache untouched.
                cacheUrl = appUrl;
                TouchPasterCompat compat2 = (TouchPasterCompat) mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName());
                com.taobao.phenix.g.b_2.h().a(appUrl).a(new BitmapProcessor[]{new PasterProcess()}).b(new b_2() {
                    @Override
                    public boolean onHappen(e event) {
                        return handleImage((g) event);
                    }

                    public boolean handleImage(g event) {
                        String uuid = ID_AUTOCARD;
                        compat2.replaceTochBitmap(event.a().getBitmap(), uuid, extendInfo);
                        return false;


                    }
                }).g();
            }

        }
    }

    /**
     * Layout passed as extendInfo for the card background slot. It sets an editor area, a centre
     * point and a scale range from 1 to 1.5 with a default of 1.
     */
    public static String extendbg = "{\"editorArea\":{\"positionX\":0,\"positionY\":0.09,\"width\":1,\"height\":0.47},\"centerX\":0.5,\"centerY\":0.224,\"scaleMin\":1,\"scaleMax\":1.5,\"scaleDefault\":1}";

    /**
     * Sends two reports with the same status code: "2" when the card starts and "3" when it ends.
     * One goes through ExtendsCompat, the other is a network status request that needs login and
     * carries platform "0" and cardType "0". The live id is read at report time. Neither callback
     * changes any state.
     */
    private static void autoCardReport(JSONObject autoCardCfg , boolean start) {
        ExtendsCompat extendsCompat = new ExtendsCompat();
        extendsCompat.autoCardShowReport(LiveDataManager.getInstance().getLiveId() ,
                autoCardCfg.getString("itemId"), autoCardCfg.getString("templateId"), start ? "2" : "3");
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.dreamweb.ai.info.card.item.play.status.report";
        request.apiVersion = "1.0";
        request.needLogin = true;
        request.responseClass = TBResponse.class;
        Map<String, String> map = new HashMap<>();
        map.put("platform", "0");
        map.put("itemId", autoCardCfg.getString("itemId"));
        map.put("templateId", autoCardCfg.getString("templateId"));
        map.put("liveId", LiveDataManager.getInstance().getLiveId());
        map.put("cardType", "0");
        map.put("playStatus", !start ? "3" : "2");
        request.paramMap = map;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new RequestCallback() {
            @Override
            public void onSuccess(TBResponse tbResponse) {
                if (tbResponse.data == null) {
                    return;
                }
            }

            @Override
            public void onError(TBResponse tbResponse) {
                System.out.println("--->" + tbResponse.errorMsg);
            }
        }, request);
    }

    /**
     * Stops both handlers, sends the owed end report if a card is showing, and forgets the
     * new-paster config. mUniqId, mUniqueId, anchorStickerCfg, the cache URLs and the paster slots
     * keep their values.
     */
    public static void clear() {
        if(null != PreSetUtils.mAutoHandler) {
            PreSetUtils.mAutoHandler.removeCallbacksAndMessages(null);
        }

        if(null != PreSetUtils.mNewPasterHandler) {
            PreSetUtils.mNewPasterHandler.removeCallbacksAndMessages(null);
        }

        if( null  != mJsonAutoObject) {
            autoCardReport(mJsonAutoObject , false);
            mJsonAutoObject = null;
        }
        anchorNewStickerCfg = null;
    }
}
