package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.Map;

/** Room counters by name ("dig" is the like count). */
public class CountInfoMessage implements Serializable {
    public Map<String, Long> value;
}
