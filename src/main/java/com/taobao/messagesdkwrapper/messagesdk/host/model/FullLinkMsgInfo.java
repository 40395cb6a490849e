/*
 * Serializable per-message entry held in the infos list of FullLinkMsgPoint. It stores
 * conversation and message ids, a scene id, a first-level message type, sender, protocol version
 * and a free String-to-String extension map. The fields are package-private and unvalidated, so
 * code in the same package can skip the setters.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FullLinkMsgInfo implements Serializable {
    //会话id
    String cid;

    //消息ID
    String mid;

    //场景id（埋点关联）
    String bizChainID;

    //消息类型（一级）
    String mtp;

    //消息发送方
    String sender;

    //消息协议版本
    String rsver;

    //拓展使用
    Map<String, String> extension;


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getBizChainID() {
        return bizChainID;
    }

    public void setBizChainID(String bizChainID) {
        this.bizChainID = bizChainID;
    }

    public String getMtp() {
        return mtp;
    }

    public void setMtp(String mtp) {
        this.mtp = mtp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRsver() {
        return rsver;
    }

    public void setRsver(String rsver) {
        this.rsver = rsver;
    }

    /**
     * extension is returned and stored by reference. This object serializes only if the map
     * implementation is serializable.
     */
    public Map<String, String> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, String> extension) {
        this.extension = extension;
    }


    @Override
    public String toString() {
        // Example: cid c1 and mid m9 with everything else unset gives FullLinkMsgInfo{cid='c1',
        // mid='m9', bizChainID='null', mtp='null', sender='null', rsver='null', extension=null}.
        return "FullLinkMsgInfo{" +
                "cid='" + cid + '\'' +
                ", mid='" + mid + '\'' +
                ", bizChainID='" + bizChainID + '\'' +
                ", mtp='" + mtp + '\'' +
                ", sender='" + sender + '\'' +
                ", rsver='" + rsver + '\'' +
                ", extension=" + extension +
                '}';
    }
}
