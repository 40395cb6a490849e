/*
 * Resolves an emoticon's display text to an Emoticon and reports the outcome through
 * OnEmoticonDisplayListener. A lookup first scans every emoticon set already in EmoticonResource's
 * memory cache and calls back synchronously on an exact name match. Otherwise it asks
 * EmoticonListGetter for the item list and picks the first item whose name occurs inside the text.
 * It then loads that item's set from its URL and searches it for an exact match. Each failing
 * branch shown ends in displayFailure.
 */
package com.taobao.ugc.mini.emoticon.display;

import android.content.Context;

import com.taobao.ugc.mini.domain.EmoticonItem;
import com.taobao.ugc.mini.emoticon.EmoticonListGetter;
import com.taobao.ugc.mini.emoticon.resource.EmoticonResource;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;
import com.taobao.ugc.mini.emoticon.resource.domain.EmoticonSet;
import com.taobao.ugc.mini.utils.Utils;

import java.util.List;
import java.util.Map;

/**
 * 表情展示，输入逻辑图：
 * 首先内存缓存表情列表，
 * 从内存缓存中获取表情
 * 回调通知显示，没有获取到表情
 * 从表情列表中获取到表情地址
 * 根据表情地址获取表情集合
 * 回调通知显示，成功获取到表情
 */
public class EmoticonDisplay {
    public static final String TAG = "EmoticonDisplay";
    private EmoticonListGetter mEmoticonListGetter;
    private EmoticonResource mEmoticonResource;
    private Context mContext;

    public EmoticonDisplay(Context context) {
        mEmoticonListGetter = EmoticonListGetter.getInstance();
        mContext = context;
        mEmoticonResource = EmoticonResource.getInstance(context);
    }

    /**
     * 发出表情显示需求
     * @param text 表情所对应的文字
     */
    public void getEmoticonByText(final String text, final OnEmoticonDisplayListener listener) {
        if (getEmoticonFromMemory(text, listener)) {
            return;
        }
        mEmoticonListGetter.getOrCache(new EmoticonListGetter.OnListGetListener() {
            @Override
            public void onGetSuccess(List<EmoticonItem> emoticonItems) {
                // This also covers the case where no item name occurs in the text, in which case
                // no resource load is started.
                if (!getEmoticonFromUrl(text, emoticonItems, listener)) {
                    listener.displayFailure();
                }
            }

            @Override
            public void onGetFailure() {
                listener.displayFailure();
            }
        });
    }

    /**
     * 从Url获取表情集合
     */
    private boolean getEmoticonFromUrl(final String text, List<EmoticonItem> emoticonItems, final OnEmoticonDisplayListener listener) {
        if (!Utils.isEmpty(emoticonItems)) {
            for (EmoticonItem item : emoticonItems) {
                // Selection is by substring, so the first item whose name appears anywhere in the
                // text wins even if its set lacks the exact emoticon; later items are not tried.
                if (text.contains(item.name)) {
                    mEmoticonResource.getResource(item.url, new EmoticonResource.OnLoadResourceListener() {
                        @Override
                        public void onLoadSuccess(EmoticonSet emoticonSet) {
                            Emoticon emoticon = getMatchingEmoticon(text, emoticonSet);
                            if (emoticon != null) {
                                listener.displaySuccess(emoticon);
                            } else {
                                listener.displayFailure();
                            }
                        }

                        @Override
                        public void onLoadFailure() {
                            listener.displayFailure();
                        }
                    });
                    // Returns true as soon as a load is started; success or failure is then
                    // reported only through the load callbacks.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 从表情集合中返回匹配的表情
     */
    private Emoticon getMatchingEmoticon(String text, EmoticonSet emoticonSet) {
        for (Emoticon emoticon : emoticonSet.list) {
            // Exact, case-sensitive comparison of the whole name; null means no emoticon in the
            // set has that name.
            if (emoticon.name.contentEquals(text)) {
                return emoticon;
            }
        }
        return null;
    }

    /**
     * 从内存中匹配是否存在对应的表情
     */
    private boolean getEmoticonFromMemory(String text, OnEmoticonDisplayListener listener) {
        Map<String, EmoticonSet> memoryCache = mEmoticonResource.getMemoryCache();
        if (!memoryCache.isEmpty()) {
            // The first cached set that holds an exact match wins; the scan order is whatever the
            // map's values() iteration yields.
            for (EmoticonSet emoticonSet : memoryCache.values()) {
                Emoticon emoticon = getMatchingEmoticon(text, emoticonSet);
                if (emoticon != null) {
                    listener.displaySuccess(emoticon);
                    return true;
                }
            }
        }
        return false;
    }

    public interface OnEmoticonDisplayListener {
        void displaySuccess(Emoticon emoticon);

        void displayFailure();
    }
}
