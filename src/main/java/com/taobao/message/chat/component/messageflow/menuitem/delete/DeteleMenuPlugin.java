/*
 * Message context-menu plugin that adds a delete item and deletes the chosen message when that
 * item is clicked. onBind supplies item id 6, and handleEvent acts on a menu-click event carrying
 * that id. If the message's view map holds a "messageList" list, the message and every message
 * nested under "messageList" at any depth are deleted in one call through MsgSdkAPI. Otherwise
 * only the message itself is deleted, through the IDataSDKServiceFacade from GlobalContainer.
 * Either way a menu-delete event is dispatched next. The identifier and data-source type stored in
 * componentWillMount choose the data service, so mounting must come before any click.
 */
package com.taobao.message.chat.component.messageflow.menuitem.delete;

import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@ExportComponent(name = "component.message.menuitem.delete", register = true)
public class DeteleMenuPlugin extends AbsMessageMenuPlugin {

    private String mIdentify;
    private String mDataSource;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        // Both delete paths use these two values to look up their message service.
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }

    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        // Must equal the intArg0 value that handleEvent checks, or clicks on this item are passed
        // to the superclass.
        messageMenuItem.itemId = 6;
        messageMenuItem.name = "删除";
        return messageMenuItem;
    }

    @NonNull
    @Override
    public String getName() {
        return "component.message.menuitem.delete";
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public boolean handleEvent(BubbleEvent bubbleEvent) {
        // Only click events whose intArg0 is 6 are handled here; all other events go to the
        // superclass.
        if ("event.message.msgflow.menuitem.click".equals(bubbleEvent.name) && 6 == bubbleEvent.intArg0) {

            Object data = bubbleEvent.object;
            // The event object must be a MessageVO; this cast sits outside the try, so any other
            // type throws to the caller.
            Message message = (Message) ((MessageVO)data).originMessage;
            boolean isMegerSovereignty = false;

            List<Message> delList = new ArrayList<Message>();
            // The clicked message goes in first, so it is deleted along with its nested messages.
            delList.add(message);

            if (message.getViewMap() != null) {
                try {
                    if (message.getViewMap().containsKey("messageList") && message.getViewMap().get("messageList") != null) {
                        if (message.getViewMap().get("messageList") instanceof List){
                            List<Message> list = (List<Message>) message.getViewMap().get("messageList");
                            // The first level is added here and deeper levels by the recursion:
                            // for A holding [B, C], where B holds [D], delList becomes [A, B, C,
                            // D].
                            delList.addAll(list);
                            getAlldeleteMessageRecurse(list, delList);
                            if (delList.size() > 0) {
                                IMessageServiceFacade sdkService = MsgSdkAPI.getInstance().getDataService(mIdentify, mDataSource).getMessageService();
                                sdkService.deleteMessage(delList, null, new DataCallback<Map<MsgCode, Boolean>>() {
                                    @Override
                                    public void onData(Map<MsgCode, Boolean> msgCodeBooleanMap) {
                                        MessageLog.e("MessageMenuItemService","MENU_DELETE_MESSAGE success");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                                        MessageLog.e("MessageMenuItemService","MENU_DELETE_MESSAGE onError");
                                    }
                                });
                                // Set once the batch delete is handed off, so the single-message
                                // fallback below is skipped. The callbacks only log.
                                isMegerSovereignty = true;
                            }
                        }
                    } 
                } catch (Exception e) {

                }
            }
            if (!isMegerSovereignty) {
                // Looks up the service through GlobalContainer, not MsgSdkAPI, but with the same
                // identifier and data source.
                IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentify, mDataSource);
                dataSDKServiceFacade.getMessageService().deleteMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
                    @Override
                    public void onData(Map<MsgCode, Boolean> msgCodeBooleanMap) {
                        MessageLog.e("MessageMenuItemService","MENU_DELETE_MESSAGE success");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        MessageLog.e("MessageMenuItemService","MENU_DELETE_MESSAGE onError");
                    }
                });
            }

            // Dispatched at once, without waiting for either delete callback to report.
            dispatch(new BubbleEvent("event.message.chat.menuDelete"));
            return true;
        }
        return super.handleEvent(bubbleEvent);
    }

    /**
     * Walks the list depth first: it appends each item's nested "messageList" and then descends
     * into it. Unlike handleEvent it does no instanceof check, so a non-list value throws
     * ClassCastException, which handleEvent's try catches.
     */
    private void getAlldeleteMessageRecurse(List<Message> deleteList, List<Message> allDeleteMessage) {
        if (deleteList == null || deleteList.isEmpty()) {
            return;
        }
        for (int i = 0; i < deleteList.size(); i++) {
            Message item = deleteList.get(i);
            if (item.getViewMap() != null && item.getViewMap().get("messageList") != null) {
                List<Message> subDeleteMsg = (List)item.getViewMap().get("messageList");
                allDeleteMessage.addAll(subDeleteMsg);
                getAlldeleteMessageRecurse(subDeleteMsg, allDeleteMessage);
            }
        }
    }
}
