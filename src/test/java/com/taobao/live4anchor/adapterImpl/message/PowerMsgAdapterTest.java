/*
 * Calls PowerMsgAdapter's subscribe and sendMessage while no message channel is connected, then
 * drains the main looper and collects the codes that reach each callback. Two codes, both
 * STATUS_NO_CHANNEL, mean that the subscribe and the non-null send were answered and that the null
 * send's callback never ran.
 */
package com.taobao.live4anchor.adapterImpl.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.powermsg.common.PowerMsgService;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The live message service hands calls to the message channel and its answers back to the caller; a null message is not sent. */
@RunWith(RobolectricTestRunner.class)
public class PowerMsgAdapterTest {
    @Test
    public void channelAnswersReachListener() {
        List<Integer> codes = new ArrayList<>();
        PowerMsgAdapter adapter = new PowerMsgAdapter();
        adapter.subscribe(1, "topic", null, "", "", (code, result, extras) -> codes.add(code));
        // The 99 marker makes the size check catch any callback for the null message, whatever
        // code it carries.
        adapter.sendMessage(1, null, (code, result, extras) -> codes.add(99));
        adapter.sendMessage(1, new TLiveMsg(), (code, result, extras) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, codes.size());
        assertEquals(PowerMsgService.STATUS_NO_CHANNEL, (int) codes.get(0));
        assertEquals(PowerMsgService.STATUS_NO_CHANNEL, (int) codes.get(1));
    }
}
