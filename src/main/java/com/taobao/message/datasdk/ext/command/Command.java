/*
 * Serializable data holder for one command message, carrying conversation type, sender, receiver
 * and conversation targets as string maps, a message type, an extension map, a string body, an
 * expiry time, a namespace and an entity type. Its accessors only store and return what they are
 * given, with no checks or defaults, so every field stays null until set.
 */
package com.taobao.message.datasdk.ext.command;

import java.io.Serializable;
import java.util.Map;

public class Command implements Serializable{
    /**
     * 会话类型
     */
    private String cvsType;
    /**
     * 消息发送targetId
     */
    private Map<String, String> sendTarget;
    /**
     * 消息接收targetId
     */
    private Map<String, String> receiverTarget;
    /**
     * 会话ID
     */
    private Map<String, String> cvsTarget;
    /**
     * msgType
     */
    private Integer msgType;
    /**
     * 扩展字段
     */
    private Map<String, String> ext;
    /**
     * 消息体
     */
    private String data;
    /**
     * 消息过期时间
     */
    private Long expireTime;
    /**
     * namespace
     */
    private String namespace;
    private String entityType;

    public String getCvsType() {
        return cvsType;
    }

    public void setCvsType(String cvsType) {
        this.cvsType = cvsType;
    }

    /**
     * The map setters keep the caller's reference, so later changes to that map show through the
     * getter.
     */
    public Map<String, String> getSendTarget() {
        return sendTarget;
    }

    public void setSendTarget(Map<String, String> sendTarget) {
        this.sendTarget = sendTarget;
    }

    public Map<String, String> getReceiverTarget() {
        return receiverTarget;
    }

    public void setReceiverTarget(Map<String, String> receiverTarget) {
        this.receiverTarget = receiverTarget;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public void setExt(Map<String, String> ext) {
        this.ext = ext;
    }

    public Map<String, String> getCvsTarget() {
        return cvsTarget;
    }

    public void setCvsTarget(Map<String, String> cvsTarget) {
        this.cvsTarget = cvsTarget;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * namespace is a String here, while EventParam holds its namespace as an int.
     */
    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * msgType and expireTime are boxed, so callers that unbox them must handle null when they were
     * never set.
     */
    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }
}
