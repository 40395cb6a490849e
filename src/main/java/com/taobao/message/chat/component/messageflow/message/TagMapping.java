/*
 * Caches tag display settings (title, title colour, icon URL and icon type) keyed by tag title,
 * read from a remote business config. initCache starts an asynchronous fetch whose callback parses
 * the config's JSON array and puts each entry into a static map. getTagInfo returns null until
 * that callback has filled the map, and for titles that are not in it.
 */
package com.taobao.message.chat.component.messageflow.message;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TagMapping {

    private static String TAG = "TagMapping";
    private static String DOMAIN = "mpmBusinessSwitch";
    private static String CONFIG_ID = "chatMemberTagConfig";

    /**
     * Entries are only ever added. A later entry with the same title replaces the earlier one, and
     * a null title becomes a null key.
     */
    private static Map<String, TagConfigInfo> sTagMapping = new HashMap<>();

    public static void initCache() {

        ConfigMgr.getGlobalConfigMgr().getConfigBiz()
            .getConfigs(DOMAIN, Collections.singletonList(CONFIG_ID),
                FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<Map<String, BizConfigInfo>>() {
                    @Override
                    public void onData(Map<String, BizConfigInfo> bizConfigInfoMap) {
                        // The map missing, or having no entry for the config id, leaves the cache
                        // unchanged.
                        if (null == bizConfigInfoMap || !bizConfigInfoMap.containsKey(CONFIG_ID)) {
                            return;
                        }

                        BizConfigInfo configData = bizConfigInfoMap.get(CONFIG_ID);
                        if (null == configData || TextUtils.isEmpty(configData.getData())) {
                            return;
                        }
                        // fastjson maps each JSON object's keys onto the public fields of
                        // TagConfigInfo with the same names.
                        List<TagConfigInfo> tagConfigList = JSON
                            .parseArray(configData.getData(), TagConfigInfo.class);
                        if (CollectionUtil.isEmpty(tagConfigList)) {
                            return;
                        }

                        for (TagConfigInfo tagConfigInfo : tagConfigList) {
                            // Calling initCache again adds or overwrites by title but never
                            // removes stale titles.
                            sTagMapping.put(tagConfigInfo.title, tagConfigInfo);
                        }

                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object postData) {
                        // A failed fetch is only logged, so the cache keeps whatever it held
                        // before.
                        MessageLog.e(TAG, errCode + "|" + errMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Nullable
    public static TagConfigInfo getTagInfo(String key) {
        // An empty map gives null, the same result as a lookup of a missing key.
        if (!CollectionUtil.isEmpty(sTagMapping)) {
            return sTagMapping.get(key);
        }
        return null;
    }

    public static class TagConfigInfo {
        public String title;
        public String titleColor;
        public String iconURL;
        public String iconType;
    }

}
