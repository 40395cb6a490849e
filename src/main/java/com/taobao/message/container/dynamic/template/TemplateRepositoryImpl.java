/*
 * Templates are served by id and type, first from a per-type memory cache and otherwise from a
 * remote TemplateDataSource. When a cached entry has expired, it is marked with state 1, emitted,
 * and then followed by an error, which onErrorResumeNext turns into a remote fetch, so a
 * subscriber can receive the stale value and then the fresh one. Remote fetches are deduplicated
 * per unique key in mRecordMap and capped at MAX_LINE running at once, with the rest waiting in
 * mTasks. When a request finishes, its duplicate listeners are notified and the next queued target
 * is started. A failed fetch emits a new TemplateStuff carrying only id and type instead of an
 * error.
 */
package com.taobao.message.container.dynamic.template;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.common.DependenciesRepository;
import com.taobao.message.container.common.template.TemplateDataSource;
import com.taobao.message.container.common.template.TemplateRepository;
import com.taobao.message.container.common.template.TemplateStuff;
import com.taobao.message.kit.cache.Cache;
import com.taobao.message.kit.cache.CacheConfig;
import com.taobao.message.kit.cache.CacheManager;
import com.taobao.message.kit.cache.MemCacheObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class TemplateRepositoryImpl implements TemplateRepository {

    private static final String TAG = "TemplateRepository";
    public static final String CONFIG_GROUP_TEMPLATE_INVALIDATE_TIME = "group_template_invalidate_time";
    /**
     * One day in milliseconds (86,400,000). It is used both as the cache group expiry and as the
     * last-resort TTL.
     */
    private static final long EXPIRE = 24 * 60 * 60 * 1_000;
    private static final int MAX_LINE = 5;

    /**
     * Keyed by TemplateStuff.unique(). A present key means a request for that template is running
     * or queued. The list holds listeners from duplicate subscriptions and, for a queued target,
     * its own listener at index 0.
     */
    private final Map<String, List<TemplateDataSource.TaskListener>> mRecordMap = new HashMap<>();
    /**
     * Number of running remote requests. It is read and changed only while holding the mRecordMap
     * lock.
     */
    private int ing = 0;
    /**
     * FIFO of targets waiting for a free request slot.
     */
    private Queue<TemplateStuff> mTasks = new LinkedList<>();

    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull final String id, @NonNull final String type) {
        final TemplateStuff target = new TemplateStuff(id, type);
        return getTemplate(target, 0);
    }

    @Override
    public Observable<TemplateStuff> getTemplate(@NonNull final TemplateStuff target, int type) {
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateStuff> subscriber) {
                Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(target.type);
                // Returns null when nothing is stored under this key, which falls through to the
                // miss error below.
                MemCacheObject<TemplateStuff> memCache = cache.getIgnoreState(target.unique());
                if (memCache != null && memCache.getContent() != null) {
                    boolean invalidate = isCacheInvalid(target, cache, memCache);
                    if(invalidate){
                        // The stale mark is set on the content before it is emitted, so the
                        // subscriber can tell it is an expired value.
                        memCache.getContent().setState(1);
                    }
                    subscriber.onNext(memCache.getContent());
                    if(invalidate) {
                        subscriber.onError(new Exception("cache invalid"));
                        return;
                    }
                    subscriber.onComplete();
                    return;
                }
                // A miss is also signalled as an error so that the chain switches to the remote
                // fetch.
                subscriber.onError(new Exception("cache not existed"));
            }
        }).subscribeOn(Schedulers.computation())
                .onErrorResumeNext(getTemplateFromRemote(target));
    }

    @Nullable
    public TemplateStuff getTemplateFromMemoryByUnique(String unique, String type) {
        MemCacheObject<TemplateStuff> memCacheObject = openCache(type).getIgnoreState(unique);
        if(memCacheObject != null){
            return memCacheObject.getContent();
        }
        return null;
    }

    protected boolean isCacheInvalid(@NonNull TemplateStuff target, Cache<String, MemCacheObject<TemplateStuff>> cache, MemCacheObject<TemplateStuff> memCacheObject) {
        return cache.isTimeInvalid(memCacheObject.created(), memCacheObject.getTTL());
    }

    /**
     * Every template type gets its own cache inside the shared "template" group. The group is
     * initialised and the type cache created if absent on every call, before the cache is loaded.
     */
    public Cache<String, MemCacheObject<TemplateStuff>> openCache(@NonNull String type) {
        String key4group = "template";
        String key4type = type;
        long expire = EXPIRE;
        CacheManager cm = CacheManager.getInstance();
        cm.initGroup(key4group, 0, 20, expire);
        // Both config maps must hold an entry for this group, because unboxing a missing value
        // throws.
        int tpeValue = CacheConfig.mGroupContentDefaultTypeMap.get(key4group);
        int groupValue = CacheConfig.mGroupContentDefaultMaxSizeMap.get(key4group);
        cm.createIfNotExist(key4type, key4group, tpeValue, groupValue, expire);
        return cm.loadCache(key4type, key4group);
    }

    private static String withVersion(@NonNull String type, @NonNull String version) {
        return type.concat(":4:").concat(version);
    }

    private void cacheTemplateStuff(Cache<String, MemCacheObject<TemplateStuff>> cache, TemplateStuff target, String data, long ttl) {
        MemCacheObject<TemplateStuff> memCacheObject = new MemCacheObject<TemplateStuff>(target);
        // The entry is stored first and its TTL is set afterwards on that same object.
        cache.put(target.unique(), memCacheObject);

        //配置 > remote请求ttl > 默认时长
        long remoteTTL = -1;
        // data is parsed as a JSON object: its modifiedTime is copied onto target, and its ttl
        // string becomes remoteTTL.
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject tpl = JSON.parseObject(data);
                String modifiedTime = tpl.getString("modifiedTime");
                if (!TextUtils.isEmpty(modifiedTime)) {
                    target.modifiedTime = modifiedTime;
                }
                String _ttl = tpl.getString("ttl");
                if (!TextUtils.isEmpty(_ttl)) {
                    remoteTTL = Long.parseLong(_ttl);
                }
            } catch (Exception e) {

            }
        }
        // For example, data with ttl "600" gives a TTL of 600. Data without a ttl and a listener
        // ttl of -1 gives EXPIRE.
        if (remoteTTL >= 0) {
            memCacheObject.setTTL(remoteTTL);
            return;
        }
        if (ttl >= 0) {
            memCacheObject.setTTL(ttl);
            return;
        }
        memCacheObject.setTTL(EXPIRE);
    }

    private Observable<TemplateStuff> getTemplateFromRemote(@NonNull final TemplateStuff target) {
        return Observable.create(new ObservableOnSubscribe<TemplateStuff>() {
            @Override
            public void subscribe(ObservableEmitter<TemplateStuff> subscriber) {
                // recordTask either starts the request, queues it behind MAX_LINE, or just
                // attaches this listener to a request already pending for the same key.
                recordTask(target, new TemplateDataSource.TaskListener<String>() {
                            @Override
                            public void onFinish(String code, String data, long ttl) {
                                // popTask runs first. It removes the key, frees a slot for the
                                // next queued target, and hands back the duplicate listeners,
                                // which receive the same result. When those listeners run onFinish
                                // themselves, popTask finds no entry and returns null, so the
                                // notification does not cascade.
                                notifyTask(popTask(target), code, data, ttl);
                                // Only a "SUCCESS" code updates the template and the cache. Any
                                // other code becomes an error, which onErrorReturn below replaces.
                                if ("SUCCESS".equals(code)) {
                                    target.setTemplateData(data);
                                    Cache<String, MemCacheObject<TemplateStuff>> cache = openCache(target.type);
                                    if (cache != null) {
                                        cacheTemplateStuff(cache, target, data, ttl);
                                        // The type cache is committed first, then the manager.
                                        cache.commit();
                                        CacheManager.getInstance().commit();
                                    }
                                    subscriber.onNext(target);
                                    subscriber.onComplete();
                                    return;
                                }
                                subscriber.onError(new Exception("fail" + code));
                            }
                        });
            }
        }).subscribeOn(Schedulers.computation())
                .onErrorReturn(new Function<Throwable, TemplateStuff>() {
                    @Override
                    public TemplateStuff apply(Throwable throwable) {
                        return new TemplateStuff(target.id, target.type);
                    }
                });
    }

    private void recordTask(@NonNull TemplateStuff target, TemplateDataSource.TaskListener listener) {
        synchronized (mRecordMap) {
            String key = target.unique();
            // A duplicate subscription adds its listener and does not send a second request.
            if (mRecordMap.containsKey(key)) {
                List<TemplateDataSource.TaskListener> list = mRecordMap.get(key);
                list.add(listener);
                return;
            }
            // The first caller's listener is not stored in the list. It goes straight to request,
            // which puts it at the head of the list only if the request has to queue.
            mRecordMap.put(key, new ArrayList());
            request(target, listener);
        }
    }

    private List<TemplateDataSource.TaskListener> popTask(@NonNull TemplateStuff target) {
        synchronized (mRecordMap) {
            String key = target.unique();
            List<TemplateDataSource.TaskListener> old = mRecordMap.remove(key);
            if (old != null) {
                // The decrement is clamped so the count never goes below zero.
                ing = ing > 0 ? ing - 1 : 0;
                TemplateStuff tpl = mTasks.poll();
                if (tpl != null) {
                    List<TemplateDataSource.TaskListener> listeners = mRecordMap.get(tpl.unique());
                    // The dequeued target's own listener sits at index 0, where request placed it.
                    // If that key has no list, the request starts with a null listener.
                    TemplateDataSource.TaskListener listener = listeners != null ? listeners.remove(0) : null;
                    request(tpl, listener);
                }
            }
            return old;
        }
    }

    private void request(TemplateStuff target, TemplateDataSource.TaskListener listener) {
        // Both callers hold the mRecordMap lock, so this check and the increment below cannot
        // interleave with popTask.
        if (ing < MAX_LINE) {
            TemplateDataSource dataSource = DependenciesRepository.getInstance().getRepository(TemplateDataSource.class);
            dataSource.getTemplateFromRemote(target, listener);
            ++ing;
            return;
        }
        // keep the requesting listener first so it is handed to the request once the task is dequeued
        List<TemplateDataSource.TaskListener> waiting = mRecordMap.get(target.unique());
        if (waiting != null) {
            waiting.add(0, listener);
        }
        // The target waits in FIFO order until a completing request polls it in popTask.
        mTasks.add(target);
    }

    private void notifyTask(List<TemplateDataSource.TaskListener> template, String code, String data, long ttl) {
        // A null list means popTask found no pending entry for the key.
        if (template == null) {
            return;
        }
        // Every waiting listener receives the same code, data and ttl as the request that actually
        // ran.
        for (TemplateDataSource.TaskListener l : template) {
            l.onFinish(code, data, ttl);
        }
    }
}
