/*
 * Reacts to clicks on highlighted spans inside chat message bubbles. handleEvent picks out
 * span-click events, and handleMessageSpanClickEvent routes each one by the integer text type in
 * the event data. Active parts and template links are tracked and then opened through the
 * PageHandler. Plain links get a scheme added when the config asks for one, and are then opened.
 * Any other type shows a context menu for the text. The PageHandler is fetched from the global
 * container in componentWillMount, so events that arrive before mount, or when no handler is
 * registered, open no page.
 */
package com.taobao.message.chat.message.text.spanclick;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.composeinput.dynamic.ChatConfigManager;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.linkify.MessageSpanClickHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.uikit.util.NotificationPermissionUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

@ExportExtension
public class ChatSpanClickFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.ChatSpanClickFeature";
    private PageHandler pageHandler;
    private static final String TAG = "ChatSpanClickFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        // May be null; every open call below checks for that.
        pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Null or unnamed events are reported as unhandled and never reach the superclass.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            if ("MPMMIEventBubbleSpanClicked".equals(event.name)) {
                handleMessageSpanClickEvent(event);
            }
            // Span clicks are still passed on to the superclass after being handled here.
            return super.handleEvent(event);
        } else {
            return false;
        }
    }

    /**
     * Handles a span click according to the clicked text's type.
     */
    @SuppressWarnings("unchecked")
    private void handleMessageSpanClickEvent(BubbleEvent<?> bubbleEvent) {
        // Unboxing fails with a NullPointerException if the event data lacks this key.
        int type = (Integer) bubbleEvent.data.get("MPMMLTextType");
        // For type 4 the text entry must hold an ActivePart, and for type 3 a String URL; the
        // casts depend on the sender using these shapes.
        if (type == 4) {
            MessageVO messageVO = (MessageVO) bubbleEvent.data.get("MPMMLMessageVO");
            ActivePart part = (ActivePart) bubbleEvent.data.get("MPMMLText");
            onClickSpanFromActive(messageVO, part);
        } else if (type == 3) {
            MessageVO messageVO = (MessageVO) bubbleEvent.data.get("MPMMLMessageVO");
            String url = (String) bubbleEvent.data.get("MPMMLText");
            onClickSpanFromTemplate(messageVO, url);
        } else if (type == 1) {
            String url = (String) bubbleEvent.data.get("MPMMLText");
            if (!url.startsWith("http://") && !url.startsWith("https://")
                && ChatConfigManager.getInstance().shouldAppendSchemaForUrl()) {
                url = "http://" + url;
            }
            if(pageHandler != null){
                pageHandler.open(new PageInfo(Uri.parse(url),null), null);
            }
        } else {
            // Any other type value is passed along with the text, so the shared handler can build
            // the matching context menu.
            String text = (String) bubbleEvent.data.get("MPMMLText");
            MessageSpanClickHandler.showMessageContextMenu(mContext, text, type);
        }
    }

    private void onClickSpanFromActive(MessageVO messageVO, ActivePart item) {
        if (item == null || messageVO == null) {
            return;
        }
        // item.url is only logged here; it is opened further down when no system action is set.
        if (!TextUtils.isEmpty(item.url)) {
            MessageLog.e("onClickSpanFromActive", "item.url " + item.url);
        }
        // The click is recorded under the part's own tracking key, or under "ClickTips" when it
        // has none.
        if (!TextUtils.isEmpty(item.utKey)) {
            TBS.Page.ctrlClicked(CT.Button, item.utKey);
        } else {
            TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        }

        // A system action takes precedence over any link: with a non-empty sys_action no page
        // opens, and only "sys_push_open" does anything, which is starting the
        // notification-permission flow.
        if (!TextUtils.isEmpty(item.sys_action)) {
            if (item.sys_action.equals("sys_push_open")) {
                NotificationPermissionUtil.startNotifyPermission(mContext);
            }
        } else if(pageHandler != null) {
            // For "openapi" parts the target comes from actionValue; all other parts use url.
            if ("openapi".equals(item.actionType)) {
                pageHandler.open(new PageInfo(Uri.parse(item.actionValue),null), "SystemMessagePresenter");
            } else {
                pageHandler.open(new PageInfo(Uri.parse(item.url),null), "SystemMessagePresenter");
            }
        }
    }

    private void onClickSpanFromTemplate(MessageVO messageVO, String url) {
        if (url == null || messageVO == null)
            return;

        // Recorded under the same "ClickTips" key that active parts without their own key use.
        TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        if(pageHandler != null) {
            pageHandler.open(new PageInfo(Uri.parse(url), null),
                "SystemMessagePresenter");
        }
    }

    @Override
    public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
