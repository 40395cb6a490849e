package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A gift sent in the room; msgId is the push's timestamp. */
public class LiveGiftMessage implements Serializable {
    public long msgId;
    /** Who sent it, which gift of the room's gift list (its taskId) and its combo count. */
    public long senderId;
    public String senderNick;
    public String taskId;
    public int comboNum;
}
