/*
 * Checks that DefaultPowerMsgDispatcher passes nothing on while no live dispatcher is set. Once
 * setLiveMsgDispatcher has run, it hands the registered ITLiveMsgDispatcher one TLiveMsg per
 * PowerMessage, and that TLiveMsg carries the same type, topic, message id and data bytes.
 */
package com.taobao.pelrerix_opensdk.defaultAdapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.taolive.sdk.adapter.message.ITLiveMsgDispatcher;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Room messages from the push channel reach the live SDK as TLiveMsg, once a dispatcher is set. */
public class DefaultPowerMsgDispatcherTest {

    @Test
    public void forwardsACopyOnlyAfterTheDispatcherIsSet() {
        // Collects each TLiveMsg the anonymous dispatcher receives; it is final so the inner class
        // can add to it.
        final List<TLiveMsg> got = new ArrayList<>();
        DefaultPowerMsgDispatcher dispatcher = new DefaultPowerMsgDispatcher();
        PowerMessage message = new PowerMessage();
        message.type = 102;
        message.topic = "live-7";
        message.messageId = "m1";
        message.data = new byte[]{1, 2};

        // With no dispatcher set, this call must return without throwing and must leave got empty.
        dispatcher.onDispatch(message);
        assertTrue(got.isEmpty());

        // onError is left empty because only the onDispatch path is checked here.
        dispatcher.setLiveMsgDispatcher(new ITLiveMsgDispatcher() {
            @Override public void onDispatch(TLiveMsg msg) { got.add(msg); }
            @Override public void onError(int errorCode, Object error) { }
        });
        // The same PowerMessage object is dispatched a second time, and now it must arrive exactly
        // once.
        dispatcher.onDispatch(message);
        assertEquals(1, got.size());
        assertEquals(102, got.get(0).type);
        assertEquals("live-7", got.get(0).topic);
        assertEquals("m1", got.get(0).messageId);
        // assertArrayEquals compares the bytes by content, not the arrays by reference.
        assertArrayEquals(new byte[]{1, 2}, got.get(0).data);
    }
}
