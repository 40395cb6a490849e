/*
 * Serializable message record with integer serialize type, message type and version, all 0 by
 * default. It also holds a structured SyncMessageBody and the raw business data string. toString
 * prints every field, with the body printed by its own toString.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SyncMessage implements Serializable {

    public int serializeType = 0;
    public SyncMessageBody syncBody; // 结构化数据核心流程使用的内容

    public int syncMsgType = 0;

    public int version = 0;

    public String bizData;  // 原始业务数据

    @Override
    public String toString() {
        return "SyncMessage{" +
                    "serializeType=" + serializeType +
                    ", syncBody=" + syncBody +
                    ", syncMsgType=" + syncMsgType +
                    ", version=" + version +
                    ", bizData='" + bizData + '\'' +
                '}';
    }
}
