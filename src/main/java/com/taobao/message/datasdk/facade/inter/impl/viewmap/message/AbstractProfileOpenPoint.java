/*
 * Adds sender profile data to message view maps before the messages are passed on to the caller's
 * callback. handle resolves each message's conversation code to an identifier asynchronously,
 * passes through the messages that need no profile, and groups the rest per conversation. That
 * conversation comes from dataMap or the conversation cache, or is loaded by code. For each group,
 * requestProfile builds a deduplicated set of profile requests, and listProfile serves hits from a
 * shared LRU cache and fetches the misses before setMessageViewMap writes names, avatars, tags and
 * quote data. A shared AtomicInteger counts finished groups, and the callback's onComplete fires
 * when the count reaches the group total. Profile update events refill the LRU cache, and
 * refreshProfile rewrites avatar fields of cached messages and posts an update event.
 */
package com.taobao.message.datasdk.facade.inter.impl.viewmap.message;

import android.util.Log;
import android.util.LruCache;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.convert.FacadeProfileConvert;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.MessageNewCacheManager;
import com.taobao.message.datasdk.facade.message.newmsgbody.TextMsgBody;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.util.ConversationIdentifierCcodeMemCache;
import com.taobao.message.datasdk.facade.util.DecorateHeadViewMapUtil;
import com.taobao.message.datasdk.openpoint.old.IMessageViewMapOpenPoint;
import com.taobao.message.datasdk.openpoint.old.UserContext;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileService;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtfProfileUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * the data load process:
 * 1. load cache data by cid
 * 2. when load cache data complete, load profile
 *    option: load profile use lruCache and check it is exists for batch load
 * 3. if conversation is null -> load conversation, then goto first step
 */
public abstract class AbstractProfileOpenPoint implements IMessageViewMapOpenPoint{
    private static final String TAG = "ProfileOpenPoint";
    private IProfileService mProfileService;
    private IConversationService mConversationService;
    /**
     * Holds at most 50 profiles. Entries are added both from fetch results in listProfile and from
     * profile update events, in both cases keyed by the profile's target and biz type.
     */
    protected LruCache<ProfileParam,Profile> profileLruCache = new LruCache<>(50);
    protected String userId;
    protected String accountType;
    protected String identifier;
    protected String type;

    /**
     * userId and accountType stay null here, so requestProfile never takes the self-sender branch
     * and gives each message the conversation's biz type.
     */
    protected AbstractProfileOpenPoint(String identifier, String type){
        this(identifier, type, null, null);
        addProfileListener();
    }

    protected AbstractProfileOpenPoint(String identifier, String type, String userId, String accountType){
        this.identifier = identifier;
        this.type = type;
        this.userId = userId;
        this.accountType = accountType;
        addProfileListener();
    }

    protected abstract IProfileService getProfileService();
    protected abstract IConversationService getConversationService();
    /**
     * To judge whether the input message needs its profile view map data loaded
     */
    protected abstract boolean isMessageFilter(Message message, ConversationIdentifier conversationIdentifier);

    /**
     * To judge whether the message view map must be refreshed with the profile even if avatar data is unchanged
     */
    protected abstract boolean isRefresh(Message message, Profile profile);

    protected abstract void beforeListProfile(Conversation conversation, List<ProfileParam> profileParamList, List<Message> messageList);

    @Override
    public void onInitContext(UserContext userContext) {

    }

    /**
     * Keys the request on the message sender. When the message has ext data, its "sender_nick"
     * value is carried as "userNick" in the request's ext info. The biz type is set later by
     * requestProfile.
     */
    protected ProfileParam generateProfileParam(Message message, Conversation conversation){
        ProfileParam profileParam = new ProfileParam(Target.obtain(message.getSender()));
        Map<String, Object> extInfo = new HashMap<>();
        if(message.getExt() != null) {
            extInfo.put("userNick", ValueUtil.getString(message.getExt(), "sender_nick"));
            profileParam.setExtInfo(extInfo);
        }
        return profileParam;
    }

