/*
 * Builds the list of long-press menu item names for a chat message and hands it to a callback. The
 * base list comes from a config-center entry keyed by bizType. If that entry is missing, a
 * fallback list is picked by the conversation's data source and entity type, with built-in JSON
 * defaults. When sampling allows, per-template and per-template-instance menu settings are fetched
 * through two zipped RxJava observables, with instance values overriding template values. The
 * anonymous callback then removes entries, mainly forward, from the same list object before
 * passing it on.
 */
package com.taobao.message.chat.component.messageflow.menuitem;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.message.MessageExtUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.config.OrangeConfigCacheUtil;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields; the singleton only exposes the instance methods, while the fallback
 * lists live in the static map below.
 */
public class MessageMenuMapping {
    private static final String TAG = "MessageMenuMapping";
    public static final String CODE_CHAT_SINGLE = "mpm_chat_menu_single";
    public static final String CODE_CHAT_GROUP_COMMON = "mpm_chat_menu_group";
    public static final String CODE_CHAT_COMMON = "mpm_chat_menu_-1";
    public static final String CODE_CHAT_IMBA = "mpm_chat_menu_imba";
    private static final String DEFAULT_VALUE = "[\"component.message.menuitem.textcopy\",\"component.message.menuitem.revoke\",\"component.message.menuitem.forward\",\"component.message.menuitem.textquote\",\"component.message.menuitem.delete\",\"component.message.menuitem.audioturntext\",\"component.message.menuitem.addexpression\",\"component.message.menuitem.time\",\"component.message.menuitem.report\"]";
    private static final String DEFAULT_IMBA_VALUE = "[\"component.message.menuitem.delete\"]";
    /**
     * Fallback JSON arrays keyed by config code, used as the default when the config center has no
     * value; only the four CODE_ keys are ever read back, and the plain HashMap is written by
     * configDefault without locking.
     */
    private static HashMap<String, String> mDefaultConfigs = new HashMap<String, String>();
    private static final String MAPPING_KEY = "forward_config";
    /**
     * A message type mapped to 0 here turns forward off for that type in forwardConfigEnable;
     * types absent from the map, or mapped to non-zero, keep forward.
     */
    private static final String MAPPING_DEFAULT = "{\n" +
            "    \"106001\": 0,\n" +
            "    \"106002\": 0,\n" +
            "    \"110001\": 0,\n" +
            "    \"109002\": 0,\n" +
            "    \"107001\": 0,\n" +
            "    \"106003\": 0,\n" +
            "    \"99001\": 0,\n" +
            "    \"503\": 0,\n" +
            "    \"129\": 0,\n" +
            "    \"98001\": 0\n" +
            "}";

