/*
 * Ties a chat component's lifetime to a conversation scene. On mount it reads a scene name from
 * the sceneParam JSON in the runtime parameters and enters that scene through the conversation
 * scene service. On unmount it leaves the scene. Neither call happens unless a scene was parsed.
 */
package com.taobao.message.bizfriend.temp;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.datasdk.openpoint.old.IConversationSceneService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

@ExportExtension
public class ChatSceneFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.sceneFeature";

    public static final String TAG = "ChatSceneFeature";

    /**
     * Stays null when sceneParam is empty, has no scene key or fails to parse. A null value skips
     * both enterScene and leaveScene.
     */
    private String mScene = null;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        String param = componentGroup.getRuntimeContext().getParam().getString("sceneParam");
        if(!TextUtils.isEmpty(param)){
            try{
               mScene = JSONObject.parseObject(param).getString("scene");
            }catch (Exception exception){
                MessageLog.e(TAG,exception.toString());
            }
        }
        if(mScene != null){
            // The service is looked up by the inherited identity and data source, and the scene is
            // keyed by the conversation code.
            GlobalContainer.getInstance().get(IConversationSceneService.class, mIdentity, mDataSource).enterScene(mConversationCode,mScene);

        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        if(mScene != null){
            GlobalContainer.getInstance().get(IConversationSceneService.class, mIdentity, mDataSource).leaveScene(mConversationCode);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
