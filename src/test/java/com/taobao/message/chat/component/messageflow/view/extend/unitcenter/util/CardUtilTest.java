/*
 * Builds card messages whose origin message ext holds bizDataExt, a JSON string with a card_code,
 * and asks CardUtil.isSystemMessage about them. The reject tip card code must count as a system
 * message and an ordinary goods card code must not.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.template.model.FlexTemplate;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A card message is a system message only when its biz data names the reject tip card. */
@RunWith(RobolectricTestRunner.class)
public class CardUtilTest {

    /**
     * Only originMessage and its ext are set; the card_code is spliced into the bizDataExt JSON
     * string as given.
     */
    private static MessageVO<FlexTemplate> card(String cardCode) {
        Map<String, Object> ext = new HashMap<>();
        ext.put("bizDataExt", "{\"card_code\":\"" + cardCode + "\"}");
        Message message = new Message();
        message.setExt(ext);
        MessageVO<FlexTemplate> vo = new MessageVO<>();
        vo.originMessage = message;
        return vo;
    }

    @Test
    public void onlyTheRejectTipCardIsASystemMessage() {
        // CardUtil may need the global app context, so it is set before either call.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        assertTrue(CardUtil.isSystemMessage(card("item_reject_this_message_tip_new")));
        assertFalse(CardUtil.isSystemMessage(card("goods_single")));
    }
}
