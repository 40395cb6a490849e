/*
 * Receives PowerMsgService deliveries for one registration and hands them to the
 * ITLiveMsgDispatcher set through setLiveMsgDispatcher. Each PowerMessage is turned into a
 * TLiveMsg, and errors are passed through unchanged. Until a dispatcher is set, both messages and
 * errors are dropped.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class DefaultPowerMsgDispatcher implements IPowerMsgDispatcher {

    /**
     * DefaultPowerMsgAdapter.registerDispatcher sets this once per instance; while it is null,
     * onDispatch and onError do nothing.
     */
    private ITLiveMsgDispatcher liveMsgDispatcher;

    public void setLiveMsgDispatcher(ITLiveMsgDispatcher liveMsgDispatcher) {
        this.liveMsgDispatcher = liveMsgDispatcher;
    }

    @Override
    public void onDispatch(PowerMessage message) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onDispatch(convertLiveMg(message));
        }
    }

    @Override
    public void onError(int i, Object o) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onError(i, o);
        }

    }

    /**
     * 将PowerMessage消息转换为TLiveMsg
     */
    private TLiveMsg convertLiveMg(PowerMessage powerMessage) {
        TLiveMsg liveMsg = null;
        // If a field read throws, for example on a null powerMessage, the trace is printed and the
        // partly filled TLiveMsg is returned instead of null.
        try {
            liveMsg = new TLiveMsg();
            liveMsg.data = powerMessage.data;
            liveMsg.type = powerMessage.type;
            liveMsg.bizCode = powerMessage.bizCode;
            liveMsg.from = powerMessage.from;
            liveMsg.messageId = powerMessage.messageId;
            liveMsg.needAck = powerMessage.needAck;
            liveMsg.priority = powerMessage.priority;
            liveMsg.qosLevel = powerMessage.qosLevel;
            liveMsg.sendFullTags = powerMessage.sendFullTags;
            liveMsg.tags = powerMessage.tags;
            liveMsg.timestamp = powerMessage.timestamp;
            liveMsg.to = powerMessage.to;
            liveMsg.topic = powerMessage.topic;
            liveMsg.userId = powerMessage.userId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return liveMsg;
    }
}
