/*
 * Keeps an in-memory index from scene name to a set of target ids, filled from the remote
 * "chatSceneSpecial" config and used for reverse lookup. preload requests the config
 * asynchronously, and its callback builds one set per scene key in the static map.
 * getSceneNameByTargetId then scans that map. Until a callback has delivered parseable data, the
 * map is empty and every lookup returns null.
 */
package com.taobao.message.x.decoration.scene;

import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.internal.tool.StringUtils2;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.config.ConfigMgr;
import com.taobao.messagesdkwrapper.messagesdk.config.model.BizConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * description: 场景匹配
 */
public class SceneMatchHelper {

    private static final String TAG = "SceneMatchHelper";

    /**
     * Written only by the config callback and read by getSceneNameByTargetId. Each put replaces a
     * scene's whole set with a freshly built one.
     */
    private static Map<String, Set<String>> sIdsByScene = new HashMap<>();

    public static void preload() {
        ConfigMgr.getGlobalConfigMgr().getConfigBiz().getConfigs("mpmBusinessSwitch", Collections.singletonList("chatSceneSpecial"), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, null, new DataCallback<Map<String, BizConfigInfo>>() {
            @Override
            public void onData(Map<String, BizConfigInfo> data) {
                BizConfigInfo configInfo = data.get("chatSceneSpecial");
                if (configInfo != null && !StringUtils2.isEmpty(configInfo.getData())) {
                    try {
                        // Each top-level key is a scene whose object holds a "sellerList" array.
                        // For example, {"s1":{"sellerList":["7","9"]}} yields {s1:[7,9]}. If a
                        // scene value is not such an object, the chained call throws; the catch
                        // below logs it and stops, and scenes stored before it stay in place.
                        JSONObject jsonObject = JSONObject.parseObject(configInfo.getData());
                        if (jsonObject != null && jsonObject.size() > 0) {
                            for (String scene : jsonObject.keySet()) {
                                Set<String> ids = new HashSet<>();
                                JSONArray sellerList = jsonObject.getJSONObject(scene).getJSONArray("sellerList");
                                // A scene with an empty or absent sellerList is still stored with
                                // an empty set, so it never matches.
                                if (!CollectionUtil.isEmpty(sellerList)) {
                                    for (int i = 0; i < sellerList.size(); i++) {
                                        ids.add(sellerList.getString(i));
                                    }
                                }
                                sIdsByScene.put(scene, ids);
                            }
                        }
                    } catch (Exception e) {
                        MessageLog.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
            }
        });
    }

    @Nullable
    public static String getSceneNameByTargetId(String targetId) {
        // HashMap iteration order is unspecified, so an id listed under several scenes may return
        // any of them. With the example above, "9" returns "s1".
        for (Map.Entry<String, Set<String>> entry : sIdsByScene.entrySet()) {
            if (entry.getValue().contains(targetId)) {
                return entry.getKey();
            }
        }
        return null;
    }




}
