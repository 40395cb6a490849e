package com.taobao.message.chat.message.image;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * What the two picture converters (102 pictures, 103 picture emojis) share: the Image the chat
 * shows, from the server url or, before the upload, the picture's path on this device, and the
 * upload progress of the message.
 */
public class ImageConvertHelper {

    public Image toImage(Message message, MessageVO messageVO, String url, String localPath, int width, int height) {
        Image image = new Image(TextUtils.isEmpty(url) ? localPath : url, width, height);
        messageVO.uploadProgress = ValueUtil.getInteger(message.getViewMap(), "upload_progress");
        messageVO.needBubble = false;
        messageVO.content = image;
        return image;
    }
}
