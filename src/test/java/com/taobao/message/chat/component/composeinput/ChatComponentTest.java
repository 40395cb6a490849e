package com.taobao.message.chat.component.composeinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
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

import java.lang.reflect.Proxy;

/**
 * The chat page's body, mounted as the chat layer mounts it, holds the chat input at its bottom;
 * multi-choice mode swaps the input for the more-options bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatComponentTest {

    private ChatComponent mountChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Env.setGlobalAppContext(activity.getApplication());
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        ChatComponent chat = new ChatComponent();
        chat.onCreate(new RuntimeContext(open, new Bundle()));
        MessageFlowContract.Props props = new MessageFlowContract.Props();
        props.setBizType(11001);
        chat.componentWillMount(props);
        return chat;
    }

    @Test
    public void mountedChatHoldsItsInput() {
        ChatComponent chat = mountChat();
        View input = chat.getUIView().findViewById(R.id.chat_input_id);
        assertSame(chat.getInputInterface().getUIView(), input);
    }

    @Test
    public void multiChoiceShowsTheOptionsBarInsteadOfTheInput() throws InterruptedException {
        ChatComponent chat = mountChat();
        shadowOf(Looper.getMainLooper()).idle();
        BubbleEvent<Object> enter = new BubbleEvent<>("event.message.msgflow.enterMultiChoiceMode");
        enter.boolArg0 = true;
        chat.handleEvent(enter);

        // Components loaded off the main thread are handed on through the main looper.
        View bar = null;
        for (int i = 0; i < 500 && bar == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            bar = chat.getUIView().findViewById(R.id.mp_chat_msg_more_option_menu);
            if (bar == null) {
                Thread.sleep(20);
            }
        }
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.GONE, chat.getInputInterface().getUIView().getVisibility());
    }
}
