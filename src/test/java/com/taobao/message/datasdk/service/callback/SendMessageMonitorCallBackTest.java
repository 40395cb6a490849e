/*
 * Wraps a plain DataCallback in SendMessageMonitorCallBack for a send on the im_cc channel,
 * reports an error to the wrapper, and checks that the error code reaches the wrapped callback.
 * While the test runs, the global monitor adapter is replaced by a proxy that ignores every call,
 * and the original adapter is restored afterwards.
 */
package com.taobao.message.datasdk.service.callback;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A send that fails on a channel without send-error open points still tells the sender. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageMonitorCallBackTest {

    @Test
    public void failedSendReachesTheSender() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Keeps the current adapter so finally can put it back, because ConfigManager is a shared
        // singleton.
        MonitorProvider before = ConfigManager.getInstance().getMonitorAdapter();
        // Every MonitorProvider method returns null, so monitoring calls made on the error path do
        // nothing.
        ConfigManager.getInstance().setMonitorAdapter((MonitorProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{MonitorProvider.class}, (p, m, a) -> null));
        try {
            Conversation conversation = new Conversation();
            // im_cc is the channel under test.
            conversation.setChannelType("im_cc");
            SendMessageModel model = new SendMessageModel();
            model.setConversationCode("c1");
            model.setMsgType(101);
            final List<String> errors = new ArrayList<>();
            DataCallback<List<Message>> sender = new DataCallback<List<Message>>() {
                @Override public void onData(List<Message> data) { }
                @Override public void onComplete() { }
                // Only onError records anything; the test expects exactly one call, carrying code
                // -9.
                @Override public void onError(String code, String info, Object extra) { errors.add(code); }
            };

            // The arguments are the account id, the conversation, two name strings, the messages
            // sent and the sender's callback; the error is raised directly on the wrapper.
            new SendMessageMonitorCallBack<List<Message>>("acc-send", conversation, "MessageAPI", "sendMessages",
                    Collections.singletonList(model), sender).onError("-9", "network", null);

            assertEquals(Collections.singletonList("-9"), errors);
        } finally {
            ConfigManager.getInstance().setMonitorAdapter(before);
        }
    }
}