    @Override
    public boolean handle(final List<Message> messages, final Map<String, Object> dataMap, final DataCallback<List<Message>> dataCallback) {
        // Returns false without touching the callback when there are no messages or either service
        // is unavailable. A return of true means the callback will be driven asynchronously.
        if(messages != null && messages.size() != 0){
            MessageLog.e("message","start message viewMap ");
            if(mProfileService == null){
                mProfileService = getProfileService();
            }
            if(mConversationService == null){
                mConversationService = getConversationService();
            }
            if (mConversationService == null || mProfileService == null) {
                return false;
            }
            // The codes are deduplicated, so ten messages from two conversations cost one lookup
            // for two codes.
            final Set<String> cids = new HashSet<>();
            for(Message message : messages){
                cids.add(message.getConversationCode());
            }
            ConversationIdentifierCcodeMemCache.getInstance(identifier, type).getConversationIdentifiers(new ArrayList<String>(cids), new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, ConversationIdentifier>>() {

                @Override
                public void onData(Map<String, ConversationIdentifier> data) {
                    List<Message> needDealMessages = new ArrayList<>();
                    List<Message> noDealMessages = new ArrayList<>();
                    ConversationIdentifier identifier = null;
                    for(Message message : messages){
                        identifier = data.get(message.getConversationCode());
                        // A message whose code does not resolve to an identifier needs no
                        // profile and is passed through as is.
                        if(identifier == null){
                            noDealMessages.add(message);
                            continue;
                        }
                        if (isMessageFilter(message, identifier)) {
                            needDealMessages.add(message);
                            continue;
                        }
                        noDealMessages.add(message);
                    }
                    // When no message needs a profile, the full original list is delivered once
                    // and completed right away, and no profile request is made.
                    if (CollectionUtil.isEmpty(needDealMessages)) {
                        dataCallback.onData(messages);
                        dataCallback.onComplete();
                        return;
                    }
                    // Pass-through messages are delivered first in a single onData. The profiled
                    // messages follow later in per-conversation batches.
                    if(!CollectionUtil.isEmpty(noDealMessages)){
                        dataCallback.onData(noDealMessages);
                    }
                    // When the caller marks a report load and supplies the conversation, all
                    // profiled messages form one group with that conversation. Otherwise they are
                    // grouped by conversation code.
                    if(ValueUtil.getBoolean(dataMap,"loadMessageReport"))
                    {
                        Conversation conversation = (Conversation) dataMap.get("conversation");
                        if (conversation == null) {
                            dealNoConversationMessages(needDealMessages, dataCallback);
                        }else {
                            dealHasConversationMessages(needDealMessages,conversation,dataCallback);
                        }
                    }else{
                        dealNoConversationMessages(needDealMessages, dataCallback);
                    }
                }

                @Override
                public void onComplete(){
                }

                @Override
                public void onError(String code, String msg, Object data) {
                    dataCallback.onError(code, msg, data);
                }
            });
            return true;
        }else{
            return false;
        }
    }

