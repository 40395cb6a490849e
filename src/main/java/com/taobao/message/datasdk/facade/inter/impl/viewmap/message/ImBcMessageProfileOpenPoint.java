/*
 * Fills each message's view map with the sender's profile data: display name, avatar, sub-account
 * avatar, tag, head decoration, the current user's own name and the sender of a quoted message.
 * listProfile splits the requested profiles into hits in the inherited profileLruCache, which are
 * applied at once, and misses, which are fetched from the profile service; fetched profiles are
 * applied and then cached. Several batches can share one remainSize counter, and the caller's
 * onComplete fires once the count reaches totalSize. isRefresh and refreshProfile decide which
 * messages need their avatar, decoration or tag rewritten, and publish them in one update event.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 称呼
 */
public class ImBcMessageProfileOpenPoint extends AbstractProfileOpenPoint {

    private static final String TAG = "ImBcMessageProfileOpenPoint";

    public ImBcMessageProfileOpenPoint(String identifier, String type) {
        super(identifier, type);
    }

    public ImBcMessageProfileOpenPoint(String identifier, String type,
                                       String userId, String accountType) {
        super(identifier, type, userId, accountType);
    }

    @Override
    protected IProfileService getProfileService() {
        return GlobalContainer.getInstance().get(IProfileService.class, identifier, type);
    }

    @Override
    protected IConversationService getConversationService() {
        return GlobalContainer.getInstance().get(IConversationService.class, identifier, type);
    }

