/*
 * Adds a "to text" item to a voice message's long-press menu and, when it is clicked, marks the
 * message so that its recognized text shows. Two checks decide whether the item appears: the raw
 * message must be of type 104, and its MessageVO must hold an Audio whose text is non-empty and
 * not yet shown. On a click the mark is set in three places: the message's in-memory local ext,
 * the Audio view object, and the stored message through IMessageService. The message flow is then
 * redrawn.
 */
package com.taobao.message.chat.message.audio.menu;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.message.audio.Audio;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Voice message "to text" menu plugin: shows the text a voice message carries (its "audio_text",
 * as AudioMessageConverter reads it) under the voice bubble. The choice is kept in the message's
 * local ext "audio_show_text", which the converter reads when the message is converted again.
 */
@ExportComponent(name = "component.message.menuitem.audioturntext", register = true)
public class AudioTurnTextMenuPlugin extends AbsMessageMenuPlugin {
    private final static String TURN_TEXT_STRING = "转文字";
    private final static String KEY_SHOW_TEXT = "audio_show_text";

    /**
     * Taken in componentWillMount; they pick the IMessageService used on a click, so handleEvent
     * depends on the mount having run first.
     */
    private String mIdentify;
    private String mDataSource;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }

    /** Only voice messages (type 104) get the item. */
    @Override
    public boolean check(Message message) {
        return message.getMsgType() == 104;
    }

    /** Offered while the voice message has text that is not shown yet. */
    @Override
    public boolean check(MessageVO msg) {
        return msg.content instanceof Audio
                && !TextUtils.isEmpty(((Audio) msg.content).audioText)
                && !((Audio) msg.content).showText;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        item.itemId = MessageMenuItem.MENU_AUDIO_TURN_TEXT;
        item.name = TURN_TEXT_STRING;
        item.icon = "voice";
        return item;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name)
                && bubbleEvent.intArg0 == MessageMenuItem.MENU_AUDIO_TURN_TEXT) {
            // The event's object is taken to be the MessageVO whose menu was opened, with a
            // Message as its originMessage.
            MessageVO messageVO = (MessageVO) bubbleEvent.object;
            Message message = (Message) messageVO.originMessage;
            // Setting both the in-memory local ext and Audio.showText lets the redraw below show
            // the text without a reload; the update that follows stores the choice.
            message.getLocalExt().put(KEY_SHOW_TEXT, "1");
            if (messageVO.content instanceof Audio) {
                ((Audio) messageVO.content).showText = true;
            }
            // The stored update carries a map holding only this key under "localExt", addressed by
            // conversation code and message code.
            Map<String, Object> localExt = new HashMap<>();
            localExt.put(KEY_SHOW_TEXT, "1");
            MessageUpdateData updateData = new MessageUpdateData();
            updateData.setConversationCode(message.getConversationCode());
            updateData.setCode(message.getCode());
            updateData.setUpdateValue("localExt", localExt);
            IMessageService messageService = MsgSdkAPI.getInstance().getDataService(IMessageService.class, mIdentify, mDataSource);
            // With no service the mark is not stored and exists only on the message objects
            // already in memory.
            if (messageService != null) {
                messageService.updateMessage(Collections.singletonList(updateData), null, null);
            }
            if (getParent() instanceof MessageFlowContract.IMessageFlow) {
                ((MessageFlowContract.IMessageFlow) getParent()).notifyDataSetChanged();
            }
            // True reports the click as handled; any other event falls through to the base class.
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    @NonNull
    @Override
    public String getName() {
        // Matches the ExportComponent name above.
        return "component.message.menuitem.audioturntext";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
