package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.Map;

/** One goods item of a goods-list message. */
public class ShareGoodMessage implements Serializable {
    public String itemId;
    public Map<String, String> extendVal;
}
