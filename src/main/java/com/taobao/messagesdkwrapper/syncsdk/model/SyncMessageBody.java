/*
 * Serializable body of a SyncMessage: data type, sync ID, unique ID, and a map of extra local
 * values.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class SyncMessageBody implements Serializable {

    public String syncDataType; // 存储特定业务相关的数据类型

    public String syncID;

    public String uniqID;

    public Map<String, Object> ext; // 保存一些本地的处理参数，例如统计信息等

    /**
     * The ext map is left out of this string.
     */
    @Override
    public String toString() {
        return "SyncMessageBody{" +
                "syncDataType='" + syncDataType + '\'' +
                ", syncID='" + syncID + '\'' +
                ", uniqID='" + uniqID + '\'' +
                '}';
    }
}
