/*
 * Process-wide singleton that keeps each account's association-input on/off switch in the default
 * SharedPreferences, and sends a tapped suggestion as a text message. The preference key is the
 * account's long nick plus a fixed suffix. open and close write that key and also update an
 * in-memory flag. hasClose returns that flag only once isInit is true, and reads the preference
 * otherwise.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcAssociationInputHelper {

    /**
     * Appended to the account's long nick, giving each account its own switch key.
     */
    private static final String SETTING_KEY = "_AssociatingInputSwitchV2";
    private boolean isInit = false;
    private boolean hasClose = false;

    private BcAssociationInputHelper() {}

    public static BcAssociationInputHelper getInstance() {
        // The holder class is initialised on the first call here, and JVM class initialisation
        // creates exactly one instance even under concurrent first calls.
        return BcAssociationInputManagerHolder.instance;
    }

    public void closeAssociationInput(IAccount mAccount) {
        Context context = Env.getApplication();
        // Without an application context nothing is stored and the cached flag keeps its old
        // value.
        if (context == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = mAccount.getLongNick() + SETTING_KEY;
        // Stores false meaning "disabled"; apply writes asynchronously, but later reads in this
        // process already see the new value.
        sp.edit().putBoolean(key, false).apply();
        hasClose = true;
    }

    public void openAssociationInput(IAccount mAccount) {
        Context context = Env.getApplication();
        if (context == null) return;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = mAccount.getLongNick() + SETTING_KEY;
        sp.edit().putBoolean(key, true).apply();
        hasClose = false;
    }

    public boolean hasClose(IAccount mAccount) {
        if (isInit) return hasClose;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Env.getApplication());
        String key = mAccount.getLongNick() + SETTING_KEY;
        // Defaults to true, so an account whose switch was never written counts as enabled and
        // hasClose returns false.
        boolean enable = sp.getBoolean(key, true);
        return !enable;
    }

    /**
     * Builds a text message to targetId and sends it through the message service registered for
     * the identifier and type. When no service is found, nothing is sent and nothing is tracked.
     */
    public void associationInputItemClick(final String identifier, String identifierType, final String targetId,
                                          String text, final Map<String, String> params) {
        final SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(text), targetId);
        IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, identifier, identifierType);
        if(messageService != null) {
            messageService.sendMessages(Collections.singletonList(sendMessageModel), null, new DataCallback<List<Message>>() {
                @Override
                public void onData(List<Message> data) {
                    // Writes into the caller's params map, adding the state and the first sent
                    // message's id, then records the click only on success.
                    params.put("state", "success");
                    params.put("messageId", data.get(0).getCode().getMessageId());
                    MessageLog.e("BcAssociationInputHelper", "associationInputItemClick success");
                    ChatTBSUtil.ctrlClick("Smartinput-Click", params);
                }

                @Override
                public void onError(final String errorCode, final String errorMsg, Object data) {
                    // Error reporting runs as a background task, with the error code and message
                    // joined and the send model serialised as JSON.
                    Coordinator.doBackGroundTask(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MessageLog.e(">>>>>>>>sendMsg>>>>>" + SETTING_KEY, errorCode + errorMsg);
                            Map<String, String> exceptionArg = new HashMap<>();
                            exceptionArg.put("err", errorCode + errorMsg);
                            exceptionArg.put("message", JSON.toJSONString(sendMessageModel));
                            MessageLog.reportRTError(MsgErrorCode.MSG_ERROR_FEED_BACK_ERR, null, exceptionArg, "bc");
                        }
                    });
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Holder class for lazy, thread-safe creation of the singleton.
     */
    private static class BcAssociationInputManagerHolder {
        static BcAssociationInputHelper instance = new BcAssociationInputHelper();
    }
}
