/*
 * Keeps one lazily made instance. Its progress lives under the preference key
 * layout_localIncTimeStampV2, and its isSyncing flag keeps at most one page request in flight.
 * doRemoteSync sets that flag, sends the groups' timestamps, and on success hands the sent groups
 * and the returned model to the callback. From then on the callback owns clearing the flag. The
 * flag is cleared here when the answer holds no model, when the callback throws, or when the
 * request fails.
 */
package com.taobao.unit.center.sync.syncable;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.unit.center.mtop.TBUnitCenterBusiness;
import com.taobao.unit.center.mtop.UnitCenterLayoutSyncModel;
import com.taobao.unit.center.sync.model.LayoutRequest;
import com.taobao.unit.center.sync.model.LayoutResponse;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The layout sync of the "tbmessage" name space, paged by group: each page is one
 * mtop.taobao.alimp.bentley.layout.sync call, sent by TBUnitCenterBusiness.requestUnitCenterLayoutSync.
 */
public class LayoutSyncable extends Syncable<LayoutRequest, LayoutResponse> {
    private static final String NAME_SPACE = "tbmessage";
    /** The layout protocol version this client sends; the tree names no other value. */
    private static final int SDK_VER = 1;
    /**
     * volatile is required by the double-checked locking in getInstance, so a second thread never
     * sees a half-built instance.
     */
    private static volatile LayoutSyncable instance;

    private LayoutSyncable() {
        super("layout_localIncTimeStampV2");
    }

    public static LayoutSyncable getInstance() {
        if (instance == null) {
            synchronized (LayoutSyncable.class) {
                if (instance == null) {
                    instance = new LayoutSyncable();
                }
            }
        }
        return instance;
    }

    @Override
    public void doRemoteSync(LayoutRequest request, final Function1<LayoutResponse, Unit> callback) {
        // compareAndSet fails while a request is running. The second call is then dropped without
        // ever calling its callback.
        if (!isSyncing().compareAndSet(false, true)) {
            MessageLog.e("cbq@sync", "layout sync is running");
            return;
        }
        // No groups asks the server for every group from the start.
        final HashMap<String, Long> groups = request.getGroups() != null ? request.getGroups() : new HashMap<String, Long>();
        // TBUnitCenterBusiness answers on the message pool.
        TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutSync(groups, NAME_SPACE, SDK_VER, new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object requestContext) {
                UnitCenterLayoutSyncModel model = outDo != null ? (UnitCenterLayoutSyncModel) outDo.getData() : null;
                // A missing model ends the sync with the flag cleared and the callback never
                // invoked.
                if (model == null) {
                    isSyncing().set(false);
                    return;
                }
                try {
                    // On success the flag stays set; the callback must clear it or go on to ask
                    // for the next page.
                    callback.invoke(new LayoutResponse(groups, model, null));
                } catch (Throwable e) {
                    MessageLog.e("cbq@sync", e);
                    // Clearing the flag after a callback throw keeps the sync from staying locked
                    // for good.
                    isSyncing().set(false);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                MessageLog.e("cbq@sync", "layout sync fail " + (response != null ? response.getRetCode() : null));
                // Clearing the flag here lets a later check start a new sync.
                isSyncing().set(false);
            }
        });
    }
}
