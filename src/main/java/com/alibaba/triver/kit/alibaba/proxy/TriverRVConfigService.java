/*
 * Answers RVConfigService lookups from the "ariver_common_config" group, fetched through the
 * IConfigProxy registered with RVProxy. Each getter fetches the group map again on every call. It
 * returns the stored string when that string is non-empty, and otherwise the default, or null for
 * the JSON getters. getConfigWithProcessCache reads the same group map as getConfig. The variant
 * that takes a listener also registers an OrangeConfig listener, which re-reads the group on each
 * update and passes the key's value, or the default, to the caller.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OConfigListener;

import java.util.Map;

public class TriverRVConfigService implements RVConfigService {

    @Override
    public void clearProcessCache() {

    }

    @Override
    public void putConfigCache(String key, String config) {

    }

    /**
     * An empty string counts as missing, so a key set to "" returns defValue, as it does when the
     * group map is null.
     */
    @Override
    public String getConfigWithProcessCache(String key, String defValue) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs!=null) {
            String config = configs.get(key);
            if (TextUtils.isEmpty(config)) {
                return defValue;
            } else {
                return config;
            }
        }
       return defValue;
    }

    @Nullable
    @Override
    public String getConfig(String key, @Nullable String defValue) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs!=null) {
            String config = configs.get(key);
            // Each lookup of this key and its raw value is logged at error level.
            RVLogger.e("TriverRVConfigService",key +":"+config);
            if (TextUtils.isEmpty(config)) {
                return defValue;
            } else {
                return config;
            }
        }
        return defValue;
    }

    @Nullable
    @Override
    public String getConfig(final String key, @Nullable final String defValue, final OnConfigChangeListener listener) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        // Every call that passes a listener registers a new OrangeConfig listener, so repeated
        // calls each add their own callback.
        if (listener!=null) {
            OrangeConfig.getInstance().registerListener(new String[] {"ariver_common_config"}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String group, Map<String, String> configs) {
                    // The callback's configs parameter is replaced with a fresh read from
                    // OrangeConfig. An empty value becomes defValue before onChange, which matches
                    // the synchronous return path.
                    if ("ariver_common_config".equals(group)) {
                        configs = OrangeConfig.getInstance().getConfigs("ariver_common_config");
                        if (configs!=null) {
                            String config = configs.get(key);
                            if (TextUtils.isEmpty(config)) {
                                config = defValue;
                            }
                            RVLogger.e("TriverRVConfigService",key +":"+config);
                            listener.onChange(config);
                        }
                    }
                }
            }, true);
        }
        if (configs!=null) {
            String config = configs.get(key);
            RVLogger.e("TriverRVConfigService",key +":"+config);
            if (TextUtils.isEmpty(config)) {
                return defValue;
            } else {
                return config;
            }
        }
        return defValue;
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defValue) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs!=null) {
            String config = configs.get(key);
            RVLogger.e("TriverRVConfigService",key +":"+config);
            // Only "true", or "yes" in any case, gives true. Any other present value, including
            // "TRUE" or "", gives false; only a missing key or map falls back to defValue.
            if (config!=null)
                return "true".equals(config)||"yes".equals(config.toLowerCase());
        }
        return defValue;
    }

    @Nullable
    @Override
    public JSONObject getConfigJSONObject(String key) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs!=null) {
            String config = configs.get(key);
            RVLogger.e("TriverRVConfigService",key +":"+config);
            // A missing or empty value returns null. Malformed JSON is logged and also returns
            // null, so callers cannot tell the two cases apart.
            if (!TextUtils.isEmpty(config)) {
                try {
                    return JSONObject.parseObject(config);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONObject json parse error", e);
                    return null;
                }
            }
        }
        return null;
    }

    @Nullable
    @Override
    public JSONArray getConfigJSONArray(String key) {
        Map<String, String> configs = RVProxy.get(IConfigProxy.class).getConfigsByGroup("ariver_common_config");
        if (configs!=null) {
            String config = configs.get(key);
            RVLogger.e("TriverRVConfigService",key +":"+config);
            // Follows the same rules as getConfigJSONObject, but parses the value as a JSON array.
            if (!TextUtils.isEmpty(config)) {
                try {
                    return JSONArray.parseArray(config);
                } catch (Exception e) {
                    RVLogger.e("AriverTriver", "getConfigJSONArray json parse error", e);
                    return null;
                }
            }
        }
        return null;
    }


}
