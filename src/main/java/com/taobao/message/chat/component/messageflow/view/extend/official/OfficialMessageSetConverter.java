/*
 * Turns an official-account Message into the display content of its MessageVO, chosen by the
 * numeric message type. convert tests the type against each supported value and hands the message
 * to one private builder. Each builder wraps the message's original data in a body class, reads
 * fields from that body, and stores the resulting content object on messageVO. Some builders also
 * clear the VO's bubble flag. isSupport accepts the same twelve types that convert dispatches on.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.system.SystemText;
import com.taobao.message.chat.message.text.Text;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialImageCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialNormalCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialSingleCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialTextFuncCardBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialVideoBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.SystemMsgBody;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Holds no state, so one instance can convert any number of messages; every builder works only on
 * its arguments.
 */
public class OfficialMessageSetConverter implements ITypeMessageConverter {

    /**
     * The type checks are separate ifs rather than else-ifs, but a message has one type, so at
     * most one builder runs. Types 21012 and 20001 share the compat builder, and 67 and 1 share
     * the plain text builder. Returns true for every message, including types no builder handles
     * and messages without original data, where messageVO is left as it was.
     */
    @Override
    public boolean convert(Message message, ConvertContext convertContext, MessageVO messageVO) {

        if (message.getMsgType() == 2) {
            convertOfficialSingleCardMessage(message, messageVO);
        }

        if (message.getMsgType() == 7) {
            convertOfficialMarketingMessage(message, messageVO);
        }

        if (message.getMsgType() == 4) {
            convertOfficialRightsAndInterestsMessage(message, messageVO);
        }

        if (message.getMsgType() == 31) {
            convertOfficialTextMessage(message, messageVO);
        }

        if (message.getMsgType() == 32) {
            convertOfficialTextFuncMessage(message, messageVO);
        }

        if (message.getMsgType() == 21012) {
            convertOfficialCompatMessage(message, messageVO);
        }

        if (message.getMsgType() == 20001) {
            convertOfficialCompatMessage(message, messageVO);
        }

        if (message.getMsgType() == 66) {
            convertUnitCenterMessage(message, messageVO);
        }
        if (message.getMsgType() == 67 || message.getMsgType() == 1) {
            convertOfficialTextCardMessage(message, messageVO);
        }

        if (message.getMsgType() == 65) {
            convertOfficialImageMessage(message, messageVO);
        }
        if (message.getMsgType() == 64) {
            convertOfficialVideoMessage(message, messageVO);
        }

        return true;
    }


