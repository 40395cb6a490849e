/*
 * Gathers contact data for the chat layer from the messaging SDK, scoped to the identity and
 * business type fixed at construction. getContacts chains two asynchronous stages: it lists friend
 * relations, then fetches a profile for each one. getSelfHeadUrl fetches the current account's own
 * profile, and both methods forward their results to the caller's DataCallback.
 * getRecentContactsList instead runs through Callback2Sync and returns a list directly: it merges
 * conversations from the im_bc and im_cc conversation services, falls back to the plain
 * conversation service, then filters and sorts the result. Events received as an EventListener are
 * relayed to the listeners registered through setDataEventChangeListener.
 */
package com.taobao.message.chat.compat.data;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxConversationService;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenterManager implements EventListener {
    private final String mIdentity;
    private final String mBizType;

    private final String TAG = "DataCenterManager";
    /**
     * Source of the friend relations used by getContacts; the constructor builds it for this
     * manager's identity.
     */
    private TaoFriendServiceImpl mTaoFriendRemoteService;
    /**
     * Replaced with a new container on each getRecentContactsList run, and every subscription made
     * in that run is added to it.
     */
    private CompositeDisposable disposables;
    /**
     * Shared by the Rx callbacks of getRecentContactsList, which may run on other threads, so it
     * is backed by a concurrent map. It is cleared at the start of each run and copied into a new
     * list whenever results are delivered. Conversations that compare equal are kept only once.
     */
    private Set<Conversation> recentContactsCvsSet = Collections.newSetFromMap(new ConcurrentHashMap<Conversation, Boolean>());
    /**
     * Filled by setDataEventChangeListener and read by onEvent, which walks it in the order
     * listeners were added.
     */
    private final List<EventListener> mlisteners;

    public DataCenterManager(String identity, String bizType) {
        this.mIdentity = identity;
        this.mBizType = bizType;
        mTaoFriendRemoteService = new TaoFriendServiceImpl(mIdentity);
        mlisteners = new ArrayList<>();
    }

    /**
     * The params argument is never read. The callback can get onData more than once, and each call
     * carries the whole accumulated profile list. If the relation fetch itself fails, the callback
     * gets onError.
     */
    public void getContacts(Map params, final DataCallback<Result<List<Profile>>> callback) {
        // One list per getContacts call that lives across all profile emissions of that call, so
        // each emission merges into the contacts already gathered.
        final List<Profile> lastProfiles = new ArrayList<>();
        mTaoFriendRemoteService.listAllRelation(new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Relation>>() {
            @Override
            public void onData(List<Relation> relationList) {
                if (!CollectionUtil.isEmpty(relationList)) {
                    List<ProfileParam> profileParamList = new ArrayList<>(relationList.size());
                    for (Relation relation : relationList) {
                        // Each relation yields one profile request for its target, and the request
                        // keeps the relation's own business type rather than mBizType.
                        ProfileParam profileParam = new ProfileParam(relation.relationParam.getTarget());
                        profileParam.setBizType(relation.relationParam.getBizType());
                        profileParamList.add(profileParam);
                    }
                    // Profiles are read through the service for this manager's identity and
                    // business type, and are fetched from remote when the local copy is invalid.
                    IProfileService profileService = MsgSdkAPI.getInstance().getDataService(IProfileService.class, mIdentity, mBizType);
                    profileService.listProfile(profileParamList, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
                        @Override
                        public void onData(List<Profile> profiles) {
                            // A null profile list is skipped, and the caller gets no onData for
                            // it.
                            if (profiles != null) {
                                MessageLog.e("DataCenterManager", "listProfile data size==" + profiles.size());
                                // On the first non-empty emission, the profiles are taken as they
                                // are.
                                if (lastProfiles.isEmpty()) {
                                    lastProfiles.addAll(profiles);
                                } else if (lastProfiles.size() > 0 && profiles.size() > 0) {
                                    // On later emissions, an incoming profile whose target id and
                                    // target type match a held entry replaces that entry in place,
                                    // so the entry keeps its position.
                                    for (int i = 0; i < lastProfiles.size(); i++) {
                                        for (int j = 0; j < profiles.size(); j++) {
                                            if (lastProfiles.get(i).getTarget().getTargetId().equals(profiles.get(j).getTarget().getTargetId()) && lastProfiles.get(i).getTarget().getTargetType().equals(profiles.get(j).getTarget().getTargetType())) {
                                                lastProfiles.set(i, profiles.get(j));
                                            }
                                        }

                                    }
                                }
                                //去除重复
                                profiles.removeAll(lastProfiles);
                                // Worked example: a first emission [A, B] gives [A, B]. A second
                                // emission [B2, C], where B2 has B's target, replaces B with B2.
                                // removeAll then drops B2 from the incoming list because it is now
                                // held, so only C is appended, giving [A, B2, C].
                                lastProfiles.addAll(profiles);
                                callback.onData(Result.obtain(lastProfiles));
                            }
                        }

                        @Override
                        public void onComplete() {
                            callback.onComplete();
                        }

                        @Override
                        public void onError(String errorCode, String errorMsg, Object data) {
                            callback.onError(errorCode, errorMsg, data);
                        }
                    });
                } else {
                    // A null or empty relation list ends the call with onError and a null error
                    // code, and no profile request is made.
                    callback.onError(null, "data is null", null);
                }
            }

            // Completion of the relation listing is swallowed here, so the caller hears about it
            // only through the profile stage. Errors are passed on to the caller.
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object additionalMsg) {
                callback.onError(errorCode, errorMsg, additionalMsg);
            }
        });

    }

    @Override
    public void onEvent(Event<?> event) {
        // With no listeners registered, an incoming event is simply dropped.
        for (EventListener listener : mlisteners) {
            listener.onEvent(event);
        }
    }

    public void setDataEventChangeListener(EventListener listener) {
        // Null is ignored, but there is no duplicate check, so a listener added twice receives
        // each event twice.
        if (listener != null) {
            this.mlisteners.add(listener);
        }

    }

    public void getSelfHeadUrl(final DataCallback<Result<List<ContactVO>>> dataCallback) {
        List<ProfileParam> profileParams = new ArrayList<>();
        // Builds a single target from the current account's user id, using target type "3".
        Target mTarget = Target.obtain("3", String.valueOf(AccountContainer.getInstance().getAccount(mIdentity).getUserId()));
        ProfileParam profileParam = new ProfileParam(mTarget);
        profileParams.add(profileParam);
        IProfileService profileService = MsgSdkAPI.getInstance().getDataService(IProfileService.class, mIdentity, mBizType);
        profileService.listProfile(profileParams, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<List<Profile>>() {
            @Override
            public void onData(List<Profile> profiles) {
                // A null or empty profile list produces no onData, so the caller hears only the
                // onComplete or onError that follows.
                if (profiles != null && !profiles.isEmpty()) {
                    List<ContactVO> result = new ArrayList<>();
                    for (Profile profile : profiles) {
                        // Each profile maps to one ContactVO holding the display name, the target
                        // type and the avatar URL.
                        ContactVO contactVO = new ContactVO();
                        contactVO.account = profile.getDisplayName();
                        contactVO.accountType = profile.getTarget().getTargetType();
                        contactVO.headerUrl = profile.getAvatarURL();
                        result.add(contactVO);
                    }
                    dataCallback.onData(Result.obtain(result));
                }
            }

            @Override
            public void onComplete() {
                dataCallback.onComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                dataCallback.onError(errorCode, errorMsg, data);
            }
        });
    }

    public List<Object> getRecentContactsList() {
        //以下方法为sdk同步接口，不能写在主线程中
        Map callContext = new HashMap();
        // These call-context flags are passed unchanged to both Rx conversation services.
        callContext.put("needComposeData", true);
        callContext.put("needCallbackFirst", false);
        final Callback2Sync listCalllback = new Callback2Sync();
        // Every Rx path below calls listCalllback.onData with a copy of the gathered set before it
        // signals onComplete or onError, so a failed stream still hands back the conversations
        // collected so far.
        List<Conversation> list = (List<Conversation>) listCalllback.sync(new BaseRunnable() {
            @Override
            public void execute() {
                // Conversations come from two business types, im_bc and im_cc. Either service may
                // be missing, and which ones exist selects one of the four branches below.
                RxConversationService rxConversationService = RxService.get(RxConversationService.class, mIdentity, "im_bc");
                RxConversationService rxConversationService1 = RxService.get(RxConversationService.class, mIdentity, "im_cc");
                Observable<List<Conversation>> observable = null;
                if (rxConversationService != null) {
                    observable = rxConversationService.listAllConversation(callContext);
                }
                Observable<List<Conversation>> observable2 = null;
                if (rxConversationService1 != null) {
                    observable2 = rxConversationService1.listAllConversation(callContext);
                }

                disposables = new CompositeDisposable();
                // Emptied at the start of each run so that conversations from an earlier call do
                // not carry over into this one.
                recentContactsCvsSet.clear();
                if (observable != null && observable2 != null) {
                    // zip pairs the n-th emission of each source, so it emits only as many
                    // combined lists as the shorter source provides. Each pair is joined with the
                    // im_bc conversations first; for example, 3 bc and 2 cc conversations give one
                    // list of 5.
                    Disposable disposable = Observable.zip(observable, observable2, new BiFunction<List<Conversation>, List<Conversation>, List<Conversation>>() {
                        @Override
                        public List<Conversation> apply(List<Conversation> bcConversations, List<Conversation> ccConversations) throws Exception {
                            List<Conversation> resultList = new ArrayList<>();
                            if (bcConversations != null) {
                                resultList.addAll(bcConversations);
                            }
                            if (ccConversations != null) {
                                resultList.addAll(ccConversations);
                            }
                            return resultList;
                        }
                    })
                            .subscribe(new Consumer<List<Conversation>>() {
                                @Override
                                public void accept(List<Conversation> conversations) throws Exception {
                                    if (conversations != null) {
                                        // In the zipped case, each emission replaces the set's
                                        // contents. In the single-service branches below, results
                                        // are only added to the set, which is cleared at the start
                                        // of each call.
                                        recentContactsCvsSet.clear();
                                        recentContactsCvsSet.addAll(conversations);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // Delivers whatever was gathered before the failure, then
                                    // reports the error with code -1.
                                    listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                                    listCalllback.onError("-1", throwable.getMessage(), null);
                                }
                            }, new Action() {
                                @Override
                                public void run() throws Exception {
                                    listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                                    listCalllback.onComplete();
                                }
                            });
                    disposables.add(disposable);
                } else if (observable != null) {
                    Disposable disposable = observable.subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> conversations) throws Exception {
                            if (conversations != null) {
                                recentContactsCvsSet.addAll(conversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onError("-1", throwable.getMessage(), null);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(disposable);
                } else if (observable2 != null) {
                    Disposable disposable = observable2.subscribe(new Consumer<List<Conversation>>() {
                        @Override
                        public void accept(List<Conversation> conversations) throws Exception {
                            if (conversations != null) {
                                recentContactsCvsSet.addAll(conversations);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onError("-1", throwable.getMessage(), null);
                        }
                    }, new Action() {
                        @Override
                        public void run() throws Exception {
                            listCalllback.onData(new ArrayList<Conversation>(recentContactsCvsSet));
                            listCalllback.onComplete();
                        }
                    });
                    disposables.add(disposable);
                } else {
                    // With neither service available, only an error is reported, with no data.
                    MessageLog.e("BaseRunnable", "ConversationService is null!");
                    listCalllback.onError("-1", "ConversationService is null!", null);
                }
            }
        });

        // A null list from the Rx attempt triggers a second attempt through the non-Rx
        // conversation service under mBizType. This attempt passes listCalllback itself as the SDK
        // callback.
        if (list == null) {
            List<Conversation> finalConversations = (List<Conversation>) listCalllback.sync(new BaseRunnable() {
                @Override
                public void execute() {
                    IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mBizType);
                    conversationService.listAllConversation(null, listCalllback);

                }
            });
            list = finalConversations;
        }
        List<Conversation> conversations = list;
        // Both a null and an empty result make the method return null, not an empty list.
        if (conversations == null) {
            MessageLog.e(TAG, "result is null");
            return null;
        }
        if (conversations == null || conversations.isEmpty()) {
            MessageLog.e("DataCenterManager", "conversations is null or empty");
            return null;
        }

        List<Object> recentContacts = new ArrayList<>();
        for (Conversation conversation : conversations) {
            // Conversations of business types 10003, 10004 and 10005 are left out of the contacts.
            String bizTypeConversation = String.valueOf(conversation.getConversationIdentifier().getBizType());
            if (bizTypeConversation.equals("10003") || bizTypeConversation.equals("10004") || bizTypeConversation.equals("10005")) {
                MessageLog.e("DataCenterManager", "bizType is " + bizTypeConversation + "continue,开始下一次循环");
                continue;
            }
            // The entity type decides the contact kind further down: U becomes a person, G becomes
            // a group, and any other type is dropped.
            String thisEntityType = String.valueOf(conversation.getConversationIdentifier().getEntityType());
            ForwardingData forwardingData = new ForwardingData();
            forwardingData.setConversationIdentifier(conversation.getConversationIdentifier());
            forwardingData.setConversationCode(conversation.getConversationCode());
            forwardingData.setUserType(conversation.getConversationIdentifier().getTarget().getTargetType());
            forwardingData.setUserId(conversation.getConversationIdentifier().getTarget().getTargetId());
            // The modify time recorded here is the sort key used at the end.
            forwardingData.setUpdateTime(conversation.getModifyTime());

            Map<String, Object> thisViewMap = conversation.getViewMap();
            // A conversation without view data is logged in full and skipped, because its name and
            // avatar come from that map.
            if (thisViewMap == null || thisViewMap.isEmpty()) {
                MessageLog.e("DataCenterManager", "+++++getRecentContactsList thisViewMap is null++++\n" + JSON.toJSONString(thisViewMap));

                MessageLog.e("DataCenterManager", "+++++getRecentContactsList conversation ++++\n" + JSON.toJSONString(conversation));
                MessageLog.e("DataCenterManager", "thisViewMap Error continue");
                continue;
            }
            // Only entries whose view data has a displayName reach the result list.
            if (thisViewMap.get("displayName") != null) {
                forwardingData.setName(String.valueOf(thisViewMap.get("displayName")));
                String headUrl = String.valueOf(thisViewMap.get("avatarURL"));
                // The default avatar link replaces an avatar URL whose text form is empty.
                forwardingData.setHeadUrl(TextUtils.isEmpty(headUrl) ? "http://gw.alicdn.com/mt/TB1uLAxeAPoK1RjSZKbXXX1IXXa-144-144.png" : thisViewMap.get("avatarURL") + "");
                forwardingData.setCcCode(conversation.getConversationCode());

                if (thisEntityType.equalsIgnoreCase("U")) {
                    // Person contacts are searchable by name and by friend name, or by nick name
                    // when the friend name is empty.
                    forwardingData.setContactType(1);
                    MsgCenterForwardingDataObject forwardingDataObject = new MsgCenterForwardingDataObject();
                    forwardingDataObject.setForwardingData(forwardingData);
                    forwardingDataObject.setSearchName(forwardingData.getName());
                    forwardingDataObject.setSearchNickName(forwardingData.getTaoFriendName());
                    if (TextUtils.isEmpty(forwardingDataObject.getSearchNickName())) {
                        forwardingDataObject.setSearchNickName(forwardingData.getNickName());
                    }
                    recentContacts.add(forwardingDataObject);
                } else if (thisEntityType.equalsIgnoreCase("G")) {
                    forwardingData.setContactType(2);
                    // For groups, the friend-name slot holds the member count followed by 人; for
                    // example, 12 members gives 12人. That text also becomes the search nick name.
                    forwardingData.setTaoFriendName(conversation.getViewMap().get("group_members_count") + "人");
                    MsgCenterForwardingDataObject forwardingDataObject = new MsgCenterForwardingDataObject();
                    forwardingDataObject.setForwardingData(forwardingData);
                    forwardingDataObject.setSearchName(forwardingData.getName());
                    forwardingDataObject.setSearchNickName(forwardingData.getTaoFriendName());
                    if (TextUtils.isEmpty(forwardingDataObject.getSearchNickName())) {
                        forwardingDataObject.setSearchNickName(forwardingData.getNickName());
                    }
                    recentContacts.add(forwardingDataObject);
                }
            }
        }
        //排序 根据时间
        Collections.sort(recentContacts, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                // Every element is a MsgCenterForwardingDataObject, since only those are added
                // above. Newer update times sort first: times 100 and 200 compare as 1, putting
                // 200 ahead. Equal times keep their input order because Collections.sort is
                // stable.
                long lastMessageTime1 = ((MsgCenterForwardingDataObject) object1).getForwardingData().getUpdateTime();
                long lastMessageTime2 = ((MsgCenterForwardingDataObject) object2).getForwardingData().getUpdateTime();
                if (lastMessageTime1 < lastMessageTime2) {
                    return 1;
                } else if (lastMessageTime1 > lastMessageTime2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // When conversations exist but every one is filtered out, an empty list is returned here,
        // unlike the null returned when there are no conversations at all.
        return recentContacts;
    }
}
