package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.Map;

/** A system message of the room; type is its action, contentMap its notice lines. */
public class LiveSystemMessage implements Serializable {
    public String type;
    public Map<String, String> contentMap;
    public String commentControlSwitch;
}
