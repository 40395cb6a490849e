package com.taobao.taolive.room.ui.chat;

import com.valtebex.taolive.sdk.model.message.ChatMessage;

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
