/*
 * Process-wide singleton that fetches, per live id, up to eight item entries as a JSON string and
 * caches them. getItemList answers straight from the two maps when the id is cached; otherwise it
 * sends one network request and, on success, fills both maps before calling back. Empty data,
 * network errors and system errors call back with an empty string and zero and cache nothing, so
 * the next call for that id requests again. destroy drops the instance and with it both caches,
 * and the next getInstance builds a fresh, empty one.
 */
package com.taobao.taolive.room.fandom;

import com.taobao.taolive.room.business.fandom.FandomItemListBusiness;
import com.taobao.taolive.room.business.fandom.FandomItemListData;
import com.taobao.taolive.room.business.fandom.FandomItemListResponse;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.stability.XJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareController {

    private static ShareController sInstance;

    public static ShareController getInstance() {
        if (sInstance == null) {
            sInstance = new ShareController();
        }
        return sInstance;
    }

    public static void destroy() {
        sInstance = null;
    }

    /**
     * Both maps are keyed by live id and written together on success: mItemMap holds the JSON text
     * and mItemCountMap the item count as a decimal string.
     */
    private HashMap<String, String> mItemMap = new HashMap<>();
    private HashMap<String, String> mItemCountMap = new HashMap<>();

    private ShareController() {
    }

    public void getItemList(final String liveId, final Callback callback) {
        if (mItemMap.containsKey(liveId)) {
            if (callback != null) {
                // A cache hit calls back synchronously; the stored count string is parsed back, so
                // "8" gives 8.
                callback.onComplete(mItemMap.get(liveId), StringUtil.parserTypeInt(mItemCountMap.get(liveId)));
            }
        } else {
            // Two calls for the same uncached id before the first response arrives each send their
            // own request.
            FandomItemListBusiness business = new FandomItemListBusiness(new INetworkListener() {
                @Override
                public void onSuccess(int i, NetResponse response, NetBaseOutDo netBaseOutDo, Object o) {
                    try {
                        // The cast assumes the response type; if it fails, the catch below
                        // swallows it and the callback is never called.
                        FandomItemListData data = ((FandomItemListResponse) netBaseOutDo).getData();
                        if (data == null || data.data == null) {
                            if (callback != null) {
                                callback.onComplete("", 0);
                            }
                            return;
                        }
                        List<Object> itemDatas = new ArrayList<>();
                        // Caps the list at eight: 12 returned items give count 8 and entries 0 to
                        // 7, while 3 items give count 3.
                        int count = Math.min(data.data.size(), 8);
                        for (int idx = 0; idx < count; idx++) {
                            itemDatas.add(data.data.get(idx));
                        }
                        String items = XJSON.toJSONString(itemDatas);
                        // Cached only after serialization succeeds, so a failure above leaves no
                        // entry for this id.
                        mItemMap.put(liveId, items);
                        mItemCountMap.put(liveId, count + "");
                        if (callback != null) {
                            callback.onComplete(items, count);
                        }
                    } catch (Exception e) {
                        // Any exception in this block means the caller gets no callback at all,
                        // not even the empty result.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    if (callback != null) {
                        callback.onComplete("", 0);
                    }
                }

                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    if (callback != null) {
                        callback.onComplete("", 0);
                    }
                }
            });
            // The live id string is parsed to a long for the request; the 0 and 1 are passed
            // through as they stand.
            business.getItemList(0, StringUtil.parseLong(liveId), 1);
        }
    }

    public interface Callback {
        void onComplete(String items, int count);
    }
}
