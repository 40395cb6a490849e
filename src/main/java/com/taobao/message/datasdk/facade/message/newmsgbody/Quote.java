package com.taobao.message.datasdk.facade.message.newmsgbody;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * The message a text message quotes (kept in the text body's dynamic ext under "qt"): its type,
 * sender, the quoted text, its message id, and its content and ext.
 */
public class Quote implements Serializable {
    private int t;
    private String sender;
    private String senderType;
    private String cont;
    private String messageId;
    private Map<String, Object> originalData;
    private Map<String, Object> ext;

    public Quote() {
    }

    public Quote(int t, String sender, String cont) {
        this.t = t;
        this.sender = sender;
        this.cont = cont;
    }

    public Quote(int t, String sender, String senderType, String cont, String messageId,
                 Map<String, Object> originalData, Map<String, Object> ext) {
        this(t, sender, cont);
        this.senderType = senderType;
        this.messageId = messageId;
        this.originalData = originalData;
        this.ext = ext;
    }

    /** A quote can be shown only when it names its sender and has text. */
    public boolean checkIsValid() {
        return !TextUtils.isEmpty(sender) && !TextUtils.isEmpty(cont);
    }

    public int getT() {
        return t;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderType() {
        return senderType;
    }

    public String getCont() {
        return cont;
    }

    public String getMessageId() {
        return messageId;
    }

    public Map<String, Object> getOriginalData() {
        return originalData;
    }

    public Map<String, Object> getExt() {
        return ext;
    }
}
