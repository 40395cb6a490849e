/*
 * Base for PK controllers: it registers with the video engine's message center on construction,
 * holds the PK identifiers given to setPkInfo, and turns hot-value messages for the current game
 * into onTimeUpdate calls. Subclasses decide how times come from a game model (calculateTimes) and
 * how the view reacts (refresh, updateTimer, onTimeUpdate, onTick). setStatus stores the status
 * and then calls refresh. Since registration happens in the constructor, unregisterListener must
 * be called when the controller is discarded, or messages keep arriving.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKGameModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.model.PKInfoModel;

public abstract class BasePkController implements MessageCenter.MessageListener, LinkComponent {
    protected Context context;
    protected View contentView;
    protected String hostId;
    protected String gameId;
    protected int gameType;
    protected PKGameModel pkGame;
    protected String linkId;
    protected String userId;
    protected String status;
    /**
     * This class never assigns startTime or endTime, so onGameTypeChanged passes 0 for them unless
     * a subclass sets them.
     */
    protected long startTime;
    protected long endTime;

    protected BasePkController(Context context) {
        this.context = context;
        registerListener();
    }

    public void registerListener() {
        // Only the hot-value and assist PK message types pass this filter; no other type reaches
        // onMessageReceived.
        PelreRixVideoEngine.getInstance().registerMessageListener(this, new MessageFilter2() {
            @Override
            public boolean accept(int type) {
                return type == MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT || type == MessageCenter.MSG_TYPE_TAOLIVE_PK_ASSIST;
            }
        });
    }

    @Override
    public void onMessageReceived(int type, Object msg) {
        String logText = "onMessageReceived: msgType=" + type + "  msg=" + msg;

        // Only the hot-value type is handled; assist messages reach this switch and do nothing.
        switch (type) {
            case MessageCenter.MSG_TYPE_TAOLIVE_PK_HOT:
                if (msg instanceof String) {
                    PKInfoModel linkInfoModel = JSON.parseObject(String.valueOf(msg), PKInfoModel.class);
                    if (linkInfoModel != null) {
                        if (linkInfoModel.bbLinkPkGameDTO != null) {
                            PKGameModel gameModel = linkInfoModel.bbLinkPkGameDTO;
                            // Payloads for other games are dropped: their id must equal gameId,
                            // which setPkInfo takes from its linkId argument rather than from
                            // bbLinkId.
                            if (TextUtils.equals(gameModel.id, gameId)) {
                                Pair<Long, Long> times = calculateTimes(gameModel);
                                // calculateTimes must return a Pair with non-null values, since
                                // both are unboxed here; if neither value is positive, the update
                                // is skipped.
                                if (times.first > 0 || times.second > 0) {
                                    onTimeUpdate(times.first, times.second);
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    public void setStatus(String status) {
        this.status = status;
        refresh();
    }

    public void setPkInfo(String streamOwnerId, String linkId, int type, PKGameModel gameModel, String bbLinkId, String anchorId) {
        hostId = streamOwnerId;
        gameId = linkId;
        pkGame = gameModel;
        gameType = type;
        this.linkId = bbLinkId;
        this.userId = anchorId;
    }


    /**
     * Re-runs updateTimer with the stored bounds when type differs from gameType, and leaves
     * gameType unchanged.
     */
    public void onGameTypeChanged(int type) {
        if (gameType != type) {
            updateTimer(startTime, endTime);
        }
    }

    @Override
    public void unregisterListener() {
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(this);
    }

    protected abstract Pair<Long, Long> calculateTimes(PKGameModel gameModel);

    public abstract void refresh();

    public abstract void updateTimer(long startTime, long endTime);

    public abstract void onTimeUpdate(long startTime, long endTime);

    public abstract void onTick(long time);

    /**
     * Formats as [hh:]mm:ss, showing hours only when there is at least one: 3725000 ms is 3725 s
     * and 62 min, so hour 1, min 2, sec 5 give "01:02:05", while 65000 ms gives "01:05".
     */
    protected String formatTime(long millisecond) {
        StringBuilder builder = new StringBuilder();
        long second = millisecond / 1000;
        long minute = second / 60;
        int hour = (int) (minute / 60);
        int min = (int) (minute % 60);
        int sec = (int) (second % 60);
        if (hour >= 10) {
            builder.append(hour);
            builder.append(":");
        } else if (hour > 0) {
            builder.append("0");
            builder.append(hour);
            builder.append(":");
        }
        if (min >= 10) {
            builder.append(min);
            builder.append(":");
        } else {
            builder.append("0");
            builder.append(min);
            builder.append(":");
        }
        if (sec >= 10) {
            builder.append(sec);
        } else {
            builder.append("0");
            builder.append(sec);
        }
        return builder.toString();
    }
}
