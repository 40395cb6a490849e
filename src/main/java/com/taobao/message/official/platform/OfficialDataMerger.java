/*
 * Collects user ids and source application ids from a batch of messages, looks up user relations
 * and application info, and records which looked-up entry belongs to each message code. merge
 * builds one Rx source per kind of id present, zips their MergeData results into one object, then
 * walks the messages again to fill the msgCode2 maps. Errors and timeouts in the lookups become
 * empty lists rather than failing the merge. Subscribers receive MergeData whose six maps are
 * non-null, which OfficialViewMap then reads.
 */
package com.taobao.message.official.platform;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.util.RxUtil;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.service.rx.RxService;
import com.taobao.message.service.rx.service.RxRelationService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.RelationParam;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 用于聚合官订会话数据的工具类
 */
public class OfficialDataMerger {
    public static final String TAG = "OfficialMergeData";
    /**
     * Config domain passed to getConfigs when application info is looked up by id.
     */
    public static final String KEY_DOMAIN = "bizApp";
    /**
     * Passed to RxService.get to select the relation service instance.
     */
    private String identifier;
    public OfficialDataMerger(String identifier){
        this.identifier = identifier;
    }

    /**
     * Expects a non-null list. If the list is empty, or no message carries a non-empty userId or
     * oriBizAppId, the result is MergeData.empty() at once, with no lookup.
     */
    public Observable<MergeData> merge(final List<Message> messages){
        List<String> userIds = new ArrayList<>();
        List<String> appIds = new ArrayList<>();

        for (Message message : messages) {
            // Only non-empty values are kept, so a message may add to one list, both lists or
            // neither.
            String headUrl = ValueUtil.getString(message.getOriginalData(),"userId");
            String appId = ValueUtil.getString(message.getExt(),"oriBizAppId");
            if (!TextUtils.isEmpty(headUrl)) {
                userIds.add(headUrl);
            }
            if (!TextUtils.isEmpty(appId)) {
                appIds.add(appId);
            }
        }
        // distinct removes duplicates so each id is fetched once, but gives no order; for example
        // [u1, u2, u1] becomes two ids in any order.
        userIds = distinct(userIds);
        appIds = distinct(appIds);
        // A source is added only for a non-empty id list, so zip receives one or two sources.
        List<Observable<MergeData>> sources = new ArrayList<>();
        if(!userIds.isEmpty()){
            sources.add(userRelationSource(userIds));
        }
        if(!appIds.isEmpty()){
            sources.add(appInfoSource(appIds));
        }
        if(CollectionUtil.isEmpty(sources)){
            return Observable.just(MergeData.empty());
        }
        // zip waits for one item from every source. Each source's MergeData sets only its own
        // field, so copying whichever fields are non-null combines them: with both sources,
        // relations comes from the first and appInfos from the second.
        Observable<MergeData> rel = Observable.zip(sources, new Function<Object[], MergeData>() {
            @Override
            public MergeData apply(Object[] objects) throws Exception {
                MergeData mergeDatas = new MergeData();
                for (Object o : objects) {
                    if(o instanceof MergeData){
                        MergeData data = (MergeData) o;
                        if(data.relations != null){
                            mergeDatas.relations = data.relations;
                        }
                        if(data.profiles != null){
                            mergeDatas.profiles = data.profiles;
                        }
                        if(data.appInfos != null){
                            mergeDatas.appInfos = data.appInfos;
                        }
                    }

                }
                // Fields no source filled become empty maps, so the next step and OfficialViewMap
                // can call get without null checks; for example, with only user ids, appInfos and
                // profiles end up empty.
                if(mergeDatas.relations == null){
                    mergeDatas.relations = new HashMap<>();
                }
                if(mergeDatas.profiles == null){
                    mergeDatas.profiles = new HashMap<>();
                }
                if(mergeDatas.appInfos == null){
                    mergeDatas.appInfos = new HashMap<>();
                }
                return mergeDatas;
            }
        }).map(new Function<MergeData, MergeData>() {
            // Runs after zip and iterates the captured messages list again, so the list should not
            // change between calling merge and the emission. A message code is mapped to its key
            // only when the looked-up map has an entry for that key.
            @Override
            public MergeData apply(MergeData data) throws Exception {
                data.msgCode2Relation = new HashMap<>();
                data.msgCode2Profile = new HashMap<>();
                data.msgCode2AppInfos = new HashMap<>();
                for (Message message : messages) {
                    String headUrl = ValueUtil.getString(message.getOriginalData(),"userId");
                    String appId = ValueUtil.getString(message.getExt(),"oriBizAppId");
                    // The relation and profile lookups share this Target key, built from the
                    // userId with type "-1".
                    Target userTarget = Target.obtain(headUrl, "-1");
                    List<Relation> relations = data.relations.get(userTarget);
                    if(relations != null){
                        data.msgCode2Relation.put(message.getCode(),userTarget);
                    }
                    Profile p = data.profiles.get(userTarget);
                    if(p != null){
                        data.msgCode2Profile.put(message.getCode(),userTarget);
                    }

                    // A null appId makes the HashMap lookup return null, so that message gets no
                    // app entry.
                    AppInfo appInfo = data.appInfos.get(appId);
                    if(appInfo != null){
                        data.msgCode2AppInfos.put(message.getCode(),appId);
                    }
                }
                return data;
            }
        });
        return rel;
    }

