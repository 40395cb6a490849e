/*
 * Bridges a message channel's callbacks to an ITLiveMsgDispatcher. Incoming g messages are copied
 * field by field into a TLiveMsg and passed to onDispatch, and error codes go to onError. Both
 * callbacks are dropped until setDispatcher has supplied a dispatcher.
 */
package com.taobao.live4anchor.adapterImpl.message;

import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

public class TLiveMsgDispatchAdapter implements com.taobao.tao.powermsg.common.c_2 {

    private ITLiveMsgDispatcher dispatcher;


    public void setDispatcher(ITLiveMsgDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void a(com.taobao.tao.powermsg.common.g message) {
        // With no dispatcher set, the message is discarded rather than queued.
        if (dispatcher != null) {
            dispatcher.onDispatch(toTLiveMsg(message));
        }
    }

    @Override
    public void a(int errorCode, Object data) {
        if (dispatcher != null) {
            dispatcher.onError(errorCode, data);
        }
    }

    private TLiveMsg toTLiveMsg(com.taobao.tao.powermsg.common.g pmsg) {
        TLiveMsg tlmsg = null;
        // If a field read throws, for example on a null pmsg, the trace is printed and the partly
        // filled TLiveMsg is still returned. Null comes back only if the TLiveMsg constructor
        // itself throws.
        try {
            tlmsg = new TLiveMsg();
            tlmsg.data = pmsg.r;
            tlmsg.type = pmsg.e;
            tlmsg.bizCode = pmsg.k;
            tlmsg.from = pmsg.m;

            tlmsg.messageId = pmsg.f;
            tlmsg.needAck = pmsg.j;
            tlmsg.priority = pmsg.g;
            tlmsg.qosLevel = pmsg.h;
            tlmsg.sendFullTags = pmsg.p;
            tlmsg.tags = pmsg.q;
            tlmsg.timestamp = pmsg.o;
            tlmsg.to = pmsg.n;
            tlmsg.topic = pmsg.l;
            tlmsg.userId = pmsg.i;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tlmsg;
    }
}
