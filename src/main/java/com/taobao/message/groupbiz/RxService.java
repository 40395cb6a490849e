/*
 * Adapts the callback-based group member, profile and relation services into RxJava Observables
 * that each emit one list. Every source collects the chunks passed to onData into a list held by
 * its ObservableOnSubscribe, emits that list once on onComplete and then completes. A null chunk
 * or a service error becomes an error, which onErrorReturnItem replaces with an empty list, so
 * consumers such as MergeData.zipObservable get an empty result instead of a failure. Nothing runs
 * until subscription, and the service is called on whatever thread subscribes.
 */
package com.taobao.message.groupbiz;

import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RxService {

    /**
     * Fetches the members for the given targets with the given strategy and emits them as one
     * list, empty on failure.
     */
    public static Observable<List<GroupMember>> listGroupMembersWithTargets(final IGroupMemberService groupMemberServiceFacade, final TargetAndBizType targetAndBizType, final List<Target> targets, final FetchStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<List<GroupMember>>() {
            // The accumulator belongs to this one ObservableOnSubscribe, so every subscription to
            // the returned Observable appends to and emits the same list instance.
            private List<GroupMember> groupMemberList = new ArrayList<>();
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<GroupMember>> emitter) throws Exception {
                groupMemberServiceFacade.listGroupMembersWithMemberIds(targetAndBizType, targets, strategy, new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> data) {
                        // A null chunk ends the stream with an error; once the emitter has
                        // terminated, any later onNext or onComplete from the service is dropped.
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        groupMemberList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        // Emits everything gathered so far as a single list, so a service that
                        // calls onData several times still yields one emission.
                        emitter.onNext(groupMemberList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        // Only the message survives; the error code and data are discarded, and
                        // onErrorReturnItem then swaps the error for an empty list.
                        emitter.onError(new Exception(errorMsg));
                    }
                });

            }
        }).onErrorReturnItem(new ArrayList<GroupMember>());
    }

    /**
     * Runs one query for the whole map and flattens the per-target member lists into one list; the
     * Target keys of the result are dropped, so the output does not say which target each member
     * came from.
     */
    public static Observable<List<GroupMember>> listGroupMembersWithTargetsMap(final IGroupMemberService groupMemberServiceFacade, final Map<TargetAndBizType, List<Target>> queryMap) {
        return Observable.create(new ObservableOnSubscribe<List<GroupMember>>() {
            private List<GroupMember> groupMemberList = new ArrayList<>();
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<GroupMember>> emitter) throws Exception {
                groupMemberServiceFacade.listGroupMembersWithTargetsMap(queryMap, new DataCallback<Map<Target, List<GroupMember>>>() {
                    @Override
                    public void onData(Map<Target, List<GroupMember>> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        // Lists are appended in the iteration order of the returned map.
                        for (List<GroupMember> value : data.values()) {
                            groupMemberList.addAll(value);
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(groupMemberList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });

            }
        }).onErrorReturnItem(new ArrayList<GroupMember>());
    }
    
    /**
     * Fetches profiles for the given params and strategy as one list; an empty list stands both
     * for no profiles and for a failed fetch.
     */
    public static Observable<List<Profile>> listProfile(final IProfileService profileServiceFacade, final List<ProfileParam> profileParams, final FetchStrategy fetchStrategy) {
        return Observable.create(new ObservableOnSubscribe<List<Profile>>() {
            private List<Profile> profileList = new ArrayList<>();
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<Profile>> emitter) throws Exception {
                profileServiceFacade.listProfile(profileParams, fetchStrategy, new DataCallback<List<Profile>>() {
                    @Override
                    public void onData(List<Profile> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        profileList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(profileList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });

            }
        }).onErrorReturnItem(new ArrayList<Profile>());
    }

    /**
     * Fetches relations for the given params as one list. The service call passes null as its
     * second argument and fixes the strategy to REMOTE_WHILE_INVALID_LOCAL, so the strategy
     * parameter does not affect the fetch.
     */
    public static Observable<List<Relation>> queryRelations(final IRelationService relationServiceFacade, final List<RelationParam> relationParams, final FetchStrategy strategy) {
        return Observable.create(new ObservableOnSubscribe<List<Relation>>() {
            private List<Relation> relationList = new ArrayList<>();
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<Relation>> emitter) throws Exception {
                relationServiceFacade.listRelationsByRelationParams(relationParams,null, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Relation>>() {
                    @Override
                    public void onData(List<Relation> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        relationList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(relationList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });

            }
        }).onErrorReturnItem(new ArrayList<Relation>());
    }

    /**
     * Fetches every relation of one business domain, wrapped in a single-element list for the
     * service, and emits them as one list, empty on failure.
     */
    public static Observable<List<Relation>> listAllRelations(final IRelationService relationServiceFacade, final String businessDomain) {
        return Observable.create(new ObservableOnSubscribe<List<Relation>>() {
            private List<Relation> relationList = new ArrayList<>();

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<Relation>> emitter) throws Exception {
                relationServiceFacade.listAllRelationsByBusinessDomain(Arrays.asList(businessDomain), null, new DataCallback<List<Relation>>() {
                    @Override
                    public void onData(List<Relation> data) {
                        if (data == null) {
                            emitter.onError(new Exception("data empty"));
                            return;
                        }
                        relationList.addAll(data);
                    }

                    @Override
                    public void onComplete() {
                        emitter.onNext(relationList);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        emitter.onError(new Exception(errorMsg));
                    }
                });

            }
        }).onErrorReturnItem(new ArrayList<Relation>());
    }

}
