/*
 * Gives JumpToMessageMenuPlugin a proxy OpenContext that returns the test activity for getContext
 * and a Bundle holding a biz type and a target for getParam. After mounting, check must accept a
 * message that has only code m1 set. A menu item click with intArg0 13 must then be handled. It
 * must also start an activity from the application that resolves to ChatActivity with msgId m1 in
 * its data, and leave the test activity finishing.
 */
package com.taobao.message.chat.interactive.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.message.chat.page.chat.ChatActivity;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** "定位到聊天位置" reopens the chat page at the long-pressed message and closes this page. */
@RunWith(RobolectricTestRunner.class)
public class JumpToMessageMenuPluginTest {

    @Test
    public void jumpOpensTheChatPageAtTheMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These two bundle entries are the page parameters the plugin is given through getParam.
        Bundle param = new Bundle();
        param.putInt("MESSAGE_PARAM_BIZTYPE", 11001);
        param.putSerializable("MESSAGE_PARAM_TARGET", Target.obtain("3", "u1"));
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> "getContext".equals(m.getName()) ? activity : "getParam".equals(m.getName()) ? param : null);
        JumpToMessageMenuPlugin plugin = new JumpToMessageMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));
        plugin.componentWillMount(new MenuPluginProps());
        Message message = new Message();
        message.setCode(new MsgCode("m1"));
        // The message carries nothing but its code, and check must still accept it.
        assertTrue(plugin.check(message));

        BubbleEvent<Object> click = new BubbleEvent<>("event.message.msgflow.menuitem.click");
        click.intArg0 = 13;
        assertTrue(plugin.handleEvent(click));
        // The intent is read from the application's shadow, not the activity's, so the start is
        // expected to go through the application context.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.resolveActivity(activity.getPackageManager()).getClassName());
        assertEquals("m1", started.getData().getQueryParameter("msgId"));
        // isFinishing true shows that the current page was closed after the chat was opened.
        assertTrue(activity.isFinishing());
    }
}
