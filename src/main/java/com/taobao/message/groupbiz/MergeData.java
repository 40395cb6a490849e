/*
 * Combines group member lists with profile and relation data to fill in each member's display
 * name, avatar and extra info. The zipObservable overloads pair up the source streams, run a
 * mergeGroupMemberData overload on the io scheduler and hand the result to a DataCallback on the
 * main thread. Merging edits the members in place: profiles may replace avatars, relations supply
 * a remark name and relation type, and setName picks the display name through getMergeName. The
 * order in which names are preferred is loaded into the shared static reverseRuleMap once, when
 * the class initialises.
 */
package com.taobao.message.groupbiz;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.orange.OrangeConfig;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MergeData {
    public final static String REMARK_NAME = "remark";
    public final static String GROUP_Nick = "groupNick";
    /**
     * Default rule for when the remote config has no value: each name key maps to its rank, so
     * groupNick (1) is tried before remark (2).
     */
    private static final String SORT_RULE = "{\"remark\":2,\"groupNick\":1}";
    private String identifier;
    private String dataSource;
    private boolean writeToDB;
    private IDataSDKServiceFacade dataSDKServiceFacade;
    /**
     * Rank to name key, inverted from the configured rule and read by every instance through
     * getMergeName.
     */
    private static Map<Integer, String> reverseRuleMap;

    static {
        // Reads the rule from the remote config, falling back to SORT_RULE, and parses it into
        // name key to rank.
        Map<String, Integer> rankMap = JSON.parseObject(OrangeConfig.getInstance().getConfig("mpm_business_switch", "nick_sort_rule", SORT_RULE), Map.class);
        reverseRuleMap = new HashMap<>();
        if (rankMap != null) {
            for (Map.Entry<String, Integer> entry : rankMap.entrySet()) {
                // If two keys share a rank, the one iterated later overwrites the other; if
                // parsing yields null the map stays empty and getMergeName returns "" for every
                // input.
                reverseRuleMap.put(entry.getValue(), entry.getKey());
            }
        }
    }

    public MergeData(String identifier, String dataSource, boolean writeToDB) {
        this.identifier = identifier;
        this.dataSource = dataSource;
        this.writeToDB = writeToDB;
        this.dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, dataSource);
    }

    /**
     * Zips the nth emission of each of the three streams into one merge; if any stream completes
     * without emitting, the callback gets onComplete without onData. With sources built by
     * RxService, fetch failures arrive as empty lists rather than errors.
     */
    public void zipObservable(Observable<List<GroupMember>> first, Observable<List<Profile>> second, Observable<List<Relation>> thrid, final DataCallback<List<GroupMember>> callback) {
        Observable<List<GroupMember>> observable = Observable.zip(first, second, thrid, new Function3<List<GroupMember>, List<Profile>, List<Relation>, List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(@NonNull List<GroupMember> members, @NonNull List<Profile> profiles, @NonNull List<Relation> relations) throws Exception {
                return mergeGroupMemberData(members, profiles, relations);
            }
        });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupMember>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull List<GroupMember> value) {
                        callback.onData(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are reported with an empty error code and only the throwable's
                        // message, which may be null.
                        callback.onError("", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Same pipeline as the three-stream overload but merges only relations, so avatars and
     * relationType are left untouched.
     */
    public void zipObservable(Observable<List<GroupMember>> first, Observable<List<Relation>> second, final DataCallback<List<GroupMember>> callback) {
        Observable<List<GroupMember>> observable = Observable.zip(first, second, new BiFunction<List<GroupMember>, List<Relation>, List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(@NonNull List<GroupMember> members, @NonNull List<Relation> relations) throws Exception {
                return mergeGroupMemberData(members, relations);
            }
        });
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupMember>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull List<GroupMember> value) {
                        callback.onData(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onError("", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Zips only members with profiles; the already loaded relations list is captured and reused
     * for every zipped pair.
     */
    public void zipObservable(Observable<List<GroupMember>> first, Observable<List<Profile>> second, final List<Relation> thrid, final DataCallback<List<GroupMember>> callback) {
        Observable<List<GroupMember>> observable = Observable.zip(first, second, new BiFunction<List<GroupMember>, List<Profile>, List<GroupMember>>() {
            @Override
            public List<GroupMember> apply(@NonNull List<GroupMember> members, @NonNull List<Profile> profiles) throws Exception {
                return mergeGroupMemberData(members, profiles, thrid);
            }
        });

        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupMember>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull List<GroupMember> value) {
                        callback.onData(value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onError("", e.getMessage(), null);
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Returns the same members list it was given, each member changed in place; a null list comes
     * back as null. Profiles and relations are indexed by Target, a later duplicate replacing an
     * earlier one, and each member is matched through a Target built from its account type and
     * target id.
     */
    public List<GroupMember> mergeGroupMemberData(List<GroupMember> members, List<Profile> profiles, List<Relation> relations) {
        Map<Target, Profile> profileMap = new HashMap<>();
        if (profiles != null) {
            for (Profile profile : profiles) {
                profileMap.put(profile.getTarget(), profile);
            }
        }

        Map<Target, Relation> relationMap = new HashMap<>();
        if (relations != null) {
            for (Relation relation : relations) {
                relationMap.put(relation.relationParam.getTarget(), relation);
            }
        }

        List<GroupMember> diffGroupMemberList = new ArrayList<>();
        if (members != null) {
            for (GroupMember member : members) {
                Target target = Target.obtain(member.getAccountType(), member.getTargetId());
                // Avatar rule: an empty avatar is filled from the profile and flagged
                // canAvatarModify, so on later merges a flagged avatar keeps following the
                // profile, while a non-empty avatar without the flag is kept. Example: avatar ""
                // with profile "a.png" gives "a.png" plus the flag; a later profile "b.png" then
                // replaces it.
                if (profileMap.get(target) != null) {
                    if (TextUtils.isEmpty(member.getAvatarURL())) {
                        if (member.getExtInfo() == null) {
                            member.setExtInfo(new HashMap<String, String>());
                        }
                        member.getExtInfo().put("canAvatarModify", "true");
                        member.setAvatarURL(profileMap.get(target).getAvatarURL());
                    } else {
                        if (member.getExtInfo() != null && "true".equals(member.getExtInfo().get("canAvatarModify"))) {
                            member.setAvatarURL(profileMap.get(target).getAvatarURL());
                        }
                    }
                }
                Relation relation = relationMap.get(target);
                // Without a matching relation the remark stays empty, so the remark rank is
                // skipped in getMergeName and the stored remark becomes empty.
                String remarkName = "";
                // A matching relation supplies the remark name and, when it has a param, the
                // relationType entry, with extInfo created first if absent.
                if (relation != null) {
                    remarkName = relation.getTargetRemarkName();
                    if (member.getExtInfo() == null) {
                        member.setExtInfo(new HashMap<String, String>());
                    }
                    if (relation.getRelationParam() != null) {
                        member.getExtInfo().put("relationType", relation.getRelationParam().getRelationType());
                    }
                }
                setName(member, remarkName, member.getNickName());
                if (isDiffFromOld(member, remarkName)) {
                    diffGroupMemberList.add(member);
                }
            }
        }
        return members;
    }

    /**
     * Relation-only variant: sets the display name and stored remark but leaves avatars and
     * relationType alone; returns the same mutated list, or null for null input.
     */
    public List<GroupMember> mergeGroupMemberData(List<GroupMember> members, List<Relation> relations) {
        Map<Target, Relation> relationMap = new HashMap<>();
        if (relations != null) {
            for (Relation relation : relations) {
                relationMap.put(relation.relationParam.getTarget(), relation);
            }
        }

        List<GroupMember> diffGroupMemberList = new ArrayList<>();
        if (members != null) {
            for (GroupMember member : members) {
                Target target = Target.obtain(member.getAccountType(), member.getTargetId());
                Relation relation = relationMap.get(target);
                String remarkName = "";
                if (relation != null) {
                    remarkName = relation.getTargetRemarkName();
                }
                setName(member, remarkName, member.getNickName());
                if (isDiffFromOld(member, remarkName)) {
                    diffGroupMemberList.add(member);
                }
            }
        }

        return members;
    }

    /**
     * True when the member has no extInfo at all; otherwise compares the stored remark entry with
     * remarkName, treating null and empty as equal.
     */
    private boolean isDiffFromOld(GroupMember member, String remarkName) {
        if (member.getExtInfo() == null) {
            return true;
        }
        String oldRemarkName = member.getExtInfo().get(REMARK_NAME);
        return !isStrEqual(oldRemarkName, remarkName);
    }

    /**
     * Null and empty count as the same value, so (null, "") is equal while ("Ann", "") is not;
     * String.equals decides only when both are non-empty.
     */
    private boolean isStrEqual(String oldRemarkName, String remarkName) {
        if (TextUtils.isEmpty(oldRemarkName) && TextUtils.isEmpty(remarkName)) {
            return true;
        }
        if (TextUtils.isEmpty(oldRemarkName) && !TextUtils.isEmpty(remarkName)) {
            return false;
        }
        if (!TextUtils.isEmpty(oldRemarkName) && TextUtils.isEmpty(remarkName)) {
            return false;
        }
        return oldRemarkName.equals(remarkName);

    }

    /**
     * The remark, possibly empty or null, is kept in extInfo under REMARK_NAME, creating extInfo
     * if needed.
     */
    private void setName(GroupMember member, String remarkName, @NonNull String nick) {
        member.setDisplayName(getMergeName(remarkName, nick));
        if (member.getExtInfo() == null) {
            member.setExtInfo(new HashMap<String, String>());
        }
        member.getExtInfo().put("remark", remarkName);
    }

    /**
     * Checks ranks 1 through reverseRuleMap.size() in order, returning "" if no candidate is
     * non-empty. Example with the default rule: remark "Ann" and groupNick "" skip rank 1 and give
     * "Ann"; groupNick "G" gives "G". Ranks above the map size are never checked, so a rule of
     * {"remark":3,"groupNick":1} only ever yields the group nick.
     */
    public String getMergeName(String remarkName, String groupNick) {
        Map<String, String> map = new HashMap<>();
        map.put(REMARK_NAME, remarkName);
        map.put(GROUP_Nick, groupNick);
        // rule rank 1 is tried first; the first non-empty name wins
        for (int i = 1; i <= reverseRuleMap.size(); i++) {
            if (reverseRuleMap.get(i) != null && !TextUtils.isEmpty(map.get(reverseRuleMap.get(i)))) {
                return map.get(reverseRuleMap.get(i));
            }
        }
        return "";
    }
}
