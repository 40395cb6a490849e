/*
 * Fetches product details by item id through an Mtop detail request, turns the response into a
 * Goods model, and keeps the results in a process-wide LRU cache. Concurrent requests for the same
 * id are merged. The first caller starts the network call and later callers only queue their
 * callback. The listener path that completes the request then removes the pending id and notifies
 * each queued callback under a shared lock. Successful responses are parsed on a thread-pool
 * worker, which reads price, sales count and protection tags from the first api stack entry when
 * it is present. listGoodsFromCache returns a cached item or starts a background fetch that fills
 * the cache.
 */
package com.taobao.message.datasdk.ext.wx.goods;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.model.Goods;
import com.taobao.message.datasdk.ext.wx.goods.remote.DetailProtectionItem;
import com.taobao.message.datasdk.ext.wx.goods.remote.DynamicDetailValue;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailRequest;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponse;
import com.taobao.message.datasdk.ext.wx.goods.remote.MtopTaobaoDetailGetdetailResponseData;
import com.taobao.message.datasdk.ext.wx.goods.remote.SimpleDetailObject;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.tools.callback.RequestCallback;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 商品服务实现类
 */
public class GoodsService implements IGoodService {
    /**
     * Business id for messageSDK BusinessCode ,it will be used in Mtop
     * Default=72
     */
    public static int BIZ_ID = 72;
    /**
     * Error code given to queued callbacks when the detail response shows the item has been taken
     * down.
     */
    public static final int EXPIRED = 1001;
    /**
     * Request type passed to startRequest, which the listener methods receive back as requestType.
     */
    private static final int REQ_TYPE_DETAIL = 0;

    /**
     * Static, so it is shared by every instance; it holds 50 entries, keyed by the id the caller
     * asked for.
     */
    private static LruCache<String, Goods> goodsCache = new LruCache(50);
    /**
     * Ids with a network request in flight; they are read and changed only while holding lock.
     */
    private Set<String> requestingIds = new HashSet<>(8);
    /**
     * Callbacks waiting for each in-flight id, guarded by lock; a HashSet, so the same callback
     * instance queued twice is notified once.
     */
    private Map<String, Set<RequestCallback>> requestCallbackMap = new HashMap<>(8);
    private final Object lock = new Object();

    @Override
    public String getBaseUrl() {
        return "http://item.taobao.com/item.htm?id=";
    }

