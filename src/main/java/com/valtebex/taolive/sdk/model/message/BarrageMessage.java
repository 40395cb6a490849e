package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** A barrage (bullet comment); senderNick is the push's sender. */
public class BarrageMessage implements Serializable {
    public String senderNick;
}
