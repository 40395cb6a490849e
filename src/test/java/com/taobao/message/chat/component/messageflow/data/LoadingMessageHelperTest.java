/*
 * Makes two loading placeholders from one source message with the same LoadingMessageHelper and
 * checks them. Between the two calls only the message id changes, from loading1 to loading2, so
 * the helper numbers its placeholders across calls. The type, the sort time copied from the
 * source, and the customType inside the custom body are each read from the first placeholder.
 */
package com.taobao.message.chat.component.messageflow.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** The chat's loading placeholder: a custom message of its own code, sorted where its source sits. */
@RunWith(RobolectricTestRunner.class)
public class LoadingMessageHelperTest {

    @Test
    public void placeholderIsACustomLoadingMessageWithAFreshCode() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Message source = new Message(new MsgCode("m-1"));
        source.setExt(new HashMap<>());
        source.setSortTimeMicrosecond(42L);
        LoadingMessageHelper helper = new LoadingMessageHelper();

        // Both placeholders come from the same helper and the same source.
        Message first = (Message) helper.createLoadingMessage(source).originMessage;
        Message second = (Message) helper.createLoadingMessage(source).originMessage;

        assertEquals("loading1", first.getCode().getMessageId());
        assertEquals("loading2", second.getCode().getMessageId());
        assertEquals(109, first.getMsgType());
        assertEquals(42L, first.getSortTimeMicrosecond());
        // customType is stored inside the body's internal JSON string, so it is parsed with
        // fastjson before it is read. getIntValue would return 0 if the key were missing.
        String internal = new CustomMsgBody(first.getOriginalData()).getInternal();
        assertEquals(105, JSON.parseObject(internal).getIntValue("customType"));
    }
}
