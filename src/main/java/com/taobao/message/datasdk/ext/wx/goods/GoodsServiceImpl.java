/*
 * Fetches product details for an item id through three tiers: a static in-memory LRU cache, a
 * persistent store reached through getGoodSAVFSCache, and a remote detail request. It also
 * persists per-identifier SKU selections. listGoods answers from memory on the caller's thread;
 * otherwise it moves to a pool thread that checks the persisted entry and its age before calling
 * listGoodsFromRemote. Concurrent remote requests for one item id are merged: requestCallbackMap,
 * guarded by lock, holds the waiting callbacks, and only the first caller sends the request. A
 * response with item data is merged into a Goods, written to both caches and delivered to the
 * waiting callbacks; one without item data delivers error code EXPIRED. saveSkuInfo stores SKU
 * JSON and notifies registered listeners, and getSkuInfo reads that JSON back with an added
 * skuText field.
 */
package com.taobao.message.datasdk.ext.wx.goods;

import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.alivfssdk.cache.b_2;
import com.taobao.alivfssdk.cache.d;
import com.taobao.alivfssdk.cache.i;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.remote.DynamicDetailValue;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponse;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponseData;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

/**
 * Each instance keeps its own merge map, lock and identifier, but goodsCache is static, so a Goods
 * fetched through one instance is visible through every other.
 */
public class GoodsServiceImpl implements IGoodService {

    /**
     * Sent as the string "1001" to onError of every waiting callback when a remote fetch yields no
     * item data.
     */
    public static final int EXPIRED = 1001;
    /**
     * Business id set on the request context of both the first request and the fallback request.
     */
    public static final int BIZ_ID = 72;

    //key 是itemid value是Goods
    private static LruCache<String, Goods> goodsCache = new LruCache<>(100);

    /**
     * Filled lazily by getGoodSAVFSCache and left null while the store lookup returns null, so
     * every user of it checks for null.
     */
    private i goodsAVFSCache;

    /**
     * Maximum allowed age of a persisted Goods, compared with the difference of two
     * getCurrentTimeStamp readings; read once, in the constructor.
     */
    private long timeStampInterval;

    /**
     * Maps an item id to the callbacks waiting on its in-flight remote request. A present key
     * means a request is running; the key is removed under lock just before its callbacks are
     * notified.
     */
    private Map<String, Set<DataCallback<Goods>>> requestCallbackMap = new HashMap<>(8);
    private final Object lock = new Object();

    /**
     * Suffix of the SKU store name, so each identifier gets its own SKU store; the goods store
     * name does not include it.
     */
    private String identifier;

