/*
 * Adds a delete entry to the message long-press menu and removes the chosen message when that
 * entry is clicked. componentWillMount caches the runtime identifier and the data source type.
 * onBind supplies the menu item with id 6, and handleEvent matches clicks on that id, either
 * asking for confirmation in a dialog on the UI thread or deleting straight away. deleteMsg
 * gathers the message plus every message nested under its view map's "messageList" key and sends
 * them to the message service, falling back to deleting only the clicked message when that path is
 * not taken or throws. Either way it then dispatches a menu-delete event carrying the clicked view
 * object.
 */
package com.taobao.message.chat.component.messageflow.menuitem.delete;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.taobao.message.chat.api.component.messageflow.BaseMenuPluginContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.AbsMessageMenuPlugin;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Msg delete
 */
@ExportComponent(name = "component.message.menuitem.delete", register = true)
public class DeleteMenuPlugin extends AbsMessageMenuPlugin {

    /**
     * Data source type derived from the runtime params in componentWillMount; together with
     * mIdentify it selects which message service deleteMsg talks to.
     */
    private String mDataSource;
    /**
     * Runtime identifier set in componentWillMount; it stays null until the component has mounted.
     */
    private String mIdentify;

    @Override
    public void componentWillMount(BaseMenuPluginContract.BaseMenuPluginProps props) {
        super.componentWillMount(props);
        mIdentify = getRuntimeContext().getIdentifier();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
    }

    /**
     * Returns the same item for every message; itemId 6 is the value handleEvent compares with
     * intArg0 to recognize clicks on this entry.
     */
    @Override
    public MessageMenuItem onBind(Message message) {
        MessageMenuItem messageMenuItem = new MessageMenuItem();
        messageMenuItem.itemId = 6;
        messageMenuItem.name = "删除";
        messageMenuItem.icon = "delete";
        return messageMenuItem;
    }

    /**
     * Consumes only menu-item clicks whose intArg0 is 6 and returns true for them at once, even
     * while the deletion still waits on the user's answer in the dialog; every other event goes to
     * the superclass. task.object is cast to MessageVO, and its originMessage to Message.
     */
    @Override
    public boolean handleEvent(final BubbleEvent task) {
        if ("event.message.msgflow.menuitem.click".equals(task.name)) {
            if (6 == task.intArg0) {
                final Message originMessage = (Message) ((MessageVO) task.object).originMessage;
                if (getProps().isNeedConfirm()) {
                    // Building and showing the dialog is posted to the UI thread; the
                    // positive-button handler captures originMessage and task, so the deletion
                    // runs later from that button.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            TBMaterialDialog tbMaterialDialog = new TBMaterialDialog.Builder(getRuntimeContext().getContext())
                                    .title("将删除本条消息")
                                    .positiveText("删除")
                                    .negativeText("取消")
                                    .positiveType(TBButtonType.ALERT)
                                    .negativeType(TBButtonType.NORMAL)
                                    .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                            deleteMsg(originMessage, task);
                                            dialog.dismiss();
                                        }
                                    })
                                    .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .build();
                            // Outside touches cannot dismiss the dialog, and a back-key cancel or
                            // the negative button only dismisses it, so the positive button is the
                            // only path from the dialog to deleteMsg.
                            tbMaterialDialog.setCanceledOnTouchOutside(false);
                            tbMaterialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            // If the hosting activity is already finishing, no dialog is shown and
                            // nothing is deleted.
                            if (!getRuntimeContext().getContext().isFinishing()) {
                                tbMaterialDialog.show();
                            }
                        }
                    });
                } else {
                    deleteMsg(originMessage, task);
                }
                return true;
            }
        }
        return super.handleEvent(task);
    }

    /**
     * Deletes originMessage and, when its view map holds a List under "messageList", every nested
     * message too. Example: a clicked message whose list is [A, B], where A's own list is [C],
     * gives deleteList [clicked, A, B, C]. result becomes true only after the batch request is
     * issued. If the map lacks the key, holds a null or non-List value, or any step throws (such
     * as a ClassCastException from a nested value), result stays false and the single-message
     * fallback below runs.
     */
    final void deleteMsg(Message originMessage, BubbleEvent task) {
        boolean result = false;
        List<Message> deleteList = new ArrayList<>();//save all delete message
        deleteList.add(originMessage);
        Map<String, Object> messageVO = originMessage.getViewMap();
        try {
            if (messageVO != null && messageVO.containsKey("messageList")) {
                if (originMessage.getViewMap().get("messageList") != null) {
                    if (originMessage.getViewMap().get("messageList") instanceof List) {
                        List<Message> messageList = (List<Message>) originMessage.getViewMap().get("messageList");
                        deleteList.addAll(messageList);
                        getAlldeleteMessageRecurse(messageList, deleteList);
                        if (deleteList.size() > 0) {
                            // Both callbacks only log; the outcome of the request changes neither
                            // result nor the event dispatched at the end.
                            MsgSdkAPI.getInstance().getDataService(IMessageService.class, mIdentify, mDataSource).deleteMessage(
                                    deleteList,
                                    null,
                                    new DataCallback<Map<MsgCode, Boolean>>() {
                                        @Override
                                        public void onData(Map<MsgCode, Boolean> data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                        }

                                        @Override
                                        public void onComplete() {

                                        }

                                        @Override
                                        public void onError(String errCode, String errMsg, Object data) {
                                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                        }
                                    }
                            );
                            result = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Fallback path: asks the IMessageService registered in GlobalContainer, under the same
        // identifier and data source, to delete just the clicked message.
        if (!result) {
            GlobalContainer.getInstance().get(IMessageService.class, mIdentify, mDataSource).deleteMessage(
                    Collections.singletonList(originMessage),
                    null,
                    new DataCallback<Map<MsgCode, Boolean>>() {
                        @Override
                        public void onData(Map<MsgCode, Boolean> data) {
                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String errCode, String errMsg, Object data) {
                            MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                        }
                    }
            );
        }
        // Dispatched right after the request is issued, without waiting for its callbacks and
        // whichever path was taken; it carries the MessageVO from the click event.
        dispatch(new BubbleEvent("event.message.chat.menuDelete", task.object));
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

    /**
     * Collects the nested "messageList" children of every message into deleteList.
     */
    private void getAlldeleteMessageRecurse(List<Message> messageList, List<Message> deleteList) {
        // Depth-first: each message's nested list is appended before its children are visited, so
        // for [A, B] with A holding [C], C is added before B's children are examined. Messages
        // with no view map or no nested list are skipped. The top-level entries themselves are not
        // added here, because deleteMsg adds them before calling this.
        if (messageList == null || messageList.isEmpty()) {
            return;
        }
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            if (message.getViewMap() != null && message.getViewMap().get("messageList") != null) {
                List<Message> childrenMessages = (List<Message>) message.getViewMap().get("messageList");
                deleteList.addAll(childrenMessages);
                getAlldeleteMessageRecurse(childrenMessages, deleteList);
            }
        }
    }
}
