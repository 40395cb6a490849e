/*
 * Holds the router config parsed from JSON and picks an app-info channel for an app and page url.
 * A lazily created shared instance computes a bucket from 0 to 9999 from the device utdid once.
 * selectChannel loads the config from the "miniapp-appinfo-router-config" group the first time
 * none has been parsed. It then walks the strategies in descending weight and falls back to the
 * default channel. Reads and writes of config happen under lock. parseConfig replaces config only
 * when at least one valid channel was parsed, so bad content keeps the previous config.
 */
package com.alibaba.triver.center.channel;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouterConfigCenter {
    public static final String TAG = "AppInfoCenter";
    private static RouterConfigCenter instance;
    private RouterConfigModel config;
    private int ratioBucket = -1;

    private final Object lock = new Object();

    /**
     * With no utdid the bucket stays -1. Ratio entries need start < bucket, so they then match
     * only when their start is below -1.
     */
    public RouterConfigCenter() {
        String utdid = UtdidProvider.getUtdid();

        if (!TextUtils.isEmpty(utdid)) {
            ratioBucket = hashBucket(utdid);
            if (ratioBucket < 0) {
                ratioBucket = hashBucket(utdid);
            }
        }
    }

    /**
     * The bucket is computed once, when the shared instance is first created.
     */
    public static RouterConfigCenter getInstance() {
        if (instance == null) {
            synchronized (RouterConfigCenter.class) {
                if (instance == null) {
                    instance = new RouterConfigCenter();
                }
            }
        }
        return instance;
    }

    public int getRatioBucket() {
        return ratioBucket;
    }

    public String getDeployVersion() {
        synchronized (lock) {
            if (config != null) {
                return config.deployVersion;
            }
        }
        return null;
    }

    /**
     * Example: "ab" gives h = 97, then 131*97+98 = 12805, and 12805 % 10000 = 2805. Masking to 31
     * bits before the modulo keeps the result in 0 to 9999 even after the long wraps.
     */
    private int hashBucket(String str) {
        long h = 0;
        int len = str.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                // 使用字符的编码值，从第 0 位到第 n-1 位，
                // 按公式 sum(s[i]*131^(n-i-1))进行求和
                h = (131 * h + (int)str.charAt(i));
            }
        }

        // 取低31位后对10000取模，得到0~9999的分桶
        return (int)Math.abs((h & 0x7fffffffL) % 10000);
    }

    /**
     * Returns early and keeps the current config when content is empty, is not a JSON object, or
     * has no non-empty "channels" object. Parse errors are logged, not thrown.
     */
    public void parseConfig(String content) {
        if (TextUtils.isEmpty(content)){
            return;
        }

        synchronized (lock) {
            try {
                JSONObject object = JSON.parseObject(content);
                if (object == null || object.isEmpty()) {
                    return;
                }

                JSONObject channelsObj = object.getJSONObject("channels");
                if (channelsObj == null || channelsObj.isEmpty()) {
                    return;
                }

                Map<String, RouterConfigModel.ChannelModel> channels = new HashMap<>();
                RouterConfigModel.ChannelModel channel;
                JSONObject channelObj;

                // key for channel name
                for (String key : channelsObj.keySet()) {
                    channelObj = channelsObj.getJSONObject(key);
                    if (channelObj == null || channelObj.isEmpty()) {
                        continue;
                    }

                    channel = new RouterConfigModel.ChannelModel();
                    channel.name = key;
                    channel.type = channelObj.getString("type");
                    channel.api = channelObj.getString("api");
                    channel.version = channelObj.getString("version");
                    channel.preHost = channelObj.getString("preHost");
                    channel.onlineHost = channelObj.getString("onlineHost");

                    // A guard is kept only with a non-empty channel name and at least one usable
                    // code. Example: ["E1", 5, ""] keeps ["E1"]; the cast of 5 throws and is
                    // skipped.
                    JSONObject guardConfigObj = channelObj.getJSONObject("guardConfig");
                    if (guardConfigObj != null) {
                        String guardChannel = guardConfigObj.getString("channel");
                        if (!TextUtils.isEmpty(guardChannel)) {
                            JSONArray guardErrorCodeArray = guardConfigObj.getJSONArray("errorCode");
                            if (guardErrorCodeArray != null) {
                                List<String> errorCodeList = new ArrayList<>();
                                for (Object o: guardErrorCodeArray) {
                                    try {
                                        String code = (String) o;
                                        if (!TextUtils.isEmpty(code)){
                                            errorCodeList.add(code);
                                        }
                                    } catch (Exception e) {
                                        // 跳过非字符串的错误码
                                    }
                                }
                                if (!errorCodeList.isEmpty()) {
                                    RouterConfigModel.GuardConfig guardConfig = new RouterConfigModel.GuardConfig();
                                    guardConfig.channel = guardChannel;
                                    guardConfig.errorCode = errorCodeList;
                                    channel.guardConfig = guardConfig;
                                }
                            }
                        }
                    }

                    // Channels failing isValidChannel are dropped, so strategy entries naming them
                    // are dropped too.
                    if (isValidChannel(channel)) {
                        channels.put(key, channel);
                    }
                }

                if (channels.isEmpty()) {
                    return;
                }

                // config is replaced here, before strategies are parsed. An error in the strategy
                // block leaves routerStrategies null, and selectChannel then returns the default
                // channel.
                config = new RouterConfigModel();
                config.channels = channels;
                config.deployVersion = object.getString("deployVersion");
                config.protocolVersion = object.getString("protocolVersion");
                config.defaultChannel = object.getString("defaultChannel");
                // The default name falls back to "mtop". It is looked up among the channel keys,
                // so the default channel is null when no channel has that name.
                config.defaultChannel = TextUtils.isEmpty(config.defaultChannel) ? "mtop" : config.defaultChannel;

                List<RouterConfigModel.PriorityModel> priorityModels = new ArrayList<>();
                try {
                    JSONArray routerStrategiesArray = object.getJSONArray("routerStrategies");
                    if (routerStrategiesArray != null && !routerStrategiesArray.isEmpty()) {
                        List<RouterConfigModel.BasePriority> baseList;
                        RouterConfigModel.BasePriority basePriority;
                        RouterConfigModel.PriorityModel priorityModel;
                        JSONObject priorityModelObj;

                        // Strategies that are null, not objects, nameless, or have no data are
                        // skipped.
                        for (Object obj : routerStrategiesArray) {
                            if (obj == null) {
                                continue;
                            }
                            try {
                                priorityModelObj = (JSONObject) obj;
                            } catch (Exception e) {
                                continue;
                            }

                            String name = priorityModelObj.getString("name");
                            if (TextUtils.isEmpty(name)) {
                                continue;
                            }
                            JSONArray dataArray = priorityModelObj.getJSONArray("data");
                            if (dataArray == null || dataArray.isEmpty()) {
                                continue;
                            }

                            baseList = new ArrayList<>();
                            JSONObject baseObj;
                            String channelName;
                            for (Object dataObj : dataArray) {
                                if (dataObj == null) {
                                    continue;
                                }

                                try {
                                    baseObj = (JSONObject) dataObj;
                                } catch (Exception e) {
                                    continue;
                                }

                                channelName = baseObj.getString("channelName");

                                if (TextUtils.isEmpty(channelName)) {
                                    continue;
                                }

                                // The strategy name decides the entry type. Entries under any
                                // other name are ignored, so such a strategy keeps an empty list
                                // and, if it has a weight, is still added.
                                if (TextUtils.equals(name, "commonPriorities")) {
                                    basePriority = new RouterConfigModel.RatioPriority();
                                    basePriority.channelName = channelName;
                                    ((RouterConfigModel.RatioPriority)basePriority).ratioStart = baseObj.getInteger("ratioStart");
                                    ((RouterConfigModel.RatioPriority)basePriority).ratioEnd = baseObj.getInteger("ratioEnd");
                                    if (isValidRatioPriority(((RouterConfigModel.RatioPriority)basePriority)) && channels.containsKey(channelName)) {
                                        baseList.add(basePriority);
                                    }
                                } else if (TextUtils.equals(name, "appIdPriorities")) {
                                    basePriority = new RouterConfigModel.WhiteListPriority();
                                    basePriority.channelName = channelName;

                                    JSONArray appIdsArray = baseObj.getJSONArray("appIds");
                                    // A whitelist entry without appIds is skipped even when its
                                    // channel exists.
                                    if (appIdsArray == null || appIdsArray.isEmpty()) {
                                        continue;
                                    }
                                    ((RouterConfigModel.WhiteListPriority)basePriority).appIds = JSONUtils.toStringArray(appIdsArray);

                                    if (channels.containsKey(channelName)) {
                                        baseList.add(basePriority);
                                    }
                                } else if (TextUtils.equals(name, "urlParamsPriorities")){
                                    basePriority = new RouterConfigModel.UrlParamsPriority();
                                    basePriority.channelName = channelName;
                                    ((RouterConfigModel.UrlParamsPriority)basePriority).ratioStart = baseObj.getInteger("ratioStart");
                                    ((RouterConfigModel.UrlParamsPriority)basePriority).ratioEnd = baseObj.getInteger("ratioEnd");
                                    ((RouterConfigModel.UrlParamsPriority)basePriority).containsQuery = baseObj.getString("containsQuery");
                                    if (isValidUrlParamsPriority(((RouterConfigModel.UrlParamsPriority)basePriority)) && channels.containsKey(channelName)) {
                                        baseList.add(basePriority);
                                    }
                                }
                            }

                            // A strategy whose entries were all dropped is still built, with empty
                            // data.
                            priorityModel = new RouterConfigModel.PriorityModel();
                            priorityModel.name = name;
                            priorityModel.data = baseList;

                            // 没有权重的策略不加入列表，有权重的按权重排序
                            Integer weight = priorityModelObj.getInteger("weight");
                            if (weight == null) {
                                continue;
                            }
                            priorityModel.weight = weight;
                            insertByWeight(priorityModels, priorityModel);
                        }
                        // Set only when the array is non-empty; otherwise routerStrategies stays
                        // null and routing uses the default channel.
                        config.routerStrategies = priorityModels;
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, "parse routerStrategies error", e);
                }
            } catch (Exception e) {
                RVLogger.e(TAG, "parse config error", e);
            }
        }
    }

    /**
     * Returns null for an empty name, before any config is parsed, or when no channel has that
     * name.
     */
    public RouterConfigModel.ChannelModel getChannelByName(String channelName) {
        synchronized (lock) {
            if (!TextUtils.isEmpty(channelName) && config != null) {
                return config.findChannelByName(channelName);
            }
        }
        return null;
    }

    /**
     * The config is checked for null outside the lock, so the config group is fetched and parsed
     * only while nothing has been stored yet. If parsing still yields no config, null is returned
     * and the engine uses its default client.
     */
    public RouterConfigModel.ChannelModel selectChannel(String appId, String currentUrl) {
        if (config == null) {
            String tmpConfig = RVProxy.get(IConfigProxy.class).getCustomConfigsByGroup("miniapp-appinfo-router-config");
            if (!TextUtils.isEmpty(tmpConfig)) {
                parseConfig(tmpConfig);
            }

            if (config == null) {
                return null;
            }
        }

        synchronized (lock) {
            List<RouterConfigModel.PriorityModel> priorityModels = config.routerStrategies;

            // 没有策略或者策略解析有异常
            if (priorityModels == null || priorityModels.isEmpty()) {
                // Without strategies every app goes to the default channel.
                return config.getDefaultChannel();
            }

            int size = priorityModels.size();
            for (int i = 0; i < size; i++) {
                RouterConfigModel.PriorityModel model = priorityModels.get(i);
                if (model == null || model.data == null) {
                    continue;
                }

                // Entries are tried in list order within each strategy, and strategies in
                // descending weight.
                for (RouterConfigModel.BasePriority data: model.data) {
                    if (data instanceof RouterConfigModel.WhiteListPriority) {
                        RouterConfigModel.WhiteListPriority item = (RouterConfigModel.WhiteListPriority) data;

                        // A whitelist or ratio miss tries the next entry; url entries instead end
                        // the search once they apply.
                        if (item.appIds != null && item.appIds.contains(appId)) {
                            // Entries were kept only for channels present in the same config, so
                            // this lookup finds the channel.
                            return config.findChannelByName(item.channelName);
                        } else {
                            continue;
                        }
                    } else if (data instanceof RouterConfigModel.UrlParamsPriority) {
                        RouterConfigModel.UrlParamsPriority item = (RouterConfigModel.UrlParamsPriority)data;

                        // Once a url entry's query matches, its bucket test ends the search either
                        // way. Example: range 0 to 5000 with bucket 2805 picks the entry's
                        // channel, while bucket 5000 picks the default channel.
                        if (item.containsQuery != null && matchesQuery(currentUrl, item.containsQuery)) {
                            if (item.ratioStart < ratioBucket && item.ratioEnd > ratioBucket) {
                                return config.findChannelByName(item.channelName);
                            } else {
                                return config.getDefaultChannel();
                            }
                        } else {
                            continue;
                        }
                    } else if (data instanceof RouterConfigModel.RatioPriority){
                        RouterConfigModel.RatioPriority item = (RouterConfigModel.RatioPriority)data;

                        // Both bounds are exclusive. Example: range 0 to 10000 covers buckets 1 to
                        // 9999, but not 0.
                        if (item.ratioStart < ratioBucket && item.ratioEnd > ratioBucket) {
                            return config.findChannelByName(item.channelName);
                        } else {
                            // A miss tries the later entries and then lower-weight
                            // strategies.
                            continue;
                        }
                    }
                }
            }
        }

        // Reached when no entry matched; this is null if the default name has no channel.
        return config.getDefaultChannel();
    }

    /**
     * Requires a type; "mtop" also needs an api and "http" needs an onlineHost, and any other
     * non-empty type is accepted.
     */
    private boolean isValidChannel(RouterConfigModel.ChannelModel channel) {
        if (TextUtils.isEmpty(channel.type)) {
            return false;
        } else if (TextUtils.equals(channel.type, "mtop") && TextUtils.isEmpty(channel.api)) {
            return false;
        } else if (TextUtils.equals(channel.type, "http") && TextUtils.isEmpty(channel.onlineHost)) {
            return false;
        }

        return true;
    }

    /**
     * A range with end not above start could never match the exclusive test, so it is rejected.
     */
    private boolean isValidRatioPriority(RouterConfigModel.RatioPriority priority) {
        if (priority.ratioEnd <= priority.ratioStart) {
            return false;
        }

        return true;
    }

    private boolean isValidUrlParamsPriority(RouterConfigModel.UrlParamsPriority priority) {
        if (priority.ratioEnd <= priority.ratioStart) {
            return false;
        }

        if (TextUtils.isEmpty(priority.containsQuery)) {
            return false;
        }

        return true;
    }

    // 按权重，把元素插入到list中合适的位置
    private void insertByWeight(List<RouterConfigModel.PriorityModel> priorityModels, RouterConfigModel.PriorityModel insertModel) {
        // Keeps the list in descending weight, and an equal weight goes after existing ones.
        // Example: [5,3] plus 3 gives [5,3,3]; [5,3] plus 4 gives [5,4,3].
        if (priorityModels.size() == 0) {
            priorityModels.add(insertModel);
            return;
        }

        RouterConfigModel.PriorityModel firstModel = priorityModels.get(0);

        if (insertModel.weight > firstModel.weight) {
            priorityModels.add(0, insertModel);
            return;
        }

        int size = priorityModels.size();
        int index = -1;
        for (int i = 1; i < size; i++) {
            RouterConfigModel.PriorityModel targetModel = priorityModels.get(i);
            if (insertModel.weight > targetModel.weight) {
                index = i;
                break;
            }
        }

        if (index > 0) {
            priorityModels.add(index, insertModel);
        } else {
            priorityModels.add(insertModel);
        }
    }

    /**
     * A plain substring test, so query "a=1" also matches "xa=10"; an empty or null url never
     * matches.
     */
    private boolean matchesQuery(String currentUrl, String query) {
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains(query)) {
                return true;
            }
        }

        return false;
    }
}
