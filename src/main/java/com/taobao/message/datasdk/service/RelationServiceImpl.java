/*
 * Serves relation and blacklist operations over several channel types, each backed by the relation
 * service of its own ProfileMgr instance. Most operations group their input by channel type
 * through BizTypeMapping, make one call per group, and pass each reply through a MonitorCallback
 * into a MergeCallBack sized to the number of groups; that merge callback then reports to the
 * caller. Query calls pass FORCE_LOCAL as the fetch strategy and convert the env map with
 * DataConvertUtils. init attaches one relay listener to each supported channel's relation service
 * and unInit detaches it; the relay passes every relation, verify and blacklist event on to the
 * listeners registered here.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.datasdk.service.callback.ArrayListDataCallback;
import com.taobao.message.datasdk.service.callback.MergeCallBack;
import com.taobao.message.datasdk.service.callback.MonitorCallback;
import com.taobao.message.datasdk.utils.BizTypeMapping;
import com.taobao.message.datasdk.utils.DataConvertUtils;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBiz;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationJVContent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RelationServiceImpl implements IRelationService {

    private static final String TAG = "RelationService";

    /**
     * The monitor point name given to every MonitorCallback in this class; the method name passed
     * next to it identifies the operation.
     */
    private static final String MONITOR_POINT = "RelationAPI";

    private String mIdentifier;
    /**
     * A copy made at construction; init, unInit and listAllRelations all iterate it, so the
     * channels that get the relay listener are the same ones it is later removed from.
     */
    private List<String> supportChannelTypeList;

    public RelationServiceImpl(String identifier, List<String> supportChannelTypeList) {
        mIdentifier = identifier;
        this.supportChannelTypeList = new ArrayList<>(supportChannelTypeList);
        // Copy-on-write, so the relay can iterate listeners while others are added or removed on
        // other threads.
        eventListenerList = new CopyOnWriteArrayList<>();
    }

    @Override
    public void init() {
        // Must run before the relay can deliver anything; until then, listeners added through
        // addEventListener get no events.
        for (String t : supportChannelTypeList) {
            RelationBiz relationService = getRelationService(t);
            relationService.addListener(relationBizEvent);
        }
    }

    @Override
    public void queryRelation(List<BusinessDomainAndTarget> relationParamList, Map<String, Object> env,
                              DataCallback<List<Relation>> callback) {
        // An empty or null list gets a "-1" error. A null callback sends control to the else
        // branch, which then does nothing, so no call is made and nothing is reported.
        if (!CollectionUtil.isEmpty(relationParamList) && callback != null) {
            // Groups the requested domain/target pairs by channel type, and the merge count is the
            // number of groups. For example, three targets across two channels give two calls and
            // a count of 2.
            Map<String, List<BusinessDomainAndTarget>> bizToChannelMap = BizTypeMapping.mapChannelType(relationParamList);
            MergeCallBack<List<Relation>> mergeCallBack = new MergeCallBack<>(callback, bizToChannelMap.size());
            for (String channelType : bizToChannelMap.keySet()) {
                ArrayList<RelationParam> relationParams = new ArrayList<>();
                for (BusinessDomainAndTarget domainAndTarget : bizToChannelMap.get(channelType)) {
                    // Only the target is carried into each RelationParam; the other two
                    // constructor arguments are null.
                    relationParams.add(new RelationParam(domainAndTarget.getTarget(), null, null));
                }
                // ArrayListDataCallback sits between the service and the monitor, taking the
                // service's ArrayList result for the List-typed merge callback.
                getRelationService(channelType).listRelationsByRelationParams(relationParams, FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env),
                        new ArrayListDataCallback<Relation>(new MonitorCallback<>(channelType, MONITOR_POINT, "listRelationsByCursor", mergeCallBack)));

            }
        } else {
            if (callback != null) {
                callback.onError("-1", "param is error ", null);
            }
        }

    }

    @Override
    public void listAllRelations(Map<String, Object> env, final DataCallback<List<Relation>> callback) {
        // One call per supported channel, each with a null filter. With no supported channels, no
        // call is made and the merge callback is created with a count of zero.
        MergeCallBack<List<Relation>> mergeCallBack = new MergeCallBack<>(callback, supportChannelTypeList.size());
        for (String channelType : supportChannelTypeList) {
            getRelationService(channelType).listRelation(null, FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env), new ArrayListDataCallback<Relation>(new MonitorCallback<>(channelType, MONITOR_POINT, "listAllRelations", mergeCallBack)));
        }
    }

    @Override
    public void listAllRelationsByBusinessDomain(List<String> businessDomainList, Map<String, Object> env, final DataCallback<List<Relation>> callback) {
        List<String> channelList = new ArrayList<>();
        // Maps each domain to its channel type and keeps each channel type once. For example, two
        // domains on the same channel give one entry, so one listRelation call and a merge count
        // of 1.
        for (String businessDomain : businessDomainList) {
            String s = BizTypeMapping.getChannelType(businessDomain);
            if (!channelList.contains(s)) {
                channelList.add(s);
            }

        }
        MergeCallBack<List<Relation>> mergeCallBack = new MergeCallBack<>(callback, channelList.size());
        for (String channelType : channelList) {
            // The domain list only picks the channels; each call passes a null filter, so every
            // relation of that channel is requested, not just those of the listed domains.
            getRelationService(channelType).listRelation(null, FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env), new ArrayListDataCallback<Relation>(new MonitorCallback<>(channelType, MONITOR_POINT, "listAllRelationsByBusinessDomain", mergeCallBack)));
        }
    }


    @Override
    public void listAllRelationsByBizType(List<String> bizTypeList, Map<String, Object> env, DataCallback<List<Relation>> callback) {
        // Unlike the domain version, the grouped biz types are passed on as the filter for each
        // channel's listRelation call.
        Map<String, List<String>> map = BizTypeMapping.convertChannelTypeList(bizTypeList);
        MergeCallBack<List<Relation>> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).listRelation(new ArrayList<>(map.get(channelType)), FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env), new ArrayListDataCallback<Relation>(new MonitorCallback<>(channelType, MONITOR_POINT, "listAllRelationsByBizType", mergeCallBack)));
        }
    }


    @Override
    public void listRelationsByCursor(Relation cursor, String businessDomain, int limit, Map<String, Object> env, FetchStrategy fetchStrategy, final DataCallback<RelationResult> callback) {
        // Only one channel is queried, the one mapped from the business domain, so no merge
        // callback is needed and the caller's callback is wrapped directly.
        String channelType = BizTypeMapping.getChannelType(businessDomain);
        getRelationService(channelType).listRelationByCursor(cursor, null, limit, FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env), new MonitorCallback<RelationResult>(channelType, MONITOR_POINT, "listRelationsByCursor", callback));
    }

    @Override
    public void listRelationsByRelationParams(List<RelationParam> params, Map<String, Object> env, FetchStrategy fetchStrategy, DataCallback<List<Relation>> callback) {
        // Same grouping and merge count as the other list calls; each group is copied into a fresh
        // ArrayList because the service methods take ArrayList arguments.
        Map<String, List<RelationParam>> paramsMap = BizTypeMapping.convertChannelTypeList(params);
        MergeCallBack<List<Relation>> mergeCallBack = new MergeCallBack<>(callback, paramsMap.size());

        for (String channelType : paramsMap.keySet()) {
            getRelationService(channelType).listRelationsByRelationParams(new ArrayList<>(paramsMap.get(channelType)), FetchStrategyConvert.convert(FetchStrategy.FORCE_LOCAL), DataConvertUtils.convertFromMap(env), new ArrayListDataCallback<Relation>(new MonitorCallback<>(channelType, MONITOR_POINT, "listRelationsByCursor", mergeCallBack)));
        }
    }

    @Override
    public void addRelations(List<Relation> relations, Map<String, Object> env, DataCallback<Boolean> callback) {
        // Write operations follow the same pattern: one Boolean result per channel group goes into
        // a merge callback sized to the number of groups.
        Map<String, List<Relation>> map = BizTypeMapping.convertChannelTypeList(relations);
        MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).addLocalRelations(new ArrayList<>(map.get(channelType)), DataConvertUtils.convertFromMap(env), new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "addRelations", mergeCallBack));
        }

    }

    @Override
    public void updateRelations(List<RelationParam> relations, Map<String, Object> env, DataCallback<Boolean> callback) {
        Map<String, List<RelationParam>> map = BizTypeMapping.convertChannelTypeList(relations);
        // Final so the anonymous adapter below can use it.
        final MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            ArrayList<RelationJVContent> contentList = new ArrayList<>();
            // Each param is paired with its own converted env in a RelationJVContent; the env is
            // converted again for the call's own argument.
            for (RelationParam relationParam : map.get(channelType)) {
                contentList.add(new RelationJVContent(relationParam, DataConvertUtils.convertFromMap(env)));
            }
            getRelationService(channelType).updateRelation(contentList, DataConvertUtils.convertFromMap(env)
                    , new MonitorCallback<ArrayList<RelationJVContent>>(channelType, MONITOR_POINT, "updateRelations", new DataCallback<ArrayList<RelationJVContent>>() {
                        @Override
                        public void onData(ArrayList<RelationJVContent> data) {
                            // The service's content list is discarded; each channel that succeeds
                            // adds true to the merge callback.
                            mergeCallBack.onData(true);
                        }

                        @Override
                        public void onComplete() {
                            mergeCallBack.onComplete();
                        }

                        @Override
                        public void onError(String code, String info, Object extra) {
                            mergeCallBack.onError(code, info, extra);
                        }
                    }));
        }
    }

    @Override
    public void deleteRelationsByParams(List<RelationParam> relations, Map<String, Object> env, final DataCallback<Boolean> callback) {
        // Same grouping as deleteRelations, but takes RelationParam keys rather than full Relation
        // objects and calls the service's by-params delete.
        Map<String, List<RelationParam>> map = BizTypeMapping.convertChannelTypeList(relations);
        MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).deleteRelationByParams(new ArrayList<>(map.get(channelType)), DataConvertUtils.convertFromMap(env), new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "deleteRelationsByParams", mergeCallBack));
        }
    }

    @Override
    public void deleteRelations(List<Relation> relations, Map<String, Object> env, DataCallback<Boolean> callback) {
        Map<String, List<Relation>> map = BizTypeMapping.convertChannelTypeList(relations);
        MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).deleteRelations(new ArrayList<>(map.get(channelType)), DataConvertUtils.convertFromMap(env), new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "deleteRelations", mergeCallBack));
        }
    }

    @Override
    public void addBlacklist(List<AddBlackParam> blackParams, Map<String, Object> env, DataCallback<Boolean> callback) {
        // Each channel group gets its own addBlacklist call, with a Boolean result per group
        // collected by the merge callback.
        Map<String, List<AddBlackParam>> map = BizTypeMapping.convertChannelTypeList(blackParams);
        MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).addBlacklist(new ArrayList<>(map.get(channelType)), DataConvertUtils.convertFromMap(env), new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "addBlacklist", mergeCallBack));
        }
    }

    @Override
    public void removeBlacklist(List<BlackParam> params, Map<String, Object> env, DataCallback<Boolean> callback) {

        // Mirrors addBlacklist, with BlackParam entries grouped by channel type and one
        // removeBlacklist call per group.
        Map<String, List<BlackParam>> map = BizTypeMapping.convertChannelTypeList(params);
        MergeCallBack<Boolean> mergeCallBack = new MergeCallBack<>(callback, map.size());
        for (String channelType : map.keySet()) {
            getRelationService(channelType).removeBlacklist(new ArrayList<>(map.get(channelType)), DataConvertUtils.convertFromMap(env), new MonitorCallback<Boolean>(channelType, MONITOR_POINT, "removeBlacklist", mergeCallBack));
        }
    }

    @Override
    public void getBlacklistCount(List<BlackMode> blackModes, Map<String, Object> env, DataCallback<Integer> callback) {

    }

    @Override
    public void listBlacklistByCursor(BlackMember cursor, List<BlackMode> blackModes, int limit, Map<String, Object> env, DataCallback<List<BlackMember>> callback) {

    }

    @Override
    public void listBlacklistByBlackParams(List<BlackParam> params, Map<String, Object> env, DataCallback<ArrayList<BlackMember>> callback) {

    }


    /**
     * Listeners the relay forwards to; it is assigned in the constructor.
     */
    private List<RelationBizEvent> eventListenerList;

    @Override
    public void addEventListener(RelationBizEvent eventListener) {
        // A listener added twice stays in the list once, so it gets each event once.
        if (!eventListenerList.contains(eventListener)) {
            eventListenerList.add(eventListener);
        }
    }

    @Override
    public void removeEventListener(RelationBizEvent eventListener) {
        eventListenerList.remove(eventListener);
    }

    @Override
    public void unInit() {
        // Walks the same channel list as init, so the relay is removed from every service it was
        // attached to.
        for (String t : supportChannelTypeList) {
            RelationBiz relationService = getRelationService(t);
            relationService.removeListener(relationBizEvent);
        }
    }

    /**
     * One instance is shared by all supported channels, so listeners here get events from every
     * channel through one stream, with nothing to show which channel each came from.
     */
    private RelationBizEvent relationBizEvent = new RelationBizEvent() {
        @Override
        public void onRelationAdd(ArrayList<Relation> datas) {

            // Batches go out as received, with no null or empty check. If one listener throws, the
            // loop ends and later listeners miss that event; the same holds for every handler
            // below.
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationAdd(datas);
            }
        }

        @Override
        public void onRelationDel(ArrayList<RelationParam> params) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationDel(params);
            }
        }


        @Override
        public void onRelationUpdate(ArrayList<NtyRelationJVData> contents) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationUpdate(contents);
            }
        }


        @Override
        public void onRelationVerifyAdd(ArrayList<RelationVerify> data) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationVerifyAdd(data);
            }
        }

        @Override
        public void onRelationVerifyDel(ArrayList<RelationVerifyParam> relationVerifyParams) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationVerifyDel(relationVerifyParams);
            }
        }


        @Override
        public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> datas) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onRelationVerifyUpdate(datas);
            }
        }

        @Override
        public void onBlacklistAdd(ArrayList<BlackMember> data) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onBlacklistAdd(data);
            }
        }

        @Override
        public void onBlacklistDel(ArrayList<BlackParam> params) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onBlacklistDel(params);
            }
        }

        @Override
        public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> data) {
            for (RelationBizEvent relationBizEvent : eventListenerList) {
                relationBizEvent.onBlacklistUpdate(data);
            }
        }
    };

    /**
     * Resolved on every call from the identifier and channel type; not cached in this class.
     */
    private RelationBiz getRelationService(String channelType) {
        return ProfileMgr.getInstance(mIdentifier, channelType).getRelationService();
    }

}
