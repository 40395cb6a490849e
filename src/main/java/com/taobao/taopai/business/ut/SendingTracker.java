/*
 * Tracker base that sends hits straight to the inherited tracker; named hits are built as button
 * events before sending.
 */
package com.taobao.taopai.business.ut;

import com.ut.mini.UTHitBuilders;

public class SendingTracker extends UtBizScene {

    public SendingTracker(String page, String spmCnt) {
        super(page, spmCnt);
    }

    protected final void sendHit(UTHitBuilders.UTHitBuilder builder) {
        tracker.send(builder.build());
    }

    protected void sendNamedHit(String eventName) {
        sendHit(newButtonBuilder(eventName));
    }
}
