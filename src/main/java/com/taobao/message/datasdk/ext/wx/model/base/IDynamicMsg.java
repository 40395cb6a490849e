/*
 * Read-only view of the business dynamic fields that DynamicMsg stores with its base message.
 */
package com.taobao.message.datasdk.ext.wx.model.base;

public interface IDynamicMsg extends IMsg {
    String getBizType();
    String getOpType();
    String getBizUuid();
    String getOriginMsgId();
    String getTitle();
    String getBizAccount();
}
