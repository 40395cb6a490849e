package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** An interactive-component message: its id and its raw JSON data. */
public class LiveInteractiveMessage implements Serializable {
    public String messageId;
    public String data;
}
