/*
 * Configures full-text search for one account identity and fills search hits with sender display
 * data. It registers itself in GlobalContainer, answers which data sources to search, and maps
 * contact and group codes to fixed labels. The compose methods turn each hit's sender into a
 * profile or group-member request, fetch the results asynchronously, and copy display name, nick
 * and avatar URL into each MessageFts ext map before passing the map on. The list variants split
 * requests by identifier type and count completions with an AtomicInteger, so the caller's
 * callback fires once, after every type has finished or failed.
 */
package com.taobao.message.launcher.provider;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.groupbiz.MemberMergeImpl;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.search.api.ISearchConfig;
import com.taobao.message.search.api.ISearchCustomerConfig;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfig implements ISearchConfig {

    /**
     * Log tag for the error messages written when profile or group-member fetches fail.
     */
    private static final String TAG = "SearchConfig";

    /**
     * Key for every GlobalContainer and AccountContainer lookup in this class, so it must match
     * the identity the search services and account were registered under.
     */
    private String identity;

    /**
     * Fallback whitelist of searchable data sources, used by checkDataSourceStatus only when no
     * ISearchCustomerConfig is registered for this identity.
     */
    private List<String> mSourceList = new ArrayList<>();

    public SearchConfig(String identity, List<String> sourceList){
        this.identity = identity;
        setDataSourceList(sourceList);
    }

    /**
     * Must run before search code can find this config, because lookups go through GlobalContainer
     * under the same identity and an empty third key.
     */
    public void init() {
        GlobalContainer.getInstance().register(ISearchConfig.class, identity, "", this);
    }

    @Override
    public Map<String, String> getDataSourceMap() {
        Map<String, String> sourceMap = new HashMap<>();
        sourceMap.put("BC", "im_bc");
        sourceMap.put("CC", "im_cc");
        sourceMap.put("IMBA", "imba");
        return sourceMap;
    }

    @Override
    public void setDataSourceList(List<String> sourceList) {
        // A null list leaves the previous sources in place. Otherwise the contents are replaced,
        // and later changes to the caller's list do not affect this one.
        if (sourceList == null){
            return;
        }
        mSourceList.clear();
        mSourceList.addAll(sourceList);
    }

    @Override
    public boolean checkDataSourceStatus(String dataSource) {
        // A customer config registered for this identity overrides the whitelist completely. Its
        // answer is returned even when mSourceList says otherwise.
        ISearchCustomerConfig searchCustomerConfig = GlobalContainer.getInstance().get(ISearchCustomerConfig.class, identity, "");
        if(searchCustomerConfig != null) {
            return searchCustomerConfig.isNeedSearch(dataSource);
        } else {
            return mSourceList.contains(dataSource);
        }
    }

    @Override
    public void composeProfileData(final ConversationViewMapFts conversationViewMapFts,
                                   final List<MessageFts> messageFtsList,
                                   final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Builds one ProfileParam per hit, in hit order, and sends them all in a single
        // listProfile call for this conversation's identifier type.
        final List<ProfileParam> profileParamList = new ArrayList<>();
        getProfileParam(conversationViewMapFts, messageFtsList, profileParamList);
        listProfile(new DataCallback<List<Profile>>() {

            // Synchronized so that concurrent onData deliveries can append without racing each
            // other.
            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

            @Override
            public void onData(List<Profile> data) {
                if(data != null && data.size() > 0) {
                    mProfileList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                if(callback != null) {
                    // Every hit is compared with every profile, so the cost is hits × profiles.
                    // When several profiles match one hit, the last one written wins. Enrichment
                    // only happens when a callback exists to receive it.
                    for (MessageFts tempMessageFts: messageFtsList) {
                        for(Profile tempProfile: mProfileList) {
                            checkAndSetMessageProfileData(conversationViewMapFts, tempMessageFts, tempProfile);
                        }
                    }

                    Map<ConversationViewMapFts, List<MessageFts>> searchResultMap = new HashMap<>();
                    searchResultMap.put(conversationViewMapFts, messageFtsList);

                    callback.onData(searchResultMap);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object object) {
                // Errors are treated as completion, so the caller still gets the hits, filled with
                // whatever profiles arrived (often none), instead of an error.
                onComplete();
            }
        }, profileParamList, identity, conversationViewMapFts.getIdentifierType());
    }

    @Override
    public void composeProfileListData(final Map<ConversationViewMapFts, List<MessageFts>> searchResults, final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Groups profile requests by identifier type, because each type needs its own
        // IProfileService looked up by that type.
        Map<String, List<ProfileParam>> profileParamMap = new HashMap<>();
        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> tempSearchResult: searchResults.entrySet()) {
            List<ProfileParam> profileParamList = profileParamMap.get(tempSearchResult.getKey().getIdentifierType());
            if(profileParamList == null) {
                profileParamList = new ArrayList<>();
                profileParamMap.put(tempSearchResult.getKey().getIdentifierType(), profileParamList);
            }
            getProfileParam(tempSearchResult.getKey(), tempSearchResult.getValue(), profileParamList);
        }
        // Number of listProfile calls still to finish. For example, two "im_bc" conversations and
        // one "imba" conversation give two keys, so allCount is 2.
        final int allCount = profileParamMap.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);
        final DataCallback<List<Profile>> profileListCallback = new DataCallback<List<Profile>>() {

            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

            @Override
            public void onData(List<Profile> data) {
                if(data != null && data.size() > 0) {
                    mProfileList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // report only once every identifier type has answered
                int finishCount = mAtomicInteger.addAndGet(1);
                if(finishCount >= allCount) {
                    if(callback != null) {
                        // Profiles from all identifier types sit in one shared list. Each
                        // conversation's hits are matched against all of them, using the rule for
                        // that conversation's identifier type.
                        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> tempEntry: searchResults.entrySet()) {
                            for (MessageFts tempMessageFts: tempEntry.getValue()) {
                                for(Profile tempProfile: mProfileList) {
                                    checkAndSetMessageProfileData(tempEntry.getKey(), tempMessageFts, tempProfile);
                                }
                            }
                        }

                        callback.onData(searchResults);
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object object) {
                // A failed type still counts as finished. Without this, one error would keep the
                // count below allCount and the caller would never be called back.
                onComplete();
            }
        };
        // With no search results there is nothing to fetch. A single completion gives 1 >= 0, so
        // the caller still gets the (empty) map and onComplete.
        if (allCount == 0) {
            profileListCallback.onComplete();
        }
        for (Map.Entry<String, List<ProfileParam>> tempProfileParamWap: profileParamMap.entrySet()) {
            listProfile(profileListCallback, tempProfileParamWap.getValue(), identity, tempProfileParamWap.getKey());
        }
    }

    private void listProfile(final DataCallback<List<Profile>> callback, List<ProfileParam> profileParamList, String identity, String identifierType) {
        // Profiles come from the IProfileService registered for this identity and identifier type,
        // with REMOTE_WHILE_INVALID_LOCAL as the fetch strategy.
        GlobalContainer.getInstance().get(IProfileService.class, identity, identifierType).listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {

            private List<Profile> mProfileList = Collections.synchronizedList(new ArrayList<Profile>());

            @Override
            public void onData(List<Profile> data) {
                if (data != null && data.size() > 0) {
                    mProfileList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // The outer callback gets the whole collected list in one onData call, followed by
                // onComplete. The outer handlers depend on this order, since they collect in
                // onData and act in onComplete.
                callback.onData(mProfileList);
                callback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object object) {
                MessageLog.e(TAG, "composeProfileData is error " + errorCode + " " + errorMsg + " " + object);
                // The error is passed on as-is, without onData, so the outer handler receives no
                // profiles from this request.
                callback.onError(errorCode, errorMsg, object);
            }
        });
    }

    private void getProfileParam(final ConversationViewMapFts conversationViewMapFts,
                                   final List<MessageFts> messageFtsList,
                                 final List<ProfileParam> profileParamList) {
        String identifierType = conversationViewMapFts.getIdentifierType();
        // The account lookup uses this config's identity and decides which sender id counts as the
        // current user.
        IAccount account = AccountContainer.getInstance().getAccount(identity);
        String accountId = "";
        // For "im_bc" the current user is matched by long nick. For every other type it is matched
        // by the numeric user id, turned into a string.
        if(TextUtils.equals("im_bc", identifierType)) {
            accountId = account.getLongNick();
        } else {
            accountId = account.getUserId() + "";
        }
        for (MessageFts tempMessageFts: messageFtsList) {
            Target target;
            if(TextUtils.equals("im_bc", identifierType)) {
                // For "im_bc" the target uses the sender's main account id, and
                // checkAndSetMessageProfileData maps the sender the same way so the returned
                // profiles match.
                target = Target.obtain(tempMessageFts.getSenderTargetType(), AccountUtils.getMainAccountId(tempMessageFts.getSenderId()));
            } else {
                target = Target.obtain(tempMessageFts.getSenderTargetType(), tempMessageFts.getSenderId());
            }
            ProfileParam profileParam;
            Map<String, Object> extInfo = new HashMap<>();
            // Three cases: a message from the current user gets a plain param with the user's own
            // long nick; in entity type "U" the param also carries the conversation's biz type and
            // the user's long nick; otherwise the param gets the sender_nick from the hit's ext
            // map, if it is not empty.
            if(TextUtils.equals(tempMessageFts.getSenderId(), accountId)){
                profileParam = new ProfileParam(target);
                extInfo.put("userNick", account.getLongNick());
            } else {
                if(TextUtils.equals(conversationViewMapFts.getEntityType(), "U")) {
                    profileParam = new ProfileParam(target, conversationViewMapFts.getBizType());
                    extInfo.put("userNick", account.getLongNick());
                } else {
                    profileParam = new ProfileParam(target);
                    String senderNick = (String) tempMessageFts.getExtMap().get("sender_nick");
                    if(!TextUtils.isEmpty(senderNick)) {
                        extInfo.put("userNick", senderNick);
                    }
                }
            }
            // Every param gets an ext map, even an empty one when no sender nick is known.
            profileParam.setExtInfo(extInfo);
            profileParamList.add(profileParam);
        }
    }

    private void setMessageProfileData(MessageFts tempMessageFts, Profile tempProfile) {
        // Writes the three ext keys that search results are read from. setMessageGroupMemberData
        // writes the same keys, so both paths fill the same fields.
        tempMessageFts.putExtValue("displayName", tempProfile.getDisplayName());
        tempMessageFts.putExtValue("nick", tempProfile.getNick());
        tempMessageFts.putExtValue("avatorUrl", tempProfile.getAvatarURL());
    }

    private void checkAndSetMessageProfileData(final ConversationViewMapFts conversationViewMapFts,
                                               MessageFts tempMessageFts, Profile tempProfile) {
        // The matching rule follows getProfileParam. "im_bc" compares the sender's main account id
        // and the target type. "imba" compares the id alone. Every other type compares both the
        // raw id and the type.
        if(TextUtils.equals("im_bc", conversationViewMapFts.getIdentifierType())) {
            if(TextUtils.equals(AccountUtils.getMainAccountId(tempMessageFts.getSenderId()), tempProfile.getTarget().getTargetId()) &&
                    TextUtils.equals(tempMessageFts.getSenderTargetType(), tempProfile.getTarget().getTargetType())) {
                setMessageProfileData(tempMessageFts, tempProfile);
            }
        } else if(TextUtils.equals("imba", conversationViewMapFts.getIdentifierType())) {
            if(TextUtils.equals(tempMessageFts.getSenderId(), tempProfile.getTarget().getTargetId())) {
                setMessageProfileData(tempMessageFts, tempProfile);
            }
        } else {
            if(TextUtils.equals(tempMessageFts.getSenderId(), tempProfile.getTarget().getTargetId()) &&
                    TextUtils.equals(tempMessageFts.getSenderTargetType(), tempProfile.getTarget().getTargetType())) {
                setMessageProfileData(tempMessageFts, tempProfile);
            }
        }
    }

    @Override
    public void composeGroupMemberData(final ConversationViewMapFts conversationViewMapFts,
                                       final List<MessageFts> messageFtsList,
                                       final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // The group to look up is the conversation's own target. The member list holds one target
        // per hit, so a sender with several hits appears several times.
        Target groupTarget = Target.obtain(conversationViewMapFts.getTargetType(), conversationViewMapFts.getTargetId());
        List<Target> groupMemberList = new ArrayList<>();
        for (MessageFts tempMessageFts: messageFtsList) {
            groupMemberList.add(Target.obtain(tempMessageFts.getSenderTargetType(), tempMessageFts.getSenderId()));
        }
        MemberMergeImpl memberMerge = new MemberMergeImpl(identity, conversationViewMapFts.getIdentifierType());
        // Asks MemberMergeImpl, built for this identity and identifier type, for the senders'
        // member records in this group, with their names merged.
        memberMerge.getGroupMemberByTargetListMergeName(new TargetAndBizType(groupTarget, conversationViewMapFts.getBizType()), groupMemberList, new HashMap<String, Object>(), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {

            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());

            @Override
            public void onData(List<GroupMember> data) {
                if(data != null && data.size() > 0) {
                    mGroupMemberList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // Hits stay unchanged when no members come back, but the callback below still
                // fires.
                if(mGroupMemberList.size() > 0) {
                    setMessageGroupMemberData(messageFtsList, mGroupMemberList);
                }
                if(callback != null) {
                    Map<ConversationViewMapFts, List<MessageFts>> searchResultMap = new HashMap<>();
                    searchResultMap.put(conversationViewMapFts, messageFtsList);

                    callback.onData(searchResultMap);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object object) {
                MessageLog.e(TAG, "composeGroupMemberData is error " + errorCode + " " + errorMsg + " " + object);
                // After logging, the failure is handled like a completion, so the caller still
                // receives the hits without member data.
                onComplete();
            }
        });
    }

    @Override
    public void composeGroupMemberListData(final Map<ConversationViewMapFts, List<MessageFts>> searchResults, final DataCallback<Map<ConversationViewMapFts, List<MessageFts>>> callback) {
        // Groups the conversations by identifier type, so that one MemberMergeImpl request is made
        // per type.
        Map<String, List<GroupWap>> groupTargetMap = new HashMap<>();
        for(Map.Entry<ConversationViewMapFts, List<MessageFts>> tempSearchResult: searchResults.entrySet()) {
            List<GroupWap> groupWapList = groupTargetMap.get(tempSearchResult.getKey().getIdentifierType());
            if(groupWapList == null) {
                groupWapList = new ArrayList<>();
                groupTargetMap.put(tempSearchResult.getKey().getIdentifierType(), groupWapList);
            }
            // Each conversation is treated as a group whose target comes from the conversation.
            // Its senders become the member targets to look up.
            Target groupTarget = Target.obtain(tempSearchResult.getKey().getTargetType(), tempSearchResult.getKey().getTargetId());
            List<Target> groupMemberList = new ArrayList<>();
            for (MessageFts tempMessageFts: tempSearchResult.getValue()) {
                groupMemberList.add(Target.obtain(tempMessageFts.getSenderTargetType(), tempMessageFts.getSenderId()));
            }
            groupWapList.add(new GroupWap(groupTarget, tempSearchResult.getKey().getBizType(), groupMemberList));
        }
        // Works like composeProfileListData: one count per identifier-type request, and the caller
        // is notified once the last one finishes or fails.
        final int allCount = groupTargetMap.size();
        final AtomicInteger mAtomicInteger = new AtomicInteger(0);
        final DataCallback<List<GroupMember>> groupMemberCallbackWap = new DataCallback<List<GroupMember>>() {

            List<GroupMember> mGroupMemberList = Collections.synchronizedList(new ArrayList<GroupMember>());

            @Override
            public void onData(List<GroupMember> data) {
                if(data != null && data.size() > 0) {
                    mGroupMemberList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // report only once every identifier type has answered
                int finishCount = mAtomicInteger.addAndGet(1);
                if(finishCount >= allCount) {
                    if(callback != null) {
                        if(mGroupMemberList.size() > 0) {
                            // Members from every group and type are pooled, and each hit is
                            // matched only by sender account type and id. A member record
                            // therefore applies to hits with that sender in any conversation of
                            // the batch.
                            for(Map.Entry<ConversationViewMapFts, List<MessageFts>> tempEntry: searchResults.entrySet()) {
                                setMessageGroupMemberData(tempEntry.getValue(), mGroupMemberList);
                            }
                        }
                        callback.onData(searchResults);
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object object) {
                onComplete();
            }
        };
        // Gives the caller an immediate (empty) answer when there are no search results, because
        // the loop below would start no requests.
        if (allCount == 0) {
            groupMemberCallbackWap.onComplete();
        }
        for(Map.Entry<String, List<GroupWap>> tempGroupTargetEntry: groupTargetMap.entrySet()) {
            // Builds one map per identifier type, keyed by group target plus biz type, holding the
            // member targets to resolve in that group.
            Map<TargetAndBizType, List<Target>> groupTargetParam = new HashMap<>();
            for (GroupWap tempGroupWap: tempGroupTargetEntry.getValue()) {
                groupTargetParam.put(new TargetAndBizType(tempGroupWap.groupTarget, tempGroupWap.bizType), tempGroupWap.groupMemberList);
            }
            MemberMergeImpl memberMerge = new MemberMergeImpl(identity, tempGroupTargetEntry.getKey());
            // This adapter passes on non-null data and routes completion and errors into the
            // shared wrapper, so all types add to one member list and one completion count.
            memberMerge.getGroupMemberByTargetMapMergeName(groupTargetParam, new HashMap<String, Object>(), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> data) {
                    if(data != null) {
                        groupMemberCallbackWap.onData(data);
                    }
                }

                @Override
                public void onComplete() {
                    groupMemberCallbackWap.onComplete();
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object object) {
                    MessageLog.e(TAG, "getGroupMemberByTargetMapMergeName is error " + errorCode + " " + errorMsg + " " + object);
                    // Passes the error to the wrapper, whose onError counts it as a completion.
                    groupMemberCallbackWap.onError(errorCode, errorMsg, object);
                }
            });
        }
    }

    private void setMessageGroupMemberData(List<MessageFts> messageFtsList, List<GroupMember> mGroupMemberList) {
        // Matches every hit against every member on account type and target id. When several
        // members match, the last match overwrites the earlier values.
        for (MessageFts tempMessageFts: messageFtsList) {
            for (GroupMember tempGroupMember: mGroupMemberList) {
                if(TextUtils.equals(tempGroupMember.getAccountType(), tempMessageFts.getSenderTargetType()) &&
                        TextUtils.equals(tempGroupMember.getTargetId(), tempMessageFts.getSenderId())) {
                    tempMessageFts.putExtValue("displayName", tempGroupMember.getDisplayName());
                    tempMessageFts.putExtValue("nick", tempGroupMember.getNickName());
                    tempMessageFts.putExtValue("avatorUrl", tempGroupMember.getAvatarURL());
                }
            }
        }
    }

    @Override
    public String getContactTag(String identity, String contactCode) {
        // Returns a fixed display label for each listed contact code. Codes not listed here, and
        // null, give an empty string.
        if(TextUtils.equals(contactCode, "11001")) {
            return "店铺";
        } else if(TextUtils.equals(contactCode, "10001")) {
            return "好友";
        } else if(TextUtils.equals(contactCode, "10007")) {
            return "轻店铺";
        } else if(TextUtils.equals(contactCode, "10003") || TextUtils.equals(contactCode, "10005") || TextUtils.equals(contactCode, "10004") || TextUtils.equals(contactCode, "10009") || TextUtils.equals(contactCode, "100010")) {
            return "陌生人";
        }
        return "";
    }

    @Override
    public String getGroupTag(String identity, String contactCode, Map<String, String> extMap) {
        // A non-empty "name" in the JSON stored under amp_tag takes priority over the code-based
        // labels.
        String ampTagJson = ValueUtil.getString(extMap, "amp_tag");
        if(!TextUtils.isEmpty(ampTagJson)) {
            try {
                JSONObject ampTagObj = new JSONObject(ampTagJson);
                String name = ampTagObj.optString("name");
                if(!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (JSONException e) {
                // A JSON string that fails to parse is only printed, and the method falls back to
                // the contact-code labels below.
                e.printStackTrace();
            }
        }
        // Fixed group labels chosen by contact code. Any other code gives an empty string.
        if(TextUtils.equals(contactCode, "12")) {
            return "小区群";
        } else if(TextUtils.equals(contactCode, "14")) {
            return "小黑群";
        } else if(TextUtils.equals(contactCode, "17")) {
            return "家乡群";
        } else if(TextUtils.equals(contactCode, "18")) {
            return "双十一战队";
        } else if(TextUtils.equals(contactCode, "19")) {
            return "亲情家园群";
        }
        return "";
    }

    /**
     * Holds one conversation's group target, biz type and sender targets until
     * composeGroupMemberListData turns them into a TargetAndBizType-keyed request map.
     */
    private static final class GroupWap {
        public Target groupTarget;
        public String bizType;
        public List<Target> groupMemberList;

        public GroupWap(Target groupTarget, String bizType, List<Target> groupMemberList){
            this.groupTarget = groupTarget;
            this.bizType = bizType;
            this.groupMemberList = groupMemberList;
        }
    }
}