    /**
     * Compares every message with every profile, so 3 messages and 4 profiles mean 12 checks. One
     * profile can fill up to three roles for a message: its sender, the current user, and the
     * sender of a quoted text.
     */
    protected void setMessageViewMap(Conversation conversation, List<Message> conMessageList, List<Profile> profileList) {
        for(Message message : conMessageList){
            for(Profile profile : profileList){
                // Sender matching uses target id and type only, so a profile of any biz type for
                // that sender overwrites displayName and avatarURL. The last match in the list
                // wins.
                if(TextUtils.equals(message.getSender().getTargetId(), profile.getTarget().getTargetId())
                        && TextUtils.equals(message.getSender().getTargetType(), profile.getTarget().getTargetType())) {
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    message.getViewMap().put("displayName", profile.getDisplayName());
                    message.getViewMap().put("avatarURL", profile.getAvatarURL());
                    message.getViewMap().put("profile_data_load_flag", true);
                    // setTag runs only after the view map was created just above, which it relies
                    // on when it writes to it.
                    setTag(message,profile);
                    // 这里是新通道  需要设置avatar_decoration
                    DecorateHeadViewMapUtil.setMessageViewMapDecroateHeadUrl4NewChannel(profile,message);
                }
                // The view map is created here when the sender did not match and the message had
                // none yet.
                if(TextUtils.equals(userId, profile.getTarget().getTargetId())
                        && TextUtils.equals(accountType, profile.getTarget().getTargetType())){
                    if (message.getViewMap() == null) {
                        message.setViewMap(new HashMap<String, Object>());
                    }
                    //put my display name
                    message.getViewMap().put("myDisplayName", profile.getDisplayName());
                }

                // For type 101 messages the body is parsed once per profile, and a valid quote
                // whose sender id equals the profile's target id receives the quoted name and
                // avatar.
                if ( message.getMsgType() == 101 ) {
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(),message.getExt());
                    if ( textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid() &&
                            android.text.TextUtils.equals(textMsgBody.getQt().getSender(),profile.getTarget().getTargetId())) {
                        if(MessageLog.isDebug()) {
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

    /**
     * Writes the tag only when the profile ext info holds a non-empty "amp_tag" and the switch
     * allows it. Otherwise the view map keeps whatever tag it had.
     */
    protected void setTag(Message message, Profile profile){
        String tag = ValueUtil.getString(profile.getExtInfo(),"amp_tag","");
        if(getTagSwitch() && !android.text.TextUtils.isEmpty(tag)){
            message.getViewMap().put("tag", tag);
            message.getViewMap().put("tag_type", "amp_tag");
        }
    }

    /**
     * The switch reads "showTagSwitch" in the "mpm_data_switch" group. Tags are shown only when
     * its value is "0", which is also the default when no value is configured.
     */
    private boolean getTagSwitch(){
        return TextUtils.equals("0",ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "showTagSwitch", "0"));
    }


    /**
     * Each call finishes exactly one group. It always delivers conMessageList and then increments
     * counter, so the loopSize-th finished group triggers onComplete. For example, with loopSize 3
     * the third group to finish brings the counter to 3.
     */
    protected void listProfile(IProfileService profileService, List<ProfileParam> profileParamList, final Conversation conversation,
                               final List<Message> conMessageList, final DataCallback<List<Message>> callback,
                               final AtomicInteger counter, final int loopSize){
        List<Profile> cacheProfileList = new ArrayList<>();
        List<ProfileParam> param = new ArrayList<>();
        Iterator<ProfileParam> iterator = profileParamList.iterator();
        while(iterator.hasNext()){
            ProfileParam profileParam = iterator.next();
            // Cached profiles are applied at once. Only the misses go to the service.
            Profile profile = profileLruCache.get(profileParam);
            if(profile != null){
                cacheProfileList.add(profile);
            }else{
                param.add(profileParam);
            }
        }
        // With a partial cache hit, the view maps get the cached profiles now and the fetched ones
        // later. This works because setMessageViewMap only overwrites matching keys.
        if(!CollectionUtil.isEmpty(cacheProfileList)) {
            setMessageViewMap(conversation, conMessageList, cacheProfileList);
        }
        if(!param.isEmpty()) {
            profileService.listProfile(param, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                @Override
                public void onData(List<Profile> data) {
                    if (data != null && !CollectionUtil.isEmpty(data)) {
                        setMessageViewMap(conversation, conMessageList, data);
                        for(Profile profile : data) {
                            // Fetched profiles are cached under a new key built from their own
                            // target and biz type, not under the request that returned them.
                            profileLruCache.put(new ProfileParam(profile.getTarget(),profile.getBizType()), profile);
                        }
                    }
                }

                @Override
                public void onComplete() {
                    if(MessageLog.isDebug()){
                        MessageLog.d(TAG, "listProfile.onComplete");
                    }
                    // The messages are delivered even when nothing matched, so a group never
                    // stalls the count.
                    callback.onData(conMessageList);
                    process();
                }

                @Override
                public void onError(String code, String msg, Object data) {
                    MessageLog.e(TAG, "listProfile.onError(" + code + "," + msg + "," + data + ")");
                    // A failed fetch still delivers the group and counts it, so onComplete fires
                    // even when profile loading fails.
                    callback.onData(conMessageList);
                    process();
                }

                private void process() {
                    if(counter.incrementAndGet() == loopSize){
                        callback.onComplete();
                    }
                }
            });
        }else{
            // An all-cache-hit group is delivered and counted synchronously within this call.
            callback.onData(conMessageList);
            if(counter.incrementAndGet() == loopSize){
                callback.onComplete();
            }
        }
    }

    /**
     * Works only on messages that MessageNewCacheManager returns for this profile. It skips a
     * message when its avatarURL and avatar_decoration already equal the profile's and isRefresh
     * says no refresh is needed.
     */
    protected void refreshProfile(Profile profile) {
        List<Message> messageList = MessageNewCacheManager.getInstance(identifier,type).getMessage(profile);
        List<Message> emitMessageList=new ArrayList<>();
        if(messageList != null && messageList.size() > 0){
            for(Message message : messageList){
                Map<String,Object> viewMap = message.getViewMap();
                String headAvatarDecoraorUrl = ValueUtil.getString(viewMap,"avatar_decoration","");
                // A missing decoration reads as "" on both sides, so a message and a profile that
                // both lack one count as equal.
                String headAvatarDecoraorUrlProfile = ValueUtil.getString(profile.getExtInfo(),"avatar_decoration","");

                if(TextUtils.equals(profile.getAvatarURL(),ValueUtil.getString(viewMap,"avatarURL"))&&TextUtils.equals(headAvatarDecoraorUrl,headAvatarDecoraorUrlProfile)&&!isRefresh(message,profile)){
                    continue;
                }else{
                    viewMap.put("avatarURL", profile.getAvatarURL());
                    viewMap.put("avatar_decoration", headAvatarDecoraorUrlProfile);
                    emitMessageList.add(message);
                }
            }
        }

        // All changed messages go out in one MESSAGE_UPDATE event. Nothing is posted when none
        // changed or the message facade is absent.
        if(emitMessageList.size()>0) {
            IMessageServiceFacade iMessageServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type).getMessageService();
            if(iMessageServiceFacade!=null){
                iMessageServiceFacade.postEvent(Event.obtain(MessageConstant.Event.MESSAGE_UPDATE_EVENT_TYPE,"",emitMessageList));
            }
        }
    }

    private void addProfileListener() {
        // Without a registered data SDK facade for this identifier and type, no listener is added;
        // only the stack trace is logged.
        if(GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, type) == null){
            MessageLog.e(TAG, Log.getStackTraceString(new Throwable(identifier + type +" get ServiceFacade. is null ")));
            return;
        }
        // The listener only refreshes the LRU cache. View maps already built stay as they are
        // until the messages are handled again.
        GlobalContainer.getInstance().get(IProfileService.class, identifier, type).addEventListener(new ProfileService.EventListener() {
            @Override
            public void onProfileUpdate(List<NtfProfileUpdateData> data) {
                if(data == null || data.size() == 0){
                    return;
                }
                List<Profile> wapProfileList = FacadeProfileConvert.getWapProfileList(data);
                if(wapProfileList != null && wapProfileList.size() > 0){
                    ProfileParam param;
                    for(Profile profile : wapProfileList){
                        Target target = profile.getTarget();
                        param = new ProfileParam(target);
                        param.setBizType(profile.getBizType());
                        profileLruCache.put(param,profile);
                    }
                }
            }
        });
    }

    /**
     * Splits the messages by conversation code into groups whose conversation is in the cache and
     * groups that must be loaded. For example, codes A, A and B with only A cached give loopSize
     * 2. The A group counts 1, and the B group, once loaded, counts 2 and completes.
     */
    private void dealNoConversationMessages(List<Message> needDealMessages, final DataCallback<List<Message>> callback) {
        Map<String, List<Message>> hasConMessages = new HashMap<>();
        final Map<String, List<Message>> noConMessages = new HashMap<>();
        List<Message> list = null;
        for(Message message : needDealMessages){
            Conversation conversation = ConversationCacheManager.getInstance(identifier).getConversation(message.getConversationCode());
            if(conversation==null){
                list = noConMessages.get(message.getConversationCode());
                if(list == null){
                    list = new ArrayList<>();
                }
                list.add(message);
                noConMessages.put(message.getConversationCode(), list);
            }else{
                list = hasConMessages.get(conversation.getConversationCode());
                if(list == null){
                    list = new ArrayList<>();
                    hasConMessages.put(message.getConversationCode(), list);
                }
                list.add(message);
            }
        }
        // loopSize counts groups, not messages, and is fixed before any request starts, so groups
        // that finish early cannot trigger onComplete too soon.
        final int loopSize = hasConMessages.size() + noConMessages.size();
        final AtomicInteger counter = new AtomicInteger(0);
        Set<Map.Entry<String, List<Message>>> hasCEntrySet = hasConMessages.entrySet();
        for(Map.Entry<String, List<Message>> entry : hasCEntrySet){
            requestProfile(ConversationCacheManager.getInstance(identifier).getConversation(entry.getKey()), entry.getValue(), counter, loopSize, callback);
        }
        // With every conversation cached, the groups above already carry the whole flow, and no
        // conversation load is needed.
        if(noConMessages.isEmpty()){
            return;
        }
        Map<String, Object> ext = new HashMap<>();
        ext.put("needComposeData", true);
        mConversationService.listConversationByCCodes(new ArrayList<>(noConMessages.keySet()), ext, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> arg) {
                MessageLog.e("message","load conversation ondata");
                if(arg != null && !CollectionUtil.isEmpty(arg)){
                    // The loaded conversations are cached first, so the per-group lookups below
                    // can find them. Each lookup result goes straight to requestProfile, which
                    // also accepts a null conversation.
                    ConversationCacheManager.getInstance(AbstractProfileOpenPoint.this.identifier).putConversations(arg);
                    Set<Map.Entry<String, List<Message>>> entrySet = noConMessages.entrySet();
                    for(Map.Entry<String, List<Message>> entry : entrySet){
                        requestProfile(ConversationCacheManager.getInstance(identifier).getConversation(entry.getKey()),entry.getValue(), counter, loopSize, callback);
                    }
                }else{
                    // An empty load delivers the uncached groups without profiles and counts
                    // each of them.
                    passThrough();
                }
            }

            @Override
            public void onError(String code, String msg, Object data) {
                //请求错误，这里每个未缓存会话各计数+1
                passThrough();
            }

            @Override
            public void onComplete() {
            }

            // Delivers each uncached group without profiles and counts it, so completion still
            // fires when conversation loading fails or returns nothing.
            private void passThrough() {
                for(List<Message> conMessages : noConMessages.values()){
                    callback.onData(conMessages);
                    if(counter.incrementAndGet() == loopSize){
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * The caller's conversation covers every message, so this is one group with a fresh counter
     * and a loopSize of 1.
     */
    private void dealHasConversationMessages(List<Message> allMessages, Conversation conversation, final DataCallback<List<Message>> callback) {
        requestProfile(conversation, allMessages, new AtomicInteger(0), 1, callback);
    }

    private void requestProfile(Conversation conversation, List<Message> conMessageList, final AtomicInteger counter,
                                final int loopSize, final DataCallback<List<Message>> callback) {
        // A set is used so that messages from the same sender with the same biz type produce a
        // single request.
        Set<ProfileParam> profiles = new HashSet<>();
        // The current user's profile is always requested with biz type "-1", so setMessageViewMap
        // can fill myDisplayName.
        ProfileParam selfInfo = new ProfileParam(Target.obtain(accountType,userId));
        selfInfo.setBizType("-1");
        ProfileParam rquestProfile = null;
        // For a conversation of entity type "U", the conversation's own target is requested too.
        // Only "G" conversations reassign this variable in the loop below, so this request
        // survives to the end.
        if(conversation != null && TextUtils.equals("U",conversation.getConversationIdentifier().getEntityType())){
            rquestProfile = new ProfileParam(conversation.getConversationIdentifier().getTarget(),conversation.getConversationIdentifier().getBizType());
        }
        ProfileParam profileParam;
        for(Message message : conMessageList){
            profileParam = generateProfileParam(message,conversation);
            if(conversation!=null) {
                // Biz type rule: messages sent by the current user and all messages in "G"
                // conversations use "-1". Every other message uses the conversation's biz type, as
                // does every message when the sender or the user id is missing.
                if(message.getSender()!=null&&!TextUtils.isEmpty(userId)) {
                    if(TextUtils.equals(message.getSender().getTargetId(), userId) && TextUtils.equals(message.getSender().getTargetType(), accountType)) {
                        // 当前会话下， 消息为我发送的消息
                        profileParam.setBizType("-1");
                    }else if(TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())){
                        profileParam.setBizType("-1");
                    }else {
                        // 当前会话标识下,非我发送的消息
                        profileParam.setBizType(String.valueOf(conversation.getConversationIdentifier().getBizType()));
                    }
                }else {
                    profileParam.setBizType(String.valueOf(conversation.getConversationIdentifier().getBizType()));
                }
                // A valid quote in a "G" text message adds a request for the quoted sender with
                // biz type "-1". Its target type defaults to "3" when the quote gives none.
                if(TextUtils.equals("G", conversation.getConversationIdentifier().getEntityType())&&message.getMsgType()==101){
                    TextMsgBody textMsgBody = new TextMsgBody(message.getOriginalData(),message.getExt());
                    if ( textMsgBody.getQt() != null && textMsgBody.getQt().checkIsValid()) {
                        if(!TextUtils.isEmpty(textMsgBody.getQt().getSenderType())) {
                            rquestProfile = new ProfileParam(Target.obtain(textMsgBody.getQt().getSenderType(), textMsgBody.getQt().getSender()), "-1");
                        }else{
                            rquestProfile = new ProfileParam(Target.obtain("3", textMsgBody.getQt().getSender()), "-1");
                        }
                        if(!profiles.contains(rquestProfile)) {
                            profiles.add(rquestProfile);
                        }
                    }
                }
            }else{
                // With no conversation, the request keeps no biz type. It is still added so that
                // the sender can be matched.
                MessageLog.e(TAG,"conversation is null "+profileParam.getTarget().getTargetId());
            }
            profiles.add(profileParam);
        }
        if(!profiles.contains(selfInfo)){
            profiles.add(selfInfo);
        }
        if(rquestProfile!=null && !profiles.contains(rquestProfile)){
            profiles.add(rquestProfile);
        }
        ArrayList<ProfileParam> profileParamList = new ArrayList<>(profiles);

        // Subclasses get the list and the messages before the fetch, which gives them a chance to
        // change the requests.
        beforeListProfile(conversation,profileParamList,conMessageList);

        listProfile(mProfileService, profileParamList, conversation, conMessageList, callback, counter, loopSize);
    }

}