    @Override
    protected boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier) {
        // A conversation counts here only when its entity type is exactly "U"; every other entity
        // type yields false.
        return TextUtils.equals("U", conversationIdentifier.getEntityType());
    }

    @Override
    protected void beforeListProfile(Conversation conversation, List<ProfileParam> profileParams, List<Message> messageList) {

    }

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private final int TIME_SHOP_GUIDE_PROFILE = 24 * 60 * 60 * 1000;

    private Map<String, Boolean> requestMap = new ConcurrentHashMap<>();

    @Override
    protected void setMessageViewMap(Conversation conversation,
                                     final List<Message> messages, List<Profile> profileList) {

        // Every message is checked against every profile, so the cost is messages × profiles. This
        // method can run twice for the same messages, once with cached profiles and once with
        // fetched ones, and the later call overwrites keys the earlier one set.
        for (Message message : messages) {
            for (Profile profile : profileList) {
                if (TextUtils.equals(message.getSender().getTargetId(), profile.getTarget().getTargetId())
                        && TextUtils.equals(message.getSender().getTargetType(), profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    // showName is false only when the sender id equals userId; the account type is
                    // not compared here.
                    message.getViewMap().put("showName", !(userId.equals(message.getSender().getTargetId())));

                    if (!TextUtils.isEmpty(profile.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    }
                    // When the profile asks for the sub-account avatar, that URL replaces the main
                    // avatar. If the URL is empty, the error is logged and any avatar already set
                    // stays in place.
                    if (profile.getExtInfo().containsKey("use_sub_account_avatar") &&
                            TextUtils.equals(profile.getExtInfo().get("use_sub_account_avatar"),"true")) {
                        String subAvatarURL = profile.getExtInfo().get("sub_account_avatar_url");
                        if (!TextUtils.isEmpty(subAvatarURL)) {
                            message.getViewMap().put("avatarURL", subAvatarURL);
                        } else {
                            MessageLog.e(TAG,"subAccountUrl is null");
                        }
                    }
                    //todo:这里为何把profile的加载结果放到viewmap里透传呢
                    message.getViewMap().put("profile_data_load_flag", true);
                    // The display name comes from ext "chat_showName" when that value is
                    // non-empty, otherwise from the profile's display name. If both are empty, no
                    // displayName is written.
                    String chatShowName = ValueUtil.getString(
                            profile.getExtInfo(), "chat_showName");
                    if (TextUtils.isEmpty(chatShowName) && !TextUtils.isEmpty(profile.getDisplayName())) {
                        message.getViewMap().put("displayName", profile.getDisplayName());
                    } else if (!TextUtils.isEmpty(chatShowName)) {
                        message.getViewMap().put("displayName", chatShowName);
                    }
                    setTag(message, profile);
                    //会话头像装饰
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile, message);
                    // An "account_display_name" in ext overrides the name chosen above while the
                    // "useDisplayNameFirst" config is "0", which is also its default. For example,
                    // with chat_showName "A" and account_display_name "B", the view map ends up
                    // with "B".
                    if (profile.getExtInfo().containsKey("account_display_name")) {
                        if (TextUtils.equals(ConfigCenterManager.getBusinessConfig("useDisplayNameFirst", "0"), "0")) {
                            String fdName = profile.getExtInfo().get("account_display_name");
                            message.getViewMap().put("displayName", fdName);
                        }
                    }
                }
                //是否显示"我"
                if (TextUtils.equals(userId, profile.getTarget().getTargetId())
                        && TextUtils.equals(accountType, profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    // This block sits outside the sender match, so whenever the current user's
                    // profile (userId and accountType both matching) is in the list, every message
                    // gets myDisplayName, whoever sent it.
                    message.getViewMap().put("myDisplayName", profile.getDisplayName());
                }
                //放入引用消息sender信息
                if (message.getMsgType() == 101) {
                    // Type 101 messages are parsed as text bodies to read the quote. Quote sender
                    // info is written only when the quote is valid and its sender id equals this
                    // profile's target id; the target type is not compared.
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                    if (textMsgBody.getQt() != null) {
                        if (textMsgBody.getQt().checkIsValid()) {
                            if (android.text.TextUtils.equals(textMsgBody.getQt().getSender(), profile.getTarget().getTargetId())) {
                                if (MessageLog.isDebug()) {
                                    MessageLog.d("quote", "put displayQuoteName:" + profile.getDisplayName());
                                }
                                if (message.getViewMap() == null) {
                                    message.setViewMap(new HashMap<String, Object>());
                                }
                                message.getViewMap().put("quoteDisplayName", profile.getDisplayName());
                                message.getViewMap().put("quoteHeadUrl", profile.getAvatarURL());
                            }
                        }
                    }
                }
            }
        }
    }

    //需要进行分批处理
    @Override
    protected void listProfile(IProfileService profileService,
                               final List<ProfileParam> profileParams, Conversation conversation,
                               final List<Message> messages, final DataCallback<List<Message>> dataCallback, final AtomicInteger remainSize, final int totalSize) {

        // Cache hits are collected in cachedProfileList, and params with no cached profile go to
        // needProcessProfileParamList.
        List<Profile> cachedProfileList = new ArrayList<>();
        final List<ProfileParam> needProcessProfileParamList = new ArrayList<>();
        for (ProfileParam pf : profileParams) {
            Profile profile = profileLruCache.get(pf);
            if (profile != null) {
                cachedProfileList.add(profile);
            } else {
                needProcessProfileParamList.add(pf);
            }
        }

        // Cached profiles are applied synchronously, before any remote request, so the messages
        // carry them even if the fetch fails later.
        if (!CollectionUtil.isEmpty(cachedProfileList)) {
            setMessageViewMap(conversation, messages, cachedProfileList);
        }
        if (!needProcessProfileParamList.isEmpty()) {
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "begin listProfile(" + profileParams + ")");
            }
            // The fetch uses REMOTE_WHILE_INVALID_LOCAL. Results arrive through onData, and then
            // either onComplete or onError ends the request.
            profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {


                @Override
                public void onData(List<Profile> profileList) {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "listProfile.onData(" + profileList + ")");
                    }
                    if (profileList != null && !CollectionUtil.isEmpty(profileList)) {
                        // Fetched profiles are applied first and then cached under a key built
                        // from their target and biz type, so later batches with the same params
                        // are served from cache.
                        setMessageViewMap(conversation, messages, profileList);
                        for (Profile profile : profileList) {
                            profileLruCache.put(new ProfileParam(profile.getTarget(), profile.getBizType()), profile);
                        }
                    }
                }


                @Override
                public void onComplete() {
                    if (MessageLog.isDebug()) {
                        MessageLog.d(TAG, "listProfile.onComplete");
                    }
                    // The messages go to the caller before this batch is counted, so onData always
                    // precedes the caller's onComplete.
                    dataCallback.onData(messages);
                    process();
                }

                @Override
                public void onError(String errorCode, String errorMessage, Object attach) {
                    // Failures are logged and passed to the caller's callback unchanged.
                    MessageLog.e(TAG, "listProfile.onError(" + errorCode + "," + errorMessage + "," + attach + ")");
                    dataCallback.onError(errorCode, errorMessage, attach);
                }

                private void process() {
                    // remainSize is shared by every batch of one load. Because incrementAndGet is
                    // atomic, exactly one batch sees the count equal totalSize. For example, with
                    // totalSize 3 the batch that moves the count from 2 to 3 triggers onComplete.
                    if (remainSize.incrementAndGet() == totalSize) {
                        dataCallback.onComplete();
                    }
                }
            });
        } else {
            // When every profile came from cache, the messages are delivered and counted
            // synchronously, with no remote call.
            dataCallback.onData(messages);
            if (remainSize.incrementAndGet() == totalSize) {
                dataCallback.onComplete();
            }
        }
    }

    @Override
    protected boolean isRefresh(Message tempMessage, Profile profile) {
        // Tag handling applies only when ext "relationManagerNick" equals the profile's own target
        // id. When that nick is non-empty and the message ext has no "tag", the fixed
        // exclusive-service label is put into the view map and true is returned. Otherwise an
        // existing ext tag is cleared in the view map, and false is returned. The message's view
        // map must be non-null here.
        if (TextUtils.equals(profile.getExtInfo().get("relationManagerNick"), profile.getTarget().getTargetId())) {
            if (!TextUtils.isEmpty(ValueUtil.getString(profile.getExtInfo(), "relationManagerNick"))) {
                if (!TextUtils.isEmpty(ValueUtil.getString(tempMessage.getExt(), "tag"))) {
                    return false;
                } else {
                    tempMessage.getViewMap().put("tag", "专属客服");
                    return true;
                }
            } else {
                if (!TextUtils.isEmpty(ValueUtil.getString(tempMessage.getExt(), "tag"))) {
                    tempMessage.getViewMap().put("tag", "");
                }
            }
        }
        return false;
    }

    @Override
    protected void refreshProfile(Profile profile) {
        List<Message> messages = new ArrayList<>();
        List<Message> needUpdateMessages = new ArrayList<>();
        if (messages.size() > 0) {
            // A message is marked for update when its avatar URL differs from the profile's, when
            // its decoration differs (a missing decoration counts as ""), or when isRefresh sets a
            // tag. Both avatar fields are then overwritten with the profile's values.
            for (Message tempMessage : messages) {
                Map viewMap = tempMessage.getViewMap();
                String msgDecorateUrl = ValueUtil.getString(viewMap, "avatar_decoration", "");
                String profileDecorateUrl = ValueUtil.getString(profile.getExtInfo(), "avatar_decoration", "");
                if (!TextUtils.equals(profile.getAvatarURL(), ValueUtil.getString(viewMap, "avatarURL"))
                        || !TextUtils.equals(msgDecorateUrl, profileDecorateUrl)
                        || isRefresh(tempMessage, profile)) {
                    viewMap.put("avatarURL", profile.getAvatarURL());
                    viewMap.put("avatar_decoration", profileDecorateUrl);
                    needUpdateMessages.add(tempMessage);
                }
            }
        }
        // All changed messages go out in a single MESSAGE_UPDATE_EVENT through the facade's
        // message service. If that service is null, nothing is posted.
        if (needUpdateMessages.size() > 0) {
            IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,
                    identifier, type).getMessageService();
            if (messageService != null) {
                MessageLog.e("refreshProfile", "----refreshProfile----- " + needUpdateMessages.size());
                messageService.postEvent(Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE, "", needUpdateMessages));
            }
        }
    }
}
