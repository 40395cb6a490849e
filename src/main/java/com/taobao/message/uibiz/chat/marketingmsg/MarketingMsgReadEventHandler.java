/*
 * Marks the messages behind a merged marketing message as read when a read action arrives. handle
 * rebuilds the Message from the action's JSON and resolves the message service for the set
 * identifier and the data source mapped from props.bizType. It then sets selfState to 1 on each
 * merged id that is still unread. Ids confirmed by the update callback are cached on the instance,
 * so repeat actions skip them. identifier must be set before handle runs.
 */
package com.taobao.message.uibiz.chat.marketingmsg;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ActionDispatcher;
import com.taobao.message.lab.comfrm.inner2.CommandHandler;
import com.taobao.message.lab.comfrm.inner2.EventHandler;
import com.taobao.message.lab.comfrm.inner2.ServiceProvider;
import com.taobao.message.lab.comfrm.support.UserIdentifier;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MarketingMsgReadEventHandler implements EventHandler, UserIdentifier {

    /**
     * Ids whose read update already succeeded through this handler. The list grows for the
     * handler's life and is written from the update callback.
     */
    private List<String> setReadSuccessMessageIds = new ArrayList<>();
    private String identifier;
    private static final String TAG = "MarkingMsgReadEventHandler";

    @Override
    public void handle(
            Action action, ActionDispatcher actionDispatcher, CommandHandler commandHandler, ServiceProvider serviceProvider) {
        // The action data must hold message and props objects, and bizType is read from props.
        JSONObject data = (JSONObject) action.getData();
        //msg
        JSONObject msg = data.getJSONObject("message");
        int bizType = data.getJSONObject("props").getIntValue("bizType");
        final ICvsBizTypeMapperProvider.Types typesFromBizTypeAllowDegrade = ConfigManager.getInstance()
                .getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(String.valueOf(bizType));
        AccountContainer.getInstance().getAccount(identifier);
        IMessageServiceFacade messageServiceFacade = GlobalContainer.getInstance()
                .get(IDataSDKServiceFacade.class, identifier, typesFromBizTypeAllowDegrade.dataSourceType)
                .getMessageService();
        if (messageServiceFacade == null) {
            return;
        }
        // Non-public fields are filled too, so the Message gets back its code, conversation and
        // original data.
        Message message = JSONObject.parseObject(msg.toJSONString(), Message.class, Feature.SupportNonPublicField);
        if(message == null){
            return;
        }
        // Only merged marketing messages are handled. Any other message leaves the action without
        // effect.
        if (message.getCode().getMessageId().contains("MarketingMergeMessage")) {
            List<String> mergeMsgIds = (List<String>) message.getOriginalData().get("mergeMarketingMsgIds");
            Map<String, String> mergeMsgIdReadState = (Map<String, String>) message.getOriginalData().get("mergeMarketingMsgIdReadState");
            if (mergeMsgIds != null) {
                List<MessageUpdateData> updateDataList = new ArrayList<>();
                for (String id : mergeMsgIds) {
                    //没有处理过且未读，则处理
                    if (!setReadSuccessMessageIds.contains(id) && (mergeMsgIdReadState == null || !TextUtils.equals(mergeMsgIdReadState.get(id), String.valueOf(1)))) {
                        //设置已读
                        MessageUpdateData messageUpdateData = new MessageUpdateData();
                        messageUpdateData.setCode(new MsgCode(id));
                        messageUpdateData.setConversationCode(message.getConversationCode());
                        messageUpdateData.setUpdateValue("selfState", 1);
                        updateDataList.add(messageUpdateData);
                    }
                }
                // Only ids returned in onData are cached, so after an error every id is tried
                // again on the next action.
                messageServiceFacade.updateMessage(updateDataList, null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.e(TAG, " updateMessage success");
                        for(MessageUpdateData messageUpdateData : data){
                            setReadSuccessMessageIds.add(messageUpdateData.getCode().getMessageId());
                        }
                    }

                    @Override
                    public void onError(String error, String errorCode, Object data) {
                        MessageLog.e(TAG, " updateMessage onError");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    @Override
    public void identifier(String identifier) {
        // Sets the account identifier that handle uses to find the message service.
        this.identifier = identifier;
    }
}
