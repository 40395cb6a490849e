/*
 * Checks how SendMessageBuilder.createImageExMessage sets the file id of an animated-emoji
 * message, reading the built model back through NewImageExMsgBody.
 */
package com.taobao.message.datasdk.facade.message;

import static org.junit.Assert.assertEquals;

import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.kit.util.MD5Util;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SendMessageBuilderTest {

    /**
     * Parses the model's original data as an image-ex body, with an empty extra map, and returns
     * its file id.
     */
    private static String fileId(SendMessageModel model) {
        return new NewImageExMsgBody(model.getOriginalData(), new HashMap<String, Object>()).getFileId();
    }

    @Test
    public void animatedEmojiTakesTheUrlsFileIdElseTheMd5OfItsPath() {
        // A URL carrying a fileId query parameter yields that value, F42, as the file id, and the
        // model has message type 103.
        String withId = "https://img.example/e.gif?fileId=F42";
        SendMessageModel model = SendMessageBuilder.createImageExMessage(new ImageParam(withId, 10, 20, "gif", null), "c1");
        assertEquals(103, model.getMsgType());
        assertEquals("F42", fileId(model));

        // Without the parameter the file id is the MD5 string of the whole URL, then a dot and the
        // image type gif.
        String plain = "https://img.example/e.gif";
        model = SendMessageBuilder.createImageExMessage(new ImageParam(plain, 10, 20, "gif", null), "c1");
        assertEquals(MD5Util.getInstance().getMD5String(plain) + ".gif", fileId(model));
    }
}
