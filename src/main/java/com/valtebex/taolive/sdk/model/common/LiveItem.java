package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;
import java.util.Map;

/** A goods item of a live room. */
public class LiveItem implements Serializable {
    public long itemId;
    public String liveId;
    public Map<String, String> extendVal;
}
