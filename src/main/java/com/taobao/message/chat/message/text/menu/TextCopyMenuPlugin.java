/*
 * Adds a "copy" entry to the message long-press menu and, when that entry is clicked, puts the
 * message's text on the system clipboard. For an image body it copies the URL instead. check
 * decides which messages get the entry, and onBind builds the item with id 0. handleEvent matches
 * a menu click carrying that same id, reads the content from the clicked MessageVO, writes it to
 * the clipboard, then dispatches a menu-copy event. Events it does not consume go to the
 * superclass.
 */
package com.taobao.message.chat.message.text.menu;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * text message copy menu plugin
 *
 */
@ExportComponent(name = "component.message.menuitem.textcopy", register = true)
public class TextCopyMenuPlugin extends AbsMessageMenuPlugin {
    /**
     * Used both as the menu item's label and as the label of the clip placed on the clipboard.
     */
    private final static String COPY_STRING = "复制";

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
    }

    @Override
    public boolean check(Message message) {
        // Only messages of type 101 get the copy entry; handleEvent parses this type as a text
        // body.
        return message.getMsgType() == 101;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem item = new MessageMenuItem();
        // Must match the intArg0 checked in handleEvent; any other id would make the click fall
        // through to the superclass.
        item.itemId = 0;
        item.name = COPY_STRING;
        item.icon = "copy";
        return item;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name)) {
            // intArg0 carries the id of the clicked item, which onBind set to 0.
            if (bubbleEvent.intArg0 == 0) {
                Message message = (Message) ((MessageVO) bubbleEvent.object).originMessage;
                // Stays empty for any message type other than 101 or 102, and the empty check
                // below then passes the event on.
                String content = "";
                if (message.getMsgType() == 101) {
                    TextMsgBody body = new TextMsgBody(message.getOriginalData(), message.getExt());
                    content = body.getText();
                } else if (message.getMsgType() == 102) {
                    NewImageMsgBody body = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
                    content = body.getUrl();
                }
                // With nothing to copy, the event is not consumed and no copy event is dispatched.
                if (TextUtils.isEmpty(content)) {
                    return super.handleEvent(bubbleEvent);
                }
                ClipboardManager clipboard = (ClipboardManager) Env.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData data = null;
                    try {
                        // A SecurityException here is only logged; the copy event below is still
                        // dispatched and the click is still reported as handled.
                        data = ClipData.newPlainText(COPY_STRING, content);
                        clipboard.setPrimaryClip(data);
                    } catch (SecurityException e) {
                        MessageLog.e("AbsComponent", e.toString());
                    }

                }
                // Dispatched whenever the content is non-empty, even when no clipboard service was
                // returned.
                BubbleEvent msg = new BubbleEvent<>("event.message.chat.menuCopy");
                dispatch(msg);
                return true;
            }
        }
        return super.handleEvent(bubbleEvent);
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.textcopy";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
