/*
 * Adapts PowerMsg's dispatcher callback to the live SDK's dispatcher. Each incoming PowerMessage
 * is copied into a TLiveMsg and forwarded, and errors pass through unchanged. With no dispatcher
 * set, both are dropped.
 */
package com.taobao.tblive_opensdk.defaultAdapter;

import com.taobao.tao.powermsg.common.IPowerMsgDispatcher;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class PowerMsgDispatcher implements IPowerMsgDispatcher {
    private  ITLiveMsgDispatcher dispatcher;

    public void setDispatcher(ITLiveMsgDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void onDispatch(PowerMessage msg) {
        // Reading the field once means the null check and the call use the same reference, even if
        // setDispatcher runs in between.
        ITLiveMsgDispatcher current = this.dispatcher;
        if (current != null){
            current.onDispatch(toTLiveMsg(msg));
        }
    }

    @Override
    public void onError(int code, Object o) {
        ITLiveMsgDispatcher current = this.dispatcher;
        if (current != null){
            current.onError(code, o);
        }
    }

    private TLiveMsg toTLiveMsg(PowerMessage msg) {
        TLiveMsg liveMsg = null;
        // The TLiveMsg is created before any field is read, so a failure while copying, such as a
        // null msg, still returns a non-null message holding the fields set so far.
        try {
            liveMsg = new TLiveMsg();
            liveMsg.data = msg.data;
            liveMsg.type = msg.type;
            liveMsg.bizCode = msg.bizCode;
            liveMsg.from = msg.from;
            liveMsg.messageId = msg.messageId;
            liveMsg.needAck = msg.needAck;
            liveMsg.priority = msg.priority;
            liveMsg.qosLevel = msg.qosLevel;
            liveMsg.sendFullTags = msg.sendFullTags;
            liveMsg.tags = msg.tags;
            liveMsg.timestamp = msg.timestamp;
            liveMsg.to = msg.to;
            liveMsg.topic = msg.topic;
            liveMsg.userId = msg.userId;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return liveMsg;
    }

}
