/*
 * Process-wide holder for fan-level display resources that are fetched from the network.
 * loadResources sends the request until a reply is stored, and the getters read per-level
 * attributes from the stored map. The map is keyed by level, and each value maps attribute names
 * such as iconSmall and bgColor to strings. Until a successful reply is stored, every getter
 * returns null, so callers must handle a missing icon or colour.
 */
package com.taobao.pelrerix_opensdk.widget.fanslevel;

import android.text.TextUtils;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 存储、查询粉丝等级
 */
public class FansLevelManager {
    public static final String ICON_RENDER = "icons";
    public static final String FANS_LEVEL_RENDER = "fanLevel";

    public static final String FANS_LEVEL_NEW = "0";
    public static final String FANS_LEVEL_IRON = "1";
    public static final String FANS_LEVEL_DIA = "2";

    private static FansLevelManager instance;
    private GetFansLevelDetailData detailData = null;
    private HashMap<String, String> colorCache = new HashMap<>();

    private FansLevelManager() {
    }

    /**
     * Created on the first call and reused after that.
     */
    public static FansLevelManager getInstance() {
        if (instance == null) {
            instance = new FansLevelManager();
        }
        return instance;
    }

    private FansLevelResourcesRequester resourcesRequester;
    private Map<String, Map<String, String>> levelResources;

    /**
     * Does nothing once resources are stored. Otherwise it sends a new request on every call, so
     * the next call retries after a failed or empty reply.
     */
    public void loadResources() {
        if (levelResources != null) {
            return;
        }
        // The requester and its listener are built only once and reused by later retries.
        if (resourcesRequester == null) {
            resourcesRequester = new FansLevelResourcesRequester(new INetworkListener() {
                @Override
                public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object obj) {
                    if (netBaseOutDo instanceof FansLevelResourcesResponse) {
                        FansLevelResourcesResponse refreshFansLevelResponse = (FansLevelResourcesResponse) netBaseOutDo;
                        // Replaces the map with the reply's data. A null result leaves
                        // loadResources free to request again.
                        levelResources = refreshFansLevelResponse.getData();
                    }
                }

                // Errors are ignored: levelResources stays null, the getters return null, and the
                // next loadResources call retries.
                @Override
                public void onError(int id, NetResponse netResponse, Object obj) {
                }

                @Override
                public void onSystemError(int id, NetResponse netResponse, Object obj) {
                }

            });
        }
        resourcesRequester.requestResources();
    }

    public String getSmallIcon(String level) {
        if (levelResources != null) {
            // Example: with data {"1": {iconSmall: u}}, level "1" yields u, and an unknown level
            // yields null.
            Map<String, String> map = levelResources.get(level);
            if (map != null) {
                return map.get("iconSmall");
            }
        }
        return null;
    }

    public String getBgColor(String level) {
        // Unlike getSmallIcon, an empty or null level returns null without a lookup.
        if (levelResources != null && !TextUtils.isEmpty(level)) {
            Map<String, String> map = levelResources.get(level);
            if (map != null) {
                return map.get("bgColor");
            }
        }
        return null;
    }

    public static final String TASK_TYPE_NORMAL = "normal";
    public static final String TASK_TYPE_LEVEL = "level";

}
