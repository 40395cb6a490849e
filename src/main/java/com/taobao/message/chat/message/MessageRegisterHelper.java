/*
 * Sets up the default chat message pipeline. It binds each numeric message type code to exactly
 * one converter in MessageViewConverter. Then it installs BasicMessageComMapping in
 * ComponentMapping, so that the content a converter produces can be matched to a flow item name.
 */
package com.taobao.message.chat.message;

import com.taobao.message.chat.component.messageflow.convert.MessageViewConverter;
import com.taobao.message.chat.component.messageflow.message.ComponentMapping;
import com.taobao.message.chat.message.audio.AudioMessageConverter;
import com.taobao.message.chat.message.image.ImageConvertHelper;
import com.taobao.message.chat.message.image.ImageMessageConverter;
import com.taobao.message.chat.message.image.ImageMessageExConverter;
import com.taobao.message.chat.message.system.RevokeMessageConverter;
import com.taobao.message.chat.message.system.SystemMessageConverter;
import com.taobao.message.chat.message.text.TextMessageConverter;
import com.taobao.message.chat.message.video.VideoMessageConverter;

import java.util.Collections;

/**
 * 注册各ims消息类型的convert
 */
public class MessageRegisterHelper {

    /**
     * Each code gets an immutable one-element list. A code here must agree with its converter's
     * isSupport; for example, AudioMessageConverter accepts only 104, which is the code it is
     * registered under.
     */
    public static void registerDefault() {
        MessageViewConverter.configMessage(101,
                Collections.singletonList(new TextMessageConverter()));
        MessageViewConverter.configMessage(104,
                Collections.singletonList(new AudioMessageConverter()));
        // One ImageConvertHelper instance is shared by the converters for codes 102 and 103.
        ImageConvertHelper convertHelper = new ImageConvertHelper();
        MessageViewConverter.configMessage(102,
            Collections.singletonList(new ImageMessageConverter(convertHelper)));
        MessageViewConverter.configMessage(103,
            Collections.singletonList(new ImageMessageExConverter(convertHelper)));
        MessageViewConverter.configMessage(105,
            Collections.singletonList(new VideoMessageConverter()));
        MessageViewConverter.configMessage(106,
            Collections.singletonList(new SystemMessageConverter()));

        MessageViewConverter.configMessage(108,
            Collections.singletonList(new RevokeMessageConverter()));

        // Installed last, after the converters. The names it returns depend on the content classes
        // these converters create.
        ComponentMapping.configComponentMapping(new BasicMessageComMapping());
    }
}
