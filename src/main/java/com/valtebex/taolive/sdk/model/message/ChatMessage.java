package com.valtebex.taolive.sdk.model.message;

import org.json.JSONObject;
import com.valtebex.taolive.sdk.model.common.UserAvatar;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One line of the room's chat list: a comment, a join, a follow, a trade, or a notice line that
 * the app itself adds (createConventionMessage, actionUrl/actionRes for a tappable line).
 */
public class ChatMessage implements Serializable {
    public enum MessageType {
        TXT, ENTER, FOLLOW, TRADE, VOTE, ZAN, TASKREWARD
    }

    public MessageType mType = MessageType.TXT;
    public String mContent;
    public String mUserNick;
    /** The nick before masking. */
    public String mOriginalUserNick;
    public long mUserId;
    public String mUserIcon;
    public long mTimestamp;
    public long mMessageId;
    public String mCommentId;
    /** Colour resource of the nick (the chat lists colour the nick with it). */
    public int mNickColor = com.taobao.taolive.sdk.R.color.taolive_chat_nick;
    public int mProvType;
    public List<UserAvatar> mEnterUsers;
    public JSONObject mExtraParams;
    /** The comment's render marks (enhancedType, forbidden flags ...). */
    public Map<String, String> renders;
    public Map<String, String> commodities;
    /** -1 none, 0 banned in this room, 1 banned everywhere, 2 for one day, 3 for three days. */
    public int forbiddenType = -1;
    /** A tappable line: the action URL and the icon resource shown with it. */
    public String actionUrl;
    public int actionRes;
    /** False for a line that is kept but not put on the chat list. */
    public boolean isOnScreen = true;
    /** A line posted as the anchor's. */
    public boolean isAnchor;

    /** A notice line: key as the nick (in the given colour), value as the text; no render marks. */
    public static ChatMessage createConventionMessage(String key, String value, int colorRes) {
        ChatMessage message = new ChatMessage();
        message.mType = MessageType.TXT;
        message.mUserNick = key;
        message.mContent = value;
        message.mNickColor = colorRes;
        message.renders = new java.util.HashMap<>();
        message.mTimestamp = System.currentTimeMillis();
        message.mMessageId = message.mTimestamp;
        return message;
    }
}
