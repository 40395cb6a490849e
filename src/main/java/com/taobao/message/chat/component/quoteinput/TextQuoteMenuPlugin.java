/*
 * Adds a reply item to the message long-press menu. When that item's click event arrives, it
 * dispatches "MPMEventQuote", which QuoteFeature handles, and then "MPMEventQuoteAT". Both events
 * carry the clicked item's object, which QuoteFeature expects to be a MessageVO.
 */
package com.taobao.message.chat.component.quoteinput;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = TextQuoteMenuContract.NAME, register = true)
public class TextQuoteMenuPlugin extends AbsMessageMenuPlugin {

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        // Id 8 is what handleEvent matches against intArg0 to recognise a click on this item.
        item.itemId = 8;
        // Label shown for the item in the message menu.
        item.name = "回复";
        item.icon = "community";
        return item;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("event.message.msgflow.menuitem.click".equals(event.name)){
            if (8 == event.intArg0) {

                //quote
                BubbleEvent<Object> quoteEvent = new BubbleEvent<Object>("MPMEventQuote");
                quoteEvent.object = event.object;
                // The quote event is dispatched before the at event, so the quote header is set up
                // first.
                dispatch(quoteEvent);

                //at
                BubbleEvent<Object> atEvent = new BubbleEvent<Object>("MPMEventQuoteAT");
                atEvent.object = event.object;
                dispatch(atEvent);
            }
        }
        // Every event, including a handled click, still goes on to super.
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return TextQuoteMenuContract.NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }

}
