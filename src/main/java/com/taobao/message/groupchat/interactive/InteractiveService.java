/*
 * Process-wide singleton that forwards like, list, pull and clear requests to whichever
 * InteractiveProvider was last registered. It also persists a first-like flag in shared
 * preferences. Until registerInteractiveImpl has been called, pullRemoteLikesAndComms, like and
 * list return without touching their callbacks, and clearConversationLikeMessage only logs an
 * error. LikeClickFeature reaches it through getInstance to send likes.
 */
package com.taobao.message.groupchat.interactive;

import com.taobao.message.chat.interactive.InteractiveProvider;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.List;
import java.util.Map;

public class InteractiveService {
    private final static String TAG = "InteractiveService";
    /**
     * Shared-preferences key for the boolean first-like flag.
     */
    private final static String FIRST_LIKE_STUTAS = "firstLikeStatus";
    private InteractiveProvider mInteractiveProvider;

    private InteractiveService() {
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which creates the
     * single instance lazily and thread-safely.
     */
    private static class SingletonHolder {
        private static InteractiveService instance = new InteractiveService();
    }

    public static InteractiveService getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Replaces any earlier provider; every later forwarding call uses the newest one.
     */
    public void registerInteractiveImpl(InteractiveProvider interactiveProvider) {
        this.mInteractiveProvider = interactiveProvider;
    }

    public void pullRemoteLikesAndComms(Map<String, Object> context, ConversationIdentifier conversationIdentifier, List<Message> messages, DataCallback<Map<String, Map<String, String>>> callback) {
        if (mInteractiveProvider != null) {
            mInteractiveProvider.pullRemoteLikesAndComms(context, conversationIdentifier, messages, callback);
        }
    }

    /**
     * bizType arrives as a string; LikeClickFeature passes String.valueOf of its numeric biz type
     * and a null extra.
     */
    public void like(MsgCode msgCode, String touser, String conversationCode, String entityType, String extra, String bizType, DataCallback callback) {
        if (mInteractiveProvider != null) {
            mInteractiveProvider.like(msgCode, touser, conversationCode, entityType, extra, bizType, callback);
        }
    }

    public void list(List<MsgCode> msgCodes, String conversationCode, Map<String, Object> context, DataCallback<List<Message>> callback) {
        if (mInteractiveProvider != null) {
            mInteractiveProvider.list(msgCodes, conversationCode, context, callback);
        }
    }

    /**
     * The write runs on a background task, so getFirstLikeStatus called just afterwards can still
     * return false. The lock covers only the scheduling of the write.
     */
    public synchronized void setFirstLikeStatus() {
        MessageLog.d("setFirstLikeStatus",
                ">>>>>>>>setFirstLikeStatus>>>>>>>");
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                SharedPreferencesUtil.addBooleanSharedPreference(FIRST_LIKE_STUTAS, true);
            }
        });
    }

    /**
     * Returns false until setFirstLikeStatus's background write has completed.
     */
    public synchronized boolean getFirstLikeStatus() {
        return SharedPreferencesUtil.getBooleanSharedPreference(FIRST_LIKE_STUTAS, false);
    }

    void clearConversationLikeMessage(String entityId, String entityType, String identity, Map<String, Object> context, DataCallback<Boolean> callback) {
        if (mInteractiveProvider != null) {
            mInteractiveProvider.clearConversationLikeMessage(entityId, entityType, identity, context, callback);
        } else {
            MessageLog.e(TAG, "clearConversationLikeMessage is error mInteractiveProvider is null ");
        }
    }
}
