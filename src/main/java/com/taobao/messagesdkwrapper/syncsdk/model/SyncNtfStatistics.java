/*
 * Serializable record pairing a SyncTypeID and a sync ID with a business data type and a data
 * string. All fields are public and null until set, and toString prints each of them.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SyncNtfStatistics implements Serializable {

    public SyncTypeID syncTypeID;

    public String syncID;

    public String  bizDataType;

    public String bizData;

    @Override
    public String toString() {
        return "SyncNtfStatistics{" +
                "syncTypeID=" + syncTypeID +
                ", syncID='" + syncID + '\'' +
                ", bizDataType='" + bizDataType + '\'' +
                ", bizData='" + bizData + '\'' +
                '}';
    }
}
