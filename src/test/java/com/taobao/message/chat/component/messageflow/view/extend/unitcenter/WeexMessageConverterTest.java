/*
 * Runs WeexMessageConverter.convert on type-141 weex cards and checks the MessageVO type it
 * leaves. weexCard builds a message whose data holds a template URL and wxData as a JSON string. A
 * URL the config maps switches the type to 50001 and lets WeexToDinamicXAdapter return uiData in
 * which wxData is an object. An unmapped URL leaves the type at 141.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.handler.WeexToDinamicXAdapter;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A weex card whose template URL the config maps is shown by the DinamicX template, with its wxData unwrapped. */
@RunWith(RobolectricTestRunner.class)
public class WeexMessageConverterTest {

    @Before
    public void setUp() {
        // Set before each test, so the converter and adapter run with an application context.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
    }

    private static Message weexCard(String wxTplUrl) {
        Map<String, Object> body = new HashMap<>();
        body.put("wxTplUrl", wxTplUrl);
        // wxData is stored as a string here; the uiData checked below holds it as a parsed object.
        body.put("wxData", "{\"title\":\"t\"}");
        Message message = new Message();
        message.setMsgType(141);
        message.setOriginalData(body);
        return message;
    }

    @Test
    public void mappedTemplateUrlBecomesDinamicXTemplate() {
        Message mapped = weexCard("https://market.m.taobao.com/app/tb-chatting/feed-cards/weitao?wh_ttid=native&id=1");
        MessageVO vo = new MessageVO();
        vo.msgType = 141;
        // Called with null as the second argument; the conversion result is read back from
        // vo.msgType.
        new WeexMessageConverter().convert(mapped, null, vo);
        assertEquals(50001, vo.msgType);
        // The adapter is reached through its getInstance singleton; its method name optuUiData is
        // used as it stands.
        JSONObject uiData = WeexToDinamicXAdapter.getInstance().optuUiData(mapped, vo);
        assertEquals("t", uiData.getJSONObject("wxData").getString("title"));

        MessageVO other = new MessageVO();
        other.msgType = 141;
        // A URL the config does not map, so the card stays a weex card.
        new WeexMessageConverter().convert(weexCard("https://example.com/card"), null, other);
        assertEquals(141, other.msgType);
    }
}
