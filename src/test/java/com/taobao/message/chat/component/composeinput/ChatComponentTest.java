package com.taobao.message.chat.component.composeinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/**
 * The chat page's body, mounted as the chat layer mounts it, holds the chat input at its bottom;
 * multi-choice mode swaps the input for the more-options bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatComponentTest {

    private ChatComponent mountChat() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        ChatComponent chat = new ChatComponent();
        // The chat body inflates its layout on a pool thread when it is made (the program preloads it, long before a
        // chat opens); mounting waits for that, as a callback landing inside createView swaps the body's root under it.
        for (int i = 0; i < 1000 && ShadowLog.getLogsForTag("PreInflateOpt").isEmpty(); i++) {
            Thread.sleep(10);
        }
        chat.onCreate(new RuntimeContext(open, new Bundle()));
        MessageFlowContract.Props props = new MessageFlowContract.Props();
        props.setBizType(11001);
        chat.componentWillMount(props);
        return chat;
    }

    @Test
    public void mountedChatHoldsItsInput() throws InterruptedException {
        ChatComponent chat = mountChat();
        View input = chat.getUIView().findViewById(R.id.chat_input_id);
        assertSame(chat.getInputInterface().getUIView(), input);
    }

    @Test
    public void multiChoiceShowsTheOptionsBarInsteadOfTheInput() throws InterruptedException {
        ChatComponent chat = mountChat();
        BubbleEvent<Object> enter = new BubbleEvent<>("event.message.msgflow.enterMultiChoiceMode");
        enter.boolArg0 = true;
        chat.handleEvent(enter);

        View bar = chat.getUIView().findViewById(R.id.mp_chat_msg_more_option_menu);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, chat.getInputInterface().getUIView().getVisibility());
    }
}
