/*
 * Wraps a MaterialDownloader to fetch word effect categories and material lists, and to download
 * one material at a time. Category and list requests pass straight through with fixed request
 * values. downloadMaterial first looks for material.json in the material's local directory and
 * returns that path at once if it exists. Otherwise it records the material's tid as the one in
 * flight, starts the download and trusts results only for that tid. findFontPath lets callers find
 * a .ttf or .otf file in a material directory.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryCallback;
import com.taobao.taopai.material.request.materialcategory.MaterialCategoryRequest;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileRequest;
import com.taobao.taopai.material.request.materiallist.MaterialListCallback;
import com.taobao.taopai.material.request.materiallist.MaterialListRequest;

import com.taobao.tixel.himalaya.business.common.util.FileUtils2;

import java.io.File;
import java.util.List;

public class WordEffectMaterialLoader {

    public interface MaterialLoadCallback {
        void onStart();

        void onResult(boolean success, @Nullable String path);

        void onError();
    }

    /**
     * The tid of the download in flight, or null when there is none; while it is set, another
     * request for the same tid is dropped.
     */
    private String                currentTid;
    private MaterialDownloader materialManager = new MaterialDownloader();// 素材下载管理

    public WordEffectMaterialLoader(Context context) {
    }

    /**
     * 素材下载管理,素材请求等见 {@link MaterialDownloader}
     */
    public MaterialDownloader getMaterialManager() {
        return materialManager;
    }

    /**
     * 请求默认分类
     */
    public void requestDefaultCategories(int page, MaterialCategoryCallback callback) {
        // Sends the same fixed category value 138001 that requestMaterialList also uses.
        requestCategories(page, 138001, callback);
    }

    /**
     * 请求分类
     *
     * @param pageNum    页码
     * @param categoryId 分类id
     */
    public void requestCategories(int pageNum, int categoryId, MaterialCategoryCallback callback) {
        MaterialCategoryRequest request = new MaterialCategoryRequest(pageNum, categoryId);
        materialManager.fetchCategories(request, callback);
    }

    /**
     * 分页请求素材列表
     *
     * @param sortType 排序方式
     */
    public void requestMaterialList(int pageNum, int pageSize, long categoryId, int sortType,
                                    @NonNull MaterialListCallback callback) {
        // Besides the caller's paging, sort and category arguments, the request always carries the
        // fixed values 138001 and 206.
        MaterialListRequest request = new MaterialListRequest(pageNum, pageSize, sortType, 138001L, categoryId,
                206);
        // The wrapper passes both outcomes to the caller's callback unchanged.
        materialManager.fetchMaterialList(request, new MaterialListCallback() {
            @Override
            public void onSuccess(MaterialListBean listBean) {
                callback.onSuccess(listBean);
            }

            @Override
            public void onFail(String tid, String message) {
                callback.onFail(tid, message);
            }
        });
    }

    public void downloadMaterial(MaterialDetail detail, @NonNull MaterialLoadCallback callback) {
        // Returns with no callback at all for a null detail or for a tid that is already
        // downloading.
        if (detail == null || TextUtils.equals(String.valueOf(detail.getTid()), currentTid)) {
            return;
        }
        // Looks for material.json inside the directory MaterialDownloader resolves from type, tid
        // and resource URL; a hit reports success without calling onStart and without touching
        // currentTid.
        String path = getMaterialJsonPath(MaterialDownloader.resolveMaterialDir(detail.getMaterialType(),
                String.valueOf(detail.getTid()), detail.getResourceUrl()).getAbsolutePath());
        if (FileUtils2.exists2(path)) {//存在
            callback.onResult(true, path);
            return;
        }

        // Set before onStart and before the download, so a second call for this tid made in the
        // meantime is ignored.
        currentTid = String.valueOf(detail.getTid());
        callback.onStart();

        MaterialFileRequest request = new MaterialFileRequest(detail.getMaterialType(), detail.getVersion(),
                String.valueOf(detail.getTid()),
                detail.getResourceUrl());
        materialManager.download(request, new MaterialFileCallback() {
            @Override
            public void onSuccess(String tid, String filePath) {
                // A success counts only if the downloaded directory contains material.json;
                // without it the caller gets onResult(false, null).
                if (TextUtils.equals(tid, currentTid)) {
                    File file = new File(getMaterialJsonPath(filePath));
                    if (!file.exists()) {
                        callback.onResult(false, null);
                    } else {
                        callback.onResult(true, file.getAbsolutePath());
                    }
                    currentTid = null;
                } else {
                    callback.onError();
                    currentTid = null;
                }
            }

            @Override
            public void onFail(String tid, String filePath, String errorMessage) {
                // A failure for the tracked tid reports onResult(false, null) and clears the
                // marker; a failure for any other tid calls onError and leaves currentTid as it
                // was.
                if (TextUtils.equals(tid, currentTid)) {
                    callback.onResult(false, null);
                    currentTid = null;
                } else {
                    callback.onError();
                }
            }

            @Override
            public void onProgress(String tid, int progress) {

            }


        });
    }

    private String getMaterialJsonPath(String path) {
        return path + File.separator + "material.json";
    }

    /**
     * Returns the absolute path of the first font file in the listing, or "" when no font file is
     * found or the listing is null.
     */
    public static String findFontPath(String path) {
        List<File> files = FileUtils2.listFiles(new File(path), file -> isFontFile(file), false);
        if (files != null && !files.isEmpty()) {
            return files.get(0).getAbsolutePath();
        }
        return "";
    }

    private static boolean isFontFile(File file) {
        // The extension check ignores case, so "A.TTF" and "b.otf" both match.
        return file.getName().toLowerCase().endsWith(".ttf") ||
                file.getName().toLowerCase().endsWith(".otf");
    }
}
