/*
 * Keeps PK match state and turns live PK score messages into progress updates for a view that
 * subclasses draw. The constructor registers the controller with the video engine's message
 * center, and onDestroy removes it, so each instance has to be destroyed to stop receiving
 * messages. setPKStatus stores the current PK id, which incoming messages must match. Subclasses
 * decide how scores are read from a game and how the topic, score, progress and countdown are
 * drawn.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;

public abstract class AbstractPkProgressController implements MessageCenter.MessageListener, IPKViewLifeCycle {
    protected String mPKTopic;

    protected String mPKStatus;

    /**
     * Set by setPKStatus; only score messages whose game id equals this value reach
     * updateProgress.
     */
    protected String mPkId;
    protected int mPkType;

    protected PKGameModel mPkGameModel;
    protected String bUserId;
    protected String mRoomId;
    protected long myAnchorScore;
    protected long otherAnchorScore;


    protected Context mContext;

    protected View mContainer;

    protected AbstractPkProgressController(Context context) {
        mContext = context;
        init();
    }


    public void init() {
        // only PK result change messages (1060, 1061)
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int msgType) {
                return msgType == MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT ||
                        msgType == MessageCenter.MSG_TYPE_TAOLIVE_PK_ASSIST;
            }
        });
    }


    @Override
    public void onMessageReceived(int msgType, Object o) {
        Log.d("AbstractPkProgressController", "onMessageReceived: msgType=" + msgType + "  msg=" + o);

        // Assist messages pass the filter, but only hot messages with a String JSON payload are
        // handled here.
        if (msgType == MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT) {
            if (o instanceof String) {
                PKInfoModel model = JSON.parseObject(String.valueOf(o), PKInfoModel.class);
                if (model != null && model.bbLinkPkGameDTO != null) {
                    PKGameModel dto = model.bbLinkPkGameDTO;
                    if (TextUtils.equals(dto.id, mPkId)) {

                        // The subclass picks which side is ours; the pair and both of its values
                        // must be non-null, since they are unboxed to long below.
                        Pair<Long, Long> pair = getPKResultPair(dto);
                        long anchorA = pair.first;
                        long anchorB = pair.second;
                        // When both scores are zero or less, no update is made and the view keeps
                        // its previous progress.
                        if (anchorA > 0 || anchorB > 0) {
                            updateProgress(anchorA, anchorB);
                        }

                    }
                }
            }
        }
    }

    public void setPKTopic(String topic) {
        mPKTopic = topic;
        updateTopicView();
    }

    /**
     * Stores state only; nothing is redrawn, unlike setPKTopic and setPkType.
     */
    public void setPKStatus(String pkStatus, String pkId, int pkType, PKGameModel model, String bUserId, String roomId) {
        mPKStatus = pkStatus;
        mPkId = pkId;
        mPkType = pkType;
        mPkGameModel = model;
        this.bUserId = bUserId;
        this.mRoomId = roomId;
    }

    public void setPkType(int pkType) {
        // A new type is stored and the stored scores are redrawn with its unit.
        if (mPkType != pkType) {
            mPkType = pkType;
            updateScoreView(myAnchorScore, otherAnchorScore);
        }
    }

    @Override
    public void onDestroy() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    protected abstract Pair<Long, Long> getPKResultPair(PKGameModel gameModel);

    public abstract void updateProgress(long myResult, long otherResult);

    public abstract void updateCountView(long time);

    public abstract void updateTopicView();

    public abstract void updateScoreView(long myResult, long otherResult);

    /**
     * Formats milliseconds as mm:ss, or as hh:mm:ss from one hour up. For example, 3725000 gives
     * 3725 s, 62 minutes, h=1, m2=2, s=5, so 01:02:05, while 125000 gives 02:05. Hours of ten or
     * more are not padded.
     */
    protected String getCountDownTextString(long time) {
        StringBuilder buffer = new StringBuilder();
        time = time / 1000;
        long m = time / 60;
        int h = (int) (m / 60);
        int m2 = (int) (m % 60);
        int s = (int) (time % 60);
        if (h >= 10) {
            buffer.append(h);
            buffer.append(":");
        } else if (h > 0) {
            buffer.append("0").append(h).append(":");
        }
        if (m2 >= 10) {
            buffer.append(m2).append(":");
        } else {
            buffer.append("0").append(m2).append(":");
        }
        if (s >= 10) {
            buffer.append(s);
        } else {
            buffer.append("0").append(s);
        }
        return buffer.toString();
    }
}