    public GoodsServiceImpl(String identifier) {
        // The string "86400000" is passed as the fallback value; Long.parseLong throws
        // NumberFormatException on a non-integer setting, which makes construction fail.
        this.timeStampInterval = Long.parseLong(ConfigCenterManager.getBusinessConfig("goodsCacheValidInterval","86400000"));
        this.identifier = identifier;
    }
    /**
     * Serialises the Goods with fastjson on a pool thread, in the form listGoods later parses back
     * with JSONObject.parseObject; skipped silently when the store is unavailable.
     */
    private void saveGoodsToLocalCache(final String itemId, final Goods goods) {

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                i cache = getGoodSAVFSCache();
                if (cache != null){
                    cache.a(itemId, (Object) JSONObject.toJSONString(goods));
                }
            }
        });
    }

    /**
     * On item data, every waiting callback gets onData then onComplete; otherwise each gets
     * onError with EXPIRED and no onComplete. The offline check runs before registration, so an
     * offline caller fails alone with code -1 and never joins a pending request.
     */
    private void listGoodsFromRemote(final String itemId, final DataCallback<Goods> callback) {
        //查询远端数据
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("GoodsMessageMergeOpenPoint", "requestRemoteReal|"+itemId);
                boolean netWorkAvablie = NetworkUtil.isNetworkAvailable();
                if (!netWorkAvablie){
                    if (callback != null) {
                        callback.onError(String.valueOf(-1), "Network is not available!", null);
                    }
                    return;
                }
                // Check and insert happen under one lock, so two threads asking for the same id
                // cannot both start a request. A later caller only adds its callback and returns;
                // because the set is a HashSet, the same callback instance added twice is notified
                // once.
                synchronized (lock){
                    if (requestCallbackMap.containsKey(itemId)) {
                        cacheRequestCallback(itemId, callback);
                        return;
                    }
                    cacheRequestCallback(itemId, callback);
                }

                // Start of the success metric; it also covers the fallback request when that runs.
                // Example: start 5000 and end 5320 report "320".
                long startTime = SystemClock.elapsedRealtime();
                MtopTaobaoDetailGetdetailRequest request = new MtopTaobaoDetailGetdetailRequest();

                // When isSamplingRate returns false, the request is aimed at the 6.0 getdetail API
                // with itemNumId; when it returns true these three setters are skipped.
                if (!ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "goods_detail_api", 500L)) {
                        request.setAPI_NAME("mtop.taobao.detail.getdetail");
                        request.setVERSION("6.0");
                        request.setItemNumId(itemId);
                }
                request.setId(itemId);
                request.setDetail_v("3.1.8");//动态化版本
                JSONObject exJo = new JSONObject();
                exJo.put("footprint", "1");
                request.setExParams(exJo.toJSONString());
                request.setTtid(Env.getTTID());
                RemoteBusiness mMtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID())
                        .showLoginUI(true);
                mMtopBusiness.reqContext(null).setBizId(BIZ_ID);
                // syncRequest returns the response directly, so this pool thread waits for it
                // before converting.
                MtopResponse mtopResponse =  mMtopBusiness.syncRequest();
                MessageLog.e("GoodsMessageMergeOpenPoint","requestRemoteEnd|"+itemId);
                // A failed conversion or a wrong output type leaves data null, which leads to the
                // failure branch below.
                BaseOutDo outDo = MtopConvert.mtopResponseToOutputDO(mtopResponse,MtopTaobaoDetailGetdetailResponse.class);
                MtopTaobaoDetailGetdetailResponseData data = null;
                if(outDo != null && outDo instanceof MtopTaobaoDetailGetdetailResponse){
                    data = ((MtopTaobaoDetailGetdetailResponse)outDo).getData();
                }
                // When the response carries the degradeToOldMtop feature, the same request object
                // is re-aimed at the 6.0 API and sent again. Its data replaces the first only if
                // the second conversion succeeds.
                if(data != null && data.getFeature() != null && data.getFeature().getBooleanValue("degradeToOldMtop")){
                    //再降级一次
                    request.setAPI_NAME("mtop.taobao.detail.getdetail");
                    request.setVERSION("6.0");
                    request.setItemNumId(itemId);
                    mMtopBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID())
                            .showLoginUI(true);
                    mMtopBusiness.reqContext(null).setBizId(BIZ_ID);
                    mtopResponse = mMtopBusiness.syncRequest();
                    MessageLog.e("GoodsMessageMergeOpenPoint","requestRemoteEndOld|"+itemId);
                    BaseOutDo outDoTemp = MtopConvert.mtopResponseToOutputDO(mtopResponse,MtopTaobaoDetailGetdetailResponse.class);
                    if(outDoTemp != null && outDoTemp instanceof MtopTaobaoDetailGetdetailResponse){
                        data = ((MtopTaobaoDetailGetdetailResponse)outDoTemp).getData();
                    }
                }

                // Success requires item data; apiStack is optional. Fields below prefer the value
                // parsed from apiStack[0] and fall back to the base data. A parse failure only
                // logs, so fields then come from the base data, and price, which has no fallback,
                // stays unset.
                if(data != null && data.getItem() != null){
                        Goods goods = new Goods();
                        DynamicDetailValue dynamicDetailValue = null;
                        if(data.getApiStack() != null && data.getApiStack().length > 0 && !TextUtils.isEmpty(data.getApiStack()[0].getValue())){
                            try{
                                dynamicDetailValue = JSONObject.parseObject(data.getApiStack()[0].getValue(),DynamicDetailValue.class);
                            }catch (Exception e){
                                MessageLog.w(e.getLocalizedMessage());
                            }
                        }

                        if(dynamicDetailValue != null && dynamicDetailValue.getItem() != null && !TextUtils.isEmpty(dynamicDetailValue.getItem().title)){
                            goods.title = dynamicDetailValue.getItem().title;
                        }else{
                            goods.title = data.getItem().title;
                        }
                        if(dynamicDetailValue != null && dynamicDetailValue.getPrice() != null && dynamicDetailValue.getPrice().price != null && !TextUtils.isEmpty(dynamicDetailValue.getPrice().price.priceText)){
                            goods.price = dynamicDetailValue.getPrice().price.priceText;
                        }
                        // Runs after the price assignment, so the tmallHousePrice feature replaces
                        // any price text with a fixed placeholder.
                        if(dynamicDetailValue != null && dynamicDetailValue.getFeature() != null && dynamicDetailValue.getFeature().getBooleanValue("tmallHousePrice") ){
                            goods.price = "价格待定";
                        }

                        // Only the first extra price is used, and only when its lineThrough is the
                        // string "true"; a value of "false" leaves extraPrice unset.
                        if(dynamicDetailValue != null && dynamicDetailValue.getPrice() != null && dynamicDetailValue.getPrice().extraPrices != null && dynamicDetailValue.getPrice().extraPrices.length > 0
                            && dynamicDetailValue.getPrice().extraPrices[0] != null && TextUtils.equals("true",dynamicDetailValue.getPrice().extraPrices[0].lineThrough)){
                            goods.extraPrice = dynamicDetailValue.getPrice().extraPrices[0].priceText;
                        }
                        if(dynamicDetailValue != null && dynamicDetailValue.getItem() != null)
                        {
                            // A non-empty vague sell count wins; sellCount has no base-data
                            // fallback.
                            if(!TextUtils.isEmpty(dynamicDetailValue.getItem().vagueSellCount)){
                                goods.sellCount = dynamicDetailValue.getItem().vagueSellCount;
                            }else{
                                goods.sellCount = dynamicDetailValue.getItem().sellCount;
                            }
                        }
                        if(dynamicDetailValue != null && dynamicDetailValue.getItem() != null && dynamicDetailValue.getItem().images != null && dynamicDetailValue.getItem().images.length > 0){
                            goods.imageUrl = dynamicDetailValue.getItem().images[0];
                        }else if(data.getItem().images != null && data.getItem().images.length > 0){
                            goods.imageUrl = data.getItem().images[0];
                        }

                        if(dynamicDetailValue != null && dynamicDetailValue.getSeller() != null && !TextUtils.isEmpty(dynamicDetailValue.getSeller().shopName)){
                            goods.shopName = dynamicDetailValue.getSeller().shopName;
                        }else if(data.getSeller() != null){
                            // The fallbacks for shopName, sellerId and skus read data.getSeller()
                            // and data.getSkuBase() only when they are present.
                            goods.shopName = data.getSeller().shopName;
                        }

                        if(dynamicDetailValue != null && dynamicDetailValue.getSeller() != null && !TextUtils.isEmpty(dynamicDetailValue.getSeller().userId)){
                            goods.sellerId = dynamicDetailValue.getSeller().userId;
                        }else if(data.getSeller() != null){
                            goods.sellerId = data.getSeller().userId;
                        }


                        if(dynamicDetailValue != null && dynamicDetailValue.getSkuBase() != null && dynamicDetailValue.getSkuBase().skus != null && dynamicDetailValue.getSkuBase().skus.size() > 0){
                            goods.skus = dynamicDetailValue.getSkuBase().skus;
                        }else if(data.getSkuBase() != null){
                            goods.skus = data.getSkuBase().skus;
                        }

                        // The branch depends on whether the rate object exists, not on whether it
                        // has keywords: a dynamic rate without keywords yields null, and the base
                        // rate is not read. bonus follows the same rule with no fallback.
                        if(dynamicDetailValue != null && dynamicDetailValue.getRate() != null){
                            goods.keywords = dynamicDetailValue.getRate().getJSONArray("keywords");
                        }else if(data.getRate() != null){
                            goods.keywords = data.getRate().getJSONArray("keywords");
                        }

                        if(dynamicDetailValue != null && dynamicDetailValue.getResource() != null){
                            goods.bonus = dynamicDetailValue.getResource().getJSONObject("bonus");

                            // floatViewList and promotionItems are set only when their keys are
                            // present and otherwise stay unset.
                            if(dynamicDetailValue.getResource().containsKey("floatView")){
                                goods.floatViewList = dynamicDetailValue.getResource().getJSONObject("floatView").getJSONArray("list");

                            }
                        }
                        if(dynamicDetailValue != null && dynamicDetailValue.getPriceSectionData() != null && dynamicDetailValue.getPriceSectionData().containsKey("promotion")){
                            goods.promotionItems= dynamicDetailValue.getPriceSectionData().getJSONObject("promotion").getJSONArray("items");
                        }
                        if(dynamicDetailValue != null){
                            goods.trade = dynamicDetailValue.getTrade();
                        }

                        goods.itemId = itemId;
                        // Fetch time that listGoods later compares against timeStampInterval when
                        // it reads the persisted copy.
                        goods.timeStamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                        JSONObject measureJo = new JSONObject();
                        measureJo.put("time",String.valueOf(SystemClock.elapsedRealtime() - startTime));
                        MsgMonitor.commitSuccess("alimp_goodService","remoteRequest",measureJo.toJSONString());
                        // The memory cache is filled before callbacks fire, so a callback can call
                        // listGoodsFromCache and see this item; the persistent write happens later
                        // on another pool thread.
                        goodsCache.put(itemId,goods);
                        saveGoodsToLocalCache(itemId,goods);
                        MessageLog.e("GoodsMessageMergeOpenPoint","saveGoodsToLocalCacheEnd|"+itemId);
                        // Removing the key ends the in-flight window, so a later listGoods call
                        // starts a new request or hits goodsCache. Callbacks run on this pool
                        // thread while the lock is held.
                        synchronized (lock) {
                            Set<DataCallback<Goods>> callbacks = requestCallbackMap.remove(itemId);
                            if (callbacks != null) {
                                for (DataCallback<Goods> cb : callbacks) {
                                    cb.onData(goods);
                                    cb.onComplete();
                                }
                                callbacks.clear();
                            }
                        }
                        return;
                    }


                // Reports retCode and retMsg, or "-1" and an empty message when there is no
                // response object.
                MsgMonitor.commitFail("alimp_goodService","remoteRequest","",mtopResponse!=null?mtopResponse.getRetCode():"-1",mtopResponse!=null?mtopResponse.getRetMsg():"");
                MessageLog.e("GoodsService","response " + mtopResponse + " error");
                synchronized (lock) {
                    Set<DataCallback<Goods>> callbacks = requestCallbackMap.remove(itemId);
                    if (callbacks != null) {
                        for (DataCallback<Goods> cb : callbacks) {
                            cb.onError(String.valueOf(EXPIRED), "", null);
                        }
                        callbacks.clear();
                    }
                }
            }
        });
    }

    /**
     * The callback may get onData twice: a stale persisted Goods is delivered at once, and the
     * remote result follows. Memory hits call back on the caller's thread; every other outcome
     * arrives on a pool thread.
     */
    @Override
    public void listGoods(final String itemId, final DataCallback<Goods> callback) {
        if (callback == null) {
            MessageLog.w("goods", "callback is null");
            return;
        }
        // Only non-empty, all-digit ids pass; "12a" or "" get onError "-1" on the caller's thread.
        if (TextUtils.isEmpty(itemId) || !TextUtils.isDigitsOnly(itemId)) {
            callback.onError("-1", "itemId(" + itemId + ")is null or wrong!", null);
            return;
        }

        // No age check here: a memory entry is served whatever its timeStamp.
        if (goodsCache.get(itemId) != null){
            MessageLog.e("GoodsMessageMergeOpenPoint","goodsCacheHit|"+itemId);
            callback.onData(goodsCache.get(itemId));
            callback.onComplete();
            return;
        }
        MessageLog.e("GoodsMessageMergeOpenPoint","request|"+itemId);
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                //先查暂存
                MessageLog.e("GoodsMessageMergeOpenPoint","requestAVFSCache|"+itemId);
                i cache = getGoodSAVFSCache();
                if (cache != null){
                    String json =  (String) cache.a(itemId);
                    MessageLog.e("GoodsMessageMergeOpenPoint","requestAVFSCacheEnd|"+itemId+"|"+!TextUtils.isEmpty(json));
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            Goods goods = JSONObject.parseObject(json, Goods.class);
                            if (goods != null) {
                                callback.onData(goods);
                                // Example: with timeStampInterval 86400000, stored timeStamp 1000
                                // and now 50000, the difference 49000 is below the interval, so
                                // the entry is promoted to goodsCache and the call completes. Once
                                // the difference reaches the interval, the stale Goods has already
                                // gone out through onData and the remote fetch still runs.
                                long now = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                                //缓存有效性检测
                                if (now - goods.timeStamp < timeStampInterval) {
                                    goodsCache.put(itemId,goods);
                                    callback.onComplete();
                                    return;
                                } else {
                                    MessageLog.e("GoodsMessageMergeOpenPoint","expire|"+itemId);
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure is logged and falls through to the remote request,
                            // as do a missing store and an empty string.
                            MessageLog.e("GoodsMessageMergeOpenPoint",e.getLocalizedMessage());
                        }
                    }
                }
                MessageLog.e("GoodsMessageMergeOpenPoint","requestRemote|"+itemId);
                listGoodsFromRemote(itemId, callback);
            }
        });
    }

    /**
     * Reads only the static memory cache: it returns null for an empty or unknown id or after LRU
     * eviction, and it never starts a fetch.
     */
    @Override
    public Goods listGoodsFromCache(String itemId){
        if (TextUtils.isEmpty(itemId)){
            return null;
        }
        return goodsCache.get(itemId);
    }

    /**
     * Hands the SKU JSON string, keyed by item id, to the store named with identifier, then
     * notifies each registered listener on the pool thread with the same JSONObject. Listeners are
     * notified even when the store is unavailable.
     */
    @Override
    public void saveSkuInfo(final String itemId, final JSONObject skuInfo) {
        if(TextUtils.isEmpty(itemId) || skuInfo == null){
            MessageLog.w("goods","skuinfo is invalid");
            return;
        }

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                b_2 cache = d.a().a("alimp_goodsSku_cache"+"_"+identifier);
                if (cache != null){
                    cache.b().a(itemId, (Object) skuInfo.toJSONString());
                }
                for (IChangeLisenter changeLisenter :iChangeLisenters){
                    changeLisenter.onChange(skuInfo);
                }
            }
        });
    }

    /**
     * A missing store, an empty value or a parse exception all end in onError "-3".
     */
    @Override
    public void getSkuInfo(final String itemId, final DataCallback<JSONObject> callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                b_2 cache = d.a().a("alimp_goodsSku_cache"+"_"+identifier);
                if(cache != null){
                    String value =  (String)cache.b().a(itemId);
                    if(!TextUtils.isEmpty(value)){
                        JSONObject jsonObject = null;
                        try{
                            jsonObject = JSON.parseObject(value);
                            // propTextList is joined with commas into skuText: ["Red","XL"] builds
                            // "Red,XL," and the last character is cut, giving "Red,XL". An empty
                            // list makes subSequence(0, -1) throw, which the catch turns into the
                            // -3 error.
                            if(jsonObject.containsKey("propTextList")){
                                StringBuilder sb = new StringBuilder();
                                JSONArray ja = jsonObject.getJSONArray("propTextList");
                                int size = ja.size();
                                for(int index=0;index<size;index++){
                                    sb.append(ja.getString(index)).append(",");
                                }
                                jsonObject.put("skuText",sb.subSequence(0,sb.length()-1));
                            }
                            callback.onData(jsonObject);
                            callback.onComplete();
                            return;
                        }catch (Exception e){
                            MessageLog.w("goods",e.getLocalizedMessage());
                        }
                    }
                }
                callback.onError("-3","localCache not exist",null);
            }
        });
    }

    /**
     * HashSet: registration order is not kept, and each listener instance is held once.
     */
    private Set<IChangeLisenter> iChangeLisenters = new HashSet<>();
    @Override
    public void registerSkuChangeListener(IChangeLisenter lisenter){
        iChangeLisenters.add(lisenter);
    }

    @Override
    public void unRegisterSkuChangeListener(IChangeLisenter lisenter){
        iChangeLisenters.remove(lisenter);
    }

    /**
     * Both callers hold lock; the per-item set is created on first use.
     */
    private void cacheRequestCallback(String itemId, DataCallback<Goods> callback) {
        Set<DataCallback<Goods>> callbacks = requestCallbackMap.get(itemId);
        if (callbacks == null) {
            callbacks = new HashSet<>(4);
            requestCallbackMap.put(itemId, callbacks);
        }
        callbacks.add(callback);
    }

    /**
     * Double-checked lazy lookup of the goods store, locking on this instance rather than on lock.
     * When the lookup returns null nothing is stored, so the next call tries again.
     */
    private i getGoodSAVFSCache() {
        if (this.goodsAVFSCache == null){
            synchronized (this){
                if (this.goodsAVFSCache == null){
                    b_2 cache = d.a().a("alimp_goods_cache_v2");
                    if (cache != null){
                        goodsAVFSCache = cache.b();
                    }
                }
            }
        }
        return goodsAVFSCache;
    }
}