    /**
     * The checks run in order: network, id format, cache, then merging with any pending request.
     * The early exits call the callback on the caller's thread. Otherwise it is called later from
     * the listener or a pool thread.
     */
    @Override
    public void listGoods(final String itemId, final RequestCallback callback) {
        if (!NetworkUtil.isNetworkAvailable()) {
            if (callback != null) {
                callback.onError(-1, "Network is not available!");
            }
            return;
        }
        // Only non-empty all-digit ids go out; "123abc" is rejected with -1.
        if (TextUtils.isEmpty(itemId) || !TextUtils.isDigitsOnly(itemId)) {
            if (callback != null) {
                callback.onError(-1, "itemId(" + itemId + ")is null or wrong!");
            }
            return;
        }
        Goods goods = goodsCache.get(itemId);
        // A cache hit returns without touching the network or the pending state.
        if (goods != null) {
            if (callback != null) {
                callback.onSuccess(goodsCache.get(itemId));
            }
            return;
        }
        // The check and the add happen under one lock, so only one network call per id can be in
        // flight; a later caller just joins the waiting set.
        synchronized (lock) {
            if (requestingIds.contains(itemId)) {
                cacheRequestCallback(itemId, callback);
                return;
            }
            // Called even for a null callback so that the id's set exists before the request
            // starts.
            cacheRequestCallback(itemId, callback);
            requestingIds.add(itemId);
        }
        MtopTaobaoDetailGetdetailRequest request = new MtopTaobaoDetailGetdetailRequest();
        request.setItemNumId(itemId);
        request.setDetail_v("3.1.8");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("footprint", "1");
        request.setExParams(jsonObject.toJSONString());
        // A failure to read the TTID is only logged, and the request is still built without it.
        try{
            request.setTtid(Env.getTTID());
        }catch (Exception e){
            e.printStackTrace();
            MessageLog.e("GoodsService", "getTTID is null");
        }
        IRemoteBaseListener iRemoteListener = new IRemoteBaseListener() {

            @Override
            public void onSuccess(final int requestType, final MtopResponse response, final BaseOutDo pojo, final Object requestContext) {
                if (pojo != null && (pojo instanceof MtopTaobaoDetailGetdetailResponse)) {
                    // The response is parsed, the cache is updated and callbacks are dispatched on
                    // a pool thread rather than the listener's thread.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MtopTaobaoDetailGetdetailResponseData datailData = ((MtopTaobaoDetailGetdetailResponse) pojo).getData();
                            // With no item in the data, a non-empty trade.redirectUrl marks the
                            // item as taken down and gets EXPIRED; any other empty response is
                            // routed to onError, which reports -1.
                            if (datailData.getItem() == null) {
                            /**
                             * 当商品下架时，返回content中含有trade.redirectUrl
                             */
                                if (response.getDataJsonObject() == null || response.getDataJsonObject().optJSONObject("trade") == null || TextUtils.isEmpty(response.getDataJsonObject().optJSONObject("trade").optString("redirectUrl"))) {
                                    // The added marker ends up in the response text that onError
                                    // logs.
                                    response.setRetMsg(response.getRetMsg() + "Data Empty");
                                    onError(requestType, response, requestContext);
                                } else {
                                    MessageLog.e("GoodsService", "response " + String.valueOf(response) + " error");
                                    synchronized (lock) {
                                        Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                                        requestingIds.remove(itemId);
                                        if (callbacks != null) {
                                            for (RequestCallback callback : callbacks) {
                                                callback.onError(EXPIRED, "商品已下架");
                                            }
                                            callbacks.clear();
                                        }
                                    }
                                }
                                return;
                            }
                            SimpleDetailObject detailObject = new SimpleDetailObject();
                            detailObject.setTitle(datailData.getItem().title);
                            // The price comes from the first api stack entry when that entry has a
                            // value. If it does not, the price comes from the detail price text,
                            // and failing that it is "". When the stack entry exists but carries
                            // no price text, the price stays unset rather than "".
                            if (datailData.getApiStack() != null && datailData.getApiStack().length > 0 && !TextUtils.isEmpty(datailData.getApiStack()[0].getValue())) {
                                DynamicDetailValue value = JSON.parseObject(datailData.getApiStack()[0].getValue(), DynamicDetailValue.class);
                                if (value != null && value.getPrice() != null && value.getPrice().price != null && !TextUtils.isEmpty(value.getPrice().price.priceText)) {
                                    detailObject.setPrice(value.getPrice().price.priceText);
                                }
                                // value may be null here if the stack JSON parsed to nothing; each
                                // check below guards against it.
                                if (value != null && value.getItem() != null && !TextUtils.isEmpty(value.getItem().sellCount)) {
                                    detailObject.setSellCount(value.getItem().sellCount);
                                }
                                if (value != null && value.getConsumerProtection() != null) {
                                    try {
                                        String params = value.getConsumerProtection().params;
                                        // params holds ";"-separated "key:ids" pairs, and the pair
                                        // keyed 175 lists service ids split by ",". For
                                        // "175:12,34;20:5", tagId is "12,34" and the titles of
                                        // protection items with serviceId 12 or 34 become the
                                        // tags. An entry without ":" makes substring throw; the
                                        // catch absorbs this and leaves the tags unset.
                                        if (params != null && params.contains("175:")) {
                                            String tagId = null;
                                            String[] arrays = params.split(";");
                                            for (String arrayItem : arrays) {
                                                if ("175".equalsIgnoreCase(arrayItem.substring(0, arrayItem.indexOf(":")))) {
                                                    tagId = arrayItem.substring(arrayItem.indexOf(":") + 1);
                                                    break;
                                                }
                                            }
                                            if (tagId != null) {
                                                List<String> tags = new ArrayList();
                                                List<String> idList = Arrays.asList(tagId.split(","));
                                                for (DetailProtectionItem item : value.getConsumerProtection().items) {
                                                    if (idList.contains(item.serviceId)) {
                                                        tags.add(item.title);
                                                    }
                                                }
                                                detailObject.setNoWorryTags(tags);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (datailData.getPrice() != null && !TextUtils.isEmpty(datailData.getPrice().priceText)) {
                                detailObject.setPrice(datailData.getPrice().priceText);
                            } else {
                                detailObject.setPrice("");
                            }
                            // Only the first image is kept as the picture.
                            if (datailData.getItem().images != null && datailData.getItem().images.length > 0) {
                                detailObject.setPic_url(datailData.getItem().images[0]);
                            }
                            detailObject.setId(datailData.getItem().itemId);
                            Goods goods = new Goods();
                            goods.id = detailObject.getId();
                            goods.noWorryTags = detailObject.getNoWorryTags();
                            goods.isRequested = true;
                            goods.title = detailObject.getTitle();
                            goods.pic_url = detailObject.getPic_url();
                            goods.sellCount = detailObject.getSellCount();
                            goods.price = detailObject.getPrice();
                            goods.shopName = datailData.getSeller().shopName;
                            // The cache key is the requested id, so later lookups with that same
                            // string hit the cache.
                            goodsCache.put(itemId, goods);
                            // The pending id is removed in the same lock as the callbacks, so a
                            // new listGoods for this id after this point starts a fresh request.
                            synchronized (lock) {
                                Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                                requestingIds.remove(itemId);
                                if (callbacks != null) {
                                    for (RequestCallback callback : callbacks) {
                                        callback.onSuccess(goods);
                                    }
                                    callbacks.clear();
                                }
                            }
                            return;
                        }
                    });
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                // Errors report -1 with an empty message to every queued callback and clear the
                // pending state, so the id can be requested again.
                MessageLog.e("GoodsService", "response " + response + " error");
                synchronized (lock) {
                    Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                    requestingIds.remove(itemId);
                    if (callbacks != null) {
                        for (RequestCallback callback : callbacks) {
                            callback.onError(-1, "");
                        }
                        callbacks.clear();
                    }
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                // Handled the same way as onError: every waiting callback gets -1 and the id is
                // freed for a new request.
                MessageLog.e("GoodsService", "response " + response + " error");
                synchronized (lock) {
                    Set<RequestCallback> callbacks = requestCallbackMap.remove(itemId);
                    requestingIds.remove(itemId);
                    if (callbacks != null) {
                        for (RequestCallback callback : callbacks) {
                            callback.onError(-1, "");
                        }
                        callbacks.clear();
                    }
                }
            }
        };
        // The request is tagged with BIZ_ID and is allowed to show the login UI.
        RemoteBusiness business = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID()).registeListener(iRemoteListener).showLoginUI(true);
        business.reqContext(null).setBizId(BIZ_ID);
        business.startRequest(REQ_TYPE_DETAIL, MtopTaobaoDetailGetdetailResponse.class);
    }

    @Nullable
    @Override
    public Goods listGoodsFromCache(final String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return null;
        }
        //先从内存缓存中找
        if (goodsCache.get(itemId) != null) {
            return goodsCache.get(itemId);
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                listGoods(itemId, null);
            }
        });
        return null;
    }

    /**
     * Must be called while holding lock, since it reads and changes requestCallbackMap without
     * locking itself.
     */
    private void cacheRequestCallback(String itemId, RequestCallback callback) {
        Set<RequestCallback> callbacks = requestCallbackMap.get(itemId);
        if (callbacks == null) {
            callbacks = new HashSet<>(4);
            requestCallbackMap.put(itemId, callbacks);
        }
        if (callback != null) {
            callbacks.add(callback);
        }
    }
}
