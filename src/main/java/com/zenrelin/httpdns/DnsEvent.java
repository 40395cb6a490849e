package com.zenrelin.httpdns;

import java.util.EventObject;

/**
 * An event HttpDns hands to its listeners (ManagerListener.fireHttpDnsEventListener): what happened,
 * a code, and the data it concerns.
 */
public class DnsEvent extends EventObject {

    private final MessageType type;
    private final int code;
    private Object userData;

    public DnsEvent(Object source, MessageType type, int code) {
        super(source);
        this.type = type;
        this.code = code;
    }

    public MessageType getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
