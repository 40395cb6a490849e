/*
 * Checks the menu plugin that adds an image message to expressions, in a chat whose runtime
 * context offers nothing beyond an empty parameter bundle. setUp installs an EnvParamsProvider
 * proxy that returns the Robolectric application and 0, false or null for everything else.
 * tearDown clears it so later tests start without it. The test first confirms that check accepts
 * the message, then sends a menu-item click and drains the main looper so that the plugin's toast
 * can be read.
 */
package com.taobao.message.chat.message.image.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Collections;

/** Adding a picture to the expressions tells the user it failed when the chat has no expression service. */
@RunWith(RobolectricTestRunner.class)
public class AddExpressionMenuPluginTest {

    @Before
    public void setUp() {
        // Primitive return types need real defaults: a proxy returning null for an int or boolean
        // method would throw on unboxing, hence the 0 and false branches.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{EnvParamsProvider.class},
                (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
    }

    @After
    public void tearDown() {
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void withoutAnExpressionServiceTheAddFails() {
        Bundle param = new Bundle();
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getParam".equals(m.getName()) ? param : null);
        AddExpressionMenuPlugin plugin = new AddExpressionMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));

        // Type 102 plus a url in the original data is what this test relies on for check to return
        // true; the same message then rides in the click as originMessage.
        Message message = new Message();
        message.setCode(new MsgCode("m1"));
        message.setMsgType(102);
        message.setOriginalData(Collections.<String, Object>singletonMap("url", "https://cdn.example/a.gif"));
        assertTrue(plugin.check(message));
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;
        BubbleEvent<MessageVO<Object>> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", vo);
        click.intArg0 = 1;
        assertTrue(plugin.handleEvent(click));
        // Idling the main looper runs any queued work, so a toast shown asynchronously is recorded
        // before ShadowToast is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
    }
}
