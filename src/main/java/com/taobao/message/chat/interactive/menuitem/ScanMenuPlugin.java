/*
 * Adds a menu entry to image messages that opens the link carried by a QR code found in the
 * picture. The code value comes from MenuPluginProps at mount. Both check and handleEvent require
 * that value to be a network URL. A click on item id 14 hands the URL to the globally registered
 * PageHandler.
 */
package com.taobao.message.chat.interactive.menuitem;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

@ExportComponent(name = "component.message.menuitem.scan", register = true)
public class ScanMenuPlugin extends AbsMessageMenuPlugin {
    private String url;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        if(props instanceof MenuPluginProps) {
            // The url field holds the QR code value from the props, not the image location the
            // save plugins read.
            this.url = ((MenuPluginProps)props).getQrCode();
        }
    }

    @Override
    public boolean check(Message message) {
        // Only message type 102 with a network URL qualifies; for example, an http or https value
        // passes, while plain text or a null value fails.
        if (message.getMsgType() == 102){
            return URLUtil.isNetworkUrl(url);
        }
        return false;
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 14;
        messageMenuItem.name = "识别图中二维码";
        return messageMenuItem;
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if("event.message.msgflow.menuitem.click".equals(
                event.name) && (14 == event.intArg0) && URLUtil.isNetworkUrl(url)) {
            PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
            // When no PageHandler is registered, the click is still consumed and returns true, but
            // nothing opens.
            if (pageHandler != null){
                PageInfo pageInfo = new PageInfo(Uri.parse(url), null);
                pageHandler.open(pageInfo, null);
            }
            return true;
        }else {
            return super.handleEvent(event);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.scan";
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
