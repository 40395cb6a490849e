package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * Where to find a message: its conversation code (cid) and its message code.
 */
@Keep
public class MsgLocate implements Serializable {

    private String cid;
    private MsgCode code;

    public MsgLocate() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public MsgCode getCode() {
        return code;
    }

    public void setCode(MsgCode code) {
        this.code = code;
    }

}
