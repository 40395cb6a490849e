package com.valtebex.taolive.sdk.model.common;

import java.io.Serializable;

/** A fan-group (fandom) room, the other kind of room the live detail can return. */
public class FandomInfo implements Serializable {
    public String topic;
    /** The message channel's namespace, a number as text. */
    public String topicNamespace;
    public AccountInfo broadCaster;
    public com.taobao.taolive.sdk.model.common.FandomMusic backgroundMusic;
    /** The room's like count (read by RoomDataAdapter). */
    public long praiseCount;
}
