/*
 * Registers a proxy IMessageService in GlobalContainer under an identifier and data source. It
 * then runs GifSendEventHandler with an action whose data holds a conversation code, a data source
 * and a gif item holding only a url. The proxy records every model passed to sendMessages. With a
 * matching data source, one message of type 103 must be sent with an 80 by 80 body; with an empty
 * data source nothing is sent.
 */
package com.taobao.message.chat.gifsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A tapped gif goes out as an expression message through the account's message service. */
@RunWith(RobolectricTestRunner.class)
public class GifSendEventHandlerTest {

    /**
     * Collects every model passed to sendMessages, across all calls within one test.
     */
    private final List<SendMessageModel> sent = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private void registerMessageService(String identifier, String dataSource) {
        IMessageService service = (IMessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageService.class}, (proxy, method, args) -> {
                    if ("sendMessages".equals(method.getName())) {
                        sent.addAll((List<SendMessageModel>) args[0]);
                    }
                    return null;
                });
        // Registers under identifier and dataSource, the pair the handler looks up from its
        // identifier and the action's dataSource.
        GlobalContainer.getInstance().register(IMessageService.class, identifier, dataSource, service);
    }

    /**
     * Answers null for every service type, so the handler gets nothing from the provider.
     */
    private static final ServiceProvider NO_SERVICES = new ServiceProvider() {
        @Override
        public <T> T service(Class<T> type) {
            return null;
        }
    };

    /**
     * Builds one tap: the gif item has only a url, no size.
     */
    private void tap(String dataSource) {
        JSONObject item = new JSONObject();
        item.put("url", "https://img.example/a.gif");
        Map<String, Object> data = new HashMap<>();
        data.put("conversationCode", "ccode-gif");
        data.put("dataSource", dataSource);
        data.put("itemData", item);
        GifSendEventHandler handler = new GifSendEventHandler();
        // The identifier must match the one used at registration for the handler to find the
        // service.
        handler.identifier("gif-user");
        // The action gets an empty context, and null is passed for the dispatcher and the command
        // handler.
        handler.handle(new Action.Build("click").data(data).context(new HashMap<String, Object>()).build(),
                null, null, NO_SERVICES);
    }

    @Test
    public void tappedGifIsSentAsAnExpressionOfDefaultSize() {
        registerMessageService("gif-user", "im_cc");
        tap("im_cc");
        assertEquals(1, sent.size());
        SendMessageModel model = sent.get(0);
        assertEquals("ccode-gif", model.getConversationCode());
        assertEquals(103, model.getMsgType());
        // Rebuilds the body from the model's original data and local ext to read the size that was
        // sent.
        NewImageExMsgBody body = new NewImageExMsgBody(model.getOriginalData(), model.getLocalExt());
        // With no size in the item, width and height both fall back to 80.
        assertEquals(80, body.getWidth());
        assertEquals(80, body.getHeight());
    }

    @Test
    public void nothingIsSentWithoutADataSource() {
        registerMessageService("gif-user", "im_cc");
        // The registration is the same as in the send test, so only the empty dataSource differs.
        tap("");
        assertTrue(sent.isEmpty());
    }
}
