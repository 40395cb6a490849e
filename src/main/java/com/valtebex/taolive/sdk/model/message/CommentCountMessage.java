package com.valtebex.taolive.sdk.model.message;

import java.io.Serializable;

/**
 * A comment-count message: a comment many viewers repeat ("commentCount"), with how often, and
 * the banner it is shown on.
 */
public class CommentCountMessage implements Serializable {
    public String type;
    public long pushTime;
    public String backgroundTitle;
    public String backgroundImg;
    public Data data;

    public static class Data implements Serializable {
        public String content;
        /** The count as text to show. */
        public String countShow;
        /** Names the repeated comment; the same hash means only the count changed. */
        public String commentHash;
    }
}
