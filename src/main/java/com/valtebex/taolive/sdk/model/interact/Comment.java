package com.valtebex.taolive.sdk.model.interact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

/** A comment of the room as the comment API returns it. */
public class Comment implements Serializable {
    public String commentId;
    public String content;
    public long timestamp;
    public long publisherId;
    public String publisherNick;
    public String publisherIcon;
    public Map<String, String> renders;
    public Map<String, String> commodities;

    /**
     * The publisher's nick; masked hides it the way the room's StringUtil.hideNick does: "ab" gives
     * "a*", "alice" gives "a***e", one character stays as it is.
     */
    public String getDisplayUserNick(boolean masked) {
        String nick = publisherNick;
        if (!masked || TextUtils.isEmpty(nick) || nick.length() <= 1) {
            return nick;
        }
        if (nick.length() == 2) {
            return nick.charAt(0) + "*";
        }
        return nick.charAt(0) + "***" + nick.charAt(nick.length() - 1);
    }
}