    static {
        // The three chat codes share the full menu, while the imba code defaults to delete only.
        mDefaultConfigs.put(CODE_CHAT_COMMON, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_GROUP_COMMON, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_SINGLE, DEFAULT_VALUE);
        mDefaultConfigs.put(CODE_CHAT_IMBA, DEFAULT_IMBA_VALUE);
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialisation makes that happen once.
     */
    private static class SingletonHolder {
        private static MessageMenuMapping instance = new MessageMenuMapping();
    }

    /**
     * Replaces or adds a fallback list; it only affects lookups made after the call.
     */
    public static void configDefault(String bizConfigCode, String value) {
        mDefaultConfigs.put(bizConfigCode, value);
    }

    public static boolean useGlobalConfig() {
        // When this sampling check is false, getMenuData skips both remote lookups and completes
        // with no data.
        return ConfigurableInfoManager.getInstance().isSamplingRate("mpm_data_switch", "useGlobalConfig", 10000L);
    }

    public static MessageMenuMapping getInstance() {
        return SingletonHolder.instance;
    }
    /**
     * The message must be non-null, since its ext and type are read unconditionally; the result is
     * delivered only through callback, as onData followed by onComplete or onError.
     */
    public void getMenuPluginNameList(String bizType, String templateId, Message message, final DataCallback<List<String>> callback) {
        final ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType);
        List<String> nameList = null;
        // subBizType is null here, so bizType "7" gives the key "mpm_chat_menu_7", and bizType
        // "-1" gives the same key as CODE_CHAT_COMMON.
        String key = ofInputConfigKey(bizType, null);
        String configValue = ConfigCenterManager.getConfig("mpm_configcenter_switch",
            key, "");
        // An empty value or malformed JSON leaves nameList null (the parse error is only logged),
        // which sends control into the fallback branches.
        if(!TextUtils.isEmpty(configValue)) {
            try {
                nameList = JSON.parseArray(configValue, String.class);
            } catch (Exception e) {
                MessageLog.e(TAG, e.toString());
            }
        }
        // Fallback order: an imba data source wins over entity type, then "G" (group), then "U"
        // (single), then the common code; each passes its mDefaultConfigs entry as the default.
        if (nameList == null) {
            if ("imba".equals(types.dataSourceType)) {
                String value = ConfigCenterManager.getConfig("mpm_configcenter_switch",
                    CODE_CHAT_IMBA, mDefaultConfigs.get(CODE_CHAT_IMBA));
                try {
                    nameList = JSON.parseArray(value, String.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
            } else if ("G".equals(types.entityType)) {
                String value = ConfigCenterManager.getConfig("mpm_configcenter_switch",
                    CODE_CHAT_GROUP_COMMON, mDefaultConfigs.get(CODE_CHAT_GROUP_COMMON));
                try {
                    nameList = JSON.parseArray(value, String.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
            } else if ("U".equals(types.entityType)) {
                String value = ConfigCenterManager.getConfig("mpm_configcenter_switch",
                    CODE_CHAT_SINGLE, mDefaultConfigs.get(CODE_CHAT_SINGLE));
                try {
                       nameList = JSON.parseArray(value, String.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
            } else {
                String value = ConfigCenterManager.getConfig("mpm_configcenter_switch",
                    CODE_CHAT_COMMON, mDefaultConfigs.get(CODE_CHAT_COMMON));
                try {
                    nameList = JSON.parseArray(value, String.class);
                } catch (Exception e) {
                    MessageLog.e(TAG, e.toString());
                }
            }
        }

        // The oriTemplateId ext value becomes the template-instance key for getMenuData; without
        // ext it stays null.
        String templateInstance = null;
        if (message.getExt() != null) {
            templateInstance = (String)message.getExt().get("oriTemplateId");
        }
        // finalList stays null if every parse fails; compatOldProcess and process both check for
        // null.
        final List<String> finalList = nameList;
        // If getMenuData skipped the fetch, onComplete arrives with no onData, so menuData stays
        // null and compatOldProcess runs with containsForward false, keeping forward.
        getMenuData(templateInstance, templateId, new DataCallback<Map<String, MenuItemConfig>>() {
            private Map<String, MenuItemConfig> menuData = null;

            @Override
            public void onData(Map<String, MenuItemConfig> data) {
                menuData = data;
            }

            @Override
            public void onComplete() {
                if (menuData != null) {
                    compatOldProcess(finalList, true);
                    process(finalList, menuData);
                } else {
                    compatOldProcess(finalList, false);
                }
                if (callback != null) {
                    // The caller receives the list object that was just edited in place, not a
                    // copy.
                    callback.onData(finalList);
                    callback.onComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorObj) {
                // On failure the list is still delivered through onData before onError, with its
                // forward entry kept but template 114001 removals still applied.
                compatOldProcess(finalList, false);
                if (callback != null) {
                    callback.onData(finalList);
                    callback.onError(errorCode, errorMsg, errorObj);
                }
            }

            // Only the "forward" entry is acted on: {"forward":{"enable":false}} removes
            // "component.message.menuitem.forward", while a null value or enable true keeps it;
            // other keys are ignored.
            private void process(List<String> actionsNameList, Map<String, MenuItemConfig> menuItemConfig) {
                if (menuItemConfig == null || actionsNameList == null) {
                    return;
                }

                for (Map.Entry<String, MenuItemConfig> configEntry : menuItemConfig.entrySet()) {
                    if (!"forward".equals(configEntry.getKey())) {
                        continue;
                    }
                    String key = "component.message.menuitem." + configEntry.getKey();
                    if (configEntry.getValue() != null && !configEntry.getValue().enable) {
                        actionsNameList.remove(key);
                    }
                }
            }

            // containsForward gates every forward removal and is true only when menu data arrived;
            // the other removals happen regardless.
            private void compatOldProcess(List<String> finalList, boolean containsForward) {
                if (finalList == null) {
                    return;
                }
                // For im_bc sources forward is kept only for message types 101, 102, 103 and 105;
                // for every other source it is removed only for the listed types or group
                // broadcast messages.
                if ("im_bc".equals(types.dataSourceType)) {
                    if(message.getMsgType() != 101 && message.getMsgType() != 103 && message.getMsgType() != 102 && message.getMsgType() != 105 && containsForward) {
                        finalList.remove("component.message.menuitem.forward");
                    }
                } else {
                    if ((message.getMsgType() == 137 || message.getMsgType() == 104 ||
                            message.getMsgType() == 110 || message.getMsgType() == 56001 ||
                            message.getMsgType() == 55001 || MessageExtUtil.isGroupBroadCastMsg(message))
                            && containsForward) {
                        finalList.remove("component.message.menuitem.forward");
                    }
                }
                // Template 114001 always loses textcopy, revoke and time, and loses forward too
                // when menu data is present.
                if (TextUtils.equals("114001", templateId)) {
                    finalList.remove("component.message.menuitem.textcopy");
                    finalList.remove("component.message.menuitem.revoke");
                    if (containsForward) {
                        finalList.remove("component.message.menuitem.forward");
                    }
                    finalList.remove("component.message.menuitem.time");
                }

                // A message type mapped to 0 in forward_config loses forward, even if the earlier
                // checks kept it.
                if (!forwardConfigEnable(message.getMsgType()) && containsForward) {
                    finalList.remove("component.message.menuitem.forward");
                }
            }
        });
    }

    /**
     * Reports through callback either onComplete alone (sampling off), onData then onComplete, or
     * onError with code "-1".
     */
    private void getMenuData(String templateInstance, String template, final DataCallback<Map<String, MenuItemConfig>> callback) {
        if (!useGlobalConfig()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        // The instance lookup reads local data only, while the template lookup may go remote when
        // the local copy is invalid; either key may be null.
        Observable<JSONObject> obEn = getData("templateInstance", templateInstance, FetchStrategy.FORCE_LOCAL);
        Observable<JSONObject> obEns = getData("template", template, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL);
        // Template menuData is copied first and instance menuData second, so equal keys take the
        // instance value: template forward enable true plus instance forward enable false merges
        // to false.
        Observable<JSONObject> zip = Observable.zip(obEn, obEns, new BiFunction<JSONObject, JSONObject, JSONObject>() {
            @Override public JSONObject apply(JSONObject jsonObjectInstance, JSONObject jsonObject) throws Exception {
                JSONObject dataMap = new JSONObject();
                // A side that yielded the empty default JSONObject has no "menuData" and adds
                // nothing, so the merge can be empty.
                if (jsonObject.containsKey("menuData")) {
                    JSONObject menuData = jsonObject.getJSONObject("menuData");
                    if (menuData != null) {
                        dataMap.putAll(menuData);
                    }
                }
                if (jsonObjectInstance.containsKey("menuData")) {
                    JSONObject menuData = jsonObjectInstance.getJSONObject("menuData");
                    if (menuData != null) {
                        dataMap.putAll(menuData);
                    }
                }
                return dataMap;
            }
        });
        zip.subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                Map<String, MenuItemConfig> map = new HashMap<>();
                // Each entry is converted separately; a value that fails to map to MenuItemConfig
                // is logged and left out rather than failing the whole map.
                for (String key : jsonObject.keySet()) {
                    try {
                        MenuItemConfig config = jsonObject.getObject(key, MenuItemConfig.class);
                        map.put(key, config);
                    } catch (Throwable e) {
                        MessageLog.e(TAG, e.toString());
                    }
                }
                if (callback != null) {
                    callback.onData(map);
                    callback.onComplete();
                }
            }
        }, new Consumer<Throwable>() {
            // Errors thrown by the merge function or by the success consumer above end up here.
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (callback != null) {
                    callback.onError("-1", throwable.toString(),throwable);
                }
            }
        });
    }

    /**
     * Wraps the callback-based config lookup so that it emits exactly one JSONObject: the first
     * parsed value, or an empty JSONObject via first() when nothing was emitted. This lets zip
     * always receive an item from both sides.
     */
    private Observable<JSONObject> getData(final String domain, String categoryKey, final FetchStrategy fetchStrategy) {
        final List<String> keys = Collections.singletonList(categoryKey);
        return Observable.create(new ObservableOnSubscribe<JSONObject>() {
            @Override
            public void subscribe(final ObservableEmitter<JSONObject> emitter) throws Exception {
                ConfigMgr.getGlobalConfigMgr().getConfigBiz().getConfigs(domain, keys, fetchStrategy, null, new com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback<Map<String, BizConfigInfo>>() {

                    @Override
                    public void onData(Map<String, BizConfigInfo> stringBizConfigInfoMap) {
                        if (stringBizConfigInfoMap != null) {
                            // Only the single requested key is read; a missing entry, null data or
                            // unparsable data emits nothing.
                            BizConfigInfo bizConfigInfo = stringBizConfigInfoMap.get(keys.get(0));
                            JSONObject jsonObject = null;
                            if (bizConfigInfo != null) {
                                if (bizConfigInfo.getData() != null) {
                                    try {
                                        jsonObject = JSON.parseObject(bizConfigInfo.getData());
                                    } catch (Throwable e) {
                                        jsonObject = null;
                                    }
                                }
                            }
                            if (jsonObject != null) {
                                emitter.onNext(jsonObject);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object errorObj) {
                        // Lookup errors are logged and turned into completion, so first() supplies
                        // the empty default instead of failing the zip.
                        MessageLog.e(TAG, errorCode + "|" + errorMsg);
                        emitter.onComplete();
                    }
                });
            }
        }).first(new JSONObject()).toObservable();
    }

    /**
     * Reads forward_config from the cache with MAPPING_DEFAULT as fallback: msgType 503 maps to 0
     * and gives false, while a type not in the map gives null and true.
     */
    private boolean forwardConfigEnable(int msgType) {
        JSONObject forwardConfigJson = OrangeConfigCacheUtil.getCachedJSONConfig(MAPPING_KEY, MAPPING_DEFAULT);
        Integer value = forwardConfigJson.getInteger(String.valueOf(msgType));
        return value == null || value != 0;
    }

    /**
     * Appends "_" and subBizType only when it is non-empty: ("7", "2") gives "mpm_chat_menu_7_2".
     */
    private static String ofInputConfigKey(String bizType, String subBizType) {
        String key = "mpm_chat_menu_" + bizType;
        if (!TextUtils.isEmpty(subBizType)) {
            key = key + "_" + subBizType;
        }
        return key;
    }

    @Keep
    public static class MenuItemConfig {
        public boolean enable;
    }
}
