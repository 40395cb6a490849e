/*
 * Resolves resource data for a page type and a list of locations. Fresh JSON comes from an
 * in-memory LRU backed by a SharedPreferences file; stale or missing entries are fetched through
 * per-source fetchers that rules pick, and the results are written back. getAsync merges cached,
 * fetched and degraded entries, turns them into ResourceModel through Convert, then lets hooks add
 * resources or rewrite business data. Callers of subscribe get pushed updates from refresh, which
 * callers can invoke directly and which the command-service listener set up at construction also
 * calls. Rules, fetchers, hooks, subjects, mock data and saved contexts live in plain maps and
 * lists shared by all these calls.
 */
package com.taobao.message.datasdk.ext.resource.manager;

import android.util.Log;
import android.util.LruCache;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.datasdk.ext.resource.ext.RedPointInfo;
import com.taobao.message.datasdk.ext.resource.ext.RedPointUtil;
import com.taobao.message.datasdk.ext.resource.ext.TipsInfo;
import com.taobao.message.datasdk.ext.resource.ext.TipsUtil;
import com.taobao.message.datasdk.ext.resource.inject.DefaultResourceFetcher;
import com.taobao.message.datasdk.ext.resource.inject.DefaultResourceRegular;
import com.taobao.message.datasdk.ext.resource.inject.GlobalConfigFetcher;
import com.taobao.message.datasdk.ext.resource.inject.OrangeValueFetcher;
import com.taobao.message.datasdk.ext.resource.model.ContainerVO;
import com.taobao.message.datasdk.ext.resource.model.ResourceModel;
import com.taobao.message.datasdk.ext.resource.model.ResourceVO;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.taobao.message.track.SpanTracer;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance keeps its own caches and registrations; mIdentifier is passed to every rule's
 * getCacheKey, so instances with different identifiers can keep separate cache keys.
 */
public class ResourceManager implements IResourceInterface {

    /**
     * String codes used as the identifier argument throughout: in cache keys, degrade keys, hook
     * keys and subscriber matching.
     */
    public @interface PageType {
        String CONV = "0";
        String MSG_BC = "1";
        String MSG_CC = "2";
        String MSG_GROUP = "3";
        String MSG_IMBA = "4";
    }


    /**
     * DEFAULT ("-1") is the key under which getRuleByLocation finds the fallback rule.
     */
    public @interface ResourceLocation {
        String TOP_TITLE = "0";
        String TOP_OPRATION = "1";
        String BOTTOM_INTERACTION = "2";
        String BOTTOM_MENU = "3";
        String MSGCENTER_TOP = "4";
        String TOP_SUB_TITLE = "5";
        String CHAT_BACKGROUND = "6";
        String LONG_CLICK_MENU = "7";
        String INPUT_EXT_PANEL = "8";
        String CARD_BOTTOM = "11";
        String INPUT_ACTION_BAR = "9";
        String DEFAULT = "-1";
    }


    /**
     * Keys of mSource; RESOURCE is used for a location when no rule at all is found.
     */
    public @interface ResourceDataSource {
        String ORANGE = "orange";
        String GLOBAL_CONFIG = "global_config";
        String RESOURCE = "resource";
    }


    /**
     * RELOAD makes refresh fetch again from remote; UPDATE and PART_UPDATE push the given value as
     * it is, with its type set to the command.
     */
    public @interface ResourceCommand {
        String RELOAD = "reload";
        String UPDATE = "update";
        String PART_UPDATE = "partUpdate";
    }


    private static final String TAG = "ResourceManager";

    /**
     * Holds at most 20 parsed entries keyed by the rule's cache key, in front of the FILE_NAME
     * preferences file; each entry carries its own expireTime.
     */
    private final LruCache<String, JSONObject> mCache = new LruCache<>(20);
    private final Map<String, IResourceFetcher> mSource = new HashMap<>();
    /**
     * A key with a null page type registers a hook for a whole location; lookups try the exact
     * (location, pageType) pair first and fall back to it.
     */
    private final Map<Pair<String, String>, IResourceHooker> mHooks = new HashMap<>();
    private final List<WrapperSubject> mSubjects = new ArrayList<>();
    private final Map<String, IResourceRegular> mRules = new HashMap<>();
    /**
     * Entries have the form "location_pageType". They are read once from the KEY_DEGRADE config in
     * init, so later config changes are not seen by this instance.
     */
    private final List<String> mDegrades = new ArrayList<>();
    /**
     * Mock JSON for a (location, pageType) pair replaces both the store read and the remote fetch;
     * only the degrade check runs before it.
     */
    private final Map<Pair<String, String>, JSONObject> mMockData = new HashMap<>();
    private String mIdentifier;
    /**
     * Last non-null context that getAsync saw for each (location, pageType); RELOAD refreshes
     * reuse it, and unSubscribe drops it.
     */
    private final Map<Pair<String, String>, Map<String, Object>> mCacheContext = new HashMap<>();
    private final static String FILE_NAME = "msg_resource_store";
    private final static String KEY_DEGRADE = "resource_mgr_degrade";

