/*
 * Registers the "uniquemods" JS service with the Weex engine. The options it passes list module
 * versions and any updated module scripts taken from the "weex_jsservice" remote config group.
 * init registers a listener for that group and runs a first load, and every fresh, non-cached
 * update of the group runs the load again. Each load is one chain of steps: it clears the old
 * module map and the engine service, merges built-in versions with newer config versions, fetches
 * and caches packages, then registers the service again. sJsServicemods is shared between loads
 * and getJsServiceModsMap, which falls back to the disk copy when the in-memory map is empty.
 */
package com.alibaba.aliweex.hc.cache;

import android.text.TextUtils;

import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.plugin.WorkFlow;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class wraps update manager and cache manager of dependent jsservice
 */
public class JSServiceManager {
    /**
     * The single instance is created lazily by getInstance.
     */
    private static JSServiceManager sInstance;
    
    /**
     * Maps each module name to the version used at the last registration. It is replaced by
     * loadService, cleared by removeJsServiceModsMap and read by getJsServiceModsMap.
     */
    private HashMap<String, String> sJsServicemods = new HashMap<>();

    private JSServiceManager() {
    }

    public static JSServiceManager getInstance() {
        // The check is repeated inside the lock so that two threads passing the first check
        // together still create only one instance.
        if (sInstance == null) {
            synchronized (JSServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new JSServiceManager();
                }
            }
        }
        return sInstance;
    }

    public void init() {
        OrangeConfig.getInstance().registerListener(new String[]{"weex_jsservice"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String groupName, boolean isFromCache) {
                WXLogUtils.d("Page_Cache","groupName:"+groupName + ", fromCache:" + isFromCache);
                // Updates delivered from cache are skipped, so only freshly fetched config
                // triggers a reload.
                if(("weex_jsservice").equals(groupName) && !isFromCache){
                    start();
                }
            }
        });
        start();
    }

    /**
     * Wraps loadService in a serial task; loadService then builds its own chain of steps.
     */
    private void start() {
        WorkFlow.Work.make()
                .serialTask(new WorkFlow.Action<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                            loadService();
                        return null;
                    }
                })
                .flow();
    }

    /**
     * Each next step receives the value returned by the step before it.
     */
    public void loadService() {
        WorkFlow.Work.make()
                .runOnNewThread()
                .next(new WorkFlow.Action<Void, Void>() {
                    @Override
                    public Void call(Void aVoid) {
                        // Between this step and the later assignment, both the in-memory map and
                        // the disk copy are empty, so getJsServiceModsMap returns null during a
                        // reload.
                        removeJsServiceModsMap();
                        WXSDKEngine.unRegisterService("uniquemods");
                        return null;
                    }
                })
                .next(new WorkFlow.Action<Void, HashMap<String, String>>() {
                    @Override
                    public HashMap<String, String> call(Void aVoid) {
                        HashMap<String, String> commonMods = getCommonMods();
                        return commonMods;
                    }
                })
                .next(new WorkFlow.Action<HashMap<String, String>, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> call(HashMap<String, String> commonMods) {
                        HashMap<String, Object> options = new HashMap<>();

                        // getUpdatedModsScript also writes newer config versions into commonMods.
                        // The "mods" option therefore shows upgraded versions even when it returns
                        // null.
                        ArrayList<Package.Item> items = getUpdatedModsScript(commonMods);
                        if (items != null) {
                            JSONArray jsonScripts = new JSONArray();
                            for (Package.Item item : items) {
                                // cachedInfoIndex holds positions in depInfos whose code is read
                                // straight from the Info, with no splitting.
                                for (Integer pos : item.cachedInfoIndex) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("name", item.depInfos.get(pos).name);
                                        jsonObject.put("version", item.depInfos.get(pos).version);
                                        jsonObject.put("code", (item.depInfos.get(pos)).code);
                                        jsonScripts.put(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                if(!TextUtils.isEmpty(item.remoteInfo.comboJsData)) {
                                    String[] codes = item.remoteInfo.comboJsData.split("/\\*combo\\*/");
                                    for(int i = 0; i < codes.length; i++) {
                                        int pos = item.remoteInfo.remoteInfoIndex.get(i);
                                        Package.Info depInfo = item.depInfos.get(pos);
                                        // Writing the trimmed code back onto the Info means
                                        // cachePackages below stores the downloaded scripts.
                                        depInfo.code = codes[i].trim();
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("name", depInfo.name);
                                            jsonObject.put("version", depInfo.version);
                                            jsonObject.put("code", depInfo.code);
                                            jsonScripts.put(jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                            if (jsonScripts.length() > 0) {
                                options.put("updatedMods", jsonScripts);
                            }

                            if (items.size() > 0) {
                                // Caching happens after the code is assigned, so the cached items
                                // carry their script text.
                                PackageCache.getInstance().cachePackages(items);
                            }
                        }
                        JSONObject mods = new JSONObject();
                        for (Map.Entry<String, String> entry : commonMods.entrySet()) {
                            try {
                                mods.put(entry.getKey(), entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        options.put("mods", mods);
                       // getCommonMods never returns an empty map, so this map is persisted on
                       // every load.
                       sJsServicemods = commonMods;
                        if (!sJsServicemods.isEmpty()) {
                            PackageCache.getInstance().cacheJsServiceModsMap("jsServiceModsMap", sJsServicemods);
                        }
                        return options;
                    }
                })
                .next(new WorkFlow.Action<HashMap<String, Object>, HashMap<String, Object>>() {
                    @Override
                    public HashMap<String, Object> call(HashMap<String, Object> options) {
                        // A fixed value sent as the "version" option beside mods and updatedMods.
                        String currentVersion = "0.0.2";
                        String uniquemodsJsScript = WXFileUtils.loadAsset("uniquemods.js", WXEnvironment.getApplication());
                        options.put("version", currentVersion); //js service version
                        // The result is only logged; a failed registration leaves the service
                        // unregistered until the next reload.
                        boolean success = WXSDKEngine.registerService("uniquemods", uniquemodsJsScript, options);
                        WXLogUtils.d("uniquemods init " + success);
                        return options;
                    }
                })
                .flow();

    }

    /**
     * Returns the in-memory map when it is non-empty, otherwise the object stored on disk under
     * "jsServiceModsMap", and null when neither exists. The stored object is cast to HashMap, so
     * any other stored type throws ClassCastException.
     */
    Map<String, String> getJsServiceModsMap() {
        if (sJsServicemods != null && !sJsServicemods.isEmpty()) {
            return sJsServicemods;

        }
        Object object = PackageCache.getInstance().getObjectFromDisk("jsServiceModsMap");

        if (object != null) {
            sJsServicemods = (HashMap<String, String>) object;
            return sJsServicemods;
        }

        return null;

    }
    /**
     * Clears the current map in place and also deletes its disk copy.
     */
    private void removeJsServiceModsMap() {
        if (sJsServicemods != null) {
            sJsServicemods.clear();
        }
        PackageCache.getInstance().removeJsServiceModsMap("jsServiceModsMap");
    }

    /**
     * A new map is built on each call, so merging config versions into it never changes the
     * defaults used by the next load.
     */
    private HashMap<String, String> getCommonMods() {
        //common depend
        HashMap<String, String> mods = new HashMap();
        mods.put("weex-zebra-utils", "4.1.29");
        mods.put("weex-downgrade", "4.0.5");
        mods.put("bat", "4.0.35");
        mods.put("weex-vue-patch","4.1.8");
        mods.put("weex-component-link","4.1.1");
        mods.put("weex-component-tracker","4.0.15");
        return mods;
    }

    /**
     * Returns null when there is no config adapter or the group is empty. Otherwise each config
     * entry is kept unless a built-in version exists and is not older. For example, built-in bat
     * 4.0.35 with config 4.0.40 is kept and commonMods becomes bat=4.0.40, while config 4.0.35 is
     * skipped. Names missing from the built-in list are always kept.
     */
    private ArrayList<Package.Item> getUpdatedModsScript(HashMap<String, String> commonMods) {
        Map<String, String> configs = null;
        IConfigAdapter configAdapter = AliWeex.getInstance().getConfigAdapter();
        if (configAdapter != null) {
            configs = configAdapter.getConfigs("weex_jsservice");
        } else {
            return null;
        }
        com.alibaba.fastjson.JSONArray dependencies = new com.alibaba.fastjson.JSONArray();
        if (configs != null && configs.size() > 0) {
            com.alibaba.fastjson.JSONObject dep = new com.alibaba.fastjson.JSONObject();
            // Every requested module shares this host and the file name "index-native.js".
            dep.put("host", "//g.alicdn.com/mui/");
            com.alibaba.fastjson.JSONArray filteredMods = new com.alibaba.fastjson.JSONArray();
            for (Map.Entry<String, String> entry : configs.entrySet()) {
                com.alibaba.fastjson.JSONObject mod = new com.alibaba.fastjson.JSONObject();
                String name = entry.getKey();
                String version = entry.getValue();
                String commonVersion = commonMods.get(name);
                if (commonVersion != null && !compareVersion(commonVersion, version)) {
                    continue;
                }
                mod.put("name", name);
                mod.put("version", version);
                mod.put("fileName", "index-native.js");
                filteredMods.add(mod);
                commonMods.put(name, version);
            }
            // When nothing is kept, an empty dependency list is still passed to the repository.
            if (filteredMods.size() > 0) {
                dep.put("mods", filteredMods);
                dependencies.add(dep);
            }
            return PackageRepository.getInstance().getPackages(dependencies);
        }
        return null;
    }

    /**
     * Returns true only when version2 is strictly newer and both have the same number of
     * dot-separated parts. "1.2.9" against "1.2.10" gives true because 9 is less than 10, while
     * "4.1" against "4.1.1" gives false. A non-numeric part throws NumberFormatException.
     */
    private boolean compareVersion(String version1, String version2) {
        String[] oldVBits = version1.split("\\.");
        String[] newVBits = version2.split("\\.");
        if (oldVBits.length == newVBits.length) {
            for (int i = 0; i < newVBits.length; i++) {
                int oldBit = Integer.valueOf(oldVBits[i]);
                int newBit = Integer.valueOf(newVBits[i]);
                if (oldBit < newBit) {
                    return true;
                }
                if (oldBit > newBit) {
                    return false;
                }
            }
        }
        return false;
    }

}
