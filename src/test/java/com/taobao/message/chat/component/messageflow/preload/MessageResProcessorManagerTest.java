package com.taobao.message.chat.component.messageflow.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The message flow's resource preload: merge processors finish before a page goes on; typed ones get their type. */
@RunWith(RobolectricTestRunner.class)
public class MessageResProcessorManagerTest {

    @After
    public void tearDown() {
        MessageResProcessorManager.getInstance().clearProcessor();
    }

    private static Message message(int type) {
        Message message = new Message();
        message.setMsgType(type);
        return message;
    }

    @Test
    public void aPageGoesOnAfterItsMergeAndTypedProcessorsGetTheirType() throws Exception {
        MessageResProcessorManager manager = MessageResProcessorManager.getInstance();
        Message text = message(101);
        Message image = message(102);
        // a merge drops the text message and hands the page on
        manager.putProcessor((IMessageResProcessor) (extra, conversation, list, callBack) -> {
            List<Message> merged = new ArrayList<>(list);
            merged.remove(text);
            callBack.onMessageResResult(extra, conversation, merged);
        }, true);
        CountDownLatch typed = new CountDownLatch(1);
        List<Message> images = new ArrayList<>();
        manager.putProcessor((extra, conversation, list, callBack) -> {
            images.addAll(list);
            typed.countDown();
        }, "102");

        List<Message> out = new ArrayList<>();
        manager.syncDealMessageRes(null, new HashMap<>(), Arrays.asList(text, image), out::addAll);

        assertEquals(Arrays.asList(image), out);
        assertTrue(typed.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(image), images);
    }
}