    /**
     * 获取关系
     */
    private Observable<MergeData> userRelationSource(final List<String> userIds){
        MessageLog.e(TAG,"userRelationSource|"+JSON.toJSONString(userIds));
        List<RelationParam> relationParams = new ArrayList<>();
        for (String headUrl : userIds) {
            relationParams.add(new RelationParam(Target.obtain(headUrl, "3"), null, null));
        }
        return RxUtil.notDirectCompleteWrapper(RxService.get(RxRelationService.class, identifier, "im_cc")
                .listRelationsByRelationParams(relationParams, FetchStrategy.FORCE_LOCAL).timeout(1000, TimeUnit.MILLISECONDS).onErrorReturnItem(Collections.EMPTY_LIST),Collections.EMPTY_LIST)
                .map(new Function<List<Relation>, MergeData>() {
                    @Override
                    public MergeData apply(List<Relation> relations) throws Exception {
                        MergeData data = new MergeData();
                        data.relations = new HashMap<>();
                        // Groups relations by their param's target; several relations for one
                        // target share one list, kept in arrival order.
                        for (Relation relation : relations) {
                            List<Relation> relationList = data.relations.get(relation.relationParam.getTarget());
                            if(relationList == null){
                                relationList = new ArrayList<>();
                                data.relations.put(relation.relationParam.getTarget(),relationList);
                            }
                            relationList.add(relation);
                        }
                        MessageLog.e(TAG,"userRelationSource|data|"+JSON.toJSONString(data));
                        return data;
                    }
                });
    }

    /**
     * Looks up each oriBizAppId in the bizApp config domain, fetching remotely when the local copy
     * is invalid, and parses each config's data as AppInfo JSON.
     */
    private Observable<MergeData> appInfoSource(final List<String> oriBizAppIds){
        return Observable.create(new ObservableOnSubscribe<List<AppInfo>>(){

            @Override public void subscribe(final ObservableEmitter<List<AppInfo>> emitter) throws Exception {
                ConfigMgr.getGlobalConfigMgr().getConfigBiz()
                        .getConfigs(KEY_DOMAIN, oriBizAppIds , FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<Map<String, BizConfigInfo>>() {
                            @Override public void onData(Map<String, BizConfigInfo> map) {
                                List<AppInfo> appInfos = new ArrayList<>();
                                // Null configs, null data and data that fails to parse are
                                // skipped, so the list can be shorter than the set of ids
                                // requested.
                                for (BizConfigInfo configInfo : map.values()) {
                                    AppInfo appInfo = null;
                                    if (configInfo != null && configInfo.getData() != null) {
                                        try {
                                            appInfo = JSON.parseObject(configInfo.getData(), AppInfo.class);
                                        } catch (Throwable throwable) {
                                            MessageLog.e(TAG, throwable.toString());
                                        }
                                    }
                                    if (appInfo != null) {
                                        appInfos.add(appInfo);
                                    }
                                }
                                // onData and onError emit; if the callback only completes,
                                // this source emits nothing and zip emits nothing either.
                                emitter.onNext(appInfos);
                            }

                            @Override public void onComplete() {
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(String errorCode, String errorMessage, Object extra) {
                                // Errors emit an empty list and complete instead of failing the
                                // stream, so the merge is not aborted.
                                MessageLog.e(TAG, errorCode + "|" + errorMessage);
                                //不阻断流程
                                emitter.onNext(new ArrayList<AppInfo>());
                                emitter.onComplete();
                            }
                        });
            }
        }).onErrorReturnItem(Collections.EMPTY_LIST).map(new Function<List<AppInfo>, MergeData>() {
            @Override
            public MergeData apply(List<AppInfo> appInfos) throws Exception {
                MergeData mergeData = new MergeData();
                mergeData.appInfos = new HashMap<>();
                for (AppInfo appInfo : appInfos) {
                    mergeData.appInfos.put(appInfo.appId,appInfo);
                }
                MessageLog.e(TAG,"appInfoSource|data|"+ JSON.toJSONString(mergeData));
                return mergeData;
            }
        });
    }

    /**
     * Copies through a HashSet, so duplicates and order are both lost; equality follows equals and
     * hashCode of T.
     */
    private <T>List<T> distinct(List<T> list){
        HashSet<T> hashSet = new HashSet<>(list);
        return new ArrayList<>(hashSet);
    }

    /**
     * 聚合数据
     */
    public static class MergeData {
        /**
         * Relations grouped by their target, as built by userRelationSource.
         */
        public Map<Target,List<Relation>> relations;
        /**
         * Message code to its key in relations; only codes whose key had an entry appear.
         */
        public Map<MsgCode,Target> msgCode2Relation;
        /**
         * AppInfo keyed by the appId parsed from config data.
         */
        public Map<String,AppInfo> appInfos;
        /**
         * Message code to its key in appInfos.
         */
        public Map<MsgCode,String> msgCode2AppInfos;
        public Map<Target,Profile> profiles;
        /**
         * Message code to its key in profiles, filled the same way as msgCode2Relation.
         */
        public Map<MsgCode,Target> msgCode2Profile;
        /**
         * Used when there is nothing to look up; every map is empty but non-null, matching what
         * the zip path guarantees.
         */
        public static MergeData empty(){
            MergeData data = new MergeData();

            data.relations = new HashMap<>(0);
            data.msgCode2Relation = new HashMap<>(0);
            data.appInfos = new HashMap<>(0);
            data.msgCode2AppInfos = new HashMap<>(0);
            data.profiles = new HashMap<>(0);
            data.msgCode2Profile = new HashMap<>(0);
            return data;
        }
    }

}
