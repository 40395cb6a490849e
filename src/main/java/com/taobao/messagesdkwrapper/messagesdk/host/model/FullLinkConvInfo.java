/*
 * Serializable conversation entry held in the infos list of FullLinkConvPoint. Its three Strings
 * are not validated and are package-private, so code in the same package can read or write them
 * without the accessors.
 */
package com.taobao.messagesdkwrapper.messagesdk.host.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class FullLinkConvInfo implements Serializable {
    //会话id
    String cid;

    //目标用户id格式：  手淘 id:cnhid
    String tuid;

    //业务参数：  JSON String
    String btp;


    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getBtp() {
        return btp;
    }

    public void setBtp(String btp) {
        this.btp = btp;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside quotes, which looks the same as the literal string
        // null.
        return "FullLinkConvInfo{" +
                "cid='" + cid + '\'' +
                ", tuid='" + tuid + '\'' +
                ", btp='" + btp + '\'' +
                '}';
    }
}
