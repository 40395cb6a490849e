/*
 * Resolves an emoticon by name. It first checks sets already held in the resource manager's memory
 * cache. Otherwise it fetches the config item list, picks the set whose item name occurs in the
 * requested name, loads that set and searches it. Results arrive only through LoadCallback,
 * possibly asynchronously, and each branch in this class ends in either onFound or onNotFound.
 */
package com.taobao.ugc.mini.emoticon.loader;

import android.content.Context;

import com.taobao.ugc.mini.domain.EmoticonItem;
import com.taobao.ugc.mini.emoticon.EmoticonConfig;
import com.taobao.ugc.mini.emoticon.resource.EmoticonResourceManager;
import com.taobao.ugc.mini.emoticon.resource.domain.Emoticon;
import com.taobao.ugc.mini.emoticon.resource.domain.EmoticonSet;
import com.taobao.ugc.mini.utils.DataUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmoticonLoader {

    public static final String TAG = "a";

    private Context mContext;

    private EmoticonResourceManager mResourceManager;

    private EmoticonConfig mItemSource = EmoticonConfig.getInstance();

    public EmoticonLoader(Context context) {
        mContext = context;
        mResourceManager = EmoticonResourceManager.getInstance(context);
    }

    public interface LoadCallback {

        void onFound(Emoticon emoticon);

        void onNotFound();
    }

    public void loadEmoticon(final String name, final LoadCallback callback) {
        // The cache search runs first, so a name in an already loaded set is answered without
        // touching the config.
        if (findInLoadedSets(name, callback)) {
            return;
        }
        mItemSource.getOrCache(new EmoticonConfig.ConfigCallback() {
            @Override
            public void onLoaded(List<EmoticonItem> emoticonItems) {
                if (!loadFromItems(name, emoticonItems, callback)) {
                    callback.onNotFound();
                }
            }

            @Override
            public void onFailure() {
                callback.onNotFound();
            }
        });
    }

    /**
     * Returns true as soon as it starts loading a matching set, before that load finishes; the
     * result then reaches the callback from the listener. Matching is by substring, so an item
     * named ab is chosen for the name xaby, and only the first such item is tried.
     */
    private boolean loadFromItems(final String name, List<EmoticonItem> emoticonItems,
                                  final LoadCallback callback) {
        if (!DataUtils.isBlank(emoticonItems)) {
            for (final EmoticonItem item : emoticonItems) {
                if (name.contains(item.name)) {
                    mResourceManager.load(item.url, new EmoticonResourceManager.EmoticonResourceListener() {
                        @Override
                        public void onLoaded(EmoticonSet emoticonSet) {
                            Emoticon emoticon = findInSet(name, emoticonSet);
                            if (emoticon != null) {
                                callback.onFound(emoticon);
                            } else {
                                callback.onNotFound();
                            }
                        }

                        @Override
                        public void onError() {
                            callback.onNotFound();
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares names exactly and case-sensitively; returns null when no emoticon in the set
     * matches.
     */
    private Emoticon findInSet(String name, EmoticonSet emoticonSet) {
        for (Emoticon emoticon : emoticonSet.list) {
            if (emoticon.name.contentEquals(name)) {
                return emoticon;
            }
        }
        return null;
    }

    private boolean findInLoadedSets(String name, LoadCallback callback) {
        Map<String, EmoticonSet> cache = mResourceManager.getMemoryCache();
        // Every cached set is scanned in map iteration order, and the first exact match wins.
        if (!cache.isEmpty()) {
            Collection<EmoticonSet> sets = cache.values();
            for (EmoticonSet set : sets) {
                Emoticon emoticon = findInSet(name, set);
                if (emoticon != null) {
                    callback.onFound(emoticon);
                    return true;
                }
            }
        }
        return false;
    }
}
