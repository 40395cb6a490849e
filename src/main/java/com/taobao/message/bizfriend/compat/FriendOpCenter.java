/*
 * Wraps friend actions (add, accept, rename remark, delete) around the messaging SDK, each aimed
 * at a target built with Target.obtain("3", id). Add, accept and rename each create a
 * TaoFriendServiceImpl for the current identifier and send the request. On data, they put the
 * result and the target's id and type into a JSONObject, pass it to the listener's onSuccess with
 * the operation code, and then report the same code to FriendsOperation.operateFriend. On error,
 * only the message reaches onFailure. Delete goes straight to the relation and conversation data
 * services, then looks up and removes the single matching conversation.
 */
package com.taobao.message.bizfriend.compat;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.provider.CvsBizTypeMapper;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.tao.msgcenter.friend.FriendsOperationListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一调用
 */
public class FriendOpCenter {

    public  static final String USR_ID = "id";

    public static final String TYPE = "type";

    public static final String EXT = "ext";

    /**
     * Operation codes given to FriendsOperationListener callbacks and to
     * FriendsOperation.operateFriend; this class sends ADD, UPDATE_NAME, DELETE and ACCEPT.
     */
    public static final int ADD = 100;

    public static final int UPDATE_NAME = 101;

    public static final int DELETE = 102;

    public static final int ACCEPT = 103;

    public static final int BLOCK = 110;

    public static final int UNBLOCK = 111;

    public static final String ACTION = "FriendsOperation";

    /**
     * Log tag used by MessageLog in deleteRelation.
     */
    public static final String TAG = "FriendOpCenter";

    /**
     * 请求添加好友
     */
    public static void addFriend(String message, final String targetId, final String source, final FriendsOperationListener friendsOperationListener) {
        // A new service is created on every call and bound to whatever identifier is current at
        // that moment; nothing is kept between calls.
        TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(
                TaoIdentifierProvider.getIdentifier());

        // The id must parse as a long, because onData turns it back into a number with
        // Long.valueOf after the listener has already been told of success.
        final Target target = Target.obtain("3", targetId);
        taoFriendService.createRelation(target, source, message, new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean result) {
                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("reqresult", result);
                    // Only the add result carries a status field, and its value is fixed rather
                    // than taken from the service.
                    jsonObject.put("status", "waiting add");
                    jsonObject.put("targetId", target.getTargetId());
                    jsonObject.put("targetType", target.getTargetType());
                    // The listener is told first and FriendsOperation second; a JSONException on
                    // any put skips both of them.
                    friendsOperationListener.onSuccess(ADD, jsonObject);
                    FriendsOperation.operateFriend(ADD, Long.valueOf(target.getTargetId()), null);
                } catch (JSONException e) {
                    // When building the JSON fails, the exception is only printed, so neither
                    // onSuccess nor onFailure reaches the caller.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                // The error code and postData are dropped; the listener gets only the operation
                // code and the message.
                friendsOperationListener.onFailure(ADD, errorMessage);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 接受好友请求
     *
     * @param userId
     */
    public static void acceptFriend(String userId, String cookie, final String source, final FriendsOperationListener friendsOperationListener) {
        TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(
                TaoIdentifierProvider.getIdentifier());
        final Target target = Target.obtain("3", userId);
        // Passes the caller's cookie with a fixed "agree" decision, so this path can only accept,
        // never decline.
        taoFriendService.acceptFriend(target, cookie,"agree" ,source, new DataCallback<String>() {
            @Override
            public void onData(String result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Here the service result is a String, unlike the Boolean results of add and
                    // rename.
                    jsonObject.put("reqresult", result);
                    jsonObject.put("targetId", target.getTargetId());
                    jsonObject.put("targetType", target.getTargetType());
                    friendsOperationListener.onSuccess(ACCEPT, jsonObject);
                    FriendsOperation.operateFriend(ACCEPT, Long.valueOf(target.getTargetId()), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                friendsOperationListener.onFailure(ACCEPT, errorMessage);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 更新好友备注名
     *
     * @param userId
     * @param newRemarkName
     */
    public static void updateRemarkName(final String userId, final String newRemarkName, final FriendsOperationListener friendsOperationListener) {
        TaoFriendServiceImpl taoFriendService = new TaoFriendServiceImpl(
                TaoIdentifierProvider.getIdentifier());
        final Target target = Target.obtain("3", userId);

        taoFriendService.updateRemarkName(target, newRemarkName, new DataCallback<Boolean>() {

            @Override
            public void onData(Boolean result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("reqresult", result);
                    jsonObject.put("targetId", target.getTargetId());
                    jsonObject.put("targetType", target.getTargetType());
                    friendsOperationListener.onSuccess(UPDATE_NAME, jsonObject);
                    // Rename is the only operation that sends a third argument to operateFriend,
                    // namely the new remark name; the others pass null.
                    FriendsOperation.operateFriend(UPDATE_NAME, Long.valueOf(target.getTargetId()), newRemarkName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {
                friendsOperationListener.onFailure(UPDATE_NAME, errorMessage);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除好友
     *
     * @param userId
     */
    public static void deleteRelation(String userId) {
        Target target = Target.obtain("3", userId);
        // The relation is identified by the target together with the fixed biz type "10001"; the
        // same biz type is used again for the conversation lookup below.
        RelationParam relationParam = new RelationParam(target, "10001", null);
        // The service may be null; in that case the relation delete and the DELETE notification
        // are both skipped.
        IRelationService iRelationService = MsgSdkAPI.getInstance().getDataService( IRelationService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if(iRelationService != null) {
            // The delete is sent without callbacks, and operateFriend(DELETE) fires at once rather
            // than after the server confirms.
            iRelationService.deleteRelationsByParams(Arrays.asList(relationParam), null, null);
            FriendsOperation.operateFriend(DELETE, Long.valueOf(target.getTargetId()), null);
        }

        // Conversation cleanup runs whether or not the relation service was found.
        final IConversationService conversationService = MsgSdkAPI.getInstance().getDataService( IConversationService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        if (conversationService == null) {
            MessageLog.e(TAG, "deleteRelation err conversationService is null");
            return;
        }

        // The entity type is taken from the same biz type so the identifier matches the
        // conversation created for this relation.
        ICvsBizTypeMapperProvider.Types types = CvsBizTypeMapper.getTypesFromBizType("10001");

        conversationService.listConversationByIdentifiers(Collections.singletonList(new ConversationIdentifier(target, "10001", types.entityType)), null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> data) {
                // The conversation is deleted only when exactly one matches; with zero or several
                // matches nothing is removed.
                if(!CollectionUtil.isEmpty(data) && data.size() == 1) {
                    conversationService.deleteConversation(Collections.singletonList(data.get(0).getConversationCode()), null, new DataCallback<Map<String, Boolean>>() {
                        @Override
                        public void onData(Map<String, Boolean> data) {
                            // The per-code result map is logged only in debug mode; errors from
                            // the lookup and from the delete are ignored.
                            if (MessageLog.isDebug()) {
                                MessageLog.d(TAG, "deleteConversation success \n" + JSON.toJSONString(data));
                            }
                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object postData) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage, Object postData) {

            }

            @Override
            public void onComplete() {
            }
        });
    }
}
