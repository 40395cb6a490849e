/*
 * Turns PowerMsg deliveries into live SDK calls. Once setLiveMsgDispatcher has named a target,
 * which PowerMsgAdapter does before registering, each message is copied into a TLiveMsg and errors
 * pass through unchanged. While no target is set, messages and errors are dropped.
 */
package com.taobao.live4anchor.adapterImpl.message;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class PowerMsgDispatcher implements IPowerMsgDispatcher {
    /**
     * Null until setLiveMsgDispatcher is called.
     */
    private ITLiveMsgDispatcher liveMsgDispatcher;

    public void setLiveMsgDispatcher(ITLiveMsgDispatcher dispatcher) {
        this.liveMsgDispatcher = dispatcher;
    }

    @Override
    public void onDispatch(PowerMessage powerMessage) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onDispatch(convertLiveMg(powerMessage));
        }
    }

    @Override
    public void onError(int errorCode, Object extras) {
        if (liveMsgDispatcher != null) {
            liveMsgDispatcher.onError(errorCode, extras);
        }
    }

    /**
     * Any exception is printed and whatever was built is returned. A null powerMessage therefore
     * yields an empty TLiveMsg rather than null, because the object exists before the first field
     * read throws.
     */
    private TLiveMsg convertLiveMg(PowerMessage powerMessage) {
        TLiveMsg liveMsg = null;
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