    /**
     * Static, so every instance shares one counter; it rises once per converted model and once per
     * UPDATE or PART_UPDATE push.
     */
    private static int sVersion = 0;

    @SuppressWarnings("unused")
    @PageType
    public static String getPageTypeFromBizType(int bizType) {
        // Ranges are checked in order, e.g. 25000 gives MSG_IMBA, 10500 MSG_CC, 11500 MSG_BC and
        // 500 MSG_GROUP; 15000 and negative values match none of them and give CONV.
        if (bizType >= 20000) {
            return PageType.MSG_IMBA;
        } else if (bizType >= 10000 && bizType < 11000 ){
            return PageType.MSG_CC;
        } else if (bizType >= 11000 && bizType < 12000) {
            return PageType.MSG_BC;
        } else if (bizType >= 0 && bizType < 10000){
            return PageType.MSG_GROUP;
        }else {
            return PageType.CONV;
        }
    }

    /**
     * Turns the merged location-to-JSON map into location-to-model, normalising each resource on
     * the way. Values that are empty or fail to parse add no entry, so such locations are missing
     * from the result rather than mapped to null.
     */
    public static class Convert implements Function<Map<String, String>, Map<String, ResourceModel>> {

        @Override
        public Map<String, ResourceModel> apply(Map<String, String> stringStringHashMap) throws Exception {
            Map<String, ResourceModel> map = new HashMap<>();
            for(Map.Entry<String, String> entry : stringStringHashMap.entrySet()){
                JSONObject jsonObject = null;
                ResourceModel resourceModel = null;
                if(!TextUtils.isEmpty(entry.getValue())){
                    try {
                        jsonObject = JSON.parseObject(entry.getValue());
                    } catch (Exception exception) {
                        MessageLog.e(TAG, Log.getStackTraceString(exception));
                    }
                    if(jsonObject != null){
                        // A top-level "resourceList" marks a bare container, which is wrapped as a
                        // model holding just that one sub-container.
                        if(jsonObject.containsKey("resourceList")){
                            //如果是containerVO转为resourceModel
                            ContainerVO containerVO = JSONObject.parseObject(entry.getValue(), ContainerVO.class);
                            resourceModel = new ResourceModel(Collections.singletonList(containerVO));
                            map.put(entry.getKey(), resourceModel);
                        } else {
                            // Parsed once as a plain object to test for resourceList, then
                            // serialised again and bound to ResourceModel.
                            resourceModel = JSON.parseObject(jsonObject.toJSONString(), ResourceModel.class);
                            map.put(entry.getKey(), resourceModel);
                        }
                    }
                }
                if (resourceModel != null && !CollectionUtil.isEmpty(resourceModel.subContainerList)) {
                    for (ContainerVO containerVO: resourceModel.subContainerList) {
                        if (containerVO != null && !CollectionUtil.isEmpty(containerVO.resourceList)) {
                            for (ResourceVO resourceVO:
                                    containerVO.resourceList) {
                                // Fills uuid from resourceId before the tips and redpoint steps,
                                // which get the uuid; getBizDataList and updateBizDataList also
                                // key resources by it.
                                if (resourceVO != null && TextUtils.isEmpty(resourceVO.uuid)) {
                                    if (!TextUtils.isEmpty(resourceVO.resourceId)) {
                                        resourceVO.uuid = resourceVO.resourceId;
                                    }
                                }
                                // The raw tips object is replaced by the processed JSON only when
                                // TipsUtil returns non-null; otherwise the original value stays in
                                // resData.
                                if (resourceVO != null && resourceVO.resData != null && resourceVO.resData.containsKey("tips")) {
                                    TipsInfo tipsInfo = resourceVO.resData.getObject("tips", TipsInfo.class );
                                    JSONObject jsonObject1 = TipsUtil.processTipsInfo(resourceVO.uuid, tipsInfo);
                                    if (jsonObject1 != null) {
                                        resourceVO.resData.put("tips", jsonObject1);
                                    }

                                }

                                // Same replace-if-non-null handling as tips, applied to the
                                // redpoint entry through RedPointUtil.
                                if (resourceVO != null && resourceVO.resData != null && resourceVO.resData.containsKey("redpoint")) {
                                    RedPointInfo redPointInfo = resourceVO.resData.getObject("redpoint", RedPointInfo.class);
                                    JSONObject jsonObject1 = RedPointUtil.processRedPointInfo(resourceVO.uuid, redPointInfo);
                                    if (jsonObject1 != null) {
                                        resourceVO.resData.put("redpoint", jsonObject1);
                                    }

                                }


                            }
                        }
                    }
                }
                if(resourceModel != null){
                    // Pre-increment: with sVersion at 4 the model gets version 5 and the counter
                    // is left at 5.
                    resourceModel.version = ++ResourceManager.sVersion;
                }
            }
            return map;
        }
    }

