/*
 * Gathers what a text message is sent with: the text and link string are fixed at construction,
 * and the mentioned users are turned into Target objects once in the constructor. The quote, the
 * at-all flag and both ext maps stay settable until the message is built.
 */
package com.taobao.message.datasdk.facade.message.param;

import com.taobao.message.datasdk.facade.message.newmsgbody.Quote;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a text message is sent with: the text, the links in it, the users it mentions (by user
 * id) or all of them, the message it quotes, and the message's ext and local ext.
 */
public class TextParam {
    private final String text;
    private final String urls;
    private final List<Target> atIds;
    private boolean atAll;
    private Quote quote;
    /**
     * Starts empty so callers can put into it at once; setExt replaces the map and may leave it
     * null.
     */
    private Map<String, Object> ext = new HashMap<>();
    private Map<String, Object> localExt = new HashMap<>();

    public TextParam(String text) {
        // Passes null links and a null id list, so getAtIds returns null, not an empty list.
        this(text, null, null);
    }

    /**
     * Each id is wrapped with Target.obtain in list order, and duplicates are kept; an empty list
     * gives an empty atIds, while null gives null.
     */
    public TextParam(String text, String urls, List<String> atUserIds) {
        this.text = text;
        this.urls = urls;
        if (atUserIds != null) {
            atIds = new ArrayList<>();
            for (String userId : atUserIds) {
                atIds.add(Target.obtain(userId));
            }
        } else {
            atIds = null;
        }
    }

    public String getText() {
        return text;
    }

    public String getUrls() {
        return urls;
    }

    public List<Target> getAtIds() {
        return atIds;
    }

    public boolean isAtAll() {
        return atAll;
    }

    /**
     * Kept apart from atIds: setting it neither clears nor fills the mention list.
     */
    public void setAtAll(boolean atAll) {
        this.atAll = atAll;
    }

    public Quote getQuote() {
        return quote;
    }

    public void setQuote(Quote quote) {
        this.quote = quote;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public Map<String, Object> getLocalExt() {
        return localExt;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    public void setLocalExt(Map<String, Object> localExt) {
        this.localExt = localExt;
    }
}
