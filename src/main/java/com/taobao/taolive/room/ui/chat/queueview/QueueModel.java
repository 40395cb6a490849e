/*
 * Pairs one chat-AI payload with its display lifetime. showView draws a new ChatAiView and
 * schedules a delayed message. When that message arrives, the model's rank falls from 0 to -1, its
 * card fades out and the listener is told, so the next model can be shown. The rank drop is what
 * lets ChatAiController show a newly arrived message at once instead of queueing it.
 */
package com.taobao.taolive.room.ui.chat.queueview;

import android.content.Context;
import android.os.Message;
import android.view.ViewGroup;

import com.taobao.taolive.room.ui.chat.PriorityElem;
import com.taobao.pelrerix_common.utils.IHandler;
import com.taobao.pelrerix_common.utils.WeakHandler;

public class QueueModel implements PriorityElem, IHandler {

    private Context mContext;
    private String mData;
    private ChatAiView mView;
    private MsgShowStatusLisener mLisener;

    /**
     * The rank after display ends; it is below the normal rank, so any new message outranks it.
     */
    private static final int HIDE_RANK_LEVEL = -1;
    private static final int SHOW_NORMAL_RANK_LEVEL = 0;
    private static final int HIGH_RANK_LEVEL = 1;

    private static final int MSG_LOWERING_LEVEL = 20000;

    private int mRank = SHOW_NORMAL_RANK_LEVEL;

    public int mProvType;
    /**
     * The count of messages merged into this one; it starts at 1 and LivePriorityQueue raises it.
     */
    public int mMsgCnt = 1;
    private boolean mIsMerge = false;

    private WeakHandler mHandler = new WeakHandler(this);

    public QueueModel(Context context, String data, MsgShowStatusLisener lisener) {
        this.mContext = context;
        this.mData = data;
        this.mLisener = lisener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOWERING_LEVEL:
                mRank = HIDE_RANK_LEVEL; //把当前这条降低的等级最低等级，方便下一条消息展示
                if (mView != null) {
                    mView.hideView();
                }
                if (mLisener != null) {
                    // The listener runs right after the fade starts, so the next card may be added
                    // while this one is still fading.
                    mLisener.onViewShowEnd();
                }
                break;
        }
    }

    public void showView(ViewGroup parent) {
        mView = new ChatAiView(mContext, parent, mData);

        // hide the view and lower its rank after 5 seconds
        mHandler.removeMessages(MSG_LOWERING_LEVEL);
        // Removing the pending message first means a second showView call restarts the 5000 ms
        // timer instead of adding another one.
        mHandler.sendEmptyMessageDelayed(MSG_LOWERING_LEVEL, 5000);
    }

    @Override
    public int getRank() {
        return mRank;
    }

    @Override
    public int getType() {
        return mProvType;
    }

    @Override
    public int getMsgCnt() {
        return mMsgCnt;
    }

    @Override
    public void setMsgCnt(int cnt) {
        mMsgCnt = cnt;
    }

    public boolean isMerge() {
        return mIsMerge;
    }

    public interface MsgShowStatusLisener {
        void onViewShowEnd();
    }
}
