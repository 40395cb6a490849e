/*
 * Abstract base for chat component features. When a component group mounts, it keeps the group and
 * copies the conversation inputs from the runtime context's params into protected fields for
 * subclasses: ccode, conversation code, Conversation object and target nick. On unmount it
 * disposes the shared disposables after the superclass teardown. Subclasses must call through,
 * since both lifecycle methods are @CallSuper.
 */
package com.taobao.message.chat.component.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.io.Serializable;

/**
 * 会话组件相关biz存储层
 *
 */
public abstract class ChatBizFeature extends CommonBizFeature<AbsComponentGroup>{
    private static final String TAG = "ChatBizFeature";
    public AbsComponentGroup mComponent;
    protected String mTargetNick;
    protected String mCCode;
    protected String mConversationCode;
    protected Conversation mConversation;



    @Override
    @CallSuper
    public void componentWillMount(@NonNull AbsComponentGroup component) {
        super.componentWillMount(component);
        mComponent = component;
        // Runs after the superclass mount and after mComponent is stored, so the params are read
        // from the group that was just kept.
        initData(component.getRuntimeContext());
    }

    @Override
    @CallSuper
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mDisposables.dispose();
    }



    private void initData(RuntimeContext runtimeContext){
        mCCode = runtimeContext.getParam().getString(ChatConstants.KEY_CCODE);
        mConversationCode = runtimeContext.getParam().getString(ChatConstants.KEY_CONVERSATION_CODE);
        Serializable conversationSerializable = runtimeContext.getParam().getSerializable(ChatConstants.KEY_CONVERSATION);
        // A missing entry also fails instanceof and takes the else branch, so mConversation keeps
        // its prior value. Debug builds show a toast; other builds only log the value.
        if(conversationSerializable instanceof Conversation){
            mConversation = (Conversation)conversationSerializable;
        }else{
            if(Env.isDebug()){
                TBToast.makeText(mContext, "props中的conversation竟然不是Conversation类型！").show();
            }else{
                MessageLog.e(TAG, "props中的conversation竟然不是Conversation类型！"+conversationSerializable);
            }
        }
        mTargetNick = runtimeContext.getParam().getString(ChatConstants.KEY_TARGET_NICK);

    }

}
