/*
 * Wraps a MaterialCenter to fetch category lists, paged material lists and a material's
 * downloadable files. requestMaterialDetail first looks for the material's material.json in its
 * cache folder and reports it at once if it is there. Otherwise it records the material id in
 * mRequestingTid and downloads; a result whose id no longer matches is reported as canceled.
 * findFontFile is a static helper that picks a font file out of a downloaded folder.
 */
package com.taobao.tixel.himalaya.business.word.effect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.bean.MaterialListBean;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.request.materialcategory.CategoryListParams;
import com.taobao.taopai.material.request.materialcategory.ICategoryListListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.taopai.material.request.materiallist.IMaterialListListener;
import com.taobao.taopai.material.request.materiallist.MaterialListParams;
import com.taobao.taopai.material.utils.file.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

/**
 * <p>
 *     素材业务接口，封装了内置的MaterialCenter
 */
public class MaterialRequest {

    /**
     * Exposed through getMaterialCenter; WordEffectPresenter passes it to MaterialResDependHandler
     * for dependency downloads.
     */
    private MaterialCenter mMaterialCenter = new MaterialCenter();
    //标识当前正在请求的素材
    private String mRequestingTid;

    public MaterialRequest(Context context) {
    }

    public MaterialCenter getMaterialCenter() {
        return mMaterialCenter;
    }

    /**
     * This overload always uses the fixed business type 138001.
     */
    public void requestCategoryData(int codeType, ICategoryListListener listener) {
        requestCategoryData(codeType, 138001, listener);
    }

    public void requestCategoryData(int codeType, int bizType, ICategoryListListener listener) {
        CategoryListParams params = new CategoryListParams(codeType, bizType);
        mMaterialCenter.getCategoryList(params, listener);
    }

    /**-------------------素材相关数据请求 --------------------------------------------------------*/
    public void requestListData(int pageNo, int pageSize, long categoryId, int materialType,
                                @NonNull final IMaterialListListener listener) {
        // Page number, page size, material type and category come from the caller, and the other
        // two values are fixed. The wrapping listener forwards both outcomes unchanged.
        MaterialListParams params = new MaterialListParams(
                pageNo, pageSize, materialType, 138001L, categoryId, 206);
        mMaterialCenter.getMaterialList(params, new IMaterialListListener() {
            @Override
            public void onSuccess(MaterialListBean bean) {
                listener.onSuccess(bean);
            }

            @Override
            public void onFail(String errCode, String errMsg) {
                listener.onFail(errCode, errMsg);
            }
        });
    }

    /**
     * 请求素材资源
     * @param materialDetail 素材数据
     * @param listener 结果回调
     */
    public void requestMaterialDetail(MaterialDetail materialDetail, @NonNull IMaterialDetailListener listener) {
        // A null material, or one whose id is already downloading, is ignored without any listener
        // call. Repeated taps on the same item therefore start no second download.
        if (materialDetail != null
                && !TextUtils.equals(String.valueOf(materialDetail.getTid()), mRequestingTid)) {
            // The folder is looked up by id and version. The material.json inside it is the file
            // reported both for a cache hit and after a download.
            String cachePath = PathConfig.getMaterialFileCachePath(String.valueOf(materialDetail.getTid()), materialDetail.getVersion());

            String jsonPath = getMaterialJsonPath(cachePath);

            // 本地已存在
            if (FileUtil.isFileExist(jsonPath)) {
                // A cache hit completes at once, without onRequestStart and without touching
                // mRequestingTid.
                listener.onRequestComplete(true, jsonPath);
                return;
            }

            // Set before the download starts, so a later request for another material replaces it.
            // The callbacks compare their tid against it to tell the current download from a
            // superseded one.
            mRequestingTid = String.valueOf(materialDetail.getTid());
            listener.onRequestStart();

            MaterialFileParams params = new MaterialFileParams(materialDetail.getMaterialType(),
                    materialDetail.getVersion(), String.valueOf(materialDetail.getTid()), materialDetail.getResourceUrl());
            mMaterialCenter.getMaterialFile(params, new MaterialFileCallback() {
                @Override
                public void onSuccess(String tid, String filePath) {
                    // A different tid means another material was requested after this one. For
                    // example, tap A then B: A's success arrives while mRequestingTid holds B's
                    // id, so A is reported as canceled.
                    if (!TextUtils.equals(tid, mRequestingTid)) {
                        listener.onRequestCanceled();
                        mRequestingTid = null;
                    } else {
                        // Success is reported only when the downloaded folder contains
                        // material.json; otherwise the download counts as failed with a null path.
                        File file = new File(getMaterialJsonPath(filePath));
                        if (!file.exists()) {
                            listener.onRequestComplete(false, null);
                        } else {
                            listener.onRequestComplete(true, file.getAbsolutePath());
                        }
                        mRequestingTid = null;
                    }
                }

                @Override
                public void onFail(String tid, String errCode, String errMsg) {
                    // As with success, a failure for a superseded tid is reported as canceled
                    // rather than as failed.
                    if (!TextUtils.equals(tid, mRequestingTid)) {
                        listener.onRequestCanceled();
                    } else {
                        listener.onRequestComplete(false, null);
                        mRequestingTid = null;
                    }
                }

                @Override
                public void onProgress(String tid, int progress) {

                }
            });

        }
    }

    /**
     * Appends the fixed file name; for example, folder /a/b gives /a/b/material.json.
     */
    private String getMaterialJsonPath(String path) {
        return path + File.separator + "material.json";
    }

    /**
     * Returns the absolute path of the first listed file ending in .ttf or .otf, compared
     * case-insensitively so "A.TTF" matches. Returns an empty string when the listing is null or
     * holds no such file.
     */
    public static String findFontFile(String fontPath) {
        List<File> files = FileUtil.listFiles(new File(fontPath), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".otf");
            }
        }, false);

        if (files != null && !files.isEmpty()) {
            return files.get(0).getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * onRequestStart fires only when a download begins, and onRequestCanceled fires for a
     * superseded download. onRequestComplete carries the material.json path on success, or null on
     * failure.
     */
    public interface IMaterialDetailListener {
        void onRequestStart();

        void onRequestCanceled();

        void onRequestComplete(boolean isSuccess, @Nullable String filePath);
    }
}
