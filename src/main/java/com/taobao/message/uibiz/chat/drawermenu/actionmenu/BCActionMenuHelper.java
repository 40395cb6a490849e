/*
 * Looks up action-menu content in the shared preferences file "showTypeContent" and presents it in
 * the chat by passing a menu template action URL to ActionUtils. init reads persistent entries on
 * a pool thread, keyed by login id, conversation id and a container name. Each message-deletion
 * event reads transient entries keyed by target id and removes the one it presents. Each pass
 * presents only the first non-empty container in a fixed priority order. A message-service
 * listener is added in the constructor and removed in both unInit and onDestroy.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.datasdk.ext.wx.config.ConfigUtils;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BCActionMenuHelper extends BaseActionMenuHelper {

    private static final String TAG = "BCActionMenuHelper";
    /**
     * Used in the transient key names and as the conversationId query value of every action URL;
     * conversationId is used only in the persistent key names.
     */
    private String targetId;
    private String conversationId;
    /**
     * Only onMessageDelete reacts: each deletion batch re-reads the transient entries for
     * targetId. Every other callback is empty.
     */
    private MessageService.EventListener eventListener = new MessageService.EventListener() {
        @Override
        public void onMessageSend(List<SendMessageProgress> messages) {

        }

        @Override
        public void onMessageArrive(List<Message> ntfMessages) {

        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> ntfMessages) {

        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> ntfMessages) {
            resolveActionMenuMsgMem(targetId);

        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> ntfMessages) {

        }

        @Override
        public void onMessageDeleteByTag(List<TagInfo> ntfMessages) {

        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> ntfMessages) {

        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> ntfMessages) {

        }
    };

    public BCActionMenuHelper(String targetId, String conversationId, BaseComponentGroup componentGroup) {
        super(componentGroup);
        this.targetId = targetId;
        this.conversationId = conversationId;
        // The message service is looked up through the inherited identifier and identifierType.
        // When it is null, no listener is added and deletions never trigger a refresh.
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            messageService.addEventListener(eventListener);
        }
    }

    @Override
    public void init() {
        super.init();
        // Runs after base initialisation, so the inherited account and component group are used by
        // the lookup; each init presents the persistent content once.
        resolveActionMenuMsgLocal(this.targetId, conversationId);
    }

    private void resolveActionMenuMsgLocal(String targetId, String conversationId) {

        // Nothing is read or presented unless the chat menu is enabled for the logged-in account's
        // long nick.
        if (!ConfigUtils.enableChatMenu(account.getLongNick()))
            return;

        // Preference reads and the action call run on a pool thread, so init returns before any
        // menu appears.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Persistent keys are login id + conversation id + suffix. For example, login "u1"
                // and conversation "c9" give "u1c9showTypeDialog". A missing key reads as "" and
                // counts as empty.
                SharedPreferences sp = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
                String loginId = account.getLongNick();
                Map<String, Object> params = new HashMap<>();
                // Context passed with the action: identifier, plus bizType, targetId and
                // targetType from the runtime params. bizType is stringified, so a missing value
                // becomes "-1".
                params.put("identifier",
                        componentGroup.getRuntimeContext().getIdentifier());
                params.put("bizType",
                        componentGroup.getRuntimeContext().getParam().getInt("bizType", -1) + "");
                params.put("targetId",
                        componentGroup.getRuntimeContext().getParam().getString("targetId"));
                params.put("targetType",
                        componentGroup.getRuntimeContext().getParam().getString("targetType"));
                String contentDialog = sp.getString(loginId + conversationId + "showTypeDialog", "");
                String contentChattop = sp.getString(loginId + conversationId + "showTypeChatTop", "");
                String contentUnderInput = sp.getString(loginId + conversationId + "showTypeUnderInput", "");
                String contentUponInput = sp.getString(loginId + conversationId + "showTypeUponInput", "");
                // Priority is dialog, then chattop, then underinput, then uponinput, and only the
                // first non-empty one is sent. This path never removes the entries, so the next
                // init presents the same content again.
                if (!TextUtils.isEmpty(contentDialog)) {
                    try {
                        // The stored body is URL-encoded into the body parameter, and strategy is
                        // persistent here but transient in the deletion path. An exception is
                        // logged, and the later containers are still skipped.
                        String commandUrl = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(contentDialog) + "&strategy=persistent&conversationId=" + targetId + "&optional={\"text\":\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u5efa\u8bae\u5347\u7ea7\u6700\u65b0\u7248\u672c\"}";
                        ActionUtils.callSingleAction(context, commandUrl, params);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable", "onItemComing: dialog", e);
                    }
                } else if (!TextUtils.isEmpty(contentChattop)) {
                    try {
                        String commandUrl = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(contentChattop) + "&strategy=persistent&conversationId=" + targetId + "&optional={\"text\":\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u5efa\u8bae\u5347\u7ea7\u6700\u65b0\u7248\u672c\"}";
                        ActionUtils.callSingleAction(context, commandUrl, params);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable", "onItemComing: chattop", e);
                    }
                } else if (!TextUtils.isEmpty(contentUnderInput)) {
                    try {
                        String commandUrl = "wangx://menu/present/template?container=underinput&body=" + Uri.encode(contentUnderInput) + "&strategy=persistent&conversationId=" + targetId + "&optional={\"text\":\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u5efa\u8bae\u5347\u7ea7\u6700\u65b0\u7248\u672c\"}";
                        ActionUtils.callSingleAction(context, commandUrl, params);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable", "onItemComing: underinput", e);
                    }
                } else if (!TextUtils.isEmpty(contentUponInput)) {
                    try {
                        String commandUrl = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(contentUponInput) + "&strategy=persistent&conversationId=" + targetId + "&optional={\"text\":\u5f53\u524d\u7248\u672c\u4e0d\u652f\u6301\uff0c\u5efa\u8bae\u5347\u7ea7\u6700\u65b0\u7248\u672c\"}";
                        ActionUtils.callSingleAction(context, commandUrl, params);
                    } catch (Exception e) {
                        MessageLog.e("BaseRunnable", "onItemComing: uponinput", e);
                    }
                }
            }
        });
    }

    /**
     * Presents at most one transient menu for the given target and deletes its key. Unlike the
     * persistent pass, it runs synchronously on whichever thread calls it, including the
     * listener's callback thread.
     */
    private void resolveActionMenuMsgMem(String targetId) {

        // Same gate as the persistent pass: with the chat menu disabled for this account, stored
        // entries are neither presented nor removed.
        if (!ConfigUtils.enableChatMenu(account.getLongNick()))
            return;

        SharedPreferences sp = Env.getApplication().getSharedPreferences("showTypeContent", Context.MODE_PRIVATE);
        String loginId = account.getLongNick();
        // Transient keys are login id + target id + a suffix ending in Tmp, and each is removed
        // once its branch runs.
        String contentDialog = sp.getString(loginId + targetId + "showTypeDialogTmp", "");
        String contentChatTop = sp.getString(loginId + targetId + "showTypeChatTopTmp", "");
        String contentChatTipTop = sp.getString(loginId + targetId + "showTypeChatTopTipTmp", "");
        String paramsChatTipTop = "";
        // The extra show parameters for the chat-top tip and the menu bubble are read only when
        // matching content exists; otherwise they stay empty.
        if (!TextUtils.isEmpty(contentChatTipTop)) {
            paramsChatTipTop = sp.getString(loginId + targetId + "showTypeChatTopTipParam", "");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("identifier",
                componentGroup.getRuntimeContext().getIdentifier());
        params.put("bizType",
                componentGroup.getRuntimeContext().getParam().getInt("bizType", -1) + "");
        params.put("targetId",
                componentGroup.getRuntimeContext().getParam().getString("targetId"));
        params.put("targetType",
                componentGroup.getRuntimeContext().getParam().getString("targetType"));
        String contentUponInput = sp.getString(loginId + targetId + "showTypeUponInputTmp", "");
        String contentMenuBubble = sp.getString(loginId + targetId + "showTypeMenuBubbleTmp", "");
        String paramsMenuBubble = "";
        if (!TextUtils.isEmpty(contentMenuBubble)) {
            paramsMenuBubble = sp.getString(loginId + targetId + "showTypeMenuBubbleParam", "");
        }
        // Priority is dialog, chatTop, uponInput, menu bubble, then chat-top tip. For example,
        // with both a bubble and a tip stored, only the bubble is shown now and the tip waits for
        // the next deletion event.
        if (!TextUtils.isEmpty(contentDialog)) {
            try {
                String commandUrl = "wangx://menu/present/template?container=dialog&body=" + Uri.encode(contentDialog) + "&strategy=transient&conversationId=" + targetId + "&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, commandUrl, params);
            } catch (Exception e) {
                // Failures are logged only when debug logging is on, and they do not stop the key
                // removal below.
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: dialog" + e);
                }
            }
            // The key is removed after the attempt, even if the action threw, so this entry is not
            // offered again.
            sp.edit().remove(loginId + targetId + "showTypeDialogTmp").apply();
        } else if (!TextUtils.isEmpty(contentChatTop)) {
            try {
                String commandUrl = "wangx://menu/present/template?container=chattop&body=" + Uri.encode(contentChatTop) + "&strategy=transient&conversationId=" + targetId + "&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, commandUrl, params);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: chattop" + e);
                }
            }
            sp.edit().remove(loginId + targetId + "showTypeChatTopTmp").apply();
        } else if (!TextUtils.isEmpty(contentUponInput)) {
            try {
                String commandUrl = "wangx://menu/present/template?container=uponinput&body=" + Uri.encode(contentUponInput) + "&strategy=transient&conversationId=" + targetId + "&optional={\"text\":\"}";
                ActionUtils.callSingleAction(context, commandUrl, params);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: uponinput" + e);
                }
            }
            sp.edit().remove(loginId + targetId + "showTypeUponInputTmp").apply();
        } else if (!TextUtils.isEmpty(contentMenuBubble)) {
            try {
                String commandUrl = "wangx://menu/present/template?container=popBubble&body=" + Uri.encode(contentMenuBubble) + "&strategy=transient&conversationId=" + targetId + "&optional={\"text\":\"}";
                // When bubble parameters are stored, they are added to the URL as a showParams
                // query value.
                if (!TextUtils.isEmpty(paramsMenuBubble)) {
                    commandUrl += "&showParams=" + paramsMenuBubble;
                }
                ActionUtils.callSingleAction(context, commandUrl, params);
            } catch (Exception e) {
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "onItemComing: uponinput" + e);
                }
            }
            sp.edit().remove(loginId + targetId + "showTypeMenuBubbleTmp").apply();
        } else if (!TextUtils.isEmpty(contentChatTipTop)) {
            String commandUrl = "wangx://menu/present/template?container=chatTopTips&body=" + Uri.encode(contentChatTipTop) + "&strategy=transient&conversationId=" + targetId + "&optional={\"text\":\"}";
            // The chat-top tip adds its stored show parameters the same way as the bubble branch.
            if (!TextUtils.isEmpty(paramsChatTipTop)) {
                commandUrl += "&showParams=" + paramsChatTipTop;
            }
            ActionUtils.callSingleAction(context, commandUrl, params);
            sp.edit().remove(loginId + targetId + "showTypeChatTopTipTmp").apply();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service is looked up again by identifier rather than kept from the constructor.
        // Removal happens here and in unInit, so either teardown path stops deletion callbacks.
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            messageService.removeEventListener(eventListener);
        }
    }

    @Override
    public void unInit() {
        // Same removal as in onDestroy, so whichever of the two runs first detaches the listener.
        super.unInit();
        IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService();
        if (messageService != null) {
            messageService.removeEventListener(eventListener);
        }
    }
}
