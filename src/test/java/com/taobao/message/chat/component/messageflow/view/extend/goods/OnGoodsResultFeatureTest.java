/*
 * Feeds activity-result events to an OnGoodsResultFeature whose conversation and message service
 * are set directly. The service is a proxy that records what sendMessages receives. Each event's
 * intArg0 carries the request code, and its Intent extra holds the picked goods as a JSON array.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The goods picker's result (request 2001) goes out as one share-goods card per item; another request's result sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class OnGoodsResultFeatureTest {

    /**
     * Collects every model passed to sendMessages; each test instance gets a fresh list.
     */
    private final List<SendMessageModel> sent = new ArrayList<>();

    private NotifyEvent<Intent> result(int requestCode) {
        Intent data = new Intent();
        // Two picked items, so two models are expected.
        data.putExtra("msg_return_share_good_card", "[{\"itemId\":\"1\",\"itemName\":\"裙\"},{\"itemId\":\"2\",\"itemName\":\"鞋\"}]");
        NotifyEvent<Intent> event = new NotifyEvent<>("event.base.container.onActivityResult", data);
        event.intArg0 = requestCode;
        return event;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pickedGoodsGoOutAsShareGoodsCards() {
        Conversation conversation = new Conversation();
        conversation.setConversationCode("c1");
        OnGoodsResultFeature feature = new OnGoodsResultFeature() {
            {
                // The instance initializer sets the feature's fields before any event arrives; the
                // proxy answers every call with null after recording sendMessages.
                mConversation = conversation;
                mMessageService = (IMessageService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IMessageService.class},
                        (p, m, a) -> {
                            if (m.getName().equals("sendMessages")) {
                                sent.addAll((List<SendMessageModel>) a[0]);
                            }
                            return null;
                        });
            }
        };

        feature.onReceive(result(2002));
        // A result for request code 2002 sends nothing.
        assertEquals(0, sent.size());
        feature.onReceive(result(2001));
        assertEquals(2, sent.size());
        // The second model has type 111 and is addressed to conversation code c1.
        assertEquals(111, sent.get(1).getMsgType());
        assertEquals("c1", sent.get(1).getConversationCode());
    }
}
