/*
 * Fetches group members, user profiles and relations for sets of targets and combines them. Most
 * public queries build Observables through RxService and hand them, with the caller's
 * DataCallback, to MergeData.zipObservable. The four services are resolved once in the constructor
 * from GlobalContainer and shared by all calls. getGroupAllMembersMergeName runs group lookup,
 * then the relation query, then the member and profile fetch, in that order.
 * getMemberByTargetListMergeName instead merges profiles and relations itself and reports on the
 * Android main thread.
 */
package com.taobao.message.groupbiz;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.datasdk.facade.service.IRelationService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemberMergeImpl implements MemberMerge {

    private static final String TAG = "MemberMergeImpl";
    private String identifier;
    private String dataSource;
    private IGroupService groupService;
    private IProfileService profileService;
    private IRelationService relationService;
    private IGroupMemberService groupMemberService;
    /**
     * Receives the Observables built by most query methods together with the caller's callback. It
     * also performs the work behind mergeGroupMemberData and getMergeName.
     */
    private MergeData mergeData;


    /**
     * All four services are resolved here, once per instance, keyed by identifier and data source;
     * the query methods only read these fields.
     */
    public MemberMergeImpl(String identifier, String dataSource) {
        this.identifier = identifier;
        this.dataSource = dataSource;
        groupService = GlobalContainer.getInstance().get(IGroupService.class, identifier, dataSource);
        profileService = GlobalContainer.getInstance().get(IProfileService.class, identifier, dataSource);
        relationService = GlobalContainer.getInstance().get(IRelationService.class, identifier, dataSource);
        groupMemberService = GlobalContainer.getInstance().get(IGroupMemberService.class, identifier, dataSource);
        mergeData = new MergeData(identifier,dataSource,true);
    }

    @Override
    public void getGroupAllMembersMergeName(TargetAndBizType getGroupTargetAndBizType, Map<String, Object> extInfo, FetchStrategy localSync, DataCallback<List<GroupMember>> callback) {
        // Only the one requested group is fetched. Every onData batch is appended, and the work
        // continues in onComplete.
        groupService.listGroupWithGroupIds(Arrays.asList(getGroupTargetAndBizType), localSync, new DataCallback<List<Group>>() {
            List<Group> groupList = new ArrayList<>();
            @Override
            public void onData(List<Group> groups) {
                if(groups != null && groups.size() >0){
                    groupList.addAll(groups);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                // Group lookup errors are forwarded unchanged to the caller.
                callback.onError(errorCode,errorMsg,postData);
            }

            @Override
            public void onComplete() {
                // When no group is found, the call ends with an error carrying an empty code.
                if(groupList == null || groupList.isEmpty()){
                    callback.onError("","listGroup  empty",null);
                    return;
                }
                // Only the first group's member targets are used, since the lookup asked for a
                // single group id.
                List<Target> targetList = groupList.get(0).getMembers();
                // An optional "limit" entry, which must be an Integer, trims the member list. For
                // example, limit 20 with 50 members keeps the first 20 via subList, while a limit
                // of 50 or more keeps all of them.
                if(extInfo !=null && extInfo.get("limit")!=null){
                    int limit = (Integer)extInfo.get("limit");
                    if(limit<targetList.size()){
                        targetList = targetList.subList(0,limit);
                    }
                }
                getGroupMemberByTargetListMergeName(getGroupTargetAndBizType,targetList,extInfo,localSync,callback);
            }
        });
    }



    @Override
    public void getGroupMemberByTargetListMergeName(TargetAndBizType getGroupTargetAndBizType,List<Target> targetList, final Map<String, Object> extInfo, final FetchStrategy fetchStrategy, final DataCallback<List<GroupMember>> callback) {
        List<RelationParam> relationParams = new ArrayList<>();
        final List<BusinessDomainAndTarget> btList = new ArrayList<>();
        // Every target is paired with the fixed "tao_friends" business domain for the relation
        // query; duplicate targets stay duplicated in this list.
        for (Target target : targetList) {
            RelationParam relationParam = new RelationParam(target, null, null);
            if (!relationParams.contains(relationParam)) {
                relationParams.add(relationParam);
            }
            BusinessDomainAndTarget businessDomainAndTarget = new BusinessDomainAndTarget("tao_friends", target);
            btList.add(businessDomainAndTarget);
        }
        final List<Relation> mRelationList = new ArrayList<>();
        // Every onData batch is collected before merging starts.
        relationService.queryRelation(btList, null, new DataCallback<List<Relation>>() {
            @Override
            public void onData(List<Relation> relations) {
                if (relations != null) {
                    mRelationList.addAll(relations);
                }
            }

            @Override
            public void onComplete() {
                mergeData(getGroupTargetAndBizType,mRelationList, targetList, fetchStrategy, callback);
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object data) {
                MessageLog.e(TAG, "listAllRelations :" + errorCode + " " + errorMsg);
                // A failed relation query is logged but not fatal. Merging still runs with
                // whatever relations were collected, possibly none.
                mergeData(getGroupTargetAndBizType,mRelationList, targetList, fetchStrategy, callback);
            }
        });
    }

    /**
     * Decides per target how its profile is requested, then builds the member and profile queries.
     * MergeData combines both with the relations already in hand.
     */
    private void mergeData(final TargetAndBizType getGroupTargetAndBizType,List<Relation> relations, List<Target> targetList, FetchStrategy fetchStrategy, final DataCallback<List<GroupMember>> callback) {
        // Keyed by target id only; when two relations share an id, the later one in the list wins.
        Map<String, Relation> relationMap = new HashMap<>();
        for (Relation relation : relations) {
            relationMap.put(relation.relationParam.getTarget().getTargetId(), relation);
        }
        List<ProfileParam> profileParams = new ArrayList<>();
        for (int i = 0; i < targetList.size(); i++) {
            // A target with a relation has its profile requested with that relation's biz type; a
            // target without one uses the single-argument ProfileParam.
            Relation relation = relationMap.get(targetList.get(i).getTargetId());
            if (relation != null) {
                ProfileParam profileParam = new ProfileParam(targetList.get(i), relation.relationParam.getBizType());
                profileParams.add(profileParam);
            }else{
                ProfileParam profileParam = new ProfileParam(targetList.get(i));
                profileParams.add(profileParam);
            }
        }
        // Profiles and group members use the same fetch strategy, and the relation list is passed
        // as plain data rather than as an Observable.
        Observable<List<Profile>> listProfileOb = RxService.listProfile(profileService, profileParams, fetchStrategy);
        Observable<List<GroupMember>> listGroupMemberWithTargetsOb = RxService.listGroupMembersWithTargets(groupMemberService, getGroupTargetAndBizType,targetList, fetchStrategy);
        mergeData.zipObservable(listGroupMemberWithTargetsOb,listProfileOb, relations, callback);
    }



    @Override
    public void getGroupMemberByTargetMapMergeName(Map<TargetAndBizType, List<Target>> targetMap, Map<String, Object> extInfo, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> callback) {
        // Group members here are fetched without the fetch strategy, while the profile and
        // relation queries built below use it.
        Observable<List<GroupMember>> listGroupMemberObservable = RxService.listGroupMembersWithTargetsMap(groupMemberService, targetMap);
        List<ProfileParam> profileParams = new ArrayList<>();
        List<RelationParam> relationParams = new ArrayList<>();
        // Targets from all groups are flattened into one profile list and one relation list in map
        // iteration order. Null or empty lists are skipped, and a target listed under two groups
        // is requested twice.
        for (Map.Entry<TargetAndBizType, List<Target>> entry : targetMap.entrySet()) {
            List<Target> targetList = entry.getValue();
            if(targetList!=null && targetList.size()!=0){
                for (int i = 0; i < targetList.size(); i++) {
                    ProfileParam profileParam = new ProfileParam(targetList.get(i));
                    profileParams.add(profileParam);
                    RelationParam relationParam = new RelationParam(targetList.get(i),null,null);
                    relationParams.add(relationParam);
                }
            }
        }
        Observable<List<Profile>> listProfileOb = RxService.listProfile(profileService, profileParams, fetchStrategy);
        Observable<List<Relation>> queryRelationOb = RxService.queryRelations(relationService, relationParams, fetchStrategy);
        // Unlike the target-list path, relations go in as an Observable here, so all three queries
        // reach zipObservable together.
        mergeData.zipObservable(listGroupMemberObservable,listProfileOb, queryRelationOb, callback);
    }

    @Override
    public void getGroupMemberMergeName(Map<TargetAndBizType, List<Target>> targetMap, Map<String, Object> extInfo, FetchStrategy fetchStrategy, DataCallback<List<GroupMember>> callback) {
        // Relations are not filtered by target: every relation in the "tao_friends" domain is
        // loaded and combined with the members of all groups in the map, and no profiles are
        // fetched on this path.
        Observable<List<Relation>> listRelations = RxService.listAllRelations(relationService,"tao_friends");
        Observable<List<GroupMember>> listGroupMemberObservable = RxService.listGroupMembersWithTargetsMap(groupMemberService, targetMap);
        mergeData.zipObservable(listGroupMemberObservable,listRelations,callback);
    }

    @Override
    public List<GroupMember> mergeGroupMemberData(List<GroupMember> srcProfileList, List<Profile> targetProfileList, List<Relation> relationList) {
        return mergeData.mergeGroupMemberData(srcProfileList, targetProfileList, relationList);
    }

    @Override
    public String getMergeName(String identifer, String userId) {
        return mergeData.getMergeName(identifer,userId);
    }

    @Override
    public void getMemberByTargetListMergeName(List<Target> targetList, Map<String, Object> extInfo, FetchStrategy fetchStrategy, final DataCallback<List<Profile>> callback) {
        // Here extInfo is keyed by Target objects. A String value found for a target becomes the
        // second ProfileParam argument, any other target uses the single-argument form, and a
        // non-String value fails the cast.
        List<ProfileParam> profileParamList = new ArrayList<>();
        for (int i = 0; i < targetList.size(); i++) {
            if (extInfo == null || extInfo.get(targetList.get(i)) == null) {
                ProfileParam profileParam = new ProfileParam(targetList.get(i));
                profileParamList.add(profileParam);
            } else {
                ProfileParam profileParam = new ProfileParam(targetList.get(i), (String) extInfo.get(targetList.get(i)));
                profileParamList.add(profileParam);
            }
        }
        Observable<List<Profile>> Ob1 = RxService.listProfile(profileService, profileParamList, fetchStrategy);
        List<RelationParam> relationParams = new ArrayList<>();
        // Relation parameters are built in the same target order, without deduplication.
        for(int i = 0; i < targetList.size(); i++){
            RelationParam relationParam = new RelationParam(targetList.get(i),null,null);
            relationParams.add(relationParam);
        }
        Observable<List<Relation>> Ob2 = RxService.queryRelations(relationService, relationParams, fetchStrategy);
        // zip pairs the lists from the two queries in order and merges each pair. If either query
        // fails, the caller gets onError. Results, errors and completion are delivered on the
        // Android main thread.
        Observable.zip(Ob1, Ob2, new BiFunction<List<Profile>, List<Relation>, List<Profile>>() {
            @Override
            public List<Profile> apply(List<Profile> profiles, List<Relation> relations) throws Exception {
                return mergeProfileData(profiles, relations);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Profile>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<Profile> profileList) {
                callback.onData(profileList);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are reported with an empty code and the throwable's message, which can be
                // null.
                callback.onError("", e.getMessage(), null);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Copies each matching relation's remark name into the profile's extInfo under
     * "targetRemarkName", changing and returning the same list. Matching uses Target equality, so
     * profiles without an equal relation target are left as they are. A null relation list leaves
     * every profile unchanged, and a null profile list is returned as null.
     */
    private List<Profile> mergeProfileData(List<Profile> srcProfileList, List<Relation> relationList) {
        Map<Target, Relation> map = new HashMap<>();
        if (relationList != null) {
            for (Relation relation : relationList) {
                map.put(relation.relationParam.getTarget(), relation);
            }
        }
        if (srcProfileList != null) {
            for (Profile profile : srcProfileList) {
                Target target = profile.getTarget();
                if(map.get(target) != null){
                    profile.getExtInfo().put("targetRemarkName",map.get(target).getTargetRemarkName());
                }
            }
        }
        return srcProfileList;
    }

    /**
     * Looks up the signed-in account's own member record in the given group. It builds a single
     * target of type "3" from AccountContainer's user id and fetches it with
     * REMOTE_WHILE_INVALID_LOCAL.
     */
    public void getCurrentUserInGroupInfo(TargetAndBizType group, DataCallback<List<GroupMember>> dataCallback){
        // A null group or callback is only logged, and the caller receives no callback at all.
        if (group == null || dataCallback == null){
            MessageLog.e(">>>>>getCurrentUserInGroupInfo","dataCallback or group is null");
            return;
        }
        // The wrapper forwards data, completion and errors one to one to the caller's callback.
        getGroupMemberByTargetListMergeName(
                group,
                Collections.singletonList(Target.obtain("3", AccountContainer.getUserId(identifier))),
                null,
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,
                new DataCallback<List<GroupMember>>() {
                    @Override
                    public void onData(List<GroupMember> groupMemberList) {
                        dataCallback.onData(groupMemberList);
                    }

                    @Override
                    public void onComplete() {
                        dataCallback.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String msg, Object o) {
                        dataCallback.onError(errorCode,msg,o);
                    }
                }
        );
    }

}
