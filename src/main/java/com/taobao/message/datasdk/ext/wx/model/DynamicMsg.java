/*
 * Business "dynamic" message that extends MessageItem with a business type, uuid, operation type,
 * origin message id, title and account. The fields are read through IDynamicMsg and written
 * through IDynamicPackerMsg. An instance is built from a bare id or by copying core fields from an
 * existing MessageItem, and the setters then fill in the dynamic fields.
 */
package com.taobao.message.datasdk.ext.wx.model;

import android.text.TextUtils;

import com.taobao.message.datasdk.ext.wx.model.base.IDynamicPackerMsg;

public class DynamicMsg extends MessageItem implements IDynamicPackerMsg {

    public String bizType;
    public String bizUuid;
    public String opType;
    /**
     * Starts as the marker "NOID" rather than null, so getOriginMsgId returns that marker until
     * setOriginMsgId is called.
     */
    public String originMsgId = "NOID";
    public String title;
    public String summary;
    /**
     * Defaults to an empty string, so getBizAccount returns "" rather than null until it is set.
     */
    public String bizAccount = "";
    public static final String OPTYPE_ADD = "add";
    public static final String OPTYPE_UPDATE = "update";

    public DynamicMsg(long msgId) {
        super(msgId);
    }

    /**
     * Implicitly runs the no-arg MessageItem constructor and copies only id, author id, time,
     * tribe type, subtype, content and read status. Author name, direction, millisecond time and
     * ext info keep their defaults, so compareTo sees a millisecond time of 0.
     */
    public DynamicMsg(MessageItem msg) {
        this.setMsgId(msg.getMsgId());
        this.setAuthorId(msg.getAuthorId());
        this.setTime(msg.getTime());
        this.setTribeType(msg.getTribeType());
        this.setSubType(msg.getSubType());
        this.setContent(msg.getContent());
        this.setMsgReadStatus(msg.getMsgReadStatus());
    }

    /**
     * TextUtils.equals tolerates a null opType and returns false for it; the match is
     * case-sensitive, so "Add" is neither add nor update.
     */
    public boolean isAddOpType() {
        return TextUtils.equals(OPTYPE_ADD, opType);
    }

    public boolean isUpdateType() {
        return TextUtils.equals(OPTYPE_UPDATE, opType);
    }

    @Override
    public String getBizAccount() {
        return bizAccount;
    }

    @Override
    public void setBizAccount(String bizAccount) {
        this.bizAccount = bizAccount;
    }

    @Override
    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public void setBizUuid(String bizUuid) {
        this.bizUuid = bizUuid;
    }

    @Override
    public void setOpType(String opType) {
        this.opType = opType;
    }

    @Override
    public void setOriginMsgId(String originMsgId) {
        this.originMsgId = originMsgId;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getBizType() {
        return bizType;
    }

    @Override
    public String getBizUuid() {
        return bizUuid;
    }

    @Override
    public String getOpType() {
        return opType;
    }

    @Override
    public String getOriginMsgId() {
        return originMsgId;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
