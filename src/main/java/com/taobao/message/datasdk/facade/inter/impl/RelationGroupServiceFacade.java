/*
 * Passes the facade's calls to one native relation group service, which is fetched in the
 * constructor and kept for the facade's life. Listeners go straight through. The three group
 * listings copy their params into the ArrayList the native calls take, pass an empty options map
 * and wrap the caller's callback in a Forward. Each Forward subclass only turns the native result
 * into the caller's list, while completion and errors pass through unchanged. The two relation
 * listings never reach the service and answer at once through unsupported.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.taobao.message.datasdk.facade.inter.IRelationGroupServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationGroupBiz;
import com.taobao.messagesdkwrapper.messagesdk.profile.RelationGroupBizEvent;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroup;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationGroupParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The relation-group facade of one account and channel, over the native SDK's relation group
 * service (ProfileMgr.getRelationGroupService), which is fetched when the facade is built: without
 * the native library that throws, and AMPDataSDKServiceFacade then goes on without this facade.
 * The native service lists groups only; the two relation listings by group answer an error.
 */
public class RelationGroupServiceFacade implements IRelationGroupServiceFacade {

    private final RelationGroupBiz mRelationGroupBiz;

    public RelationGroupServiceFacade(String identifier, String channelType) {
        // An exception from the native lookup leaves the constructor, so no facade is built.
        mRelationGroupBiz = ProfileMgr.getInstance(identifier, channelType).getRelationGroupService();
    }

    @Override
    public void addListener(RelationGroupBizEvent listener) {
        mRelationGroupBiz.addListener(listener);
    }

    @Override
    public void removeListener(RelationGroupBizEvent listener) {
        mRelationGroupBiz.removeListener(listener);
    }

    @Override
    public void listRelationWithGroupParams(List<RelationGroupParam> params, DataCallback<List<Relation>> callback) {
        // Answers through the callback's onError with code "-1" and no data, so onData and
        // onComplete are not called; a null callback is ignored.
        unsupported(callback, "listRelationWithGroupParams");
    }

    @Override
    public void listRelationWithGroupIdsByCursor(Relation from, RelationGroupParam groupParam, int fetchLimit,
                                                 DataCallback<List<Relation>> callback) {
        unsupported(callback, "listRelationWithGroupIdsByCursor");
    }

    @Override
    public void listRelationGroupWithGroupIds(List<RelationGroupParam> params, final DataCallback<List<RelationGroup>> callback) {
        // params must not be null, because it is copied into a new ArrayList; the native service
        // gets that copy, not the caller's list.
        mRelationGroupBiz.listRelationGroupWithGroupParams(new ArrayList<>(params), new HashMap<String, Object>(),
                new Forward<ArrayList<RelationGroup>>(callback) {
                    @Override
                    public void onData(ArrayList<RelationGroup> data) {
                        callback.onData(data);
                    }
                });
    }

    @Override
    public void listSubRelationGroups(final RelationGroupParam parentGroupParam, final DataCallback<List<RelationGroup>> callback) {
        // The native call takes a list of parents and answers a map from each parent to its
        // children. Here the list holds just this parent, and the answer is the entry found under
        // the same param, or null when the map is null or has no such key.
        mRelationGroupBiz.listSubRelationGroups(new ArrayList<>(Collections.singletonList(parentGroupParam)), new HashMap<String, Object>(),
                new Forward<HashMap<RelationGroupParam, ArrayList<RelationGroup>>>(callback) {
                    @Override
                    public void onData(HashMap<RelationGroupParam, ArrayList<RelationGroup>> data) {
                        callback.onData(data != null ? data.get(parentGroupParam) : null);
                    }
                });
    }

    @Override
    public void listSubRelationGroupsRecursive(RelationGroupParam parentGroupParam, final DataCallback<List<RelationGroup>> callback) {
        // Unlike listSubRelationGroups, the native call takes the single parent as is and answers
        // a flat list, which is passed on unchanged.
        mRelationGroupBiz.listSubRelationGroupsRecursive(parentGroupParam, new HashMap<String, Object>(),
                new Forward<ArrayList<RelationGroup>>(callback) {
                    @Override
                    public void onData(ArrayList<RelationGroup> data) {
                        callback.onData(data);
                    }
                });
    }

    private static void unsupported(DataCallback<?> callback, String api) {
        if (callback != null) {
            callback.onError("-1", api + " is not supported by the relation group service", null);
        }
    }

    /** Hands the native callback's end and errors on to the caller's callback. */
    private abstract static class Forward<T> implements DataCallback<T> {
        /**
         * Typed with a wildcard so that one Forward serves any result type; only onComplete and
         * onError reach it, so the caller's onData comes from each subclass.
         */
        private final DataCallback<?> target;

        Forward(DataCallback<?> target) {
            this.target = target;
        }

        @Override
        public void onComplete() {
            target.onComplete();
        }

        @Override
        public void onError(String code, String info, Object data) {
            target.onError(code, info, data);
        }
    }
}
