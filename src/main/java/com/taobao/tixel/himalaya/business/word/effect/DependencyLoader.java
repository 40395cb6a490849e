/*
 * Loads the extra materials a word effect needs before it can be used. It reads the require.json
 * that sits next to the given material path and walks its "dependence" array. An entry whose path
 * is saved in shared preferences, and whose file still exists, counts as ready. Any other entry is
 * downloaded through the MaterialDownloader, and its local path is saved under its id on success.
 * An int array tracks each entry's state: checkAllReady calls listener.onReset once every entry is
 * ready, while the first download failure calls onMaterialSelected instead. A missing or empty
 * file, an empty array or any exception during setup also ends in onReset.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileRequest;
import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;

import java.io.File;

public class DependencyLoader {

    /**
     * Used only for entries with no usable saved path.
     */
    private MaterialDownloader materialManager;

    /**
     * Static store shared by every instance that maps a dependency id to its local path; it is
     * opened when the class is first loaded.
     */
    private static SharedPreferences prefs = AppContext2.getApplication().getSharedPreferences("sp_material",
            Context.MODE_PRIVATE);

    /**
     * Lets the download callback record the id-to-path entry once a file is ready.
     */
    static void savePref(String key, String value) {
        putPref(key, value);
    }

    /**
     * Set after the first failure or once all entries are ready; only onFail reads it, so a later
     * failure is not reported again.
     */
    private boolean finished = false;

    public DependencyLoader(MaterialDownloader materialManager) {
        this.materialManager = materialManager;
    }

    public void loadDependencies(String jsonPath, EffectPanelListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(jsonPath)) {
            listener.onReset();
            return;
        }
        try {
            // The folder of jsonPath is used, so for /a/b/effect.json the file read is
            // /a/b/require.json.
            File requireFile = new File(new File(jsonPath).getParent(), "require.json");
            if (!requireFile.exists()) {
                listener.onReset();
                return;
            }
            String requireStr = FileUtils2.readText(requireFile.getAbsolutePath());
            if (TextUtils.isEmpty(requireStr)) {
                listener.onReset();
                return;
            }
            JSONObject json = JSON.parseObject(requireStr);
            JSONArray dependence = json.getJSONArray("dependence");
            if (dependence == null || dependence.isEmpty()) {
                listener.onReset();
                return;
            }
            // per dependency: 0 = pending, 1 = downloading, 2 = ready, 3 = failed
            int[] paths = new int[dependence.size()];
            for (int i = 0; i < dependence.size(); i++) {
                JSONObject jsonObject = dependence.getJSONObject(i);
                final String type = jsonObject.getString("type");
                String id = jsonObject.getString("id");
                // The loop index is copied into a final local so the anonymous callback can write
                // its own slot.
                final int index = i;
                final int version = jsonObject.getIntValue("version");
                // getInteger returns null for a missing key, and unboxing that throws, which ends
                // in the catch below.
                int materialType = jsonObject.getInteger("materialType");
                String url = jsonObject.getString("url");
                // A saved path is reused only while its file is still on disk; otherwise the entry
                // is fetched again.
                String path = getPref(id, "");
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    paths[i] = 2;
                    // This check runs after every cached hit but fires only on the last one: with
                    // two cached entries, the first call sees [2,0] and returns, and the second
                    // sees [2,2] and resets.
                    checkAllReady(paths, listener);
                } else {
                    MaterialFileRequest materialFileRequest = new MaterialFileRequest(materialType,
                            version, id, url);
                    materialManager.download(materialFileRequest, new MaterialFileCallback() {
                        @Override
                        public void onSuccess(String id, String path) {
                            // For type "font" the stored value is what findFontPath derives from
                            // the downloaded path; other types store the path as returned.
                            DependencyLoader.savePref(id, TextUtils.equals(type,"font") ? WordEffectMaterialLoader.findFontPath(path) : path);
                            paths[index] = 2;
                            checkAllReady(paths, listener);
                        }

                        @Override
                        public void onProgress(String id, int progress) {

                        }

                        @Override
                        public void onFail(String id, String errorCode, String errorMsg) {
                            // Only the first failure reaches the listener.
                            if (finished) {
                                return;
                            }
                            paths[index] = 3;
                            listener.onMaterialSelected(errorCode, errorMsg);
                            finished = true;
                        }
                    });
                    // The entry is marked as downloading after the request has been handed off.
                    paths[i] = 1;

                }

            }
        } catch (Exception e) {
            // Parse, read and unboxing errors are treated like a missing require.json.
            listener.onReset();
        }
    }

    /**
     * Returns while any entry is pending, downloading or failed; only when every slot holds 2 does
     * it mark the load finished and call onReset.
     */
    private void checkAllReady(int[] paths, EffectPanelListener listener) {
        for (int i = 0; i < paths.length; i++) {
            if (paths[i] == 0 || paths[i] == 1) {
                return;
            }
            if (paths[i] == 3) {
                return;
            }
        }
        finished = true;
        listener.onReset();
    }

    /**
     * apply() writes in the background; any exception is only printed.
     */
    private static void putPref(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPref(String key, String defaultValue) {
        try {
            // Falls back to defaultValue if reading throws.
            return prefs.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
