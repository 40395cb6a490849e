/*
 * Makes sure the extra resources that a downloaded material lists in its require.json are present
 * before the material is used. checkDependency reads the dependence array and reuses any resource
 * whose stored path still exists. It downloads the rest through the given MaterialCenter, tracking
 * each entry's state in an int array. checkFinish reports success once every entry is ready, and
 * the first download failure reports failure instead. Each successful download stores the
 * resource's local path under its id in a preferences file, so later checks can skip it.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;
import com.taobao.tixel.himalaya.business.common.util.sp.SharedPreferencesUtils;

import java.io.File;

/**
 *    下载素材的依赖文件
 */
public class MaterialResDependHandler {
    /**
     * Set once this check has reported success or failure; failures that arrive afterwards are
     * ignored.
     */
    private boolean mOver = false;
    /**
     * Static, so a single preferences file maps dependency id to local path for every handler; it
     * is created when the class is first loaded.
     */
    private static SharedPreferences sSp =
            SharedPreferencesUtils.getSharedPreferences(HimalayaBusinessManager.getApplication(), "sp_material");

    private MaterialCenter mCenter;

    public MaterialResDependHandler(MaterialCenter center) {
        mCenter = center;
    }

    /**
     * The callback may fire before this method returns, for cached or absent dependencies, or
     * later from download callbacks.
     */
    public void checkDependency(String jsonPath, IMaterialResCallback callback) {
        if (callback == null) {
            return;
        }

        // No material path means there is nothing to check, which counts as success.
        if (TextUtils.isEmpty(jsonPath)) {
            callback.onMaiResDependSuccess();
            return;
        }

        try {
            // require.json is looked for in the same folder as the material.json given in
            // jsonPath.
            File jsonFile = new File(new File(jsonPath).getParent(), "require.json");
            // A missing file, empty content, or no or an empty dependence array all count as
            // success.
            if (!jsonFile.exists()) {
                callback.onMaiResDependSuccess();
            } else {
                String content = FileUtil.readFromFile(jsonFile.getAbsolutePath());
                if (TextUtils.isEmpty(content)) {
                    callback.onMaiResDependSuccess();
                    return;
                }

                JSONObject object = JSON.parseObject(content);
                JSONArray array = object.getJSONArray("dependence");
                if (array == null || array.isEmpty()) {
                    callback.onMaiResDependSuccess();
                    return;
                }

                // State per dependency: 0 not yet visited, 1 download started, 2 ready, 3 failed.
                int[] respArray = new int[array.size()];
                for (int i = 0; i < respArray.length; i++) {
                    JSONObject resObject = array.getJSONObject(i);
                    String type = resObject.getString("type");
                    String resTid = resObject.getString("id");
                    int resVersion = resObject.getIntValue("version");
                    // getInteger returns a boxed value, so a missing materialType throws when
                    // unboxed; the catch at the end then reports success.
                    int matType = resObject.getInteger("materialType");
                    String resUrl = resObject.getString("url");

                    // A stored path is reused only while its file still exists; otherwise the
                    // resource is downloaded again.
                    String path = getString(resTid, "");
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        MaterialFileParams resParam = new MaterialFileParams(matType, resVersion, resTid, resUrl);

                        // The index is copied into a final local so the callback updates this
                        // dependency's own slot.
                        final int index = i;
                        mCenter.getMaterialFile(resParam, new MaterialFileCallback() {
                            @Override
                            public void onSuccess(String tid, String filePath) {
                                String cachePath = filePath;
                                // For fonts, the stored path is the font file inside the download
                                // folder rather than the folder itself, or an empty string if none
                                // is found.
                                if (TextUtils.equals(type, "font")) {
                                    cachePath = MaterialRequest.findFontFile(filePath);
                                }
                                putString(tid, cachePath);
                                respArray[index] = 2;
                                // Each success rechecks the whole array, so success is reported
                                // from whichever callback completes the last pending entry.
                                checkFinish(respArray, callback);
                            }

                            @Override
                            public void onFail(String tid, String errCode, String errMsg) {
                                // Only the first failure reaches the callback; mOver silences the
                                // later ones.
                                if (mOver) {
                                    return;
                                }
                                respArray[index] = 3;
                                callback.onMaiResDependFail(errCode, errMsg);
                                mOver = true;
                            }

                            @Override
                            public void onProgress(String tid, int progress) {
                            }
                        });

                        // Marks the entry as pending once its download has been started.
                        respArray[i] = 1;
                    } else {
                        respArray[i] = 2;
                        // checkFinish stops at the first entry that is 0 or 1, so this reports
                        // success only for the last entry when all earlier ones are ready. For
                        // example, states [2,1,2] wait for entry 1; its later success finds every
                        // entry at 2 and reports.
                        checkFinish(respArray, callback);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, is treated as having no dependencies and
            // reports success.
            callback.onMaiResDependSuccess();
        }
    }

    /**
     * Walks the entries in order and stops at the first one that is unvisited, pending or failed.
     * Success is reported only when the walk reaches the last index, which means every entry is 2.
     */
    private void checkFinish(int[] respArray, IMaterialResCallback callback) {
        for (int i = 0; i < respArray.length; i++) {
            if (respArray[i] == 0 || respArray[i] == 1) {
                break;
            }

            if (respArray[i] == 3) {
                break;
            }

            if (i == respArray.length - 1) {
                mOver = true;
                callback.onMaiResDependSuccess();
            }
        }
    }

    /**
     * Writes with apply, which does not wait for the disk write; errors are printed and otherwise
     * ignored.
     */
    private static void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = sSp.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns defValue for a missing key and also when reading throws.
     */
    public static String getString(String key, String defValue) {
        String result = defValue;
        try {
            result = sSp.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