    /**
     * Type 2. With no original data the VO's content stays whatever it already was. The returned
     * VO is the same object passed in, and convert ignores the return value; the work is done by
     * mutating messageVO.
     */
    private MessageVO convertOfficialSingleCardMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialSingleCardBody officialVO = new OfficialSingleCardBody(message.getOriginalData());
        messageVO.content = new OfficialSingleCardContent(officialVO);
        return messageVO;
    }


    /**
     * Type 7: wraps the original data in a one-plus-N card body and content, with the same null
     * guard as the single card builder.
     */
    private MessageVO convertOfficialMarketingMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialOnePlusNCardBody officialVO = new OfficialOnePlusNCardBody(message.getOriginalData());
        messageVO.content = new OfficialOnePlusNCardContent(officialVO);
        return messageVO;
    }


    /**
     * Type 4: builds a normal card content, again skipping when there is no original data.
     */
    private MessageVO convertOfficialRightsAndInterestsMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialNormalCardBody officialVO = new OfficialNormalCardBody(message.getOriginalData());
        messageVO.content = new OfficialNormalCardContent(officialVO);
        return messageVO;
    }

    /**
     * Type 31 goes through the text card body and the content class OffiicialTextCardContent,
     * unlike types 67 and 1, which become plain Text.
     */
    private MessageVO convertOfficialTextMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialTextCardBody officialVO = new OfficialTextCardBody(message.getOriginalData());
        messageVO.content = new OffiicialTextCardContent(officialVO);
        return messageVO;
    }

    /**
     * Type 32: builds a text-and-function card content from the original data.
     */
    private MessageVO convertOfficialTextFuncMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialTextFuncCardBody officialVO = new OfficialTextFuncCardBody(message.getOriginalData());
        messageVO.content = new OfficialTextFuncCardContent(officialVO);
        return messageVO;
    }

    /**
     * Shared by types 21012 and 20001, which both end up as OfficialCompatCardContent.
     */
    private MessageVO convertOfficialCompatMessage(Message message, MessageVO messageVO) {

        if (message.getOriginalData() == null) {
            return messageVO;
        }

        OfficialCompatBody officialVO = new OfficialCompatBody(message.getOriginalData());
        messageVO.content = new OfficialCompatCardContent(officialVO);
        return messageVO;
    }


    /**
     * Type 65: shows the body's image URL as an Image sized from the body's width and height
     * strings.
     */
    @Nullable
    private MessageVO convertOfficialImageMessage(Message message, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return messageVO;
        }
        OfficialImageCardBody officialVO = new OfficialImageCardBody(message.getOriginalData());

        // Width and height are passed as the two size arguments; a picture without a width gets
        // its height as width. A non-numeric size or a null height string makes parseInt throw
        // NumberFormatException, which is not caught here.
        String width = officialVO.getWidth();
        Image image = new Image(officialVO.getUrl(), Integer.parseInt(TextUtils.isEmpty(width) ? officialVO.getHeight() : width), Integer.parseInt(officialVO.getHeight()));

        // The image, video, plain text and system text builders clear this flag. The card builders
        // never touch it, so card VOs keep their prior value.
        messageVO.needBubble = false;

        messageVO.content = image;

        return messageVO;
    }

    /**
     * Types 67 and 1: only the body's title is kept, shown as plain Text without a bubble.
     */
    @Nullable
    private MessageVO convertOfficialTextCardMessage(Message message, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return messageVO;
        }
        OfficialTextBody officialTextCardBody = new OfficialTextBody(message.getOriginalData());

        messageVO.content = new Text(officialTextCardBody.getTitle());

        messageVO.needBubble = false;

        return messageVO;
    }

    /**
     * Type 66 sets the content whatever the original data is. It builds a SystemText from the
     * body's content, its active content and its template content.
     */
    @NonNull
    private MessageVO convertUnitCenterMessage(Message message, MessageVO messageVO) {
        SystemMsgBody body = new SystemMsgBody(message.getOriginalData());

        // The active content is an object on the body, so fastjson serializes it to a JSON string
        // for SystemText. A null active content is passed as null instead of being serialized.
        messageVO.content = new SystemText(body.getContent(), body.getActiveContent() == null ? null : JSON.toJSONString(body.getActiveContent()), body.getTemplateContent());

        messageVO.needBubble = false;

        return messageVO;
    }


    /**
     * Type 64: builds a Video from the URL, the cover picture and the picture's width and height,
     * with no bubble.
     */
    @Nullable
    private MessageVO convertOfficialVideoMessage(Message message, MessageVO messageVO) {
        if (message.getOriginalData() == null) {
            return messageVO;
        }
        OfficialVideoBody body = new OfficialVideoBody(message.getOriginalData());

        Video video = new Video(body.getUrl(), body.getPic(), body.getPicW(), body.getPicH());
        // Duration is not a constructor argument, so it is copied onto the field after
        // construction.
        video.duration = body.getDuration();
        messageVO.content = video;
        messageVO.needBubble = false;

        return messageVO;
    }

    /**
     * The list must match the types in convert. A type added to only one place is either claimed
     * but left unconverted, or never claimed.
     */
    @Override
    public boolean isSupport(int type) {
        if (type == 2 || type == 7 || type == 4 || type == 31 || type == 32 || type == 21012 || type == 20001 || type == 66 || type == 1 || type == 67 || type == 65 || type == 64) {
            return true;
        }
        return false;
    }
}
