/*
 * Builds an Audio content for a type-104 message. It reads the url, duration and local path from
 * the message body, takes transcript text from the body ext or from the message's biz data, and
 * decides whether that text is shown. convert returns false only when the message has no original
 * data; otherwise it fills messageVO and returns true.
 */
package com.taobao.message.chat.message.audio;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.IMessageViewConfigService;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewAudioMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class AudioMessageConverter implements ITypeMessageConverter {
    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return false;
        }
        NewAudioMsgBody body = new NewAudioMsgBody(message.getOriginalData(), message.getLocalExt());
        Audio audio = new Audio(body.getUrl(), body.getDuration());
        audio.localPath = body.getAudioLocalPath();
        if (body.getExt() != null) {
            Object o = body.getExt().get("audio_text");
            if (o != null) {
                audio.audioText = (String) o;
            }
        }
        // A non-empty biz-data value overrides the body ext text. For example, ext "a" with biz
        // data "b" gives "b", while biz data "" keeps "a".
        String audioText = (String) NewMessageExtUtil.getMsgBizDataExt(message, "audio_text", "");
        if (!TextUtils.isEmpty(audioText)) {
            audio.audioText = audioText;
        }
        // Text is only considered when it is non-empty. It is shown if the config service says so;
        // otherwise it is shown only when local ext audio_show_text has a string form equal to "1"
        // ignoring case, so both Integer 1 and "1" qualify.
        if (!TextUtils.isEmpty(audio.audioText)) {
            if (isShowAudioText(convertContext)) {
                audio.showText = true;
            } else if (message.getLocalExt().containsKey("audio_show_text"))  {
                Object value = message.getLocalExt().get("audio_show_text");
                if (value != null &&"1".equalsIgnoreCase(String.valueOf(value))) {
                    audio.showText = true;
                }
            }
        }
        messageVO.content = audio;
        messageVO.needBubble = false;
        return true;
    }

    @Override
    public boolean isSupport(int bizType) {
        return bizType == 104;
    }

    /**
     * With no config service in the context, the text is treated as hidden.
     */
    private boolean isShowAudioText(ConvertContext convertContext) {
        IMessageViewConfigService configService = convertContext.getMessageViewConfigService();
        if (configService != null) {
            return configService.isShowAudioText();
        }
        return false;
    }

}
