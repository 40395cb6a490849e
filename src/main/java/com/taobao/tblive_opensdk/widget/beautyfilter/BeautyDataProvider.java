/*
 * Loads makeup material categories and material lists through network requests, turns them into
 * KBMakeUpRes1 entries, and prepares a chosen entry for rendering. Passing an empty list to
 * setCategoryList starts requestCategories, whose response fills categoryList and then triggers
 * requestMaterials. That response rebuilds filterList and hands it to the callback's
 * onFilterListLoaded. applyFilter either reports an entry at once or gets its unzipped resource
 * folder, from the cache or after a download, and runs MakeUpConfigLoader to read its config
 * before onFilterSelected fires. Which materials each logged-in user has tapped is kept in
 * preferences to drive the "new" tip.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.FileHelper;
import com.taobao.pelrerix_common.utils.PreferenceUtils;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponseData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponseData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.MakeUpConfig;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialCategory;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialCategoryHolder;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialData;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BeautyDataProvider implements INetworkListener {

    private static final String TAG = "FilterManager";

    /**
     * Lazily created by getFilterList; onSuccess clears and refills this same object, so a
     * reference handed out earlier sees each reload.
     */
    private ArrayList<KBMakeUpRes1> filterList;
    /**
     * The list given to setCategoryList, or one created there or in getCategoryList; category
     * responses append into it.
     */
    private ArrayList<MaterialCategoryHolder> categoryList;
    private Context context;

    /**
     * Starts at -1, then holds the id returned by the last download request; the old value is
     * passed to the downloader before each new request.
     */
    private int downloadTaskId;

    public KBMakeUpRes1 originalFilter;
    private FilterCallback listener;

    /**
     * Set by applyFilter and read by downloadMaterial and its download listener when the download
     * finishes.
     */
    private KBMakeUpRes1 pendingFilter;
    private int pendingLevel;
    /**
     * The latest config loader; applyFilter cancels it before starting another.
     */
    private MakeUpConfigLoader unzipTask;

    public BeautyDataProvider() {
        downloadTaskId = -1;
        context = SystemUtils.sApplication;
    }

    @Override
    public void onError(int requestType, NetResponse response, Object data) {

    }

    @Override
    public void onSystemError(int requestType, NetResponse response, Object data) {
        onError(requestType, response, data);
    }

    @Override
    public void onSuccess(int requestType, NetResponse response, NetBaseOutDo result, Object data) {
        if (result instanceof MaterialTypeResponse) {
            MaterialTypeResponseData responseData = ((MaterialTypeResponse) result).getData();
            if (responseData != null && responseData.model != null && !responseData.model.isEmpty()) {
                // The materials request uses a fixed category id, not one from this response, and
                // is sent before the categories are stored.
                requestMaterials(1420006L);

                MaterialCategoryHolder holder;
                for (MaterialCategory materialCategory : responseData.model) {
                    holder = new MaterialCategoryHolder();
                    holder.id = materialCategory.categoryId;
                    holder.materialType = materialCategory.materialType;
                    holder.name = materialCategory.name;
                    holder.templateId = materialCategory.templateId;
                    // Only the first holder added to an empty list is checked; if the list already
                    // had entries, none of the new holders is.
                    if (categoryList.isEmpty()) {
                        holder.checked = true;
                    }
                    categoryList.add(holder);
                }
            }
        } else if (result instanceof MaterialDataResponse) {
            MaterialDataResponseData responseData = ((MaterialDataResponse) result).getData();

            KBMakeUpRes1 filter;
            // Cleared before refilling, so the list holds only the latest response, or only the
            // original entry when the response carries no data.
            filterList.clear();
            if (responseData != null && responseData.model != null) {
                for (MaterialData materialData : responseData.model) {
                    filter = new KBMakeUpRes1();
                    filter.tid = materialData.tid;
                    filter.logo = materialData.logoUrl;
                    filter.name = materialData.name;
                    filter.zipUrl = materialData.resourceUrl;

                    // The tip is checked only for a positive specialMark, e.g. "1" asks
                    // isNewMaterial while "0" leaves showTip at its default.
                    if (materialData.extend != null && !TextUtils.isEmpty(materialData.extend.specialMark)) {
                        int mark = Integer.valueOf(Integer.parseInt(materialData.extend.specialMark));
                        if (mark > 0) {
                            filter.showTip = isNewMaterial(context, materialData);
                        }
                    }

                    filterList.add(filter);
                }
            } else {
                resetOriginalFilter();
                filterList.add(originalFilter);
            }

            if (listener != null) {
                listener.onFilterListLoaded(filterList);
            }
        }
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh placeholder entry each call (id 0, status 1, choosed, empty tid), so
     * references to the previous originalFilter object are left unchanged.
     */
    public void resetOriginalFilter() {
        originalFilter = new KBMakeUpRes1();
        originalFilter.id = 0;
        originalFilter.status = 1;
        originalFilter.name = "原图";
        originalFilter.choosed = true;
        originalFilter.drawableId = R.drawable.taolive_filter_none_131;
        originalFilter.tid = "";
    }

    /**
     * Needs pendingFilter to be set first, so only applyFilter calls it.
     */
    private void downloadMaterial() {
        com.taobao.downloader.b_2.a().a(downloadTaskId);
        downloadTaskId = com.taobao.downloader.b_2.a().a(pendingFilter.zipUrl, "anchor", new com.taobao.downloader.c.a_2() {
            @Override
            public void onFinish(boolean b) {

            }

            // Logs the failed URL, code and message to tracking and TLog, and shows a toast; no
            // loader runs, so the listener is not called.
            @Override
            public void onDownloadError(String url, int code, String msg) {
                Map<String, String> errorParams = new HashMap<String, String>();
                errorParams.put("anchor_id", Login.getUserId());
                errorParams.put("user_id", Login.getUserId());
                errorParams.put("live_id", LiveDataManager.getInstance().getLiveId());
                errorParams.put("error", "getVideoMaterialContent:download url error:" + url + ":" + code + ":" + msg);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",
                        2101, "MakeupDownloadUrlError", "",
                        LiveDataManager.getInstance().getLiveId(), errorParams);
                AdapterForTLog.logi(TAG, "getVideoMaterialContent:download url error:" + url + ":" + code + ":" + msg);
                ToastUtils2.showToast(context, "素材下载失败，请重试~");
            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onDownloadFinish(String url, String path) {
                AdapterForTLog.logi(TAG, "getVideoMaterialContent:download url finish:" + path);
                try {
                    // Builds the same folder path as applyFilter, so a later applyFilter for this
                    // tid finds the folder and skips the download. It reads pendingFilter as it is
                    // when the download finishes.
                    String unzipDir = FileHelper.getCacheDir(context) + File.separator + "make_up_" + pendingFilter.tid;
                    unzipDir = FileHelper.ensureDirectory(unzipDir);
                    FileHelper.unzip(path, unzipDir);
                    File file = new File(unzipDir);
                    if (file.exists()) {
                        unzipTask = new MakeUpConfigLoader(context, pendingFilter, pendingLevel, listener);
                        unzipTask.execute(unzipDir);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AdapterForTLog.loge(TAG, "unzip exception:" + e.toString());
                }
            }
        });
    }

    /**
     * Records the tap first, so the "new" tip stays off for this tid in later lists. A non-empty
     * filterPath means a loader already read this entry's config, so it is reported right away
     * without disk or network work.
     */
    public void applyFilter(KBMakeUpRes1 filter, int level) {
        recordHit(context, filter);
        filter.showTip = false;

        if (!TextUtils.isEmpty(filter.filterPath)) {
            if (listener != null) {
                listener.onFilterSelected(filter, level);
            }
            return;
        }

        // Cancelling the previous loader keeps its onPostExecute from running, so only the latest
        // selection reaches the listener.
        if (unzipTask != null) {
            unzipTask.cancel(true);
        }
        pendingFilter = filter;
        pendingLevel = level;

        //本地已有解压目录时直接读取配置，否则重新下载
        String unzipDir = FileHelper.getCacheDir(context) + File.separator + "make_up_" + pendingFilter.tid;
        unzipDir = FileHelper.ensureDirectory(unzipDir);
        File file = new File(unzipDir);
        // An existing folder for this tid is reused; otherwise the zip is downloaded and unzipped
        // there first.
        if (file.exists()) {
            unzipTask = new MakeUpConfigLoader(context, pendingFilter, pendingLevel, listener);
            unzipTask.execute(unzipDir);
        } else {
            downloadMaterial();
        }
    }

    /**
     * 设置分类列表，如果为空列表，就主动从网络请求
     */
    public ArrayList<MaterialCategoryHolder> setCategoryList(ArrayList<MaterialCategoryHolder> categoryList) {
        // The returned list is the one later filled by the category response, so callers can keep
        // the reference and see entries appear after the request completes.
        this.categoryList = categoryList;
        if (this.categoryList != null && !this.categoryList.isEmpty()) {
            return this.categoryList;
        }

        if (this.categoryList == null) {
            this.categoryList = new ArrayList<MaterialCategoryHolder>();
        }
        requestCategories();
        return this.categoryList;
    }

    public ArrayList<KBMakeUpRes1> getFilterList() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        return filterList;
    }

    public ArrayList<MaterialCategoryHolder> getCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<MaterialCategoryHolder>();
        }
        return categoryList;
    }

    /**
     * After release both lists are null until setCategoryList or the getters create new ones.
     */
    public void release() {
        if (filterList != null) {
            filterList.clear();
            filterList = null;
        }

        if (categoryList != null) {
            categoryList.clear();
            categoryList = null;
        }
    }

    /**
     * 用于参数配置文件读取, 回调 MakeUpConfig 对象
     */
    public static class MakeUpConfigLoader extends AsyncTask<String, Integer, Void> {

        private KBMakeUpRes1 filter;
        private int level;
        private FilterCallback listener;
        private String configDir;
        private Context context;

        public MakeUpConfigLoader(Context context, KBMakeUpRes1 filter, int level, FilterCallback listener) {
            this.filter = filter;
            this.level = level;
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Kept so deliverResult can delete the folder if reading fails.
            configDir = params[0];

            FileInputStream fis = null;
            FileChannel fc = null;
            try {
                File config = new File(params[0],"GameConfig.json");
                fis = new FileInputStream(config);
                fc = fis.getChannel();
                // The buffer is sized to the whole config file, which is read into it in one call.
                ByteBuffer bb = ByteBuffer.allocate((int)fc.size());
                fc.read(bb);

                MakeUpConfig makeUpConfig = JSON.parseObject(bb.array(), MakeUpConfig.class);
                // Default factors are always overwritten from the config, while the current
                // factors take the config values only when they are -1. For example, lutFactor 50
                // stays 50, and -1 becomes the config's lutFactor.
                filter.defaultLutFactor = makeUpConfig.lutFactor;
                if (filter.lutFactor == -1) {
                    filter.lutFactor = makeUpConfig.lutFactor;
                }

                if (filter.makeupFactor == -1) {
                    filter.makeupFactor = makeUpConfig.makeupFactor;
                }
                filter.defaultMakeupFactor = makeUpConfig.makeupFactor;

                // Set only after parsing succeeds, so an empty filterPath tells deliverResult the
                // read failed; exceptions are swallowed here.
                filter.filterPath = params[0];
            } catch (Exception e) {
            } finally {
                try {
                    if (fc != null) {
                        fc.close();
                    }
                    if (fis != null) {
                        fis.close();
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            deliverResult(result);
        }

        protected void deliverResult(Void result) {
            // On failure with a non-zero level, the folder is deleted so the next applyFilter
            // downloads again. With level 0, the listener is still called, even without a
            // filterPath.
            if (TextUtils.isEmpty(filter.filterPath) && level != 0) {
                FileHelper.deleteFile(new File(configDir));
                ToastUtils2.showToast(context, "素材不存在，请稍后重试~");
            } else {
                if (listener != null) {
                    listener.onFilterSelected(filter, level);
                }
            }
        }
    }

    /**
     * onFilterSelected comes from applyFilter's caller or from a loader's onPostExecute;
     * onFilterListLoaded comes from onSuccess.
     */
    public interface FilterCallback {
        void onFilterSelected(KBMakeUpRes1 filterApplied, int level);
        void onFilterListLoaded(ArrayList<KBMakeUpRes1> list);
    }

    /*******************为美妆模板封装的请求***************************************************************/
    public void requestCategories() {
        // This provider is the network listener, so the result comes back through onSuccess as a
        // MaterialTypeResponse.
        MaterialTypeBusiness business = new MaterialTypeBusiness(BeautyDataProvider.this);

        MaterialTypeRequest request = new MaterialTypeRequest();
        request.templateId = 260001L;
        request.materialType = 100;

        business.requestMaterialTypes(request);
    }

    public void requestMaterials(long categoryId) {
        // The result comes back through onSuccess as a MaterialDataResponse, which replaces
        // filterList.
        MaterialDataBusiness business = new MaterialDataBusiness(this);

        MaterialDataRequest request = new MaterialDataRequest();
        request.materialType = 100;
        request.templateId = 260001L;
        request.categoryId = categoryId;
        request.version = 1;
        business.requestMaterialData(request);
    }

    /*****
     * 判断素材是否还未被点击过，未点击过则显示上新标签
     */
    public static boolean isNewMaterial(Context context, MaterialData data){
        // Hits are stored per logged-in user as a JSON array of tids. An empty value means nothing
        // was tapped yet, so every material counts as new; e.g. a stored ["a","b"] makes tid "c"
        // new and "a" not.
        String hitStr = PreferenceUtils.getString2(context, "hit_makeup_on_" + Login.getUserId());
        if (TextUtils.isEmpty(hitStr)) {
            return true;
        }
        List<String> tidList = JSON.parseArray(hitStr, String.class);
        if (!tidList.contains(data.tid)) {
            return true;
        }

        return false;
    }

    /**
     * Adds the tid only if it is absent, so the stored array has no duplicates. For example, an
     * empty value becomes ["t1"] after tapping t1, and a second tap writes nothing.
     */
    public static void recordHit(Context context, KBMakeUpRes1 filter){
        List<String> tidList;
        String hitStr = PreferenceUtils.getString2(context, "hit_makeup_on_" + Login.getUserId());
        if (!TextUtils.isEmpty(hitStr)) {
            tidList = JSON.parseArray(hitStr, String.class);
        }else{
            tidList = new LinkedList<>();
        }

        if (!tidList.contains(filter.tid)) {
            tidList.add(filter.tid);
            PreferenceUtils.putString(context, "hit_makeup_on_" + Login.getUserId(), JSON.toJSONString(tidList));
        }
    }
}