    /**
     * Ties one PublishSubject to the location, page type and optional change key that refresh uses
     * to choose its receivers.
     */
    public static class WrapperSubject {
        private String location;
        @PageType
        private String pageType;
        private String changeKey;
        private PublishSubject<Pair<String, ResourceModel>> subject;

        public WrapperSubject(PublishSubject<Pair<String, ResourceModel>> subject,
                              String location, @PageType String pageType,
                              String changekey) {
            this.subject = subject;
            this.location = location;
            this.pageType = pageType;
            this.changeKey = changekey;
        }

        public boolean match(String location, String pageType, String changeKey) {
            // The change key narrows the match only when both sides have one: a subscriber with
            // key "a" matches a refresh with "a" or with no key, but not "b"; a subscriber without
            // a key matches any key.
            if (!TextUtils.isEmpty(changeKey) && !TextUtils.isEmpty(this.changeKey) && !TextUtils.equals(changeKey, this.changeKey)) {
                return false;
            }
            return TextUtils.equals(location, this.location) && TextUtils.equals(pageType, this.pageType);
        }

        /**
         * Builds a new list of matches, so callers can pass the result to removeAll on the same
         * source list.
         */
        public static List<WrapperSubject> filter(String location, @PageType String pageType, String changeKey, List<WrapperSubject> subjects) {
            List<WrapperSubject> results = new ArrayList<>();
            if (!CollectionUtil.isEmpty(subjects)) {
                for (WrapperSubject wrapperSubject : subjects) {
                    if (wrapperSubject.match(location, pageType, changeKey)) {
                        results.add(wrapperSubject);
                    }
                }
            }
            return results;
        }

        public String getChangeKey() {
            return changeKey;
        }

        public PublishSubject<Pair<String, ResourceModel>> getSubject() {
            return subject;
        }

        public String getLocation() {
            return location;
        }

        public String getPageType() {
            return pageType;
        }
    }


    /**
     * The identifier must be set before init, since later cache-key lookups pass it to the rules.
     */
    public ResourceManager(String identifier){
        this.mIdentifier = identifier;
        init();
    }

    private void init() {
        // A later addFetcher with one of these keys replaces the default fetcher for that source.
        addFetcher(ResourceDataSource.RESOURCE, new DefaultResourceFetcher());
        addFetcher(ResourceDataSource.ORANGE, new OrangeValueFetcher());
        addFetcher(ResourceDataSource.GLOBAL_CONFIG, new GlobalConfigFetcher());

        // Stored under whatever location this rule reports; addRegular replaces any rule already
        // held for that location.
        addRegular(new DefaultResourceRegular());
        CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
        if(commandService != null){
            // Turns pushed commands into refresh calls. ampExt supplies pageType and location, and
            // the data JSON supplies operation, changeKey and value. No context is passed, so a
            // RELOAD relies on the context saved by an earlier getAsync. Parse failures are logged
            // and the command is dropped.
            commandService.addEventListener(o -> {
                if(o != null && o.content != null && o.content instanceof Command){
                    Command command = (Command) o.content;
                    // Only commands of type "1000001" that have both an ampExt entry and data are
                    // handled; all others are ignored.
                    if("1000001".equals(o.type) && command.getExt() != null && command.getExt().containsKey("ampExt") && command.getData() != null){
                        try {
                            JSONObject ampExt = JSON.parseObject(command.getExt().get("ampExt"));
                            String identifier = ampExt.getString("pageType");
                            String location = ampExt.getString("location");
                            JSONObject data = JSON.parseObject(command.getData());
                            String op = data.getString("operation");
                            String changeKey = data.getString("changeKey");
                            refresh(location, identifier, changeKey, op, data.getString("value"), null, null);
                        } catch (Exception exception) {
                            MessageLog.e(TAG, Log.getStackTraceString(exception));
                        }
                    }
                }
            });
        }
        // An empty config value leaves the degrade list empty.
        String value = ConfigCenterManager.getDataConfig(KEY_DEGRADE, "");
        if(!TextUtils.isEmpty(value)){
            mDegrades.addAll(JSON.parseArray(value, String.class));
        }

    }

