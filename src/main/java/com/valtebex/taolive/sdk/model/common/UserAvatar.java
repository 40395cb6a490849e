package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;

/** A viewer shown in the room's join list. */
public class UserAvatar implements Serializable {
    public long id;
    public String name;
    public String headImg;
}
