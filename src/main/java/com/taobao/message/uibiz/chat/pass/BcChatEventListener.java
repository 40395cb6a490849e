/*
 * Reacts to customer-service routing events from BcEventService for one open chat. A "bcSplitFlow"
 * event carries a target id in arg1 and an optional dispatcher id in arg2. If arg1 differs from
 * the current conversation's target, the listener unregisters itself and opens a new chat page
 * aimed at the dispatcher, carrying over the "fenLiu" and "itemid" params. When the ids match, or
 * on "bcNoNeedSplitFlow", it asks IByPassService to switch the open conversation's context to the
 * dispatched user named in the launch params.
 */
package com.taobao.message.uibiz.chat.pass;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.bc.BcEventService;
import com.taobao.message.datasdk.facade.bc.IByPassService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.HashMap;

/**
 * BcEvent 相关
 */
public class BcChatEventListener implements EventListener {
    private static final String TAG = "BcChatEventListener";
    private final IAccount mAccount;

    private Bundle mParams;

    private Context mContext;

    private Target mTarget;

    private String mIdentifier;

    private String mDataSource;

    private String mTargetNick;

    private Conversation mConversation;

    public BcChatEventListener(IAccount account, Context context, Bundle params, Target target, String identifier, String mDataSource,String targetNick,Conversation conversation) {
        this.mAccount = account;
        this.mContext = context;
        this.mParams = params;
        this.mTarget = target;
        this.mIdentifier = identifier;
        this.mDataSource = mDataSource;
        this.mTargetNick = targetNick;
        this.mConversation = conversation;
    }

    @Override
    public void onEvent(Event<?> event) {
        // Any other event type is ignored.
        if ("bcSplitFlow".equals(event.type)) {
                // arg1 is cast straight to String, so a value of any other type throws
                // ClassCastException here.
                String targetId = (String) event.arg1;
                // This stays empty when arg2 is not a String, so the new chat URL still gets
                // targetId and targetUid parameters, just with empty values.
                String dispatcherTargetId = "";
                if(event.arg2 instanceof String){
                    dispatcherTargetId = (String)event.arg2;
                }
                // Requires mConversation to be non-null, since its target id is read without a
                // check.
                if(!TextUtils.equals(targetId,mConversation.getConversationIdentifier().getTarget().getTargetId())){
                    // Assumes the listener was built with an Activity context; any other Context
                    // type fails this cast.
                    Activity activity = (Activity) mContext;
                    if (activity != null && !activity.isFinishing()) {
                        BcEventService service = GlobalContainer.getInstance().get(BcEventService.class);
                        if (service != null) {
                            // Unregistering before navigating means this page stops reacting to
                            // later events once it has handed the user off.
                            service.removeEventListener(this);    //停止listener
                        }
                        Bundle bundle = new Bundle();
                        // A String is copied as is. Any other value goes through the HashMap cast:
                        // null is stored as a null serializable, while a non-map value throws, the
                        // catch swallows it, and the bundle is left without fenLiu.
                        Object fenLiuParam = mParams.get("fenLiu");
                        try {
                            if (fenLiuParam instanceof String) {
                                bundle.putString("fenLiu", (String) fenLiuParam);
                            } else {
                                bundle.putSerializable("fenLiu", (HashMap) fenLiuParam);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The target id and uid both become the dispatcher id. Target type and biz
                        // type are copied from the current conversation, and entityType is fixed
                        // to U.
                        Uri.Builder builder = Uri.parse("http://tb.cn/n/im/dynamic/chat.html").buildUpon();
                        builder.appendQueryParameter("targetId", dispatcherTargetId)
                                .appendQueryParameter("targetUid", dispatcherTargetId)
                                .appendQueryParameter("targetType", mConversation.getConversationIdentifier().getTarget().getTargetType())
                                .appendQueryParameter("bizType", mConversation.getConversationIdentifier().getBizType())
                                .appendQueryParameter("entityType", "U");
                        // The lowercase itemid param is forwarded under the key itemId.
                        if(mParams.containsKey("itemid")){
                            builder.appendQueryParameter("itemId", mParams.getString("itemid"));
                        }
                        Nav.a(activity)
                                .b(bundle)
                                .a(builder.build());
                    }
                }else {
                    getConversation(mTarget);
                }
        }else if("bcNoNeedSplitFlow".equals(event.type)){
            getConversation(mTarget);
        }
    }


    /**
     * Entry is completed only when a conversation is held; the target-type check below does not
     * affect that outcome.
     */
    private void getConversation(Target target){

        if("9".equals(target.getTargetType())){
            if(mParams.get("bizType") != null && mTarget.getTargetId() != null && mTarget.getTargetId().equals(target.getTargetId())){
                String bizType = String.valueOf(mParams.get("bizType"));
            }
        }
        if (mConversation != null){
            enterConversationComplete(mConversation);
        }
    }

    /**
     * Needs dispatchedTargetId, which is only checked for being non-empty, and dispatchedTargetUid
     * in the launch params. The uid is what becomes the new context user, passed with the
     * conversation's own target type. If either value is empty or no IByPassService exists for
     * this identifier and data source, the conversation is left unchanged.
     */
    private void enterConversationComplete(Conversation conversation){
        String targetId = mParams.getString("dispatchedTargetId");
        if(!TextUtils.isEmpty(targetId) && conversation != null){
            IByPassService service = GlobalContainer.getInstance().get(IByPassService.class,mIdentifier,mDataSource);
            if(service != null){
                String userId = mParams.getString("dispatchedTargetUid");
                if(!TextUtils.isEmpty(userId)){
                    service.newChangeConversationContext(conversation,userId,conversation.getConversationIdentifier().getTarget().getTargetType());
                }
            }
        }
    }
}
