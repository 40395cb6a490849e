/*
 * Resolves draft file paths and loads a project's extra.json into an EditorExtraInfo. Every path
 * starts from getBaseDir, which appends a "default" folder to PathUtils.getDraftDir, and each
 * project id gets its own subfolder under it. The single instance is reached through getInstance.
 */
package com.taobao.tixel.himalaya.business.draft;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.tixel.himalaya.business.AppContext2;
import com.taobao.tixel.himalaya.business.common.path.PathUtils;
import com.taobao.tixel.himalaya.business.common.util.FileUtils2;
import com.taobao.tixel.himalaya.business.edit.EditorExtraInfo;
import com.taobao.tixel.himalaya.business.edit.model.BaseData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DraftStore {

    private DraftStore() { }

    public static DraftStore getInstance() {
        return SingletonHolder.instance;
    }

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<Object> extraList = new ArrayList<>();

    /**
     * Read once, when the first getInstance call loads SingletonHolder and constructs the
     * instance.
     */
    private Context context = AppContext2.getApplication();



    public String getBaseDir() {
        return PathUtils.getDraftDir(context) + "default" + File.separator;
    }

    /**
     * For projectId "p1" this yields the getDraftDir result followed by default/p1/marvel.json.
     */
    public String getMarvelJsonPath(String projectId) {
        return getBaseDir() + projectId + File.separator + "marvel.json";
    }

    /**
     * Tries to parse extra.json as an EditorExtraInfo object first. If that throws JSONException,
     * the text is parsed as an array of BaseData into the material list of a fresh
     * EditorExtraInfo. An exception from that fallback parse leaves the method before the callback
     * runs, and otherwise the callback is invoked synchronously on the caller's thread.
     */
    public void loadExtraInfo(String projectId, @NonNull ExtraInfoCallback extraInfoCallback) {
        String json = FileUtils2.readText(getBaseDir() + projectId + File.separator + "extra.json");
        EditorExtraInfo extraInfo = new EditorExtraInfo();
        try {
            extraInfo = JSON.parseObject(json, EditorExtraInfo.class);
        } catch (JSONException e) {
            // Older drafts store only the material list as a JSON array
            extraInfo.mMaterialDetailList = JSON.parseArray(json, BaseData.class);
        }
        if (extraInfoCallback != null) {
            extraInfoCallback.onExtraInfoLoaded(extraInfo);
        }
    }

    public interface ExtraInfoCallback {

        void onExtraInfoLoaded(EditorExtraInfo editorExtraInfo);
    }

    /**
     * Class initialization of the holder creates the instance lazily, and the JVM makes that
     * creation thread-safe.
     */
    private static class SingletonHolder {
        private static DraftStore instance = new DraftStore();
    }
}
