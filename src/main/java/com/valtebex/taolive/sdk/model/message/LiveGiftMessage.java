package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A gift sent in the room; msgId is the push's timestamp. */
public class LiveGiftMessage implements Serializable {
    public long msgId;
}
