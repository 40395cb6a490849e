/*
 * Fronts the injected ConfigurableInfoProvider so config can be read before that provider is
 * ready. Until init runs, getConfig records each request and answers from values cached in shared
 * preferences, and listener registrations are queued. init then replays the recorded reads,
 * refreshing the cache, and hands the queued listeners to the real provider. After init every call
 * is forwarded directly, and each result is written back to the cache for the next pre-init read.
 * isSamplingRate adds a per-device sampling decision on top, cached per key for the life of the
 * instance.
 */
package com.taobao.message.kit;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigurableInfoManager implements ConfigurableInfoProvider {

    private static final String TAG = "ConfigurableInfoManager";
    private static ConfigurableInfoManager instance;
    private ConfigurableInfoManager(){
        configModelList = new CopyOnWriteArrayList<>();
        registerUpdateListenerModels = new ArrayList<>();
        isSamplingRateCache = new ConcurrentHashMap<>();
    }
    /**
     * Lazily creates the single instance, checking again inside the class lock so two racing
     * threads do not build two.
     */
    public static ConfigurableInfoManager getInstance(){
        if(instance == null){
            synchronized (ConfigurableInfoManager.class){
                if(instance == null){
                    instance = new ConfigurableInfoManager();
                }
            }
        }
        return instance;
    }

    private volatile boolean isInit = false;
    /**
     * Copy-on-write, so pre-init getConfig calls can append while init iterates; each call adds
     * one entry, repeats included.
     */
    private List<ConfigModel> configModelList;
    private List<RegisterUpdateListenerModel> registerUpdateListenerModels;
    /**
     * Sampling decisions keyed by "group_key" or by the bare key; once stored, a decision is
     * returned without rereading config or the device id.
     */
    private Map<String,Boolean> isSamplingRateCache;

    @Override
    public <T> T getConfig(String cfgGroup, String cfgName, T defaultVal) {
        if(!isInit){
            // 初始化前先记录请求，并返回本地缓存的值
            ConfigModel<T> model = new ConfigModel<T>();
            model.groupName = cfgGroup;
            model.key = cfgName;
            model.defaultVal = defaultVal;
            configModelList.add(model);
            return getLocalValue(cfgGroup, cfgName, defaultVal);
        }
        // Needs ConfigManager to hold a ConfigurableInfoProvider; the result is cached as its
        // String.valueOf text.
        T result = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(cfgGroup, cfgName, defaultVal);
        saveLocalValue(cfgGroup, cfgName, String.valueOf(result));
        return result;
    }

    /**
     * Treats the configured value as a rate out of 10000. The device id hash is folded into
     * 1..9999, and the device is sampled when 10000 minus the rate does not exceed it. For id "ab"
     * the hash is 3105, giving 8105, so a rate of 2000 (threshold 8000) samples the device and a
     * rate of 1000 (threshold 9000) does not. A rate of 10000 or more always samples, and a null
     * default counts as 0.
     */
    public boolean isSamplingRate(@NonNull String group,@NonNull String key,Long defaultVal) {
        String deviceId = Env.getUtDeviceId();
        String hashKey = group + "_" + key;
        if(isSamplingRateCache.containsKey(hashKey)){
            return isSamplingRateCache.get(hashKey);
        }

        // Java's % keeps the sign of a negative hash, so the remainder lies in -4999..4999 and
        // adding 5000 gives 1..9999.
        long hashSed = (hashDeviceId(deviceId) % 5000) + 5000;//0-10000
        long sampleRateKey = (10000 - getConfig(group, key, defaultVal == null ? 0L : defaultVal));
        boolean result = sampleRateKey <= hashSed;

        MessageLog.e(TAG, "isSamplingRate(" + group  + "," + key + "," + defaultVal + "," + sampleRateKey + "," + hashSed );

        isSamplingRateCache.put(hashKey,result);
        return result;
    }
    /**
     * Makes the same decision as the group form, but uses defaultVal itself as the rate with no
     * config lookup, cached under the bare key.
     */
    public boolean isSamplingRate(@NonNull String key,Long defaultVal) {
        String deviceId = Env.getUtDeviceId();
        if(isSamplingRateCache.containsKey(key)){
            return isSamplingRateCache.get(key);
        }

        long hashSed = (hashDeviceId(deviceId) % 5000) + 5000;//0-10000
        long sampleRateKey = (10000 - defaultVal);
        boolean result = sampleRateKey <= hashSed;
        MessageLog.e(TAG, "isSamplingRate(" + key + "," + defaultVal + "," + sampleRateKey + "," + hashSed );

        isSamplingRateCache.put(key,result);
        return result;
    }

    @Override
    public void registerConfigUpdateListener(String cfgGroup, ConfigurableInfoUpdateListener listener) {
        // The check is repeated under the list lock because init sets isInit before taking that
        // lock. A caller that queues under the lock is replayed by init, and one that arrives
        // later sees isInit true and registers directly.
        if(!isInit){
            synchronized (registerUpdateListenerModels){
                if(!isInit){
                    RegisterUpdateListenerModel model = new RegisterUpdateListenerModel();
                    model.groupName = cfgGroup;
                    model.listener = listener;
                    registerUpdateListenerModels.add(model);
                    return;
                }
            }
        }
        ConfigManager.getInstance().getConfigurableInfoProvider().registerConfigUpdateListener(cfgGroup,listener);
    }

    /**
     * Must run after ConfigManager has its ConfigurableInfoProvider, since each replay goes
     * through it. isInit is set first so calls arriving during the replay go straight to the
     * provider.
     */
    public void init(){
        isInit = true;
        if(!CollectionUtil.isEmpty(configModelList)){
            for(ConfigModel model : configModelList){
                if(model != null){
                    Object result = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig(model.groupName, model.key, model.defaultVal);
                    saveLocalValue(model.groupName,model.key,String.valueOf(result));
                }else{
                    MessageLog.e(TAG, " init  configModel is null ");
                }
            }

        }
        synchronized (registerUpdateListenerModels){
            if(!CollectionUtil.isEmpty(registerUpdateListenerModels)){
                for(RegisterUpdateListenerModel model : registerUpdateListenerModels){
                    ConfigManager.getInstance().getConfigurableInfoProvider().registerConfigUpdateListener(model.groupName,model.listener);
                }
            }
        }
    }

    /**
     * The preference key joins "message_kit_", group and key with no separator, so group "im" and
     * key "rate" give "message_kit_imrate".
     */
    private void  saveLocalValue(String group,String key,String value){
            SharedPreferencesUtil.addStringSharedPreference("message_kit_" + group + key, value);
    }

    /**
     * A missing or empty stored string yields defaultValue; otherwise the string is passed with
     * the default to ValueUtil.getValue.
     */
    private <T> T getLocalValue(String group,String key,T defaultValue){
        String storedValue = SharedPreferencesUtil.getStringSharedPreference("message_kit_" + group + key);
            if(TextUtils.isEmpty(storedValue)){
                return defaultValue;
            }
            return ValueUtil.getValue(storedValue, defaultValue);
    }

    private static class ConfigModel<T>{
        String groupName;
        String key;
        T defaultVal;
    }
    private static class RegisterUpdateListenerModel{
        String groupName;
        ConfigurableInfoProvider.ConfigurableInfoUpdateListener listener;
    }

    /**
     * Runs the String.hashCode recurrence, h = 31*h + c, in a long, so it wraps only at 64 bits;
     * null and "" give 0. For "ab": 31*97 + 98 = 3105.
     */
    public static long hashDeviceId(String deviceId){
        long h = 0;
        if(deviceId == null){
            return h;
        }
        char[] ch = deviceId.toCharArray();
        if (ch.length > 0) {
            for (char c : ch) {
                h = 31 * h + (int)c;
            }
        }

        return h;
    }
}