    /**
     * Uses the rule's key when a rule exists; otherwise the bare location is the key, so page
     * types then share one entry.
     */
    private String getKey(@ResourceLocation String location, @PageType String identifier, Map<String, Object> context) {
        IResourceRegular iResourceRegular = getRuleByLocation(location);
        if (iResourceRegular != null) {
            return iResourceRegular.getCacheKey(mIdentifier, identifier, location, context);
        }
        return String.valueOf(location);
    }

    private Map<String, Object> getRemoteContext(@ResourceLocation String location, @PageType String identifier, Map<String, Object> context) {
        IResourceRegular iResourceRegular = getRuleByLocation(location);
        if (iResourceRegular != null) {
            return iResourceRegular.getRemoteContext(location, identifier, context);
        }
        return new HashMap<>();
    }


    /**
     * Exact location rule first, then the DEFAULT rule, otherwise null.
     */
    private IResourceRegular getRuleByLocation(String location) {
        IResourceRegular iResourceRegular = mRules.get(location);
        if (iResourceRegular == null) {
            iResourceRegular = mRules.get(ResourceLocation.DEFAULT);
        }
        return iResourceRegular;
    }

    /**
     * Merges the remote contexts of all locations served by one source into a single map; when two
     * locations produce the same key, the later location's value wins.
     */
    private Map<String, Object> getAllRemoteContext(List<String> locations, @PageType String identifier, Map<String, Object> context) {
        Map<String, Object> map = new HashMap<>();
        for (String location : locations) {
            map.putAll(getRemoteContext(location, identifier, context));
        }
        return map;
    }

    /**
     * For example location "4" with page type "0" is degraded when the list holds "4_0".
     */
    private boolean checkDegrade(@ResourceLocation String location, @PageType String identifier) {
        return mDegrades.contains(location + "_" + identifier);
    }


    /**
     * cacheTime is in seconds and negatives are clamped to 0; with cacheTime 300 at time T the
     * entry expires at T + 300000 ms. expireTime is added after the cache put, but the cache holds
     * this same object, so both copies get it.
     */
    private void writeStore(String key, JSONObject resource) {
        if (!TextUtils.isEmpty(key) && resource != null) {
            long cacheTime = resource.getLongValue("cacheTime");
            if (cacheTime < 0) {
                cacheTime = 0;
            }
            mCache.put(key, resource);
            //秒--》毫秒
            resource.put("expireTime", TimeStamp.getCurrentTimeStamp() + cacheTime * 1000);
            // Serialised after expireTime is set, so the stored string keeps the expiry for
            // readStore.
            SharedPreferencesUtil.addStringSharedPreference(FILE_NAME, key, resource.toString());
        }
    }

