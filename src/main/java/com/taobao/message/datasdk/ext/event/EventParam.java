/*
 * Serializable event payload whose public fields fastjson turns into the eventStr that
 * BaseEventService sends; eventType and bizType also drive its downgrade check. toString prints
 * every field and is what the downgrade log line shows.
 */
package com.taobao.message.datasdk.ext.event;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class EventParam implements Serializable {

    //业务系统ID
    public int namespace;

    public int eventType;

    //业务、场景信息类型
    public String bizType;

    //当前登录的账号
    public String accountId;

    // 模板ID
    public String uniqueId;

    // 根据模板 构建的信息结构
    public JSONObject body;

    @Override
    public String toString() {
        return "EventParam{" +
                "namespace=" + namespace +
                ", eventType=" + eventType +
                ", bizType='" + bizType + '\'' +
                ", accountId='" + accountId + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", body=" + body +
                '}';
    }
}
