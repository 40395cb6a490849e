package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;
import java.util.HashMap;

/** A tips message shown in the room's top message bar: who, what, and its background colour. */
public class LiveCommonTipsMsg implements Serializable {
    public String userNick;
    public String text;
    /** A colour string such as "#ff5000"; the bar's default when absent. */
    public String bgColor;
    /** The user's level marks (e.g. "fanLevel"). */
    public HashMap<String, String> identify;
}
