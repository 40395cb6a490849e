package com.taobao.message.kit.provider.init;

/**
 * Versions of the databases shared across platforms; syncVersion names the sync data folder's
 * version.
 */
public class CrossPFDbVersion {
    public int syncVersion;
}
