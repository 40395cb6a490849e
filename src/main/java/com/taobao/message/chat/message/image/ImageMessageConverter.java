/*
 * Turns a picture message (type 102) into the Image shown in the flow. The shared
 * ImageConvertHelper supplies the url, the size and the upload progress on the MessageVO, and this
 * converter then adds the suffix as the type and the goods flag.
 */
package com.taobao.message.chat.message.image;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/** A picture message (102) as the Image that ImageMessageView shows. */
public class ImageMessageConverter implements ITypeMessageConverter {
    private final ImageConvertHelper helper;

    public ImageMessageConverter(ImageConvertHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean isSupport(int msgType) {
        return msgType == 102;
    }

    @Override
    public boolean convert(Message message, ConvertContext context, MessageVO messageVO) {
        // With no original data there is no body to parse, so false is returned and messageVO is
        // left unchanged.
        if (message.getOriginalData() == null) {
            return false;
        }
        NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
        // Passing the local url lets a picture without a remote url yet show from its path on this
        // device.
        Image image = helper.toImage(message, messageVO, body.getUrl(), body.getLocalUrl(), body.getWidth(), body.getHeight());
        image.type = body.getSuffix();
        image.hasGoods = body.hasGoodsInfo();
        return true;
    }
}
