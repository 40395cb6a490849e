/*
 * Registers the default converters, then builds message m-1 typed 102 whose original data holds a
 * url, width 300 and height 200. The message is converted through MessageViewConverter for a
 * conversation whose entity type is U. The first resulting MessageVO must hold an Image whose
 * previewUrl is that url and whose width is 300.
 */
package com.taobao.message.chat.message;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** With the chat's converters registered, a picture message turns into the Image the picture item shows. */
@RunWith(RobolectricTestRunner.class)
public class MessageRegisterHelperTest {

    @Test
    public void pictureMessageBecomesAnImage() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Called before the converter is built, so the registered converters are in place when
        // convert runs.
        MessageRegisterHelper.registerDefault();
        ConversationIdentifier single = new ConversationIdentifier();
        single.setEntityType("U");
        Message message = new Message(new MsgCode("m-1"));
        message.setMsgType(102);
        // The view map is set to an empty map rather than left unset.
        message.setViewMap(new HashMap<String, Object>());
        Map<String, Object> body = new HashMap<>();
        body.put("url", "https://img.example/a.jpg");
        body.put("width", 300);
        body.put("height", 200);
        message.setOriginalData(body);

        MessageVO vo = new MessageViewConverter(null, "id-1", "im_cc", single, null)
                .convert(Collections.singletonList(message)).get(0);

        // If content were of another type this cast would throw ClassCastException and fail the
        // test.
        Image image = (Image) vo.content;
        assertEquals("https://img.example/a.jpg", image.previewUrl);
        assertEquals(300, image.width);
    }
}
