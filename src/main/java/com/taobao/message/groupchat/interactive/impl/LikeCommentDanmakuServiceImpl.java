/*
 * Handles likes on group-chat messages off the calling thread: handleLikeAndComment pulls the
 * remote like count, status and target id for one message through InteractiveService, writes them
 * into the message's ext map, hands that map back and then saves it through handleUpdateMessage.
 * handleSendLiked builds a like body from the liking user, the sender and the message's preview
 * image and sends it, for entity type "G" only. The message service found in the constructor is
 * shared by every database update, and getInteractivGoodsFragment supplies a new goods-detail
 * fragment.
 */
package com.taobao.message.groupchat.interactive.impl;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.interactive.api.ILikeCommentDanmakuService;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.groupchat.interactive.LikeAndCommMsgHelper;
import com.taobao.message.groupchat.interactive.fragment.InteractivGoodsFragment;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeCommentDanmakuServiceImpl implements ILikeCommentDanmakuService {

    /**
     * Found once in the constructor and used only by handleUpdateMessage.
     */
    private IMessageService mMessageService;

    private String mIdentity;
    private String mDataSource;

    public LikeCommentDanmakuServiceImpl(String identifier, String dataFeature) {
        this.mIdentity = identifier;
        this.mDataSource = dataFeature;
        if (mMessageService == null) {
            // Resolved with the identity and data source given to the constructor.
            mMessageService = GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource);
        }
    }

    @Override
    public void handleLikeAndComment(Message message, final DataCallback<Map<String, Object>> dataCallback,
            Target target, String bizType, String entityType) {
        // A null message returns without calling dataCallback.
        if (message == null) {
            return;
        }
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                final Map<String, Object> params = new HashMap<>();
                // The params map starts empty; the pull request carries only this message's id.
                InteractiveService.getInstance().pullRemoteLikesAndComms(params,
                        new ConversationIdentifier(target, String.valueOf(bizType), entityType),
                        new ArrayList<Message>() {
                            {
                                // Instance initializer that makes a one-element list holding just
                                // this message.
                                add(message);
                            }
                        }, new DataCallback<Map<String, Map<String, String>>>() {
                            @Override
                            public void onData(Map<String, Map<String, String>> stringMapMap) {
                                if (stringMapMap != null) {//点赞数和点赞状态同步到消息ext
                                    // Only the entry for this message's id is used; if it is
                                    // missing, nothing is reported or saved.
                                    if (stringMapMap.containsKey(message.getCode().getMessageId())){
                                        Map<String, String> map = stringMapMap.get(message.getCode().getMessageId());
                                        // Missing keys fall back to defaults: no targetId gives
                                        // null, no likeTotal gives 0, no likeStatus gives false,
                                        // so an empty entry writes likeTotal 0 and likeStatus
                                        // false.
                                        String tarId = ValueUtil.getString(map, "targetId", null);
                                        int likeTotal = ValueUtil.getInteger(map, "likeTotal", 0);
                                        boolean like = ValueUtil.getBoolean(map, "likeStatus", false);
                                        // The message's own ext map is changed in place, and that
                                        // same map is both returned to the caller and persisted.
                                        Map<String,Object> ext = message.getExt();
                                        ext.put("likeTotal", likeTotal);
                                        ext.put("likeStatus",like);
                                        // tarId is written only when non-empty, so an earlier
                                        // value survives a blank response.
                                        if (!TextUtils.isEmpty(tarId)) {
                                            ext.put("tarId", tarId);
                                        }
                                        // The caller receives the updated ext before the database
                                        // write is queued.
                                        dataCallback.onData(ext);
                                        //更新点赞数
                                        MessageUpdateData data = new MessageUpdateData();
                                        data.setCode(message.getCode());
                                        data.setConversationCode(message.getConversationCode());
                                        data.setUpdateValue("ext",ext);
                                        // Queues a second async task that writes the ext to
                                        // storage.
                                        handleUpdateMessage(Collections.singletonList(data), message);
                                    }
                                    }
                            }

                            // Completion and errors from the pull are ignored, so dataCallback is
                            // called only on a matching success.
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object errorObj) {

                            }
                        });
            }
        });
    }

    @Override
    public void handleSendLiked(GroupMember user, GroupMember sender, String bizType, String entityType, Message message,
            DataCallback callback) {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Only entity type "G", ignoring case, sends anything; entityType must be
                // non-null, and other types leave the callback uncalled.
                if (entityType.equalsIgnoreCase("G")) {
                    // The like body is serialized to JSON and passed as the comment, which the
                    // provider sends as forkMsg.
                    String s = JSON.toJSONString(LikeAndCommMsgHelper.buildMsgLikeBody(user.getTargetId(),
                            user.getDisplayName(), user.getAvatarURL(), getImageUrl(message),
                            String.valueOf(message.getMsgType()), sender.getDisplayName(),message));
                    // groupId is passed as null.
                    InteractiveService.getInstance().like(message.getCode(), s, message.getConversationCode(), entityType,
                            null, bizType, new DataCallback() {
                                @Override
                                public void onData(Object o) {
                                    callback.onData(o);
                                }

                                @Override
                                public void onComplete() {

                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object errorObj) {
                                    // A failed like shows a toast instead of notifying the
                                    // callback, so callback only ever receives success data.
                                    Toast.makeText(Env.getApplication(), "点赞失败,请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    /**
     * Saves the update list on a worker thread with null params and null callback, so the result
     * of the write is never reported back; message is used only for the null check.
     */
    public void handleUpdateMessage(final List<MessageUpdateData> updateDataList, Message message) {
        if (message == null) {
            return;
        }
        //更新数据库

        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {

            @Override
            public void execute() {
                mMessageService.updateMessage(updateDataList, null, null);
            }
        });
    }

    /**
     * Chooses the preview image by message type: 105 reads the video cover, 102 the image URL, 111
     * the shared goods picture; any other type returns an empty string.
     */
    private String getImageUrl(Message message) {
        String avatarUrl = "";
        switch (message.getMsgType()) {
            case 105://VideoMsgBody
                NewVideoMsgBody newVideoMsgBody = new NewVideoMsgBody(message.getOriginalData(),message.getLocalExt());
                avatarUrl = newVideoMsgBody.getPic();
                break;
            case 102://ImageMsgBody
                NewImageMsgBody newImageMsgBody = new NewImageMsgBody(message.getOriginalData(),message.getLocalExt());
                avatarUrl = newImageMsgBody.getUrl();
                break;
            case 111://ShareGoodsMsgBody
                ShareGoodsMsgBody goodsMsgBody = new ShareGoodsMsgBody(message.getOriginalData());
                avatarUrl = goodsMsgBody.getPicUrl();
                break;
            default:
                break;
        }
        return avatarUrl;
    }

    @Override
    public Fragment getInteractivGoodsFragment() {
        // Each call returns a new fragment with no arguments set, so its props stay null unless
        // the caller adds an arguments bundle.
        return new InteractivGoodsFragment();
    }
}
