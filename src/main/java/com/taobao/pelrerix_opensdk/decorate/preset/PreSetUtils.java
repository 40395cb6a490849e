/*
 * Reacts to live-room configuration and push messages by placing, timing and removing decorative
 * stickers and green-screen backgrounds through plugins looked up on a DecorateProcessEngine.
 * Atmosphere materials are preloaded or fetched at a server-time start, and preset stickers are
 * loaded with Phenix and applied at their start time or at once while unexpired; static ids
 * remember the last handled entry so repeats are skipped. Auto-card messages run through a lazily
 * created Handler that rotates cards every 3000 ms, with cached URLs to avoid reloading the same
 * image. handleAutoCardMessage stores the engine that processInfoCards later reads, and
 * removeAutoCard or clear stop the rotation and send one close report for the saved message.
 * darenTags must be set before the tag checks in handleMaskMessage and handlePasterMessage, which
 * call contains on it.
 */
package com.taobao.pelrerix_opensdk.decorate.preset;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.pelrerix_opensdk.auto.AutoSenceReportUtils;
import com.taobao.pelrerix_opensdk.decorate.LiveABReportUtil;
import com.taobao.pelrerix_opensdk.decorate.LiveSenceReportUtil;
import com.taobao.pelrerix_opensdk.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.decorate.material.MaterialManager;
import com.taobao.pelrerix_plugin.compat.GreenScreenCompat;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.ITBNetworkListener;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预配置动画方法合集
 */

public class PreSetUtils {

    /**
     * uniqueId of the last paster entry handlePasterMessage acted on; later entries with an equal
     * uniqueId are skipped, so a repeated push does not apply the same sticker twice.
     */
    public static String mUniqueId;
    /**
     * Anchor tags matched against each entry's tag or qualificationId; contains is called on it
     * without a null check.
     */
    public static List<String> darenTags;//达人标签
    /**
     * uniqId of the last atmosphere config handleMaskMessage recorded; a config with the same
     * uniqId is skipped in later calls.
     */
    public static String mUniqId;
    public static List<GlobalAtosphereConfig> globalAtosphereConfigs;
    /**
     * Last paster JSON entry recorded by handlePasterMessage; an incoming matching entry with the
     * same resourceUrl only updates mUniqueId and loads nothing.
     */
    public static JSONObject anchorStickerCfg;
    /**
     * Created on the first handleAutoCardMessage call; carries the WHAT_AUTOCARD rotation
     * messages, and removeCallbacksAndMessages(null) on it stops the rotation.
     */
    public static Handler mAutoHandler;

    /**
     * These tags name the sticker slots passed to TouchPasterCompat, so each set, replace or clear
     * call only affects the slot with that tag.
     */
    public static String ID_PRESET = "preset";//预配置新增贴纸tag
    public static String ID_AUTOCARD = "autoCard";//智能讲解贴纸tag
    public static String ID_AUTOCARD_GREEN = "autoCardGreen";//智能讲解贴纸宝贝图Tag
    public static String ID_AUTOCARD_BG = "autoCardBg";//智能讲解背景Tag

    /**
     * Set by handleAutoCardMessage on every call, before its live-id checks, and read by
     * processInfoCards, including from delayed rotation callbacks.
     */
    private static DecorateProcessEngine mDecorateProcessEngine;
    /**
     * Message code the auto-card Handler callback reacts to; messages with other codes are
     * consumed without action.
     */
    private static int WHAT_AUTOCARD = 273;
    private static int STATE_NONE = 1;
    private static int STATE_GREEN = 2;
    private static int STATE_PASTER = 3;
    /**
     * Mode "0" disables the green screen only when this is STATE_GREEN; the end of
     * handleAutoCardMessage sets STATE_GREEN after either mode, and an empty card list resets it
     * to STATE_NONE.
     */
    private static int mAutoState = STATE_NONE;
    /**
     * The three caches hold the last loaded background (mode "0"), green-screen picture and item
     * picture (mode "1"); they are reset to empty on an empty card list and on switching modes.
     */
    private static String cacheCardUrl = "";
    private static String cacheGreenUrl = "";
    private static String cacheGoodsUrl = "";

    /**
     * Layout JSON passed as the extend info of the mode "0" background sticker in the
     * ID_AUTOCARD_BG slot.
     */
    public static String extendbg = "{\"editorArea\":{\"positionX\":0,\"positionY\":0.09,\"width\":1,\"height\":0.47},\"centerX\":0.5,\"centerY\":0.224,\"scaleMin\":1,\"scaleMax\":1.5,\"scaleDefault\":1}";

