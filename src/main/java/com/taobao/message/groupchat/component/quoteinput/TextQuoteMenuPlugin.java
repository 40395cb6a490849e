/*
 * Adds a quote item to the message long-press menu in one kind of chat, and turns a click on that
 * item into a quote event. componentWillMount stores the entityType parameter that check later
 * reads. onBind builds the item with id 8, and handleEvent matches that same id on the click
 * event, so the two numbers must change together.
 */
package com.taobao.message.groupchat.component.quoteinput;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(
    name = TextQuoteMenuPlugin.NAME,
    register = true
)
public class TextQuoteMenuPlugin extends AbsMessageMenuPlugin {

    private String mEntity;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Read only once, at mount; until then mEntity is null and check rejects every message.
        this.mEntity = getRuntimeContext().getParam().getString("entityType");
    }

    @Override
    public int getVersion() {
        return 0;
    }


    @Override
    public boolean check(MessageVO messageVO) {
        // All four conditions must hold: entity type exactly "G", message type 101, a Message as
        // origin, and the disableQuote config equal to "0". Because that config's default is "0",
        // a missing key leaves quoting enabled.
        return mEntity != null &&
            messageVO.msgType == 101 && messageVO.originMessage instanceof Message && TextUtils.equals("G", mEntity)
            && ConfigCenterManager.getBusinessConfig("disableQuote", "0").equals("0");
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 8;
        messageMenuItem.name = "回复";
        return messageMenuItem;
    }

    public static final String NAME = "component.message.menuitem.textquote";

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name)) {
            if (8 == bubbleEvent.intArg0) {
                // The clicked message's object is passed on unchanged as the quote event's
                // payload.
                BubbleEvent quoteEvent = new BubbleEvent("MPMEventQuote");
                quoteEvent.object = bubbleEvent.object;
                this.dispatch(quoteEvent);
            }
        }
        // The base handler still runs afterwards, for id 8 and for every other item.
        return super.handleEvent(bubbleEvent);
    }
}
