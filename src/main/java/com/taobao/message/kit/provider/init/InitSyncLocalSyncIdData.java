package com.taobao.message.kit.provider.init;

/**
 * The sync position held locally for one sync data type: namespace, data type and sync id.
 */
public class InitSyncLocalSyncIdData {
    public int namespace;
    public String syncDataType;
    public long syncId;

    public InitSyncLocalSyncIdData(int namespace, String syncDataType, long syncId) {
        this.namespace = namespace;
        this.syncDataType = syncDataType;
        this.syncId = syncId;
    }
}
