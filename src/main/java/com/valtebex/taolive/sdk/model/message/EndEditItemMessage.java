package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/** The anchor finished editing an item. */
public class EndEditItemMessage implements Serializable {
    public int status;
}