    /**
     * Last non-empty auto-card message reported as open; removeAutoCard and clear report it closed
     * and null it, so the close report goes out once.
     */
    private static JSONObject mJsonAutoObject;

    /**
     * 预加载配置中的氛围素材
     * @param materialLocation
     * @param materialManager
     */
    public static void praseCheckInfo(JSONArray materialLocation, MaterialManager materialManager){
        // Each outer entry may hold a "materialLocation" array; every inner item with both a
        // non-empty url and id is handed to getAtmosphere, and items missing either are skipped.
        for(int i=0;i<materialLocation.size();i++){
            JSONObject jsonObject = materialLocation.getJSONObject(i);
            if(jsonObject != null){
                JSONArray materialLoactions = jsonObject.getJSONArray("materialLocation");
                if(materialLoactions != null && materialLoactions.size() > 0){
                    for (int i1 = 0; i1 < materialLoactions.size(); i1++) {
                        String url = materialLoactions.getJSONObject(i1).getString("url");
                        String id = materialLoactions.getJSONObject(i1).getString("id");
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(id)) {
                            materialManager.getAtmosphere(url, id);
                        }
                    }
                }

            }
        }
    }

    /**
     * 处理边框配置信息
     * @param configs
     * @param materialManager
     */
    public static void handleMaskMessage(List<GlobalAtosphereConfig> configs, MaterialManager materialManager){
        // Only the first config that passes the uniqId and tag checks is handled; the method then
        // breaks or returns.
        if(configs != null && configs.size() > 0){
            for (int i = 0; i < configs.size(); i++) {
                GlobalAtosphereConfig globalAtosphereConfig = configs.get(i);
                if(globalAtosphereConfig == null){
                    continue;
                }
                String uniqId = globalAtosphereConfig.uniqId;
                // A config whose uniqId equals the last recorded one is skipped; uniqId is
                // dereferenced directly, so it must be non-null.
                if(uniqId.equals(mUniqId)
                        ){
                    continue;
                }
                String tag = globalAtosphereConfig.tag;
                if(TextUtils.isEmpty(tag)){
                    continue;
                }

                // Tag "-1" matches every anchor; other tags must be in darenTags.
                if(darenTags.contains(tag) || tag.equals("-1")){
                    String date = globalAtosphereConfig.date;
                    // An empty date ends the whole call, so configs after this one are not
                    // examined.
                    if(TextUtils.isEmpty(date)){
                        return;
                    }
                    List<GlobalAtosphereConfig.MaterialLocationDTO> materialLocation = globalAtosphereConfig.materialLocation;
                    // Only the first material location is used; an empty list returns at the end
                    // of this block without recording mUniqId.
                    if(materialLocation != null && materialLocation.size() > 0){
                        String materiaId = materialLocation.get(0).id;
                        String zipUrl = materialLocation.get(0).url;
                        if (!TextUtils.isEmpty(materiaId) && !TextUtils.isEmpty(zipUrl)) {
                            // The date is compared with server time in milliseconds; a non-numeric
                            // string throws NumberFormatException. Example: date 10000 and server
                            // time 4000 post the fetch with a delay of 6000 ms; a date not in the
                            // future schedules nothing.
                            Long playdate = Long.parseLong(date);
                            if(playdate > TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()) {
                                // Handler() binds to the calling thread's Looper, so the fetch
                                // runs on that thread after the delay.
                                Handler mHandler = new Handler();
                                String finalZipUrl = zipUrl;
                                String finalMateriaId = materiaId;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        materialManager.featchMateria(finalZipUrl, finalMateriaId);
                                    }
                                }, playdate - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()
                                );
                            }

                        }
                        // Recorded even when nothing was scheduled (empty id or url, or a past
                        // date), so the same config is not retried later.
                        mUniqId = uniqId;
                        break;
                    }
                    return;
                }
            }
        }
    }


    /**
     * 大促背景贴纸配置信息（大神背景）
     * @param simpleMessage
     * @param decorateProcessEngine
     */
    public static void handlePasterMessage(TLiveMsg simpleMessage, DecorateProcessEngine decorateProcessEngine){
        // The message bytes are decoded with the platform default charset and must form a JSON
        // array of sticker entries.
        String string = new String(simpleMessage.data);
        JSONArray jsonArray = JSON.parseArray(string);
        if(jsonArray != null && jsonArray.size() > 0){
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if(jsonObject == null){
                    continue;
                }
                String uniqueId = jsonObject.getString("uniqueId");
                // uniqueId is dereferenced directly; an entry equal to the last handled one is
                // skipped.
                if(uniqueId.equals(mUniqueId)){
                    continue;
                }
                String tag = jsonObject.getString("qualificationId");
                if(TextUtils.isEmpty(tag)){
                    continue;
                }
                // The first entry whose qualificationId is "-1" or in darenTags is handled, and
                // the method returns after it.
                if(PreSetUtils.darenTags.contains(tag) || tag.equals("-1")){
                    String url = jsonObject.getString("resourceUrl");
                    if(PreSetUtils.anchorStickerCfg != null ){
                        String cfgUrl = PreSetUtils.anchorStickerCfg.getString("resourceUrl");
                        // Same resourceUrl as the sticker already applied: only the id is recorded
                        // and nothing is reloaded.
                        if(TextUtils.equals(url, cfgUrl)){
                            mUniqueId = uniqueId;
                            return;
                        }
                    }

                    String extendInfo = jsonObject.getString("extendInfo");
                    String date = jsonObject.getString("effectiveTimestampInMs");
                    // An empty start timestamp ends the call without recording this entry.
                    if(TextUtils.isEmpty(date)){
                        return;
                    }
                    Long playdate = Long.parseLong(date);
                    // Future start: the apply step is posted on a new Handler for the calling
                    // thread. Example: effectiveTimestampInMs 20000 and server time 15000 give a
                    // 5000 ms delay.
                    if(playdate > TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime()){
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The plugin is looked up when the runnable fires, not when it is
                                // scheduled; if absent nothing is applied.
                                TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                                if(touchPasterCompat == null){
                                    return;
                                }
                                // An empty resourceUrl clears the ID_PRESET sticker and reports
                                // the atmosphere as off.
                                if (TextUtils.isEmpty(url)) {
                                    touchPasterCompat
                                            .setTochBitmap(null, ID_PRESET, "");
                                    LiveABReportUtil.reportAtmosphere(false);
                                } else {
                                    // Phenix loads the image asynchronously and runs PasterProcess
                                    // on the bitmap; the success listener replaces the ID_PRESET
                                    // sticker with extendInfo and reports the full entry JSON plus
                                    // atmosphere on.
                                    PhenixCreator creator = Phenix.instance().load(url);
                                    creator.bitmapProcessors(new PasterProcess());
                                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                                        @Override
                                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                            touchPasterCompat
                                                    .replaceTochBitmap(
                                                            succPhenixEvent.getDrawable().getBitmap(),
                                                            ID_PRESET, extendInfo);

                                            LiveSenceReportUtil.atmosphereStickerSelectedReport(jsonObject.toJSONString());
                                            LiveABReportUtil.reportAtmosphere(true);
                                            return false;
                                        }
                                    });
                                    creator.fetch();
                                }
                            }
                        },playdate - TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() );

                    }else{
                        // Start already passed: the sticker is applied now only while server time
                        // is before expirationTimestampInMs. Example: expiration 30000 with server
                        // time 25000 applies it; with server time 31000 nothing is applied, but
                        // the entry is still recorded below.
                        String dateout = jsonObject.getString("expirationTimestampInMs");
                        if(TextUtils.isEmpty(dateout)){
                            return;
                        }
                        Long date2 = Long.parseLong(dateout);
                        if(TLiveAdapter.getInstance().getTimestampSynchronizer().getServerTime() < date2){
                            TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                            // A missing plugin returns before the entry is recorded, so a later
                            // push with the same uniqueId is handled again.
                            if(touchPasterCompat == null){
                                return;
                            }
                            if (TextUtils.isEmpty(url)) {
                                touchPasterCompat
                                        .setTochBitmap(null, ID_PRESET, "");
                                LiveABReportUtil.reportAtmosphere(false);
                            } else {
                                PhenixCreator creator = Phenix.instance().load(url);
                                creator.bitmapProcessors(new PasterProcess());
                                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                                    @Override
                                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                        touchPasterCompat
                                                .replaceTochBitmap(
                                                        succPhenixEvent.getDrawable().getBitmap(),
                                                        ID_PRESET, extendInfo);
                                        LiveSenceReportUtil.atmosphereStickerSelectedReport(jsonObject.toJSONString());
                                        LiveABReportUtil.reportAtmosphere(true);
                                        return false;
                                    }
                                });
                                creator.fetch();
                            }
                        }
                    }
                    // Recorded after scheduling, after an immediate apply, or when the entry has
                    // expired, so the same uniqueId and resourceUrl are skipped afterwards.
                    anchorStickerCfg = jsonObject;
                    mUniqueId = uniqueId;

                    return;
                }

            }
        }
    }

    /**
     * Stops any pending card rotation and, if a card message was reported open, reports it closed
     * and forgets it; caches and mAutoState are left unchanged.
     */
    public static void removeAutoCard() {

        if(mAutoHandler != null){
            mAutoHandler.removeCallbacksAndMessages(null);
        }
        if(mJsonAutoObject != null ){
            autoCardReport(mJsonAutoObject,false);
            mJsonAutoObject = null;
        }
    }

    /**
     * 处理智能讲解配置信息
     * @param jsonObjectServer
     * @param decorateProcessEngine
     */
    @SuppressLint("NewApi")
    public static void handleAutoCardMessage(JSONObject jsonObjectServer, DecorateProcessEngine decorateProcessEngine ) {
        if(mAutoHandler == null){
            // The callback shows card arg1, then reposts itself 3000 ms later with the next index,
            // wrapping at arg2 (the card count). Example with 3 cards: index 0 is shown directly,
            // then the messages show 1, 2, 0, 1 and so on until messages are removed.
            mAutoHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if(msg.what == WHAT_AUTOCARD){
                        JSONObject obj = (JSONObject)msg.obj;
                        PreSetUtils.processInfoCards(obj
                                ,msg.arg1);

                        Message message = new Message();
                        message.obj = msg.obj;
                        message.arg1 =  (msg.arg1 == msg.arg2-1) ?  0 : msg.arg1+1;
                        message.arg2 = msg.arg2;
                        message.what = WHAT_AUTOCARD;
                        // mAutoHandler is already assigned when a message is delivered, so the
                        // callback can post through it.
                        mAutoHandler.sendMessageDelayed(message,3000);
                    }
                    return true;
                }
            });
        }
        //取消上一次的消息
        mAutoHandler.removeCallbacksAndMessages(null);
        mDecorateProcessEngine = decorateProcessEngine;

        // Messages without a liveId, or for another live than the current one, are ignored; the
        // previous rotation is already cancelled above, so such a message stops it without a close
        // report.
        String liveId = jsonObjectServer.getString("liveId");
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        if(TextUtils.isEmpty( LiveDataManager.getInstance().getLiveId())){
           return;
        }

        if(!liveId.equals(LiveDataManager.getInstance().getLiveId())){
            return;
        }
        //智能讲解消息上报
        AutoSenceReportUtils.cardMessageReport( LiveDataManager.getInstance().getLiveId(),jsonObjectServer.toJSONString());

        if (jsonObjectServer != null) {

            //获取是否为清空模式
            JSONArray infoCards = jsonObjectServer
                    .getJSONArray("infoCards");
            // An empty or missing infoCards means clear: caches reset, all three auto-card sticker
            // slots cleared, an optional greenScreenBackgroundPic shown, a close report sent and
            // the state returned to STATE_NONE.
            if (infoCards == null || infoCards.size() == 0) {
                cacheGoodsUrl = "";
                cacheGreenUrl ="";
                cacheCardUrl = "";
                //清除贴纸
                TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)decorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                if(touchPasterCompat != null){
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD, "");
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD_BG, "");
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD_GREEN, "");
                }
                String backgroundColorUrl = jsonObjectServer.getString("greenScreenBackgroundPic");
                if(!TextUtils.isEmpty(backgroundColorUrl)){
                    GreenScreenCompat greenScreenCompat = (GreenScreenCompat) decorateProcessEngine
                            .findPlugin(GreenScreenCompat.class.getName());
                    if(greenScreenCompat != null){
                        greenScreenCompat.setGSEnable(true);
                        greenScreenCompat.setGSImage(backgroundColorUrl,ID_AUTOCARD);
                    }
                }
                autoCardReport(jsonObjectServer,false);
                LiveABReportUtil.reportSmart(false);
                // Nulled after the close report so removeAutoCard or clear do not report the same
                // message again.
                mJsonAutoObject = null;
                mAutoState = STATE_NONE;
                return;
            }

            //智能讲解模式（兼容之前的次绿幕）
            String mode =  jsonObjectServer.getString("cardApplyScene");
            // Mode "0" shows cards as stickers; with more than one card the first is shown now and
            // the rotation starts at index 1 after 3000 ms.
            if("0".equals(mode)){
                cacheGoodsUrl = "";
                cacheGreenUrl = "";
                if(infoCards.size() > 1){
                    processInfoCards(jsonObjectServer,0);

                    Message message = new Message();
                    message.what = WHAT_AUTOCARD;
                    message.obj = jsonObjectServer;
                    message.arg1 = 1;
                    message.arg2 = infoCards.size();
                    mAutoHandler.sendMessageDelayed(message,3000);

                }else if(infoCards.size() == 1){
                    processInfoCards(jsonObjectServer,0);
                }
                // Switching from green-screen mode turns the green screen off and clears its
                // image.
                if(mAutoState == STATE_GREEN){
                    GreenScreenCompat greenScreenCompat = (GreenScreenCompat) decorateProcessEngine
                            .findPlugin(GreenScreenCompat.class.getName());
                    if(greenScreenCompat != null){
                        greenScreenCompat.setGSEnable(false);
                        greenScreenCompat.setGSImage(null,"");
                    }
                }
                String backgroundColorUrl = jsonObjectServer.getString("backgroundColorUrl");
                // When the background URL matches the cached one, the background is not reloaded;
                // the state, the saved object and the open report at the end are still updated
                // for this message.
                if(!cacheCardUrl.equals(backgroundColorUrl)){
                    //清除贴纸
                    TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                    if(touchPasterCompat != null ){
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD_GREEN, "");
                    }

                    if(!TextUtils.isEmpty(backgroundColorUrl)){
                        TouchPasterCompat touchPasterCompat2 = ((TouchPasterCompat)mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));

                        PhenixCreator creator = Phenix.instance().load(backgroundColorUrl);
                        creator.bitmapProcessors(new PasterProcess());
                        creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                            @Override
                            public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                                // The background goes into the ID_AUTOCARD_BG slot with extendbg
                                // as its layout.
                                touchPasterCompat2
                                        .replaceTochBitmapWithBehind(
                                                succPhenixEvent.getDrawable().getBitmap(),
                                                ID_AUTOCARD_BG, extendbg, true);
                                return false;
                            }
                        });
                        creator.fetch();
                        // The cache is updated when the load starts, not on success, so a failed
                        // load is not retried for the same URL.
                        cacheCardUrl = backgroundColorUrl;
                    }
                    mAutoState = STATE_PASTER;
                }
            }else if("1".equals(mode)){
                // Mode "1" uses the green screen; the plugin is registered if absent so the later
                // lookup finds it.
                cacheCardUrl = "";
                GreenScreenCompat greenScreenCompat = (GreenScreenCompat) decorateProcessEngine
                        .findPlugin(GreenScreenCompat.class.getName());
                if (greenScreenCompat == null) {
                    greenScreenCompat = new GreenScreenCompat();
                    decorateProcessEngine
                            .registerPlugin(GreenScreenCompat.class.getName(),
                                    greenScreenCompat);
                }

                // Only the first card's picUrl becomes the green-screen image; infoCards is
                // non-empty here because the empty case returned earlier.
                String picUrl = infoCards.getJSONObject(0).getString("picUrl");
                if (!TextUtils.equals(picUrl, cacheGreenUrl)) {
                    //防止重复加载
                    if(!TextUtils.isEmpty(picUrl)){
                        greenScreenCompat = (GreenScreenCompat) decorateProcessEngine
                                .findPlugin(GreenScreenCompat.class.getName());
                        greenScreenCompat.setGSEnable(true);
                        greenScreenCompat.setGSImage(picUrl,ID_AUTOCARD);
                        cacheGreenUrl = picUrl;
                    }
                }
                String extendInfo = jsonObjectServer.getString("extendInfo");

                String itemPicUrl = jsonObjectServer.getString("itemPicUrl");
                // The same item picture as last time returns here, skipping the state update and
                // the open report below.
                if(cacheGoodsUrl.equals(itemPicUrl)){
                    return;
                }

                if(!TextUtils.isEmpty(itemPicUrl)){
                    // Clears the card and background slots, then loads the item picture into the
                    // ID_AUTOCARD_GREEN slot with the message's extendInfo.
                    TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD, "");
                    touchPasterCompat.setTochBitmap(null, ID_AUTOCARD_BG, "");
                    PhenixCreator creator = Phenix.instance().load(itemPicUrl);
                    creator.bitmapProcessors(new PasterProcess());
                    creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                        @Override
                        public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                            touchPasterCompat
                                    .replaceTochBitmapWithGreen(
                                            succPhenixEvent.getDrawable().getBitmap(),
                                            ID_AUTOCARD_GREEN, extendInfo, true);

                            return false;
                        }
                    });
                    creator.fetch();
                    cacheGoodsUrl = itemPicUrl;
                }
            }

            // Reached for mode "0", mode "1" with a new item picture, and any other mode value,
            // which changes no stickers but is still saved and reported open.
            mJsonAutoObject = jsonObjectServer;
            mAutoState = STATE_GREEN;
            autoCardReport(jsonObjectServer,true);
            LiveABReportUtil.reportSmart(true);
        }
    }


    /**
     * 处理infoCards
     * @param jsonObjectServer
     * @param i
     */
    private static void processInfoCards(JSONObject jsonObjectServer,int i) {
            // Shows card i of the given message; i must be below the card count. Rotation
            // callbacks pass the message captured when the rotation started, but the engine comes
            // from the static field, so the latest one is used.
            String extendInfo = jsonObjectServer.getString("extendInfo");

            JSONArray infoCards = jsonObjectServer
                    .getJSONArray("infoCards");
            String picUrl = infoCards.getJSONObject(i).getString("picUrl");
            // An empty picUrl leaves the ID_AUTOCARD slot showing the previous card.
            if(!TextUtils.isEmpty(picUrl)){
                TouchPasterCompat touchPasterCompat = ((TouchPasterCompat)mDecorateProcessEngine.findPlugin(TouchPasterCompat.class.getName()));
                PhenixCreator creator = Phenix.instance().load(picUrl);
                creator.bitmapProcessors(new PasterProcess());
                creator.succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        touchPasterCompat
                                .replaceTochBitmap(
                                        succPhenixEvent.getDrawable().getBitmap(),
                                        ID_AUTOCARD,extendInfo);

                        return false;
                    }
                });
                creator.fetch();
            }
    }

    /**
     * 智能讲解上报
     * @param jsonObjectServer
     */
    private static void autoCardReport(JSONObject jsonObjectServer,boolean isOpen) {
        // playStatus "2" means shown and "3" means closed; the same value goes both to the local
        // report and to the server request.
        String liveId = LiveDataManager.getInstance().getLiveId();
        String itemId = jsonObjectServer.getString("itemId");
        String templateId = jsonObjectServer.getString("templateId");
        AutoSenceReportUtils.cardShowReport(liveId,itemId,templateId,isOpen ? "2" : "3");

        TBRequest tbRequest = new TBRequest();
        // Server-side play status report; needLogin makes the request require a logged-in user,
        // and the response is only checked for null data on success or printed on error.
        tbRequest.apiName = "mtop.taobao.dreamweb.ai.info.card.item.play.status.report";
        tbRequest.apiVersion = "1.0";
        tbRequest.needLogin = true;
        tbRequest.responseClass = TBResponse.class;
        Map<String, String> params = new HashMap<>();
        params.put("platform","0");
        params.put("itemId",jsonObjectServer.getString("itemId"));
        params.put("templateId",jsonObjectServer.getString("templateId"));
        params.put("liveId",LiveDataManager.getInstance().getLiveId());
        params.put("cardType","0");
        params.put("playStatus",isOpen ? "2" : "3");
        tbRequest.paramMap = params;
        NetworkRequest networkRequest = new NetworkRequest();
        networkRequest.sendRequest(new ITBNetworkListener() {
            @Override
            public void onSuccess(TBResponse response) {
                if (response.data == null) {
                    return;
                }

            }

            @Override
            public void onError(TBResponse response) {
                System.out.println("--->"+response.errorMsg);
            }
        },tbRequest);
    }

    /**
     * Same steps as removeAutoCard: stop the rotation and send one close report for the saved
     * message; preset state, caches and mAutoState stay as they are.
     */
    public static void clear() {
        if(mAutoHandler != null){
            mAutoHandler.removeCallbacksAndMessages(null);
        }
        if(mJsonAutoObject != null ){
            autoCardReport(mJsonAutoObject,false);
            mJsonAutoObject = null;
        }

    }
}
