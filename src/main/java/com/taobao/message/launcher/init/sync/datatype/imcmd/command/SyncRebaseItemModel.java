/*
 * Serializable record of one rebase item holding data type, sync id and namespace, each bound to
 * the same-named JSON key by its annotation.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

@Keep
public class SyncRebaseItemModel implements Serializable {
    @JSONField(name = "syncDataType")
    public String syncDataType;
    @JSONField(name = "syncId")
    public long syncId;
    @JSONField(name = "syncNamespace")
    public int syncNamespace;
}
