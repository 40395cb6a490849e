/*
 * Manages draft files on disk through a lazily created singleton. Each draft lives in its own
 * folder under <draft dir>/default/. queryDraft reads that folder's extra.json and parses it as an
 * EditorExtraInfo object, falling back to a bare array of BaseData for drafts saved in that form.
 * The result is delivered synchronously to the listener on the calling thread.
 */
package com.taobao.tixel.himalaya.business.draft;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.taobao.tixel.himalaya.business.HimalayaBusinessManager;
import com.taobao.tixel.himalaya.business.common.config.PathConfig;
import com.taobao.tixel.himalaya.business.common.util.FileUtil;
import com.taobao.tixel.himalaya.business.edit.EditorExtraInfo;
import com.taobao.tixel.himalaya.business.edit.model.BaseData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DraftManager {

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<Object> mDrafts = new ArrayList<>();

    private Context mContext;

    private DraftManager() {
        mContext = HimalayaBusinessManager.getApplication();
    }

    /**
     * The instance is created when Holder is first loaded, which the JVM does once and
     * thread-safely on the first call.
     */
    public static DraftManager getInstance() {
        return Holder.sInstance;
    }

    public String getDraftRootPath() {
        return PathConfig.getDraftDirPath(mContext) + "default" + File.separator;
    }

    /**
     * For draft id "42", this resolves to <draft dir>/default/42/marvel.json.
     */
    public String getMarvelJsonFilePath(String draftId) {
        return getDraftRootPath() + draftId + File.separator + "marvel.json";
    }

    public void queryDraft(String draftId, @NonNull IQueryEditDraftListener listener) {
        String json = FileUtil.readFromFile(getDraftRootPath() + draftId + File.separator + "extra.json");
        // Created up front so the array fallback has an object whose mMaterialDetailList it can
        // fill.
        EditorExtraInfo editorExtraInfo = new EditorExtraInfo();
        //不是对象格式时，按数组格式的草稿解析
        try {
            editorExtraInfo = JSON.parseObject(json, EditorExtraInfo.class);
        } catch (JSONException e) {
            // Leaves every other field of the fresh EditorExtraInfo at its default.
            editorExtraInfo.mMaterialDetailList = JSON.parseArray(json, BaseData.class);
        }
        if (listener != null) {
            listener.onQueryResult(editorExtraInfo);
        }
    }

    public interface IQueryEditDraftListener {
        void onQueryResult(EditorExtraInfo list);
    }

    private static class Holder {
        private static DraftManager sInstance = new DraftManager();
    }
}