    /**
     * Returns (json, expired) for a memory or file entry, or null when nothing is stored or the
     * stored string fails to parse. Expired entries are still returned, flagged true, so callers
     * can show them while they fetch again.
     */
    private Pair<JSONObject, Boolean> readStore(String key) {
        JSONObject jsonObject = mCache.get(key);
        if (jsonObject != null) {
            long expireTime = 0;
            if (jsonObject.containsKey("expireTime")) {
                try {
                    expireTime = jsonObject.getLong("expireTime");
                } catch (Throwable throwable) {
                    MessageLog.e(TAG, Log.getStackTraceString(throwable));
                }
            }
            // A missing or unreadable expireTime stays 0 and counts as expired; at exactly
            // expireTime the entry is still fresh.
            if (TimeStamp.getCurrentTimeStamp() > expireTime) {
                return Pair.create(jsonObject, true);
            }
            return Pair.create(jsonObject, Boolean.FALSE);
        } else {
            String value = SharedPreferencesUtil.getStringSharedPreference(FILE_NAME, key);
            if (!TextUtils.isEmpty(value)) {
                try {
                    JSONObject jsonObject1 = JSON.parseObject(value);
                    long expireTime = 0;
                    if (jsonObject1.containsKey("expireTime")) {
                        expireTime = jsonObject1.getLongValue("expireTime");
                    }
                    if (TimeStamp.getCurrentTimeStamp() > expireTime) {
                        return Pair.create(jsonObject1, true);
                    } else {
                        // Only fresh file entries are put into memory; expired ones are read again
                        // from the file on the next call.
                        mCache.put(key, jsonObject1);
                    }
                    return Pair.create(jsonObject1, Boolean.FALSE);
                } catch (Exception e) {
                    MessageLog.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return null;
    }

    /**
     * get resource
     * If multiple resources require asynchronous concurrent acquisition
     *
     * @param locations 唯一性标识
     * @param identifier 区分不同的场景,使用不同的获取规则
     */
    @Override
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public Observable<Map<String, ResourceModel>> getAsync(final List<String> locations, @PageType String identifier,
                                                  final Map<String, Object> context, final FetchStrategy fetchStrategy, Map<String, Object> extraData) {
        // Empty locations complete with no item; an empty page type fails with an error.
        if (CollectionUtil.isEmpty(locations)) {
            return Observable.empty();
        }
        if (TextUtils.isEmpty(identifier)) {
            return Observable.error(new Throwable("pageType is empty"));
        }
        SpanTracer.onStage(context, SpanTracer.StageNames.ResourceStages[0], "pageType",identifier, "locations", Arrays.toString(locations.toArray()));
        // A null strategy means REMOTE_WHILE_INVALID_LOCAL.
        FetchStrategy strategy = null;
        if(fetchStrategy != null){
            strategy = fetchStrategy;
        }else{
            strategy = FetchStrategy.REMOTE_WHILE_INVALID_LOCAL;
        }
        //1.组装并行请求
        Map<String, String> simpleMap = new HashMap<>();
        //降级的数据
        Map<String, String> degradeMap = new HashMap<>();
        Map<String, List<String>> sourceLocation = new HashMap<>();
        List<Observable<Map<String, String>>> nList = new ArrayList<>();
        // Each location ends up in one or more of: degraded, mocked, served from the store, or
        // queued for a remote source.
        for (String location : locations) {
            if (checkDegrade(location, identifier)) {
                // Added with a null value so it takes part in the merge; Convert then adds no
                // model for it.
                degradeMap.put(location, null);
                continue;
            }
            String key = getKey(location, identifier, context);
            Pair pair = Pair.create(location, identifier);
            if(context != null) {
                // Saved before the mock and cache checks, so RELOAD can reuse it even for mocked
                // locations.
                mCacheContext.put(pair, context);
            }
            JSONObject mockData = mMockData.get(pair);
            if (mockData != null) {
                simpleMap.put(location, mockData.toJSONString());
                continue;
            }
            Pair<JSONObject, Boolean> pair1 = null;
            // FORCE_REMOTE skips the read, leaving pair1 null, so the location always goes to the
            // remote branch below.
            if (strategy != FetchStrategy.FORCE_REMOTE) {
                pair1 = readStore(key);
                JSONObject jsonObject = pair1 == null ? null : pair1.first;

                // Expired hits are added too, so stale data sits in simpleMap while a remote
                // request for the same location is queued.
                if (jsonObject != null) {
                    // 缓存命中
                    simpleMap.put(location, jsonObject.toJSONString());
                }
            }
            // A remote fetch is needed when nothing was read or the entry is expired, unless the
            // strategy is FORCE_LOCAL. Under FORCE_LOCAL a miss leaves the location with no data
            // at all.
            if ((pair1 == null
                    // 缓存未命中或已过期，从远端拉取数据
                    || pair1.first != null && pair1.second)
                    && strategy != FetchStrategy.FORCE_LOCAL
                    ) {

                // Locations are grouped by data source so each fetcher receives one batched
                // request.
                String sourceType;
                IResourceRegular iResourceRegular = getRuleByLocation(location);
                if (iResourceRegular == null) {
                    sourceType = ResourceDataSource.RESOURCE;
                } else {
                    sourceType = iResourceRegular.getDataSourceType(identifier, location, context);
                }
                List<String> stringList = sourceLocation.get(sourceType);
                if(stringList == null){
                    stringList = new ArrayList<>();
                    sourceLocation.put(sourceType, stringList);
                }
                stringList.add(location);
            }
        }

        for(Map.Entry<String, List<String>> entry : sourceLocation.entrySet()){
             // Each source's fetcher is looked up by the rule's source type and gets that source's
             // locations with their merged remote context. Every result is written to the store
             // under the rule's cache key before it reaches the merge.
             nList.add(mSource.get(entry.getKey()).beforeRequest(entry.getValue(), identifier,
                     getAllRemoteContext(entry.getValue(), identifier, context)) .doOnNext(resourceJSON -> {
                         //写store
                         for (Map.Entry<String, String> resultEntry: resourceJSON.entrySet()){
                             writeStore(getKey(resultEntry.getKey(), identifier, context), JSONObject.parseObject(resultEntry.getValue()));
                         }
                     }));
        }


        //2.封装返回

        List<Observable<Map<String, String>>> list = new ArrayList<>(8);
        // Order matters: results are merged with putAll in list order, so remote data overwrites
        // stale cached strings for the same location, and degraded nulls come last.
        if (!CollectionUtil.isEmpty(simpleMap)) {
            list.add(Observable.just(simpleMap));
        }

        // 3.合并请求并转换
        if (!CollectionUtil.isEmpty(nList)) {
            list.addAll(nList);
        }
        if(!CollectionUtil.isEmpty(degradeMap)){
            list.add(Observable.just(degradeMap));
        }
        // combineLatest emits only once every source has emitted, so the first result waits for
        // all remote fetches. With an empty list, for example only FORCE_LOCAL misses, it
        // completes with no item.
        return Observable.combineLatest(list, new Function<Object[], Map<String, String>>() {
            @Override
            public Map<String, String> apply(Object[] objects) {
                Map<String, String> results = new HashMap<>();
                for (Object o : objects) {
                    if (o instanceof Map) {
                        results.putAll((Map<String, String>) o);
                    }
                }
                return results;
            }
        })
                .map(new Convert())
                .flatMap(stringResourceModelMap -> {
                    SpanTracer.onStage(context, SpanTracer.StageNames.ResourceStages[1]);
                    // Only when exactly one model with exactly one sub-container is present does
                    // the hook's insertExtraResourceList append extra resources to that container.
                    if (stringResourceModelMap.size() == 1) {
                        Iterator<Map.Entry<String, ResourceModel>> iterator = stringResourceModelMap.entrySet().iterator();
                        Map.Entry<String, ResourceModel> entry = iterator.next();
                        if (entry.getValue() != null && entry.getValue().subContainerList != null &&
                                entry.getValue().subContainerList.size() == 1) {
                            // hook
                            IResourceHooker hook = mHooks.get(Pair.create(entry.getKey(), identifier));
                            if (hook == null) {
                                hook = mHooks.get(Pair.create(entry.getKey(), null));
                            }

                            if (hook != null && !CollectionUtil.isEmpty(entry.getValue().subContainerList)) {
                                //默认一个资源位只有一个子container
                                entry.getValue().subContainerList.get(0).resourceList.addAll(hook.insertExtraResourceList(entry.getValue().subContainerList.get(0).resourceList, context));
                            }
                        }
                    }

                    List<Observable<Map<String, JSONObject>>> resourceList = new ArrayList<>();
                    // For each location whose hook names a non-empty tenant, the resData of
                    // resources whose componentCode equals the tenant goes to the hook by uuid.
                    // The returned data rebuilds the containers; a location left with no resources
                    // is removed from the map.
                    for (String location : locations) {
                        // hook
                        IResourceHooker hook = mHooks.get(Pair.create(location, identifier));
                        if (hook == null) {
                            hook = mHooks.get(Pair.create(location, null));
                        }
                        ResourceModel resourceModel = stringResourceModelMap.get(location);
                        if (hook != null) {
                            String tenant = hook.getTenant();
                            if (!TextUtils.isEmpty(tenant) && resourceModel != null && resourceModel.subContainerList != null) {
                                List<ContainerVO> containers = stringResourceModelMap.get(location).subContainerList;
                                Observable<Map<String, JSONObject>> observable = hook.updateBizDataList(getBizDataList(tenant, containers), context)
                                        .map(bizDataList -> {
                                            List<ContainerVO> containersTmp = updateBizDataList(bizDataList, containers);
                                            if (CollectionUtil.isEmpty(containersTmp)) {
                                                stringResourceModelMap.remove(location);
                                            } else {
                                                stringResourceModelMap.get(location).subContainerList = containersTmp;
                                            }
                                            return bizDataList;
                                        });
                                resourceList.add(observable);
                            }
                        }
                    }
                    // Without hook updates the converted map is passed on unchanged.
                    if (CollectionUtil.isEmpty(resourceList)) {
                        return Observable.just(stringResourceModelMap).doOnNext(map -> {
                            SpanTracer.onStage(context, SpanTracer.StageNames.ResourceStages[2]);
                        });
                    } else {
                        // Each hook observable has already changed the shared map in its map step,
                        // so the combiner just returns that map once every update has emitted.
                        return Observable.combineLatest(resourceList, new Function<Object[], Map<String, ResourceModel>>() {
                            @Override
                            public Map<String, ResourceModel> apply(Object[] objects) {
                                return stringResourceModelMap;
                            }
                        }).doOnNext(map -> {
                            SpanTracer.onStage(context, SpanTracer.StageNames.ResourceStages[2]);
                        });
                    }
                });
    }

    @Override
    public void refresh(String location, @PageType String identifier, String changeKey, @ResourceCommand String refreshType, String value, Map<String, Object> context, Map<String, Object> extraData) {
        // Finds subscribers by location, page type and change key; with none, nothing happens, not
        // even a RELOAD fetch.
        List<WrapperSubject> subjectList = WrapperSubject.filter(location, identifier, changeKey, mSubjects);
        if (!CollectionUtil.isEmpty(subjectList)) {
            // 全量
            if (ResourceCommand.RELOAD.equals(refreshType)) {
                Map<String, ResourceModel> resourceModelHashMap = new HashMap<>();
                // Starts from the context saved by the last getAsync, and putAll writes the new
                // context into that saved map itself, so it carries over to later reloads.
                Map<String, Object> result = mCacheContext.get(Pair.create(location, identifier));
                Map<String, Object> resultTmp;
                if(result == null){
                    resultTmp = new HashMap<>();
                } else {
                    resultTmp = result;
                }
                if (!CollectionUtil.isEmpty(context)) {
                    resultTmp.putAll(context);
                }
                // Forces a remote fetch for this one location. Results are collected and pushed
                // only on completion, so an error is just logged and nothing is pushed.
                getAsync(Collections.singletonList(location), identifier, resultTmp, FetchStrategy.FORCE_REMOTE, null)
                        .subscribe(new Consumer<Map<String, ResourceModel>>() {
                            @Override
                            public void accept(Map<String, ResourceModel> modelMap) throws Exception {
                                resourceModelHashMap.putAll(modelMap);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                MessageLog.e(TAG, Log.getStackTraceString(throwable));
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (!CollectionUtil.isEmpty(resourceModelHashMap)) {
                                    for (WrapperSubject wrapperSubject : subjectList) {
                                        // Only one location was requested, so the first value is
                                        // that location's model.
                                        wrapperSubject.getSubject().onNext(Pair.create(location, resourceModelHashMap.values().iterator().next()));
                                    }
                                }
                            }
                        });
            }
            // 全量或部分更新
            else if (ResourceCommand.UPDATE.equals(refreshType) || ResourceCommand.PART_UPDATE.equals(refreshType)) {
                // The value is bound straight to ResourceModel, so it skips Convert's uuid, tips
                // and redpoint handling and is not written to the store.
                ResourceModel resourceModel = JSONObject.parseObject(value, ResourceModel.class);
                resourceModel.version = ++sVersion;
                resourceModel.type = refreshType;
                for (WrapperSubject subject : subjectList) {
                    subject.getSubject().onNext(Pair.create(location, resourceModel));
                }
            }
        }
    }

    /**
     * Collects resData by uuid for resources of the given componentCode; resources with empty data
     * are skipped, and a repeated uuid keeps the last one seen.
     */
    private Map<String, JSONObject> getBizDataList(String componentCode, List<ContainerVO> containers) {
        Map<String, JSONObject> jsonObjectMap = new HashMap<>();
        for (ContainerVO containerVO : containers) {
            if (!CollectionUtil.isEmpty(containerVO.resourceList)) {
                for (ResourceVO resourceVO : containerVO.resourceList) {
                    if (TextUtils.equals(resourceVO.componentCode, componentCode) && !CollectionUtil.isEmpty(resourceVO.resData)) {
                        jsonObjectMap.put(resourceVO.uuid, resourceVO.resData);
                    }
                }
            }
        }
        return jsonObjectMap;
    }

    /**
     * Keeps only resources whose uuid has non-empty data in bizDataList, replacing their resData,
     * and drops containers left empty. An empty bizDataList gives an empty list, which makes the
     * caller remove the location. The given containers are changed in place.
     */
    private List<ContainerVO> updateBizDataList(Map<String, JSONObject> bizDataList, List<ContainerVO> containers) {
        List<ContainerVO> resultContainers = new ArrayList<>();
        if(CollectionUtil.isEmpty(bizDataList)){
            return resultContainers;
        }
        for (ContainerVO containerVO : containers) {
            List<ResourceVO> resourceList = new ArrayList<>();
            if (!CollectionUtil.isEmpty(containerVO.resourceList)) {
                for (ResourceVO resourceVO : containerVO.resourceList) {
                    JSONObject jsonObject = bizDataList.get(resourceVO.uuid);
                    if (!CollectionUtil.isEmpty(jsonObject)) {
                        resourceVO.resData = jsonObject;
                        resourceList.add(resourceVO);
                    }
                }
            }
            containerVO.resourceList = resourceList;
            if (!CollectionUtil.isEmpty(containerVO.resourceList)) {
                resultContainers.add(containerVO);
            }
        }
        return resultContainers;
    }

    /**
     * Subscribe resource changes
     */
    @Override
    public Observable<Pair<String, ResourceModel>> subscribe(String location, @PageType String identifier, String changeKey) {
        // Each call gets its own subject, which only delivers refreshes made after subscription;
        // disposing removes it from mSubjects.
        WrapperSubject wrapperSubject = new WrapperSubject(PublishSubject.create(),
                location, identifier, changeKey);
        mSubjects.add(wrapperSubject);
        return wrapperSubject.getSubject().doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                mSubjects.remove(wrapperSubject);
            }
        });
    }

