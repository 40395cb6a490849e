/*
 * setUp installs an EnvParamsProvider proxy, and tearDown removes it. A voice message m1 typed
 * 104, whose original data has an ext map with audio_text, is converted by AudioMessageConverter,
 * and the plugin must accept both the message and the VO. A click with intArg0 9 must set
 * showText, after which check rejects that VO. Converting the same message into a new VO must
 * again give showText and the text, so the shown state outlives the first VO.
 */
package com.taobao.message.chat.message.audio.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.chat.message.audio.AudioMessageConverter;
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

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** "To text" on a voice message shows the text it carries, also once the message is converted again. */
@RunWith(RobolectricTestRunner.class)
public class AudioTurnTextMenuPluginTest {

    @Before
    public void setUp() {
        // getApplication returns the Robolectric application. Methods returning int or boolean get
        // 0 or false, because a proxy that returns null for a primitive return type throws
        // NullPointerException when the value is unboxed. Every other method returns null.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{EnvParamsProvider.class},
                (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
    }

    @After
    public void tearDown() {
        // Removed after each test so that the proxy does not remain in the ConfigManager
        // singleton.
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void turningAVoiceMessageToTextShowsItsText() {
        Bundle param = new Bundle();
        // getParam returns an empty bundle; every other OpenContext method returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getParam".equals(m.getName()) ? param : null);
        AudioTurnTextMenuPlugin plugin = new AudioTurnTextMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));

        Message message = new Message();
        message.setCode(new MsgCode("m1"));
        message.setMsgType(104);
        Map<String, Object> body = new HashMap<>();
        body.put("url", "https://cdn.example/a.amr");
        body.put("ext", Collections.singletonMap("audio_text", "你好"));
        message.setOriginalData(body);
        AudioMessageConverter converter = new AudioMessageConverter();
        ConvertContext context = new ConvertContext(null, null, null, "id", "im_cc", null);
        MessageVO<Audio> vo = new MessageVO<>();
        vo.originMessage = message;
        converter.convert(message, context, vo);
        assertTrue(plugin.check(message));
        assertTrue(plugin.check(vo));

        BubbleEvent<MessageVO<Audio>> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", vo);
        click.intArg0 = 9;
        assertTrue(plugin.handleEvent(click));
        assertTrue(vo.content.showText);
        // Once the text is shown, check rejects this VO, so the item is no longer offered for it.
        assertFalse(plugin.check(vo));

        // A brand-new VO with no originMessage set, filled only by converting the same message, so
        // a showText of true here cannot come from the first VO.
        MessageVO<Audio> again = new MessageVO<>();
        converter.convert(message, context, again);
        assertTrue(again.content.showText);
        assertEquals("你好", again.content.audioText);
    }
}
