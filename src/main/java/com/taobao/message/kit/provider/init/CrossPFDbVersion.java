package com.taobao.message.kit.provider.init;

/**
 * Version of a database that the cross-platform sync SDK keeps for one owner.
 */
public class CrossPFDbVersion {
    public int syncVersion;
}