    @Override
    public Observable<Pair<String, ResourceModel>> subscribe(List<String> locations, @PageType String identifier, String changeKey){
        if (!CollectionUtil.isEmpty(locations)) {
            List<Observable<Pair<String, ResourceModel>>> subjectList = new ArrayList<>();
            for (String location : locations) {
                WrapperSubject wrapperSubject = new WrapperSubject(PublishSubject.create(),
                        location, identifier, changeKey);
                mSubjects.add(wrapperSubject);
                subjectList.add(wrapperSubject.getSubject().doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        mSubjects.remove(wrapperSubject);
                    }
                }));
            }
            // Disposing the merged stream disposes every inner subject, which removes each
            // wrapper.
            return Observable.merge(subjectList);
        }
        return Observable.empty();
    }


    /**
     * 取消订阅
     *
     * @param location   资源位名称
     * @param identifier 页面类型
     */
    @Override
    public void unSubscribe(String location, String identifier) {
        // The null change key matches every subscriber of the pair, so all are removed without
        // being completed, and the saved context is dropped.
        Pair pair = Pair.create(location, identifier);
        mSubjects.removeAll(WrapperSubject.filter(location, identifier, null, mSubjects));
        mCacheContext.remove(pair);
    }

    @Override
    public void addMockData(String location, @PageType String identifier, JSONObject jsonObject) {
        mMockData.put(Pair.create(location, identifier), jsonObject);
    }


    /**
     * Add resource request implementation class
     */
    @Override
    public void addFetcher(@ResourceDataSource String source, IResourceFetcher fromFetcher) {
        mSource.put(source, fromFetcher);
    }


    /**
     * New resource request rule
     */
    @Override
    public void addRegular(IResourceRegular rule) {
        if (rule != null) {
            // Keyed by the rule's own location, so one rule per location; a later rule for the
            // same location replaces it.
            mRules.put(rule.getLocation(), rule);
        }
    }


    /**
     * 添加 hook
     *
     * @param location   资源位置
     * @param identifier 参见ResourceManager.PageType
     * @param hook       hook 回调接口
     */
    @Override
    public void addHook(@ResourceLocation String location, @PageType String identifier, IResourceHooker hook) {
        if (hook == null) {
            return;
        }
        // Passing a null identifier here has the same effect as the location-only overload.
        mHooks.put(Pair.create(location, identifier), hook);
    }


    /**
     * 添加 hook
     *
     * @param location   资源位置
     * @param hook       hook 回调接口
     */
    @Override
    public void addHook(@ResourceLocation String location, IResourceHooker hook) {
        if (hook == null) {
            return;
        }
        mHooks.put(Pair.create(location, null), hook);
    }

    /**
     * @param hook 要移除的 hook 回调接口
     */
    @Override
    public void removeHook(IResourceHooker hook) {
        if (hook == null) {
            return;
        }
        // Scans all entries; if the same hook is held under several keys, only the last key found
        // is removed.
        Pair pair = null;
        for (Map.Entry<Pair<String, String>, IResourceHooker> entry : mHooks.entrySet()) {
            if (hook == entry.getValue()) {
                pair = entry.getKey();
            }
        }
        if (pair != null) {
            mHooks.remove(pair);
        }
    }


    @PageType
    public static Map<String, Object> getContextWithCCode(String cCode, int bizType, String targetId){
        // bizType is stored as its decimal string, e.g. 10001 becomes "10001".
        Map<String, Object> contextMap = new HashMap<>();
        contextMap.put("cid", cCode);
        contextMap.put("bizType", String.valueOf(bizType));
        contextMap.put("targetId", targetId);
        return contextMap;
    }

    /**
     * Copies only the listed keys that have non-null values; e.g. {cid: "x", bizType: "3"} with
     * keys ("cid", "other") gives {cid: "x"}. Null keys or an empty original give an empty map.
     */
    public static Map<String, Object> getRemoteContext(Map<String, Object> originalContext, String... remoteKeys) {
        Map<String, Object> contextMap = new HashMap<>();
        if (remoteKeys != null && !CollectionUtil.isEmpty(originalContext)) {
            for (String key : remoteKeys) {
                Object value = originalContext.get(key);
                if (value != null) {
                    contextMap.put(key, value);
                }
            }
        }
        return contextMap;
    }

}
