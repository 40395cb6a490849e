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
    /** The viewer's nickname as the fan group knows it. */
    public String userNick;
    public Modules modules;
    /** The fan group's notice lines, added to the chat as the anchor's. */
    public java.util.ArrayList<com.taobao.taolive.sdk.model.common.ConventionItem> conventionList;
    /** The fan group's upcoming lives. */
    public java.util.ArrayList<com.taobao.taolive.sdk.model.common.FandomPreLiveInfo> preLives;

    /** The fan group's feature modules. */
    public static class Modules implements Serializable {
        public WishList wishList;
    }

    /** The wish list: its topic and the prefix that marks a comment as a wish. */
    public static class WishList implements Serializable {
        public String topic;
        public String commentPrefix;
    }
}
