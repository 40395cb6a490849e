/*
 * Before messages are sent, stamps each one with its conversation's scene, looked up through the
 * IConversationSceneService for the context stored by onInitContext. The work is gated by the
 * enableSendAddSendScene config value, which defaults to "1" and so runs unless configured
 * otherwise. It is also skipped until a context has been supplied. Models are edited in place, the
 * callback is never invoked, and both hooks return false.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import com.taobao.message.datasdk.openpoint.OpenPointCallBack;
import com.taobao.message.datasdk.openpoint.old.IConversationSceneService;
import com.taobao.message.datasdk.openpoint.old.ISendMessageOpenSdkPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgBeforeSendAddSendScenePoint implements ISendMessageOpenSdkPoint {

    private UserContext mUserContext;

    @Override
    public boolean onMsgSendBefore(List<SendMessageModel> sendMessageModels, OpenPointCallBack<List<SendMessageModel>> openPointCallBack) {
        if("1".equals(ConfigCenterManager.getDataConfig("enableSendAddSendScene", "1")) && mUserContext != null){
            IConversationSceneService sceneService = GlobalContainer.getInstance().get(IConversationSceneService.class, mUserContext.getIdentifier(), mUserContext.getChannelType());
            if(sceneService != null){
                for(SendMessageModel sendMessageModel : sendMessageModels){
                    Map<String,Object> ext = sendMessageModel.getExt();
                    // Every model gets a non-null ext map, even when no scene is found, because
                    // the map is created before the lookup.
                    if(ext == null){
                        ext = new HashMap<>();
                        sendMessageModel.setExt(ext);
                    }
                    String scene = sceneService.queryScene(sendMessageModel.getConversationCode());
                    // A null scene leaves ext untouched, so an existing "scene" entry is replaced
                    // only by a non-null one.
                    if(scene != null){
                        ext.put("scene", scene);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onInitContext(UserContext userContext) {
        this.mUserContext = userContext;
    }

    @Override
    public boolean onMsgSendAfter(List<SendMessageProgress> list, OpenPointCallBack<List<SendMessageProgress>> openPointCallBack) {
        return false;
    }
}
