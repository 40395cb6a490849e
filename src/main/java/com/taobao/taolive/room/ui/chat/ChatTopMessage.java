package com.taobao.taolive.room.ui.chat;

import com.valtebex.taolive.sdk.model.message.ChatMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * A message shown in the room's top message bar (a PK assist line): the chat message it comes
 * from, the bar's style type and render fields, and its queue rank (hidden once its turn ends).
 */
public class ChatTopMessage extends ChatMessage implements PriorityElem {

    private static final int SHOW_NORMAL_RANK_LEVEL = 0;
    private static final int HIDE_RANK_LEVEL = -1;

    private int mTopType;
    private int mRank = SHOW_NORMAL_RANK_LEVEL;
    private int mMsgCnt = 1;
    private boolean mShowFansIcon = true;
    /** A plain notice (a nick alone) merges with a queued one of its type, raising its count. */
    private boolean mMerge;
    /** The bar's background colour, 0 for its default. */
    private int mBgColor;

    public ChatTopMessage(int type, ChatMessage message) {
        this(type, message, null);
    }

    public ChatTopMessage(int type, ChatMessage message, Map<String, String> renders) {
        mTopType = type;
        if (message != null) {
            mUserNick = message.mUserNick;
            mUserId = message.mUserId;
            mContent = message.mContent;
        }
        this.renders = renders;
    }

    /** A plain notice: the nick and the text, merged with one of its type that waits. */
    public ChatTopMessage(int type, String nick, String content, String actionUrl) {
        this(type, nick, content, actionUrl, null, false);
        mMerge = true;
    }

    /** A notice with the user's level marks (identity, e.g. "fanLevel") and whether to show the fan icon. */
    public ChatTopMessage(int type, String nick, String content, String actionUrl, HashMap<String, String> identity, boolean showFansIcon) {
        mTopType = type;
        mUserNick = nick;
        mContent = content;
        this.actionUrl = actionUrl;
        renders = identity != null ? identity : new HashMap<String, String>();
        mShowFansIcon = showFansIcon;
    }

    public boolean isMerge() {
        return mMerge;
    }

    public void setBgColor(int color) {
        mBgColor = color;
    }

    public int getBgColor() {
        return mBgColor;
    }

    public boolean showFansIcon() {
        return mShowFansIcon;
    }

    public void setShowRank() {
        if (mRank < 0) {
            mRank = SHOW_NORMAL_RANK_LEVEL;
        }
    }

    public void setHideRank() {
        mRank = HIDE_RANK_LEVEL;
    }

    @Override
    public int getRank() {
        return mRank;
    }

    @Override
    public int getType() {
        return mTopType;
    }

    @Override
    public int getMsgCnt() {
        return mMsgCnt;
    }

    @Override
    public void setMsgCnt(int cnt) {
        mMsgCnt = cnt;
    }
}
