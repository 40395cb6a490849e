package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;

/** The message room (topic) of the current live room. */
public class ChatRoomInfo implements Serializable {
    public String roomId;
}
