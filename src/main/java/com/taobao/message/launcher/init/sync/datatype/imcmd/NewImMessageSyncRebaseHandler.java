/*
 * Re-establishes the command sync position through one blocking network request. The rebase method
 * builds a request carrying the access key and token for the type and sends it synchronously over
 * connection 1 for the identifier. A resultCode of 200 with a non-empty body is parsed into a sync
 * position, and the handler reports FIRST_PAGE_INIT_SUCCESS and then INIT_SUCCESS. Any other
 * response, or a parse failure, ends in INIT_FAILED. Every status passes through initLifeCallback,
 * which subclasses can override.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.message.kit.network.ConnectionAdapterManager;
import com.taobao.message.kit.provider.init.InitLifeCallback;
import com.taobao.message.kit.provider.init.InitSyncLocalSyncIdData;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.init.sync.datatype.imcmd.command.MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest;
import com.taobao.message.sync_sdk.SyncRebaseHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class NewImMessageSyncRebaseHandler implements SyncRebaseHandler {

    private static final String TAG = "NewImMessageSyncRebaseHandler";
    private String identifier;
    private String type;

    public NewImMessageSyncRebaseHandler(String identifier, String type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public void rebase(InitLifeCallback callback) {
        MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest rebaseRequest = new MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest();
        rebaseRequest.setAccessKey(Env.getMtopAccessKey(type));
        rebaseRequest.setAccessToken(Env.getMtopAccessToken(type));
        // The call is synchronous, so rebase blocks the calling thread until the response map
        // arrives.
        Map<String, Object> responseMap = ConnectionAdapterManager.instance().getConnection(1).syncRequest(identifier, rebaseRequest.toRequestMap());
        // The result code is unboxed from the map, and any value other than 200 falls through to
        // INIT_FAILED.
        if (200 == (Integer) responseMap.get("resultCode")) {
            String responseString = (String) responseMap.get("responseData");
            if (!TextUtils.isEmpty(responseString)) {
                try {
                    SyncItemModel syncItemModel = JSON.parseObject(responseString, SyncItemModel.class);
                    // The parsed syncId, data type and namespace become the local sync position
                    // handed to the caller.
                    InitSyncLocalSyncIdData localSyncIdData = new InitSyncLocalSyncIdData(syncItemModel.namespace, syncItemModel.syncDataType, syncItemModel.syncId);
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("localSyncIdData", localSyncIdData);
                    initLifeCallback(callback, "FIRST_PAGE_INIT_SUCCESS", extras);
                    initLifeCallback(callback, "INIT_SUCCESS", null);
                    // Returning here keeps INIT_FAILED from being sent after a success.
                    return;
                } catch (Exception e) {
                    // A parse error is logged, and control falls through to report INIT_FAILED.
                    MessageLog.e(TAG, e);
                }
            }
        }
        initLifeCallback(callback, "INIT_FAILED", null);
    }

    /**
     * This is the one place statuses leave the handler, so a subclass can intercept or wrap them.
     */
    protected void initLifeCallback(InitLifeCallback callback, String status, Map<String, Object> extras) {
        callback.callback(status, extras);
    }

    /**
     * Mirrors the rebase response body. The JSON key "syncNamespace" fills namespace, while syncId
     * and syncDataType match their JSON keys by name.
     */
    private static class SyncItemModel implements Serializable {
        public long syncId;
        public String syncDataType;
        @JSONField(name = "syncNamespace")
        public int namespace;
    }
}
