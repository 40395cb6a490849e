/*
 * Turns a star click on a chat message into a like sent on behalf of the logged-in account. In a
 * conversation whose entity type is "G", the feature looks up the current user's group membership
 * and likes only if the user is still in the group. Otherwise it shows a toast and marks the
 * message unliked. For other conversations it looks up the user's profile instead. doLike builds
 * the like body with LikeAndCommMsgHelper and sends it through InteractiveService. updateMsgLiked
 * then reloads the message by its code and writes likeStatus, and on success an incremented
 * likeTotal, into its ext. Every step runs in an asynchronous callback.
 */
package com.taobao.message.groupchat.interactive;

import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.groupbiz.MemberMerge;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description : 点赞事件处理feature，如果是群，则判断当前是不是在群里，在群里才点赞，不在群里不处理
 *
 */
@ExportExtension
public class LikeClickFeature extends ChatBizFeature {

    public final static String NAME = "extension.message.chat.LikeClickFeature";
    private static final String TAG = ">>>>LikeClickFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent((BubbleEvent) event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK")) {
            MessageLog.d(TAG, ">>>>>>handleEvent EVENT_MESSAGE_STAR_COMM_STAR_CLICK");
            // The object may be null; handleClick does nothing in that case.
            MessageVO msg = (MessageVO) event.object;
            handleClick(msg);
            // Both branches hand the event to super, so the click is never consumed here.
            return super.handleEvent(event);
        } else {
            return super.handleEvent(event);
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    /**
     * 取被点赞消息的图片地址，没有则返回空串
     */
    private String getImgUrl(MessageVO messageVO) {
        String image;
        switch (messageVO.msgType) {
            case 102:
                if (messageVO.content instanceof Image) {
                    Image picMsg = ((Image) messageVO.content);
                    if (!TextUtils.isEmpty(picMsg.previewUrl)) {
                        image = picMsg.previewUrl;
                    } else if (!TextUtils.isEmpty(picMsg.bigUrl)) {
                        image = picMsg.bigUrl;
                    } else if (!TextUtils.isEmpty(picMsg.originalUrl)) {
                        image = picMsg.originalUrl;
                    } else {
                        image = "";
                    }
                } else {
                    image = "";
                }
                break;
            case 105:
                if (messageVO.content instanceof Video) {
                    if (!TextUtils.isEmpty(((Video) messageVO.content).previewUrl)) {
                        image = ((Video) messageVO.content).previewUrl;
                    } else {
                        image = "";
                    }
                } else {
                    image = "";
                }
                break;
            case 111:
            case 64001:
                if (messageVO.originMessage instanceof Message) {
                    Map originalData = ((Message) messageVO.originMessage).getOriginalData();
                    if (originalData.containsKey("pic")) {
                        image = ValueUtil.getString(originalData, "pic");
                    } else if (originalData.containsKey("picUrl")) {
                        image = ValueUtil.getString(originalData, "picUrl");
                    } else {
                        // Reached whenever neither earlier key exists, so what is returned then
                        // depends on ValueUtil.getString for a missing key.
                        image = ValueUtil.getString(originalData, "imageUrl");
                    }
                } else {
                    image = "";
                }
                break;
            default:
                image = "";
                break;
        }
        return image;
    }

    private void handleClick(MessageVO messageVO) {
        if (messageVO != null) {
            // The comparison ignores case, so "g" also selects the group path.
            if (mEntityType.equalsIgnoreCase("G")) { //群 点赞
                iAmInGroupLike(messageVO);
            } else { //单聊 点赞
                iAmNotInGroupLike(messageVO);
            }
        }
    }

    /**
     * 单聊点赞
     */
    private void iAmNotInGroupLike(MessageVO messageVO) {
        // A one-element array lets the anonymous callback record the first liker. It is created
        // per click, so it only deduplicates within the profile results of this one lookup.
        String[] lastLikedUserId = {null};
        IProfileService service = GlobalContainer.getInstance().get(IProfileService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        final String likeUserId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
        ProfileParam profileParam = new ProfileParam(Target.obtain("3", likeUserId));
        // The lookup targets the current account with target type "3". A cached local profile is
        // used unless it is invalid, in which case it is fetched remotely.
        service.listProfile(Collections.singletonList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> data) {
                if (data != null) {
                    for (Profile profile : data) {
                        // Only profiles whose target matches the logged-in user lead to a like.
                        if (profile.getTarget().getTargetId().equalsIgnoreCase(likeUserId)) {
                            String userId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());
                            String userName = profile.getDisplayName();
                            String avatarURL = profile.getAvatarURL();
                            // The first match sends a like. Later matches with the same non-empty
                            // user id are skipped. A later match with an empty id, or with a
                            // different one, sends another like.
                            if (lastLikedUserId[0] == null) {
                                lastLikedUserId[0] = userId;
                                doLike(userId, userName, avatarURL, messageVO);
                            } else if (!TextUtils.isEmpty(userId) && userId.equals(lastLikedUserId[0])) {
                                return;
                            } else {
                                doLike(userId, userName, avatarURL, messageVO);
                            }

                        }
                    }
                }
            }

            // Profile lookup errors are ignored, and the message's like state is left unchanged.
            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void doLike(String clickedUserId, String clickedName, String clickedUserIcon, MessageVO messageVO) {
        // The code is null when the origin is not a Message. updateMsgLiked then returns
        // immediately, but the like request is still sent with the null code.
        final MsgCode finalMsgCode = messageVO.originMessage instanceof Message ? ((Message) (messageVO.originMessage)).getCode() : null;
        // The like body is sent as a JSON string in the touser argument. Its image comes from
        // getImgUrl, and the view type is passed as a decimal string.
        String touser = JSON.toJSONString(LikeAndCommMsgHelper.buildMsgLikeBody(clickedUserId, clickedName, clickedUserIcon,
                getImgUrl(messageVO), messageVO.msgType + "", messageVO));
        // The request carries the conversation code, this chat's entity type and the biz type as a
        // string. extra is always null here.
        InteractiveService.getInstance().like(finalMsgCode, touser, mConversation.getConversationCode(), mEntityType, null, String.valueOf(mBizType), new DataCallback() {
            @Override
            public void onData(Object data) {
                updateMsgLiked(true, finalMsgCode);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {
                updateMsgLiked(false, finalMsgCode);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reloads the message by code within this conversation (mCCode) and writes the like result
     * into its ext. The update is issued from inside the lookup callback, so it always sees the
     * freshly loaded message.
     */
    private void updateMsgLiked(boolean likeStutas, MsgCode msgCode) {
        MessageLog.d(TAG, ">>>>>>>updateMsgLiked==" + likeStutas + JSON.toJSONString(msgCode));
        if (msgCode == null) {
            return;
        }
        IMessageService netWorkService = GlobalContainer.getInstance().get(IMessageService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        MsgLocate msgLocate = new MsgLocate();
        msgLocate.setCode(msgCode);
        msgLocate.setCid(mCCode);
        netWorkService.listMessageByMessageCode(Collections.singletonList(msgLocate), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                // Only the first returned message is updated.
                Message message = messages.get(0);
                Map newExt = new HashMap<>();
                newExt.put("likeStatus", likeStutas);
                if (likeStutas) {
                    // On success the stored total goes up by one: an ext likeTotal of 4 becomes 5,
                    // and a missing one counts as 0 and becomes 1. A failed like writes only
                    // likeStatus false.
                    int likeTotal = ValueUtil.getInteger(message.getExt(), "likeTotal", 0) + 1;
                    newExt.put("likeTotal", likeTotal);
                }

                MessageUpdateData messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                messageUpdateData.setUpdateValue("ext", newExt);
                // The outcome of the update is only logged; nothing is retried.
                netWorkService.updateMessage(Collections.singletonList(messageUpdateData), null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.d(TAG, ">>>>LIKE KEY_EXT_HAS_LIKED is true update >>>>>>");
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        MessageLog.e(TAG, ">>>>LIKE KEY_EXT_HAS_LIKED is true update >>>>>>" + errorCode + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

            // If the message cannot be loaded, no like state is written.
            @Override
            public void onError(String errorCode, String errorMsg, Object extra) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void iAmInGroupLike(MessageVO messageVO) {
        final String likeUserId = AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier());

        // A new MemberMergeImpl is built per click from this chat's identity and data source.
        MemberMerge memberMerge = new MemberMergeImpl(mIdentity, mDataSource);
        String[] lastLikedUserId = {null};
        // Only the current user is requested, as a type "3" target within this group's target and
        // biz type.
        memberMerge.getGroupMemberByTargetListMergeName(new TargetAndBizType(mTarget, String.valueOf(mBizType)), Collections.singletonList(Target.obtain("3", likeUserId)), null,
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> data) {
                        // No membership data is treated like not being in the group. An origin
                        // that is not a Message gives a null code.
                        if (data == null || data.isEmpty()) {
                            MessageLog.e(TAG, ">>>>> GroupMember list null");
                            updateMsgLiked(false, messageVO.originMessage instanceof Message ? ((Message) (messageVO).originMessage).getCode() : null);
                            return;
                        }

                        for (GroupMember groupMember : data) {
                            // Entries for other members are ignored.
                            if (groupMember.getTargetId().equalsIgnoreCase(likeUserId)) {
                                //我在群里
                                if (groupMember.getIsInGroup()) {
                                    //如果被点赞者和上一个点赞者不一样，就允许点赞
                                    //若和上一个被点赞者一样，就不给点赞
                                    if (lastLikedUserId[0] == null) {
                                        // The first in-group match sends the like and is
                                        // remembered. A later entry with the same id, compared
                                        // ignoring case, is skipped, so one lookup sends at most
                                        // one like per user.
                                        lastLikedUserId[0] = groupMember.getTargetId();
                                        doLike(groupMember.getTargetId(), groupMember.getNickName(), groupMember.getAvatarURL(), messageVO);
                                    } else {
                                        if (!lastLikedUserId[0].equalsIgnoreCase(groupMember.getTargetId())) {
                                            doLike(groupMember.getTargetId(), groupMember.getNickName(), groupMember.getAvatarURL(), messageVO);
                                        }
                                    }
                                } else {
                                    // A user who has left the group gets a toast, and the message
                                    // is marked unliked without any request being sent.
                                    Toast.makeText(mContext, "亲,不在群里不能点赞哦~", Toast.LENGTH_SHORT).show();
                                    updateMsgLiked(false, messageVO.originMessage instanceof Message ? ((Message) (messageVO).originMessage).getCode() : null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        // On a membership lookup error, the failure is only logged, and the
                        // message's like state is not updated.
                        MessageLog.e(TAG, ">>>>> GroupMember list errorCode" + errorCode + errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
