/*
 * Runs CompatInputReplyTransformer twice and feeds the state returned by the first call into the
 * second. A setReplyInfo action must store the exact reply object as runtime data, and a
 * clearReplyInfo action must remove it again.
 */
package com.taobao.message.chat.input.transformer;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.SharedState;

import org.junit.Test;

import java.util.Collections;

/** The chat input's reply bar: a reply set on the input is kept in the page state until it is cleared. */
public class CompatInputReplyTransformerTest {

    @Test
    public void replyIsSetThenCleared() {
        CompatInputReplyTransformer transformer = new CompatInputReplyTransformer();
        JSONObject reply = new JSONObject();
        reply.put("messageId", "m-1");

        SharedState replying = transformer.transform(new Action.Build("setReplyInfo")
                .data(Collections.singletonMap("replyInfo", reply)).build(), new SharedState());
        // assertSame, not assertEquals: the value stored must be the very object passed in.
        assertSame(reply, replying.getRuntimeData("replyInfo", Object.class, null));

        // Passing replying as the input state makes the clear act on the state that holds the
        // reply.
        SharedState cleared = transformer.transform(new Action.Build("clearReplyInfo").build(), replying);
        assertNull(cleared.getRuntimeData("replyInfo", Object.class, null));
    }
}
