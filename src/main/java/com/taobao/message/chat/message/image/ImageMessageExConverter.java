/*
 * Turns a picture emoji message (type 103) into an Image through the shared helper. The gif url
 * becomes originalUrl and the mime type goes into type.
 */
package com.taobao.message.chat.message.image;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/** A picture emoji message (103) as an Image: the still picture, with the gif as its original. */
public class ImageMessageExConverter implements ITypeMessageConverter {
    private final ImageConvertHelper helper;

    public ImageMessageExConverter(ImageConvertHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 103;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // A message without original data is not converted, and false is returned.
        if (message.getOriginalData() == null) {
            return false;
        }
        NewImageExMsgBody body = new NewImageExMsgBody(message.getOriginalData(), message.getLocalExt());
        // No local path is given, so a picture emoji with an empty remote url gets a null url,
        // unlike a picture message.
        Image image = helper.toImage(message, messageVO, body.getUrl(), null, body.getWidth(), body.getHeight());
        image.originalUrl = body.getGifUrl();
        image.type = body.getMimeType();
        return true;
    }
}
