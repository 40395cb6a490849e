package com.taobao.unit.center.sync.syncable;

import com.taobao.unit.center.sync.model.TemplateRequest;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Starts the syncs of the unit center. */
public final class SyncHandler {

    private SyncHandler() {
    }

    /** Starts the first page of a sync; later pages are asked by the callback itself. */
    public static <Q, R> void doCheckSync(Q request, Syncable<Q, R> syncable, Function1<R, Unit> callback) {
        syncable.doRemoteSync(request, callback);
    }

    public static void doRemoteSyncSingle(TemplateRequest request, TemplateSyncable syncable, Function2<Integer, JSONObject, Unit> callback) {
        syncable.doRemoteSyncSingle(request, callback);
    }
}
