/*
 * Adapts relation, verification, blacklist, contact-search and change-listener calls onto the
 * relation service of the ProfileMgr instance chosen by this facade's identity and identity type.
 * Before a request goes out, bizTypeConvert rewrites the bizType on caller-supplied params in
 * place. On the way back, bizTypeRevert rewrites each returned item's bizType so callers see their
 * own values again. Both rewrites act only when the identity type is "im_bc", compared
 * case-insensitively; other types pass bizType through untouched. For "im_bc", listenerMap pairs
 * each caller listener with the reverting wrapper that is actually registered, so removal has to
 * go through removeEventListener.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import android.text.TextUtils;

import com.taobao.message.datasdk.facade.dataCompose.callbackhandle.MonitorCallback;
import com.taobao.message.datasdk.facade.inter.IRelationServiceFacade;
import com.taobao.message.datasdk.facade.inter.ServiceInitState;
import com.taobao.message.datasdk.service.callback.MessageWrapperThreadPoolCallback;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategyConvert;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddBlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.AddRelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMember;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMemberResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackMode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.BlackParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.HandleVerifyType;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyBlackMemberJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.NtyRelationVerifyJVData;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationJVContent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationResult;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerify;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationVerifyParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRemoteItem;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.SearchRelationRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationServiceFacade implements IRelationServiceFacade {
    /**
     * Monitor point name given to each MonitorCallback through this constant; several methods pass
     * the same text as a literal instead.
     */
    private static final String MONITOR_POINT = "RelationAPI";

    /**
     * Together with mIdentityType this selects the ProfileMgr instance on every call; the identity
     * alone also keys the ServiceInitState check, while the type decides whether bizType rewriting
     * applies at all.
     */
    private String mIdentity;
    private String mIdentityType;

    /**
     * Stores the pair as given without validation; ProfileMgr is looked up again on each call
     * rather than cached here.
     */
    public RelationServiceFacade(String identity, String identityType) {
        this.mIdentity = identity;
        this.mIdentityType = identityType;
    }

    /**
     * Fetches every relation of the given target types in one request, with no ServiceInitState
     * check. The type list is copied into an ArrayList because the service takes that type, and
     * null stays null. Results are reverted with no origin, so under "im_bc" any "-1" comes back
     * as "11001".
     */
    @Override
    public void listAllRelations(List<String> targetTypes, final FetchStrategy strategy, final DataCallback<List<Relation>> dataCallback) {
        ArrayList<String> typeList = targetTypes != null ? new ArrayList<>(targetTypes) : null;
        // Each service call in this class gets a fresh empty extra-parameter map, and the caller
        // callback is wrapped in MonitorCallback tagged with the operation name.
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().listRelation(typeList, FetchStrategyConvert.convert(strategy), new HashMap<String, Object>(),
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<>(mIdentityType, MONITOR_POINT, "listAllRelations", new DataCallback<ArrayList<Relation>>() {
                    @Override
                    public void onData(ArrayList<Relation> data) {
                        // Results are rewritten only when there is a caller callback to receive
                        // them; a null list is still delivered as null.
                        if (dataCallback != null) {
                            if (data != null) {
                                for (Relation relation : data) {
                                    // The returned objects are changed in place. With a null
                                    // origin, "-1" becomes "11001" for "im_bc" and every other
                                    // value is left as is.
                                    relation.relationParam.bizType = bizTypeRevert(relation.relationParam.bizType, null);
                                }
                            }
                            dataCallback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object o) {
                        if (dataCallback != null) {
                            dataCallback.onError(code, info, o);
                        }
                    }
                })));
    }

    /**
     * Pages relations from the given cursor, passing count and strategy straight through. When
     * ServiceInitState reports the identity as uninitialised, the callback gets error code "-1"
     * with "service is unInit" and no request is sent.
     */
    @Override
    public void listRelationsByCursor(final Relation cursor, List<String> targetTypes, int count, final FetchStrategy strategy, final DataCallback<List<Relation>> dataCallback) {
        if (!ServiceInitState.getInstance().getState(mIdentity)) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "service is unInit", null);
            }
            return;
        }
        // The original bizType is captured before the cursor is rewritten in place, since the
        // cursor is not restored afterwards. Under "im_bc", a cursor with bizType "7" is sent as
        // "-1", and each returned relation carrying "-1" is given "7" back. With a null cursor the
        // origin is null, so results fall back to "11001".
        final String originBizType = cursor != null ? cursor.relationParam.bizType : null;
        if (cursor != null) { //convert to server value, et:11001-> -1
            cursor.relationParam.bizType = bizTypeConvert(cursor.relationParam.bizType);
        }
        ArrayList<String> targetTypeList = targetTypes != null ? new ArrayList<>(targetTypes) : null;
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().listRelationByCursor(cursor, targetTypeList, count, FetchStrategyConvert.convert(strategy), new HashMap<String, Object>(),
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<>(mIdentityType, MONITOR_POINT, "listRelationsByCursor", new DataCallback<RelationResult>() {
                    @Override
                    public void onData(RelationResult data) {
                        // A null RelationResult produces no onData call at all. Only the inner
                        // data list reaches the caller, and that list may itself be null.
                        if (dataCallback != null && data != null) {
                            if (data.data != null) {
                                for (Relation relation : data.data) {
                                    relation.relationParam.bizType = bizTypeRevert(relation.relationParam.bizType, originBizType);
                                }
                            }
                            // The paging wrapper is dropped here; only the relation list is handed
                            // on.
                            dataCallback.onData(data.data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object o) {
                        if (dataCallback != null) {
                            dataCallback.onError(code, info, o);
                        }
                    }
                })));
    }

    /**
     * Looks up relations for specific params. An uninitialised identity is rejected as in
     * listRelationsByCursor. A null or empty list short-circuits with an empty list followed by
     * onComplete, and the service is never contacted.
     */
    @Override
    public void listRelationsByRelationParams(List<RelationParam> relationParams, FetchStrategy strategy, final DataCallback<List<Relation>> dataCallback) {
        if (!ServiceInitState.getInstance().getState(mIdentity)) {
            if (dataCallback != null) {
                dataCallback.onError("-1", "service is unInit", null);
            }
            return;
        }
        if (relationParams == null || relationParams.size() == 0) {
            if (dataCallback != null) {
                dataCallback.onData(new ArrayList<Relation>());
                dataCallback.onComplete();
            }
            return;
        }
        // Remembers each param's original bizType, keyed by its target, before it is overwritten,
        // so a result can get back exactly what was sent for the same target. Because HashMap.put
        // replaces an existing entry, a later param with an equal target overwrites the earlier
        // one.
        final Map<Target, String> bizTypeMap = new HashMap<>();
        for (RelationParam param : relationParams) {
            bizTypeMap.put(param.target, param.bizType);
            // This rewrites the caller's objects in place. The ArrayList copied below holds those
            // same objects, so the service sees the converted values.
            param.bizType = bizTypeConvert(param.bizType);
        }

        // Start of the elapsed-time measurement that is logged in onComplete; the error path logs
        // nothing.
        final long startTime = System.currentTimeMillis();
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().listRelationsByRelationParams(relationParams != null ? new ArrayList<>(relationParams) : null, FetchStrategyConvert.convert(strategy),
                new HashMap<String, Object>(), new MessageWrapperThreadPoolCallback<>(new MonitorCallback<>(mIdentityType, MONITOR_POINT, "listRelationsByRelationParams", new DataCallback<ArrayList<Relation>>() {
                    @Override
                    public void onData(ArrayList<Relation> data) {
                        if (dataCallback != null) {
                            if (data != null) {
                                for (Relation relation : data) {
                                    // A returned relation whose target has no map entry gets a
                                    // null origin, so under "im_bc" its "-1" falls back to
                                    // "11001". If params for a target were sent with "5", results
                                    // for that target carrying "-1" get "5" back.
                                    relation.relationParam.bizType = bizTypeRevert(relation.relationParam.bizType, bizTypeMap.get(relation.relationParam.target));
                                }
                            }
                            dataCallback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Logs elapsed milliseconds at error level; a start at 1000 and completion
                        // at 1250 logs 250.
                        MessageLog.e("relation", "listRelationsByRelationParams use time is " + (System.currentTimeMillis() - startTime));
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object o) {
                        if (dataCallback != null) {
                            dataCallback.onError(code, info, o);
                        }
                    }
                })));
    }

    /**
     * When addRelationParam is non-null, its nested relationParam must be non-null for the
     * conversion. A null addRelationParam is passed to the service as is. There is no init check,
     * and the caller callback is handed over unchanged inside both wrappers, so its Boolean comes
     * straight from the service.
     */
    @Override
    public void addRelation(AddRelationParam addRelationParam, DataCallback<Boolean> dataCallback) {
        if (addRelationParam != null) {
            addRelationParam.relationParam.bizType = bizTypeConvert(addRelationParam.relationParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().addRelation(addRelationParam, new HashMap<String, Object>(),
                new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(mIdentityType, "RelationAPI", "addRelation", dataCallback)));
    }

    /**
     * Stores relations through addLocalRelations after converting each nested relationParam's
     * bizType, which must be non-null. A null or empty list returns immediately, and the callback
     * is never invoked.
     */
    @Override
    public void addRelations(List<Relation> relations, DataCallback<Boolean> dataCallback) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        for (Relation relation : relations) {
            relation.relationParam.bizType = bizTypeConvert(relation.relationParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().addLocalRelations(new ArrayList<>(relations), new HashMap<String, Object>(),
                new MessageWrapperThreadPoolCallback<>(new MonitorCallback<Boolean>(mIdentityType, "RelationAPI", "addRelations",
                        dataCallback)));

    }

    /**
     * Applies one update map to every param, and each param gets its own RelationJVContent. Every
     * content holds a fresh shallow HashMap copy, so entries do not share a map instance.
     * updateContent must be non-null because the HashMap copy constructor throws on null. A null
     * or empty params list returns without touching the callback.
     */
    @Override
    public void updateRelations(List<RelationParam> relationParams, Map<String, Object> updateContent, final DataCallback<Boolean> dataCallback) {
        if (relationParams == null || relationParams.isEmpty()) {
            return;
        }
        ArrayList<RelationJVContent> relationJVContentList = new ArrayList<>();
        for (RelationParam relationParam : relationParams) {
            relationParam.bizType = bizTypeConvert(relationParam.bizType);
            RelationJVContent relationJVContent = new RelationJVContent(relationParam, new HashMap<String, Object>(updateContent));
            relationJVContentList.add(relationJVContent);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService()
                .updateRelation(relationJVContentList, new HashMap<String, Object>(),
                        new MessageWrapperThreadPoolCallback<>(
                                new MonitorCallback<>(mIdentityType, "RelationAPI", "updateRelation",
                                        new DataCallback<ArrayList<RelationJVContent>>() {
                                            @Override
                                            public void onData(ArrayList<RelationJVContent> updated) {
                                                if (dataCallback != null) {
                                                    dataCallback.onData(true);
                                                }
                                            }

                                            @Override
                                            public void onComplete() {
                                                if (dataCallback != null) {
                                                    dataCallback.onComplete();
                                                }
                                            }

                                            @Override
                                            public void onError(String code, String info, Object o) {
                                                if (dataCallback != null) {
                                                    dataCallback.onError(code, info, o);
                                                }
                                            }
                                        })
                        )
                );
    }

    /**
     * Sends the chosen HandleVerifyType and content for every param after rewriting their bizType
     * in place. A null or empty list returns without a callback. Unlike addRelation, the callback
     * is wrapped only in MonitorCallback.
     */
    @Override
    public void handleRelationVerify(List<RelationVerifyParam> relationVerifyParams, HandleVerifyType type, String content, DataCallback<Boolean> dataCallback) {
        if (relationVerifyParams == null || relationVerifyParams.isEmpty()) {
            return;
        }
        for (RelationVerifyParam param : relationVerifyParams) {
            param.bizType = bizTypeConvert(param.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().handleRelationVerify(new ArrayList<>(relationVerifyParams), type, content, new HashMap<String, Object>(),
                new MonitorCallback<>(mIdentityType, MONITOR_POINT, "handleRelationVerify", dataCallback));
    }

    /**
     * Each AddBlackParam's nested blackParam must be non-null, because its bizType is converted in
     * place before the copy is sent. A null or empty list returns without invoking the callback.
     */
    @Override
    public void addBlacklist(List<AddBlackParam> addBlackParams, DataCallback<Boolean> dataCallback) {
        if (addBlackParams == null || addBlackParams.isEmpty()) {
            return;
        }
        for (AddBlackParam param : addBlackParams) {
            param.blackParam.bizType = bizTypeConvert(param.blackParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().addBlacklist(addBlackParams != null ? new ArrayList<>(addBlackParams) : null, new HashMap<String, Object>(),
                new MonitorCallback<>(mIdentityType, MONITOR_POINT, "addBlacklist", dataCallback));
    }

    /**
     * Converts each BlackParam's bizType in place and sends a copy of the list. A null or empty
     * list returns without invoking the callback.
     */
    @Override
    public void removeBlacklist(List<BlackParam> blackParams, DataCallback<Boolean> dataCallback) {
        if (blackParams == null || blackParams.isEmpty()) {
            return;
        }
        for (BlackParam param : blackParams) {
            param.bizType = bizTypeConvert(param.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().removeBlacklist(blackParams != null ? new ArrayList<>(blackParams) : null,
                new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "removeBlacklist", dataCallback));
    }

    /**
     * Searches relations matching queryKey within the given target types. The SearchRelationRule
     * also receives the fixed values 1 and 30. Each hit becomes a new Relation built from its
     * target, reverted bizType, display name and ext. The third RelationParam argument is fixed at
     * "0" and the numeric fields are zero.
     */
    @Override
    public void searchContact(String queryKey, List<String> targetTypes, final DataCallback<List<Relation>> dataCallback) {
        SearchRelationRule searchRelationRule = new SearchRelationRule(queryKey, targetTypes != null ? new ArrayList<>(targetTypes) : null, 1, 30);
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().searchRelation(searchRelationRule, new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "searchContact", new DataCallback<ArrayList<SearchRelationItem>>() {
            @Override
            public void onData(ArrayList<SearchRelationItem> searchRelationItems) {
                // A list is always delivered, possibly empty. It is empty when the service returns
                // null or only items without data, and null items are skipped.
                List<Relation> relations = new ArrayList<>();
                if (searchRelationItems != null) {
                    for (SearchRelationItem searchRelationItem : searchRelationItems) {
                        if (searchRelationItem != null && searchRelationItem.data != null) {
                            RelationParam relationParam = new RelationParam(searchRelationItem.data.target, bizTypeRevert(searchRelationItem.data.bizType, null), "0");
                            Relation relation = new Relation(relationParam, searchRelationItem.data.displayName, null, null, 0, 0, 0, searchRelationItem.data.ext);
                            relations.add(relation);
                        }
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onData(relations);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object o) {
                if (dataCallback != null) {
                    dataCallback.onError(code, info, o);
                }
            }
        }));
    }

    /**
     * Remote search takes only the query. Its items carry just a target and bizType, so each
     * Relation built here has no display name, zero numeric fields and an empty ext map.
     */
    @Override
    public void searchContactRemote(String queryKey, final DataCallback<List<Relation>> dataCallback) {
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().searchRelationRemote(queryKey, new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "searchContact", new DataCallback<ArrayList<SearchRelationRemoteItem>>() {
            @Override
            public void onData(ArrayList<SearchRelationRemoteItem> searchRelationRemoteItems) {
                // A list is always delivered, with null items skipped. Each bizType is reverted
                // with no origin, so "-1" becomes "11001" under "im_bc".
                List<Relation> relations = new ArrayList<>();
                if (searchRelationRemoteItems != null) {
                    for (SearchRelationRemoteItem searchRelationRemoteItem : searchRelationRemoteItems) {
                        if (searchRelationRemoteItem != null) {
                            RelationParam relationParam = new RelationParam(searchRelationRemoteItem.target, bizTypeRevert(searchRelationRemoteItem.bizType, null), "0");
                            Relation relation = new Relation(relationParam, null, null, null, 0L, 0L, 0, new HashMap<String, Object>());
                            relations.add(relation);
                        }
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onData(relations);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object o) {
                if (dataCallback != null) {
                    dataCallback.onError(code, info, o);
                }
            }
        }));
    }

    /**
     * Forwards the modes and the resulting count unchanged, with no bizType rewriting since
     * nothing here carries one. modes is copied into an ArrayList, so it must be non-null.
     */
    @Override
    public void getBlacklistCount(List<BlackMode> modes, final DataCallback<Integer> dataCallback) {
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().getBlacklistCount(new ArrayList<>(modes), new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "getBlacklistCount", new DataCallback<Integer>() {
            @Override
            public void onData(Integer integer) {
                if (dataCallback != null) {
                    dataCallback.onData(integer);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object data) {
                if (dataCallback != null) {
                    dataCallback.onError(code, info, data);
                }
            }
        }));
    }

    /**
     * Blacklist counterpart of listRelationsByCursor, without the init check. The cursor's bizType
     * is captured before the in-place rewrite, and returned members carrying "-1" get it back, or
     * "11001" when there is no cursor. blackModes must be non-null for the ArrayList copy.
     */
    @Override
    public void listBlacklistByCursor(BlackMember blackMember, List<BlackMode> blackModes, int count, final DataCallback<List<BlackMember>> dataCallback) {
        final String originBizType = blackMember != null ? blackMember.blackParam.bizType : null;
        if (blackMember != null) {
            blackMember.blackParam.bizType = bizTypeConvert(blackMember.blackParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().listBlacklistByCursor(blackMember, new ArrayList<>(blackModes), count, new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "listBlacklistByCursor", new DataCallback<BlackMemberResult>() {
            @Override
            public void onData(BlackMemberResult data) {
                if (dataCallback != null) {
                    if (data.data != null) {
                        for (BlackMember blackMember1 : data.data) {
                            // Reverted in place on each returned member, using the cursor's
                            // original bizType as the fallback for "-1".
                            blackMember1.blackParam.bizType = bizTypeRevert(blackMember1.blackParam.bizType, originBizType);
                        }
                    }
                    dataCallback.onData(data.data);
                }
            }

            @Override
            public void onComplete() {
                if (dataCallback != null) {
                    dataCallback.onComplete();
                }
            }

            @Override
            public void onError(String code, String info, Object o) {
                if (dataCallback != null) {
                    dataCallback.onError(code, info, o);
                }
            }
        }));
    }

    /**
     * Keeps a per-target memory of original bizTypes in the same way as
     * listRelationsByRelationParams, with no init check. A null or empty list returns without
     * invoking the callback.
     */
    @Override
    public void listBlacklistByBlackParams(List<BlackParam> blackParams, final DataCallback<ArrayList<BlackMember>> dataCallback) {
        if (blackParams == null || blackParams.isEmpty()) {
            return;
        }
        final Map<Target, String> bizTypeMap = new HashMap<>();
        for (BlackParam param : blackParams) {
            bizTypeMap.put(param.target, param.bizType);
            param.bizType = bizTypeConvert(param.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService()
                .listBlacklistByBlackParams(new ArrayList<>(blackParams), new HashMap<String, Object>(),
                new MonitorCallback<>(mIdentityType, MONITOR_POINT, "listBlacklistByRelationParams",
                        new DataCallback<ArrayList<BlackMember>>() {
                    @Override
                    public void onData(ArrayList<BlackMember> data) {
                        if (dataCallback != null) {
                            if (data != null) {
                                for (BlackMember blackMember1 : data) {
                                    // A member whose target was not among the params gets a null
                                    // origin, so under "im_bc" its "-1" becomes "11001".
                                    blackMember1.blackParam.bizType = bizTypeRevert(blackMember1.blackParam.bizType,
                                            bizTypeMap.get(blackMember1.blackParam.target));
                                }
                            }
                            dataCallback.onData(data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (dataCallback != null) {
                            dataCallback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String code, String info, Object o) {
                        if (dataCallback != null) {
                            dataCallback.onError(code, info, o);
                        }
                    }
                }));
    }

    /**
     * Deletes by param after converting each bizType in place. A null or empty list returns
     * without invoking the callback. The callback goes through both wrappers, as in addRelation.
     */
    @Override
    public void deleteRelationsByParams(List<RelationParam> relationParams, DataCallback<Boolean> dataCallback) {
        if (relationParams == null || relationParams.isEmpty()) {
            return;
        }
        for (RelationParam relationParam : relationParams) {
            relationParam.bizType = bizTypeConvert(relationParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().deleteRelationByParams(new ArrayList<>(relationParams), new HashMap<String, Object>(),
                new MessageWrapperThreadPoolCallback<Boolean>(new MonitorCallback<Boolean>(mIdentityType, "RelationAPI", "deleteRelationsByParams", dataCallback)));

    }

    /**
     * Deletes whole Relation objects, each of which needs a non-null relationParam for the
     * conversion. A null or empty list returns without invoking the callback. The callback is
     * wrapped only in MonitorCallback.
     */
    @Override
    public void deleteRelations(List<Relation> relations, DataCallback<Boolean> dataCallback) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        for (Relation relation : relations) {
            relation.relationParam.bizType = bizTypeConvert(relation.relationParam.bizType);
        }
        ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().deleteRelations(new ArrayList<>(relations), new HashMap<String, Object>(), new MonitorCallback<>(mIdentityType, MONITOR_POINT, "deleteRelation", dataCallback));
    }

    /**
     * Filled only by addEventListener for "im_bc", this maps each caller listener to the wrapper
     * registered with the service. Without this entry, removeEventListener could not find the
     * wrapper, and the wrapper would stay registered.
     */
    private Map<RelationBizEvent, RelationBizEvent> listenerMap = new HashMap<>();

    /**
     * For "im_bc", registers a wrapper that reverts every incoming bizType in place with no
     * origin, so "-1" becomes "11001", before forwarding each notification to the caller's
     * listener. Other identity types register the caller's listener directly.
     */
    @Override
    public void addEventListener(final RelationBizEvent eventListener) {
        if ("im_bc".equalsIgnoreCase(mIdentityType)) {
            // Every override follows one pattern: revert in place on the notification data, then
            // forward. Data is forwarded even when it is null, and nothing is forwarded when
            // eventListener is null.
            RelationBizEvent tempEvent = new RelationBizEvent() {
                @Override
                public void onRelationAdd(ArrayList<Relation> data) {
                    if (data != null) {
                        for (Relation relation : data) {
                            relation.relationParam.bizType = bizTypeRevert(relation.relationParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationAdd(data);
                    }
                }

                @Override
                public void onRelationDel(ArrayList<RelationParam> data) {
                    if (data != null) {
                        for (RelationParam relationParam : data) {
                            relationParam.bizType = bizTypeRevert(relationParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationDel(data);
                    }
                }

                @Override
                public void onRelationUpdate(ArrayList<NtyRelationJVData> data) {
                    if (data != null) {
                        for (NtyRelationJVData ntyRelationJVData : data) {
                            // Update notifications nest the bizType one level deeper, so each
                            // item's relation and its relationParam must be non-null.
                            ntyRelationJVData.relation.relationParam.bizType = bizTypeRevert(ntyRelationJVData.relation.relationParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationUpdate(data);
                    }
                }

                @Override
                public void onRelationVerifyAdd(ArrayList<RelationVerify> data) {
                    if (data != null) {
                        for (RelationVerify relationVerify : data) {
                            relationVerify.relationVerifyParam.bizType = bizTypeRevert(relationVerify.relationVerifyParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationVerifyAdd(data);
                    }
                }

                @Override
                public void onRelationVerifyDel(ArrayList<RelationVerifyParam> data) {
                    if (data != null) {
                        for (RelationVerifyParam relationVerify : data) {
                            relationVerify.bizType = bizTypeRevert(relationVerify.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationVerifyDel(data);
                    }
                }

                @Override
                public void onRelationVerifyUpdate(ArrayList<NtyRelationVerifyJVData> data) {
                    if (data != null) {
                        for (NtyRelationVerifyJVData ntyRelationVerifyJVData : data) {
                            // The verify-update payload nests the param inside relationVerify, and
                            // both must be non-null for this rewrite.
                            ntyRelationVerifyJVData.relationVerify.relationVerifyParam.bizType = bizTypeRevert(ntyRelationVerifyJVData.relationVerify.relationVerifyParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onRelationVerifyUpdate(data);
                    }
                }

                @Override
                public void onBlacklistAdd(ArrayList<BlackMember> data) {
                    if (data != null) {
                        for (BlackMember blackMember : data) {
                            blackMember.blackParam.bizType = bizTypeRevert(blackMember.blackParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onBlacklistAdd(data);
                    }
                }

                @Override
                public void onBlacklistDel(ArrayList<BlackParam> data) {
                    if (data != null) {
                        for (BlackParam blackParam : data) {
                            blackParam.bizType = bizTypeRevert(blackParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onBlacklistDel(data);
                    }
                }

                @Override
                public void onBlacklistUpdate(ArrayList<NtyBlackMemberJVData> data) {
                    if (data != null) {
                        for (NtyBlackMemberJVData ntyBlackMemberJVData : data) {
                            // The blacklist update wraps a BlackMember, whose blackParam is
                            // rewritten here.
                            ntyBlackMemberJVData.blackMember.blackParam.bizType = bizTypeRevert(ntyBlackMemberJVData.blackMember.blackParam.bizType, null);
                        }
                    }
                    if (eventListener != null) {
                        eventListener.onBlacklistUpdate(data);
                    }
                }
            };
            // The wrapper is registered first and then stored under the caller's listener, the key
            // removeEventListener looks up.
            ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().addListener(tempEvent);
            listenerMap.put(eventListener, tempEvent);
        } else {
            ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().addListener(eventListener);
        }
    }

    /**
     * If the listener was added under "im_bc", removes its map entry and unregisters the stored
     * wrapper. Otherwise the given listener itself is unregistered, which matches how non-"im_bc"
     * listeners were added.
     */
    @Override
    public void removeEventListener(RelationBizEvent eventListener) {
        if (listenerMap.containsKey(eventListener)) {
            ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().removeListener(listenerMap.remove(eventListener));
        } else {
            ProfileMgr.getInstance(mIdentity, mIdentityType).getRelationService().removeListener(eventListener);
        }
    }


    /**
     * Under "im_bc", every input becomes "-1", including null. The original is lost here, so
     * callers that need it back capture it first, through the cursor origin or the per-target
     * maps. Under "im_bc", "7" becomes "-1"; for any other identity type "7" stays "7".
     */
    private String bizTypeConvert(String bizType) {
        if ("im_bc".equalsIgnoreCase(mIdentityType)) {
            bizType = "-1";
        }
        return bizType;
    }

    /**
     * Undoes only "-1" under "im_bc"; TextUtils.equals tolerates a null newBizType. It returns the
     * origin when that is non-empty and "11001" otherwise, and any other value or identity type
     * passes through unchanged. With "im_bc": ("-1", "7") gives "7", ("-1", null) gives "11001",
     * and ("3", "7") gives "3".
     */
    private String bizTypeRevert(String newBizType, String originBizType) {
        if ("im_bc".equalsIgnoreCase(mIdentityType) && TextUtils.equals("-1", newBizType)) {
            if (!TextUtils.isEmpty(originBizType)) {
                return originBizType;
            } else {
                return "11001";
            }
        }
        return newBizType;
    }

}
