/*
 * Before messages are sent, tags each one with the scene that IConversationSceneService reports
 * for its conversation code, storing it under "scene" in the message's ext map. It changes the
 * given models in place and returns false on both paths without calling dataCallback.
 */
package com.taobao.message.datasdk.facade.openpoint.impl;

import com.taobao.message.datasdk.openpoint.old.IConversationSceneService;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:MsgBeforeSendAddSendScenePoint </p>
 * <p>Description:发送消息时如果能查询到会话id到对应的scene则将参数放到sendMessageModel的ext中 </p>
 */
public class MsgBeforeSendAddSendScenePoint implements ISendMessageOpenSdkPoint {
    private UserContext mUserContext;
    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> messages, OpenPointCallBack<List<SendMessageModel>> dataCallback) {
        // Config switch defaulting to "1"; any other value skips the tagging entirely.
        String enableSendAddSendScene = ConfigCenterManager.getDataConfig("enableSendAddSendScene","1");
        if(!"1".equals(enableSendAddSendScene)){
            return false;
        }
        // Messages are left unchanged when onInitContext has not run yet or no scene service is
        // registered for this user and channel.
        if(mUserContext != null) {
            IConversationSceneService conversationSceneService = GlobalContainer.getInstance().get(IConversationSceneService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
            if(conversationSceneService != null) {
                for (SendMessageModel sendMessageModel : messages) {
                    Map<String, Object> ext = sendMessageModel.getExt();
                    // Once the service is present, each message ends with a non-null ext map, even
                    // when queryScene returns null and no scene is put.
                    if (ext == null) {
                        ext = new HashMap<>();
                        sendMessageModel.setExt(ext);
                    }
                    String sendScene = conversationSceneService.queryScene(sendMessageModel.getConversationCode());
                    if (sendScene != null) {
                        ext.put("scene", sendScene);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> messages, OpenPointCallBack<List<SendMessageProgress>> dataCallback) {
        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        mUserContext = userContext;
    }
}
