/*
 * Adds a setter for each IDynamicMsg field, so a dynamic message can be filled after construction.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IDynamicPackerMsg extends IDynamicMsg {
    void setBizType(String type);
    void setOpType(String type);
    void setBizUuid(String uuid);
    void setOriginMsgId(String msgId);
    void setTitle(String title);
    void setBizAccount(String bizAccount);
}
