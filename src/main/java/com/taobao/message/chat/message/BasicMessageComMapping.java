/*
 * Maps a converted MessageVO to the name of the flow item component that renders it. The choice
 * rests only on the runtime type of messageVO.content. Each of seven content types gets one fixed
 * name, and anything else gets null.
 */
package com.taobao.message.chat.message;

import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.loading.Loading;
import com.taobao.message.chat.message.system.SystemText;
import com.taobao.message.chat.message.text.QuoteText;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.video.Video;

public class BasicMessageComMapping implements IGetItemNameListener {
    @Override
    public String getItemName(MessageVO messageVO) {
        if (messageVO.content instanceof Loading) {
            return "component.message.flowItem.loading";
        } else if (messageVO.content instanceof QuoteText) {
            return "component.message.flowItem.quoteText";
        } else if (messageVO.content instanceof Text) {
            return "component.message.flowItem.text";
        } else if (messageVO.content instanceof SystemText) {
            return "component.message.flowItem.system";
        } else if (messageVO.content instanceof Image) {
            return "component.message.flowItem.image";
        } else if (messageVO.content instanceof Audio) {
            return "component.message.flowItem.audio";
        } else if (messageVO.content instanceof Video) {
            return "component.message.flowItem.video";
        }
        // Reached for null content, or for any content type not listed above.
        return null;
    }
}
