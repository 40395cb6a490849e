package com.taobao.unit.center.sync.syncable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.unit.center.mtop.UnitCenterLayoutSyncModel;
import com.taobao.unit.center.mtop.sync.MtopTaobaoAlimpBentleyLayoutSyncRequest;
import com.taobao.unit.center.mtop.sync.MtopTaobaoAlimpBentleyLayoutSyncResponse;
import com.taobao.unit.center.sync.model.LayoutRequest;
import com.taobao.unit.center.sync.model.LayoutResponse;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The layout sync of the "tbmessage" name space, paged by group: each page is one
 * mtop.taobao.alimp.bentley.layout.sync call (the request TBUnitCenterBusiness.requestUnitCenterLayoutSync
 * builds; that class waits on the zhouyi MVVM net layer for its preview call), answered on the
 * message pool.
 */
public class LayoutSyncable extends Syncable<LayoutRequest, LayoutResponse> {
    private static final String NAME_SPACE = "tbmessage";
    /** The layout protocol version this client sends; the tree names no other value. */
    private static final int SDK_VER = 1;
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
        if (!isSyncing().compareAndSet(false, true)) {
            MessageLog.e("cbq@sync", "layout sync is running");
            return;
        }
        // No groups asks the server for every group from the start.
        final HashMap<String, Long> groups = request.getGroups() != null ? request.getGroups() : new HashMap<String, Long>();
        MtopTaobaoAlimpBentleyLayoutSyncRequest mtopRequest = new MtopTaobaoAlimpBentleyLayoutSyncRequest();
        mtopRequest.setGroups(JSON.toJSONString(groups));
        mtopRequest.setNameSpace(NAME_SPACE);
        mtopRequest.setSdkVer(SDK_VER);
        RemoteBusiness remote = CMRemoteBusiness.build(mtopRequest, Env.getTTID());
        remote.registerListener(new IRemoteListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, final BaseOutDo outDo, Object requestContext) {
                final UnitCenterLayoutSyncModel model = outDo != null ? (UnitCenterLayoutSyncModel) outDo.getData() : null;
                if (model == null) {
                    isSyncing().set(false);
                    return;
                }
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        try {
                            callback.invoke(new LayoutResponse(groups, model, null));
                        } catch (Throwable e) {
                            MessageLog.e("cbq@sync", e);
                            isSyncing().set(false);
                        }
                    }
                });
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestContext) {
                MessageLog.e("cbq@sync", "layout sync fail " + (response != null ? response.getRetCode() : null));
                isSyncing().set(false);
            }
        });
        remote.startRequest(MtopTaobaoAlimpBentleyLayoutSyncResponse.class);
    }
}
