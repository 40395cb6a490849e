/*
 * Adds group-member data to the display maps of chat messages before they are handed on. handle
 * looks up each message's conversation, passes non-group messages through at once, and groups the
 * rest by conversation code. For each conversation it fetches member records for the senders and
 * quoted senders. setMessageViewMap writes names, avatars, role tags and quote info into each
 * message's view map. callback.onData can fire several times, and a shared counter makes
 * onComplete fire once, after every conversation's fetch has finished.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class GroupMemberOpenPoint implements IMessageViewMapOpenPoint {

    private static final String TAG = "GroupMemberOpenPoint";
    /**
     * Role code to tag style, filled lazily from remote config on the first setMessageViewMap call
     * that has members; lookups use GroupMember.getGroupRole().
     */
    private Map<String, RoleTagMapping> roleTagConfigMap = new HashMap<>();
    /**
     * Fallback JSON array used when the config key is absent: three entries for roles "1", "4" and
     * "2", each with a name and the same three colours.
     */
    private static final String DEFAULT_ROLE_TAG_CONFIG = "[{\"role\": \"1\", \"name\": \"管理员\", \"tagcr\": \"#666666\", \"taglcr\": \"#F5F5F5\", \"tagrcr\": \"#F5F5F5\"}, {\"role\": \"4\", \"name\": \"超级管理员\", \"tagcr\": \"#666666\", \"taglcr\": \"#F5F5F5\", \"tagrcr\": \"#F5F5F5\"}, {\"role\": \"2\", \"name\": \"群主\", \"tagcr\": \"#666666\", \"taglcr\": \"#F5F5F5\", \"tagrcr\": \"#F5F5F5\"}]";
    private IGroupMemberService groupMemberService;
    private IGroupService groupService;

    private String identifier;
    private String type;

    private String accountType;
    private String userId;
    /**
     * Guards initRoleTagConfig so the config is parsed at most once per instance, even if parsing
     * failed.
     */
    private boolean isInitConfig = false;

    //cache group biz type
    private Map<String,String>  groupBizMap = new HashMap<>();

    /**
     * Stays null until the first checkSupportShowNameBizTypeGroup call, then is never reloaded,
     * even if the config was empty.
     */
    private List<String> supportShowNameGroupBizTypeList;

    /**
     * identifier and type select the services from GlobalContainer; userId and accountType
     * identify the current user, so their own messages and membership can be recognised.
     */
    public GroupMemberOpenPoint(String identifier, String type,String userId,String accountType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
    }

    /**
     * Parses the config array into roleTagConfigMap keyed by role. A later entry with the same
     * role replaces an earlier one, and a parse error leaves the map as filled so far.
     */
    public void initRoleTagConfig() {
        try {
            // If the stored config is not a valid array, an exception is thrown and caught below,
            // so no tags are configured.
            List<RoleTagMapping> mappingList = JSON.parseArray(ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "group_role_tag_config", DEFAULT_ROLE_TAG_CONFIG), RoleTagMapping.class);
            for (RoleTagMapping mapping : mappingList) {
                roleTagConfigMap.put(mapping.role, mapping);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MessageLog.e(TAG, "initRoleTagConfig exception " + e);
        }
    }

    @Override
    public void onInitContext(UserContext userContext) {

    }

    @Override
    public boolean handle(List<Message> messages, Map<String, Object> extra, DataCallback<List<Message>> callback) {
        // Both services are looked up once and cached. Returning false when either is missing
        // tells the caller this open point did not take the messages, and the callback is not
        // used.
        if (groupService == null) {
            groupService = GlobalContainer.getInstance().get(IGroupService.class, identifier, type);
            if (groupService == null) {
                return false;
            }
        }

        if (groupMemberService == null) {
            groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier, type);
            if (groupMemberService == null) {
                return false;
            }
        }

        // Duplicates are kept here; the cache call receives one code per message.
        List<String> conversationCodeList = new ArrayList<>();
        for (Message message : messages) {
            conversationCodeList.add(message.getConversationCode());
        }

        // The rest runs asynchronously, so handle returns true before any callback fires.
        ConversationIdentifierCcodeMemCache.getInstance(identifier, type).getConversationIdentifiers(conversationCodeList, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {

            @Override
            public void onData(Map<String, ConversationIdentifier> data) {
                List<Message> groupMessageList = new ArrayList<Message>();
                List<Message> othersMessageList = new ArrayList<Message>();
                for (Message message : messages) {
                    // Messages whose conversation identifier cannot be resolved need no member
                    // data and are passed through with the non-group messages.
                    ConversationIdentifier ident = data.get(message.getConversationCode());
                    if (ident == null) {
                        othersMessageList.add(message);
                        continue;
                    }
                    if (TextUtils.equals("G", ident.getEntityType())) {
                        groupMessageList.add(message);
                    } else {
                        othersMessageList.add(message);
                    }
                }

                // With no group messages, the whole input list goes out in one onData followed by
                // onComplete, and no member fetch is made.
                if (CollectionUtil.isEmpty(groupMessageList)) {
                    callback.onData(messages);
                    callback.onComplete();
                    return;
                }

                // Non-group messages are delivered first and unchanged; group messages follow in
                // later onData calls, one per conversation.
                if (!CollectionUtil.isEmpty(othersMessageList)) {
                    callback.onData(othersMessageList);
                }

                // Both maps are keyed by conversation code: one gathers the member ids to fetch,
                // the other the messages to decorate with the result.
                Map<String, List<Target>> targetsMap = new HashMap<String, List<Target>>();
                Map<String, List<Message>> messageMap = new HashMap<String, List<Message>>();

                for (Message message : groupMessageList) {
                    List<Target> targets = targetsMap.get(message.getConversationCode());
                    List<Message> messageList = messageMap.get(message.getConversationCode());
                    if (targets == null) {
                        targets = new ArrayList<Target>();
                        targetsMap.put(message.getConversationCode(), targets);
                    }
                    if (messageList == null) {
                        messageList = new ArrayList<Message>();
                        messageMap.put(message.getConversationCode(), messageList);
                    }
                    targets.add(message.getSender());

                    //文本消息，引用消息的发送者也需要拉取
                    if (message.getMsgType() == 101 && message.getOriginalData() != null) {
                        // The body of a type 101 message is parsed, and when it holds a valid
                        // quote, the quoted sender is fetched too as target type "3", so its name
                        // and avatar can fill the quote fields later.
                        TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                        if (textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid()) {
                            targets.add(Target.obtain("3", textMsgBody.getQt().getSender()));
                        }
                    }
                    messageList.add(message);
                }

                // Counts finished conversations across the asynchronous fetches. For example, with
                // three conversations loopSize is 3, and only the completion that raises the
                // counter to 3 triggers onComplete.
                final AtomicInteger atomicInteger = new AtomicInteger(0);
                final int loopSize = targetsMap.size();
                for (Map.Entry<String, List<Target>> entry : targetsMap.entrySet()) {
                    String code = entry.getKey();
                    // Copying through a HashSet drops targets that are equal under Target's
                    // equals, so a sender with many messages is requested once.
                    Set<Target> targetSet = new HashSet<Target>(entry.getValue());
                    List<Target> targetList = new ArrayList<Target>(targetSet);
                    List<Message> messageList = messageMap.get(code);
                    // Every code here came from a resolved, group-entity identifier, so
                    // data.get(code) is present for each key.
                    listGroupMembers(data.get(code).getTarget(), data.get(code).getBizType(), targetList, messageList, callback,atomicInteger,loopSize);
                }
            }
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                callback.onError(errorCode, errorMsg, data);
            }
            @Override
            public void onComplete() {
            }
        });
        return true;
    }

    /**
     * Fetches the given member ids for one conversation, decorates its messages, delivers them,
     * then bumps the shared counter.
     */
    private void listGroupMembers(Target target, String bizType, List<Target> fetchSenderList, final List<Message> messageList, final DataCallback<List<Message>> callback, final AtomicInteger atomicInteger, final int loopSize) {
        //先拉群成员信息
        List<Target> listTarget = new ArrayList<Target>();
        listTarget.addAll(fetchSenderList);
        if (!CollectionUtil.isEmpty(listTarget)) {
            // FetchStrategy.REMOTE_WHILE_INVALID_LOCAL is passed through as the fetch strategy;
            // the messages are decorated in onData and delivered in onComplete.
            groupMemberService.listGroupMembersWithMemberIds(new TargetAndBizType(target,bizType),new ArrayList<>(fetchSenderList), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> members) {
                    // An empty or null member list leaves the messages undecorated, but they are
                    // still delivered in onComplete.
                    if (members != null && !CollectionUtil.isEmpty(members)) {
                        setMessageViewMap(messageList, members);
                    }
                }

                @Override
                public void onComplete() {
                    // The messages are delivered after onData has decorated them. If only onError
                    // fires, the counter is not advanced here.
                    callback.onData(messageList);
                    process();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    callback.onError(errorCode, errorMsg, data);
                }

                // Shared finish step: the call that brings the counter to loopSize sends the
                // single overall onComplete.
                private void process(){
                    //再全部处理完，回调对外
                    if(atomicInteger.incrementAndGet() == loopSize){
                        callback.onComplete();
                    }
                }
            });
        } else {
            // With nothing to fetch, the messages are delivered as they are, but the conversation
            // still counts toward loopSize so onComplete is not held back.
            callback.onData(messageList);
            //再全部处理完，回调对外
            if(atomicInteger.incrementAndGet() == loopSize){
                callback.onComplete();
            }
        }
    }

    /**
     * Compares every message with every member, so the cost is messages times members. A member
     * matched as sender fills the sender fields, a member who is the current user fills
     * myDisplayName, and a member who is the quoted sender fills the quote fields.
     */
    private void setMessageViewMap(List<Message> messageList, List<GroupMember> members) {
        // Role tags are loaded here rather than in the constructor, so the config is read only
        // when member data first arrives.
        if (!isInitConfig) {
            initRoleTagConfig();
            isInitConfig = true;
        }
        for (Message message : messageList) {
            for (GroupMember member : members) {
                // A match needs both the id and the account type, so the same id under a different
                // account type does not count.
                if (TextUtils.equals(message.getSender().getTargetId(), member.getTargetId())
                        && TextUtils.equals(message.getSender().getTargetType(), member.getAccountType())) {
                    //设置群昵称
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    String displayName = getGroupMemberName(member);
                    if (!TextUtils.isEmpty(displayName)) {
                        message.getViewMap().put("group_nick", member.getNickName());
                    }

                    //openpoint 设置的话，需要判断是否已设置，再决定是否给item设置
                    if ((!message.getViewMap().containsKey("bizType") || !message.getViewMap().containsKey("displayName"))
                            && (!TextUtils.isEmpty(displayName))) {
                        // displayName is written when either bizType or displayName is missing
                        // from the map. It is skipped only when both keys are already present, so
                        // values set earlier with a bizType are kept.
                        message.getViewMap().put("displayName", displayName);
                    }
                    //profile_data_load_flag
                    message.getViewMap().put("profile_data_load_flag", true);

                    //设置头像
                    if (!message.getViewMap().containsKey("avatarURL")
                            && !TextUtils.isEmpty(member.getAvatarURL())) {
                        message.getViewMap().put("avatarURL", member.getAvatarURL());
                    }

                    //设置显示
                    boolean showGroupMember = false;
                    // For the user's own messages, showName depends on the conversation's biz type
                    // from groupBizMap, which only putBizMap fills. An unknown code gives null,
                    // which is not in the list, so showName is false.
                    if (TextUtils.equals(message.getSender().getTargetId(), userId)
                            && TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                        //自己发的消息，需要判断群标个是否显示
                        String bizTypeStr = groupBizMap.get(message.getConversationCode());
                        // Loads the allowed biz-type list on the first call.
                        if(!checkSupportShowNameBizTypeGroup(bizTypeStr)){
                            message.getViewMap().put("showName", false);
                        }else{
                            //自己发的消息，打标判断
                            message.getViewMap().put("showName", true);
                            showGroupMember = true;
                        }
                    } else {
                        //别人发来的消息显示群标
                        message.getViewMap().put("showName", true);
                        showGroupMember = true;
                    }

                    //设置Tag
                    if (showGroupMember) {
                        // A role tag is used when amp_tag is empty or the role is "2". For
                        // example, a member with role "1" and no amp_tag gets the role "1" mapping
                        // serialised as the tag, with tag_type "default_tag".
                        String ampTag = ValueUtil.getString(member.getExtInfo(), "amp_tag", null);
                        // Role "2" always takes the configured tag, even when an amp_tag is
                        // present.
                        if (TextUtils.isEmpty(ampTag) || "2".equals(member.getGroupRole())) {
                            RoleTagMapping amppTagObj = roleTagConfigMap.get(member.getGroupRole());
                            if (amppTagObj != null) {
                                message.getViewMap().put("tag", JSON.toJSONString(amppTagObj));
                                message.getViewMap().put("tag_type", "default_tag");
                            }
                        } else {
                            try {
                                // amp_tag is read as the same JSON shape as a role mapping; its
                                // colours are then replaced with fixed values, so only its other
                                // fields come from the member. If parsing fails, the message gets
                                // no tag.
                                RoleTagMapping magObj = JSON.parseObject(ampTag, RoleTagMapping.class);
                                magObj.tagcr = "#666666";
                                magObj.taglcr = "#F5F5F5";
                                magObj.tagrcr = "#F5F5F5";
                                message.getViewMap().put("tag", JSON.toJSONString(magObj));
                                message.getViewMap().put("tag_type", "amp_tag");
                            } catch (Throwable throwable) {
                                // invalid tag config is ignored
                            }

                        }

                    }
                    //设置会话列表自定义头像
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannelFromGroupMember(member,message);
                }
                // Done for every member and every message, whether or not that member sent it, so
                // every decorated message carries the current user's group nickname.
                if (com.taobao.message.kit.util.TextUtils.equals(userId, member.getTargetId()) && com.taobao.message.kit.util.TextUtils.equals(accountType, member.getAccountType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    message.getViewMap().put("myDisplayName",member.getNickName());
                }
                //TextMsgBody信息展示
                if (message.getMsgType() == 101) {
                    // The body is parsed again for each member. When the quoted sender's id equals
                    // the member's id, the non-empty nickname and avatar fill the quote fields.
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(), message.getExt());
                    if (textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid() && TextUtils.equals(textMsgBody.getQt().getSender(), member.getTargetId())) {
                        if(MessageLog.isDebug()){
                            MessageLog.d("quote","put displayQuoteName:"+member.getNickName());
                        }
                        if (message.getViewMap() == null) {
                            message.setViewMap(new HashMap<String, Object>());
                        }
                        if(!TextUtils.isEmpty(member.getNickName())){
                            message.getViewMap().put("quoteDisplayName", member.getNickName());
                        }
                        if(!TextUtils.isEmpty(member.getAvatarURL())){
                            message.getViewMap().put("quoteHeadUrl", member.getAvatarURL());
                        }
                    }
                }
            }
        }
    }

    private String getGroupMemberName(GroupMember member) {
        return member.getDisplayName();
    }

    /**
     * Reads the "supportShowNameGroup" config as JSON of the form {"bizTypes": [...]} and appends
     * those types to the list. The list is created even when the config is empty or invalid, which
     * marks it as loaded.
     */
    public void getSupportShowNameBizTypeGroup() {
        String bizTypeStr = ConfigurableInfoManager.getInstance().getConfig(
                "mpm_data_switch", "supportShowNameGroup", "");
        MessageLog.e(TAG, "getSupportShowNameBiztTypeGroup " + bizTypeStr);
        if(supportShowNameGroupBizTypeList==null){
            supportShowNameGroupBizTypeList=new ArrayList<>();
        }
        // With an empty config, the list stays empty, so showName is false for all of the user's
        // own messages.
        if (!com.taobao.message.kit.util.TextUtils.isEmpty(bizTypeStr)) {
            try {
                Map<String, List<String>> map = JSON.parseObject(bizTypeStr, new TypeReference<Map<String, List<String>>>(){});
                if (map != null && map.size() > 0) {
                    List<String> bizTypeList = map.get("bizTypes");

                    if (bizTypeList != null && bizTypeList.size() > 0) {
                        supportShowNameGroupBizTypeList.addAll(bizTypeList);
                    }
                }
            } catch (Exception e) {
                MessageLog.e(TAG, "getSupportShowNameBiztTypeGroup " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when typeStr is in the configured list. A null typeStr returns true only
     * if the list itself contains null.
     */
    public boolean checkSupportShowNameBizTypeGroup(String typeStr){
        if(supportShowNameGroupBizTypeList==null){
            getSupportShowNameBizTypeGroup();
        }
        // After the load above, the list is never null, so this check is only a guard.
        if(supportShowNameGroupBizTypeList!=null&&supportShowNameGroupBizTypeList.contains(typeStr)){
            return true;
        }
        return false;
    }

    /**
     * Fills the map that the showName rule reads. It must be called before messages of that
     * conversation are decorated, or the user's own messages get showName false.
     */
    public void putBizMap(String conversationCode,String bizType){
        groupBizMap.put(conversationCode,bizType);
    }

    public String getBizType(String  conversationCode){
        return groupBizMap.get(conversationCode);
    }

    /**
     * Used both to parse the config and amp_tag JSON and to serialise the "tag" value, so the
     * public field names are the JSON keys.
     */
    private static class RoleTagMapping implements Serializable {
        public String role;
        public String name;
        public String tagcr;
        public String taglcr;
        public String tagrcr;
    }
}
