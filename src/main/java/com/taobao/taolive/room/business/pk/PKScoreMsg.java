/*
 * Score message queued as a PriorityElem, carrying a score, a rank level and a message count.
 */
package com.taobao.taolive.room.business.pk;

import com.taobao.taolive.room.ui.chat.PriorityElem;

public class PKScoreMsg implements PriorityElem{

    //默认显示普通排名
    private static final int SHOW_NORMAL_RANK_LEVEL = 0;

    //不显示排名
    private static final int HIDE_RANK_LEVEL = -1;

    //可见铁粉身份等级
    private static final int IRON_FAN_RANK_LEVEL = 1;

    //可见钻粉身份等级
    private static final int DIA_FAN_RANK_LEVEL = 2;

    /**
     * Starts at the normal level 0. Only setHideRank and setShowRank change it, and they set only
     * -1 or 0.
     */
    private int mRank = 0;
    public int score;
    /**
     * Starts at 1; setMsgCnt replaces it outright.
     */
    public int mMsgCnt = 1;

    public PKScoreMsg(int score) {
        this.score = score;
    }

    /**
     * Only lifts a hidden rank. For example, -1 becomes 0, while 0 or any positive rank is left as
     * it is.
     */
    public void setShowRank() {
        //优先显示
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
    public int getMsgCnt() {
        return mMsgCnt;
    }

    @Override
    public void setMsgCnt(int msgCnt) {
        mMsgCnt = msgCnt;
    }

    @Override
    public int getType() {
        // Always reports type 0.
        return 0;
    }
}
