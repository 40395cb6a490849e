/*
 * Keeps an in-memory map of app relations keyed by target id and target type. init looks up the
 * data source registered for an identifier and type, subscribes to its events so that relation
 * lists posted later are merged in, and then loads every relation stored locally. get reads from
 * that map. The map is a ConcurrentHashMap, so puts from data-source callbacks and reads through
 * get can interleave without extra locking. Entries are only added or replaced here, never
 * removed.
 */
package com.taobao.message.datasdk.ext.relation.apprelation;

import android.support.annotation.Nullable;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加入关系的Cache，全部存储在Cache中
 */
public class AppRelationCacheManager {

    private Map<String, AppRelation> mCache;

    /**
     * The constructor is public alongside getInstance, so separately built instances each keep
     * their own map.
     */
    public AppRelationCacheManager() {
        mCache = new ConcurrentHashMap<>();
    }

    public static AppRelationCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * If GlobalContainer has no source for this identifier and type, nothing happens and the cache
     * stays empty; each call registers one more listener.
     */
    public void init(String identifier, String type) {
        IAppRelationDataSource iAppRelationDataSource = GlobalContainer.getInstance().get(IAppRelationDataSource.class,
            identifier, type);
        if (iAppRelationDataSource != null) {
            iAppRelationDataSource.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    // Event content is cast unchecked to a list of AppRelation, so any other
                    // content type throws ClassCastException inside the listener; null entries are
                    // skipped.
                    for (AppRelation appRelation : (List<AppRelation>) (List) event.content) {
                        if (appRelation != null) {
                            // The key comes from the same getKey used by get, so lookups match
                            // only when the Target is built with the same id and type values.
                            mCache.put(getKey(Target.obtain(appRelation.getGroupType(), appRelation.getAppId())),
                                appRelation);
                        }
                    }
                }
            });
            // Errors and completion from this local load are ignored, so a failed load simply
            // leaves the map as it was.
            iAppRelationDataSource.listAllRelations(FetchStrategy.FORCE_LOCAL,
                new DataCallback<Result<List<AppRelation>>>() {
                    @Override
                    public void onData(Result<List<AppRelation>> data) {
                        // Unlike the event path, entries here are not null-checked.
                        for (AppRelation appRelation : data.getData()) {
                            mCache.put(getKey(Target.obtain(appRelation.getGroupType(), appRelation.getAppId())),
                                appRelation);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorData) {

                    }
                });
        }
    }

    @Nullable
    public AppRelation get(Target target) {
        if (target != null) {
            return mCache.get(getKey(target));
        }
        return null;
    }

    /**
     * Example: target id "1001" with type "g" gives the key "1001_g".
     */
    private String getKey(Target target) {
        return target.getTargetId() + "_" + target.getTargetType();
    }

    /**
     * The holder class creates the shared instance the first time getInstance touches it, and the
     * JVM's class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {
        private static AppRelationCacheManager instance = new AppRelationCacheManager();
    }

}
