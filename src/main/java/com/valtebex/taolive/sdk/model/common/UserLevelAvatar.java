package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;
import java.util.HashMap;

/** A user with the level marks (identify, e.g. "fanLevel") sent to the room. */
public class UserLevelAvatar implements Serializable {
    public String userid;
    public String nick;
    public HashMap<String, String> identify;
}
