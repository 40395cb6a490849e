package com.taobao.unit.center.sync.syncable;

import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The state of one incremental sync (layouts or templates): the local timestamp it has reached,
 * kept in SharedPreferences under its own key, and whether a request is running.
 */
public abstract class Syncable<Q, R> {
    private final String timeStampKey;
    private final AtomicBoolean syncing = new AtomicBoolean(false);

    protected Syncable(String timeStampKey) {
        this.timeStampKey = timeStampKey;
    }

    public long getLocalIncTimeStamp() {
        return SharedPreferencesUtil.getLongSharedPreference(timeStampKey, 0L);
    }

    public void updateLocalIncTimeStamp(long timeStamp) {
        SharedPreferencesUtil.addLongSharedPreference(timeStampKey, timeStamp);
    }

    public AtomicBoolean isSyncing() {
        return syncing;
    }

    /**
     * Sends one page request unless one is already running. The callback gets the answer; the
     * syncing flag stays set until the callback clears it, or is cleared here when the request
     * fails.
     */
    public abstract void doRemoteSync(Q request, Function1<R, Unit> callback);
}
