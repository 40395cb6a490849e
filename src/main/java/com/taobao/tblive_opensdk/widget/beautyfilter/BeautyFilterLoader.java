/*
 * Loads beauty-filter categories and filter materials through network requests, turns the replies
 * into FilterTag and KBFilterRes1 lists and hands them to a FilterListener. A category request
 * starts the chain: its reply requests the filters of the first returned category plus one count
 * request per tag, and a material reply refills filterList in place, so the list fields must exist
 * (via setters or getters) before replies arrive. applyFilter loads a filter's config from its
 * unpacked cache directory, downloading and unzipping the archive first when that directory is
 * absent. importCustomLut turns a .cube or .3dl file into a LUT image and a cover in the
 * background, and used filter tids are kept per user in preferences to drive showTip.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.taobao.tblive_opensdk.util.HashUtils;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.tblive_opensdk.util.media.LutFormat;
import com.taobao.tblive_opensdk.util.media.LutProcessor;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponseData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponseData;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.FilterTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBFilterRes1;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialCategory;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialData;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the network listener for category and material replies; per-category count requests use
 * their own listener so their replies never touch filterList.
 */
public class BeautyFilterLoader implements INetworkListener {

    private Context context;
    private FilterListener listener;
    /**
     * Handed out by getFilterList and cleared and refilled in place by material replies, so
     * holders of this reference see each new result.
     */
    private ArrayList<KBFilterRes1> filterList;
    private ArrayList<FilterTag> categoryList;
    /**
     * Filter count per category id, filled as count replies arrive; only getCategoryList creates
     * it.
     */
    public HashMap<Long, Integer> categoryCounts;
    /**
     * Sum of all counts received so far; only release resets it.
     */
    public int totalCount;

    /**
     * The filter most recently passed to applyFilter that needed loading; download callbacks
     * compare against it to drop results for filters the user has moved away from.
     */
    private KBFilterRes1 pendingFilter;
    private int pendingPosition;
    /**
     * Starts at -1; holds the id returned when the last download was started and is passed back to
     * the downloader before the next one starts.
     */
    private int downloadTaskId = -1;
    /**
     * Last config task started, cancelled when another filter is applied.
     */
    private FilterConfigLoadTask loadTask;
    /**
     * Built by createOriginalFilter and used as the only entry when a material reply carries no
     * model.
     */
    public KBFilterRes1 originalFilter;

    public BeautyFilterLoader() {
        // The context comes from the static SystemUtils.sApplication, so callers pass none.
        this.context = SystemUtils.sApplication;
    }


    @Override
    public void onSystemError(int reqType, NetResponse response, Object data) {
        // Routed to onError, which ignores it, so a failed request produces no listener callback.
        onError(reqType, response, data);
    }


    /***********
     * business request listener
     ***********************/

    @Override
    public void onSuccess(int reqType, NetResponse response, NetBaseOutDo result, Object data) {
        // Both business types report here; the result class tells category replies from material
        // replies.
        if (result instanceof MaterialTypeResponse) {
            MaterialTypeResponseData responseData = ((MaterialTypeResponse)result).getData();
            if (responseData != null && responseData.model != null && !responseData.model.isEmpty()) {
                // Right after categories arrive, the filters of the first category in the reply
                // are requested; that reply comes back here as a MaterialDataResponse.
                MaterialDataBusiness business = new MaterialDataBusiness(this);
                MaterialDataRequest request = new MaterialDataRequest();
                request.materialType = 1;
                request.templateId = 318001L;
                request.categoryId = responseData.model.get(0).categoryId;
                business.requestMaterialData(request);
                for (MaterialCategory category : responseData.model) {
                    // The category named "全部" gets no tag and no count request, although it may
                    // still be the one whose filters were just requested.
                    if (category.name.equals("全部")) {
                        continue;
                    }
                    FilterTag filterTag = new FilterTag();
                    filterTag.id = category.categoryId;
                    filterTag.materialType = category.materialType;
                    filterTag.name = category.name;
                    filterTag.templateId = category.templateId;
                    // Only the first tag added to an empty list is checked; for categories [全部, A,
                    // B] that is A, and none is checked if tags were already present.
                    if (categoryList.isEmpty()) {
                        filterTag.checked = true;
                    }
                    // Counts arrive asynchronously and in reply order, so categoryCounts fills
                    // after onCategoriesReady fires.
                    loadCategoryCount(category.categoryId);
                    categoryList.add(filterTag);
                }
            }
            if (listener != null) {
                // The listener gets categoryList itself, so later changes to it are visible there.
                listener.onCategoriesReady(categoryList);
            }

        } else if (result instanceof MaterialDataResponse) {

            MaterialDataResponseData materialData = ((MaterialDataResponse)result).getData();
            // Cleared first so each reply replaces the previous category's filters instead of
            // appending.
            filterList.clear();
            if (materialData != null && materialData.model != null) {
                for (MaterialData filterData : materialData.model) {
                    KBFilterRes1 filter = new KBFilterRes1();
                    filter.tid = filterData.tid;
                    filter.logo = filterData.logoUrl;
                    filter.name = filterData.name;
                    filter.zipUrl = filterData.resourceUrl;

                    if (filterData.extend != null && !TextUtils.isEmpty(filterData.extend.specialMark)) {
                        // A positive specialMark allows the tip, and it shows only while the tid
                        // is absent from the user's used list; for "1" and a never-used tid
                        // showTip is true, for "0" it keeps its default.
                        boolean show = Integer.valueOf(Integer.parseInt(filterData.extend.specialMark)) > 0;
                        if (show) {
                            filter.showTip = isNotHitFilter(context, filterData);
                        }
                    }
                    filterList.add(filter);
                }
            } else {
                // A null data or model yields a single original filter, while a non-null empty
                // model yields an empty list.
                createOriginalFilter();
                filterList.add(originalFilter);
            }
            if (listener != null) {
                listener.onFilterListReady(filterList);
            }
        }
    }

    /**
     * 自定义LUT相关
     */

    public static byte[] readUriBytes(ContentResolver contentResolver, Uri uri) {
        // Copies the stream in 1024-byte chunks; a null stream gives an empty array, and a read
        // failure returns whatever bytes were read before it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            if (inputStream != null) {
                byte[] buffer = new byte[1024];
                int ln;
                while ((ln = inputStream.read(buffer)) != -1) {
                    out.write(buffer, 0, ln);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    public void importCustomLut(String name, String postfix, Uri sourceUri) {
        // An empty postfix makes the call do nothing, without a toast.
        if (!TextUtils.isEmpty(postfix)) {
            LutFormat format;
            if (".cube".equalsIgnoreCase(postfix)) {
                format = LutFormat.LutCUBE;
            } else if (".3dl".equalsIgnoreCase(postfix)) {
                format = LutFormat.Lut3DL;
            } else {
                ToastUtils2.showToast(context, "仅支持.cube/.3dl格式的文件！");
                return;
            }

            // The tid is derived from the URI string, so importing the same URI again maps to the
            // same directories and file names.
            String hashUri = HashUtils.hash(sourceUri.toString());
            String tid = "custom_" + hashUri;
            String path1 = FileHelper.ensureDir(FileHelper.getCacheDir(context) + File.separator + "filter_" + "cover_" + tid);
            if (!new File(path1).exists()) {
                new File(path1).mkdirs();
            }
            String logoPath = path1 + tid + ".png";
            // An existing cover means this URI was already imported; the task deletes the cover
            // when it ends without a LUT path, so a failed import can be retried.
            if(new File(logoPath).exists()){
                ToastUtils2.showToast(context, "该滤镜已存在");
                return;
            }
            String path2 = FileHelper.ensureDir(FileHelper.getCacheDir(context) + File.separator + "filter_" + tid);
            if (!new File(path2).exists()) {
                new File(path2).mkdirs();
            }
            String filterPath = path2 + tid + ".png";

            // The current list size is passed as the position; the task reports position - 1, so
            // with 5 filters onFilterChanged receives 4.
            LutExportTask task = new LutExportTask(context, name, sourceUri, format, filterList.size(), listener);
            // The parameter order logoPath, filterPath, tid must match the indices read in
            // doInBackground.
            task.execute(logoPath, filterPath, tid);
        }

    }

    /**
     * 接口
     */

    public interface FilterListener {
        void onFilterListReady(ArrayList<KBFilterRes1> result);
        /**
         * Called once a filter's LUT path is known and it can be applied.
         */
        void onFilterReady(KBFilterRes1 result, int pos);
        void onCategoriesReady(List<FilterTag> list);
        /**
         * Called with a newly imported custom filter.
         */
        void onFilterChanged(KBFilterRes1 result, int pos);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * 初始滤镜
     */

    public void createOriginalFilter() {
        // Each call replaces the previous object; it uses a drawable resource instead of a logo
        // URL and starts chosen.
        originalFilter = new KBFilterRes1();
        originalFilter.id = 0;
        originalFilter.status = 1;
        originalFilter.name = "原图";
        originalFilter.choosed = true;
        originalFilter.drawableId = R.drawable.taolive_filter_none_131;
        originalFilter.tid = "";
    }
    /**
     * 下载素材
     */

    private void downloadMaterial() {
        com.taobao.downloader.b_2.a().a(downloadTaskId);
        // The filter and position are taken when the download starts, so the archive is unpacked
        // into the directory of the filter it belongs to.
        final KBFilterRes1 filter = pendingFilter;
        final int position = pendingPosition;
        // The id returned here is stored so the next download can hand it to the downloader first.
        downloadTaskId = com.taobao.downloader.b_2.a().a(filter.zipUrl, "anchor", new com.taobao.downloader.c.a_2() {
            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public void onFinish(boolean b) {

            }

            @Override
            public void onDownloadError(String s, int i, String s1) {
                // A failed download sends a tracking event with the user and live ids, logs and
                // toasts; pending state is left as is, so applying the filter again retries the
                // download.
                Map<String, String> params = new HashMap<>();
                params.put("anchor_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                params.put("error", "getVideoMaterialContent:download url error:" + s + ":" + i + ":" + s1);
                UTTracker.sendCustomEvent("Page_Trace_Anchor_Live",
                        2101, "FilterDownloadUrlError", "", LiveDataManager.getInstance().getLiveId(), params);

                AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url error:" + s + ":" + i + ":" + s1);

                ToastUtils2.showToast(context,"素材下载失败，请重试~");
            }

            @Override
            public void onDownloadFinish(String s, String s1) {
                AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url finish:" + s1);
                try {
                    // The archive is unpacked into the same cache path applyFilter checks, so
                    // later applies of this filter skip the download.
                    String tid = FileHelper.ensureDir(FileHelper.getCacheDir(context) + File.separator + "filter_" + filter.tid);
                    FileHelper.unzipFile(s1, tid);
                    File file = new File(tid);
                    // Only the filter still pending gets loaded; if the user picked another one
                    // meanwhile, the archive stays unpacked but no callback fires.
                    if (file.exists() && filter == pendingFilter) {
                        loadTask = new FilterConfigLoadTask(context, filter, position, listener);
                        loadTask.execute(tid);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AdapterForTLog.loge("FilterManager", "unzip exception:" + e.toString());
                }
            }
        });
    }

    /**
     * 应用滤镜
     * @param filter 滤镜
     * @param position 位置
     */

    public void applyFilter(KBFilterRes1 filter, int position) {
        // The filter is marked used and its tip hidden before loading, even if loading later
        // fails.
        markFilterHit(context, filter);
        filter.showTip = false;
        // A non-empty filterPath means the config was already parsed by a load or import task, so
        // the filter is reported at once with no file work.
        if (!TextUtils.isEmpty(filter.filterPath)) {
            if (listener != null) {
                listener.onFilterReady(filter, position);
            }
            return;
        }
        if (loadTask != null) {
            // A cancelled AsyncTask does not run onPostExecute, so the previous filter's result is
            // not delivered after this one is chosen.
            loadTask.cancel(true);
        }
        this.pendingFilter = filter;
        this.pendingPosition = position;
        String tid = FileHelper.ensureDir(FileHelper.getCacheDir(context) + File.separator + "filter_" + pendingFilter.tid);
        File file = new File(tid);
        // The directory's presence alone counts as cached; if its config cannot be read the task
        // deletes it, so the next apply downloads again.
        if (file.exists()) {
            loadTask = new FilterConfigLoadTask(context, pendingFilter, pendingPosition, listener);
            loadTask.execute(tid);
        }else {
            downloadMaterial();
        }
    }

    /**
     * 素材list
     */
    public ArrayList<KBFilterRes1> setFilterList(ArrayList<KBFilterRes1> list) {
        // The field keeps the argument as given; a null argument makes the method return a new
        // empty list that is not stored.
        this.filterList = list;
        if (list == null || list.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    public ArrayList<KBFilterRes1> getFilterList() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        return filterList;
    }

    public void release() {
        // Lists and counts are dropped but the listener and pending state stay; the getters
        // recreate empty containers.
        if (filterList != null) {
            filterList.clear();
            filterList = null;
        }
        if (categoryList != null) {
            categoryList.clear();
            categoryList = null;
        }
        if (categoryCounts != null) {
            categoryCounts.clear();
            categoryCounts = null;
        }
        totalCount = 0;
    }
    /**
     * 分类list
     */
    public ArrayList<FilterTag> setCategoryList(ArrayList<FilterTag> list) {
        categoryList = list;
        // A null or empty list triggers a fresh category request; a null argument is replaced by a
        // stored new list so category replies have a list to add to.
        if (list == null || list.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
                categoryList = list;
            }
            requestMaterialTypes();
        }
        return list;
    }

    public ArrayList<FilterTag> getCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        // Count replies write into categoryCounts, which only this getter creates, so it must be
        // called before those replies arrive.
        if (categoryCounts == null) {
            categoryCounts = new LinkedHashMap<>();
        }
        return categoryList;
    }

    public void requestMaterialTypes() {
        // The reply arrives in onSuccess as a MaterialTypeResponse.
        MaterialTypeBusiness business = new MaterialTypeBusiness(this);
        MaterialTypeRequest request = new MaterialTypeRequest();
        request.templateId = 318001L;
        request.materialType = 1;
        business.requestMaterialTypes(request);
    }

    public void loadCategoryCount(long tagId) {
        // A separate listener keeps count replies from replacing filterList; errors are ignored,
        // so a category whose request fails never gets a count entry.
        MaterialDataBusiness business = new MaterialDataBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                MaterialDataResponseData responseData = ((MaterialDataResponse)netBaseOutDo).getData();
                if (responseData != null && responseData.model != null && responseData.model.size()>0) {
                    // The key comes from the first returned item's categoryId, not from tagId.
                    categoryCounts.put(responseData.model.get(0).categoryId,responseData.model.size());
                    // The total grows with every reply while the map entry is overwritten, so two
                    // replies of 6 for one category give an entry of 6 and a total of 12.
                    totalCount = totalCount + responseData.model.size();
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {

            }
        });
        MaterialDataRequest request = new MaterialDataRequest();
        request.materialType = 1;
        request.templateId = 318001L;
        request.categoryId = tagId;
        business.requestMaterialData(request);
    }

    public boolean isAllLoaded() {
        // True once each tag has a count and filterList holds their sum; with tags A(3) and B(4)
        // it needs 2 entries in the map and 7 filters.
        if (categoryCounts.size() == categoryList.size() && totalCount == filterList.size()) {
            return true;
        }
        return false;
    }

    /**
     * Sums the counts of tags 0 through position inclusive; counts 3, 4, 5 with position 1 give 7,
     * and every tag up to position must already have a count entry.
     */
    public int getCumulativeCount(int position) {
        int count = 0;
        for (int i = 0; i <= position; i++) {
            count += categoryCounts.get(categoryList.get(i).id);
        }
        return count;
    }

    public void requestMaterials(long tagId) {
        // The reply refills filterList with this category's filters through onSuccess.
        MaterialDataBusiness business = new MaterialDataBusiness(this);
        MaterialDataRequest request = new MaterialDataRequest();
        request.materialType = 1;
        request.templateId = 318001L;
        request.categoryId = tagId;
        business.requestMaterialData(request);
    }

    /**
     * tip
     */


    public static boolean isNotHitFilter(Context context, MaterialData data) {
        // 解析
        String tids = PreferenceUtils.getString2(context, "hit_filter_on_" + Login.getUserId());
        // An empty stored string means nothing was used yet, so the tip shows; otherwise the
        // stored JSON array is searched for the tid.
        boolean invalid = TextUtils.isEmpty(tids);
        return invalid || !JSON.parseArray(tids, String.class).contains(data.tid);
    }

    /**
     * 增加使用过的标记
     */
    public static void markFilterHit(Context context, KBFilterRes1 filter) {
        // 解析
        String tids = PreferenceUtils.getString2(context, "hit_filter_on_" + Login.getUserId());
        // The used list lives under a key per user id and is rewritten whole after each new tid.
        List<String> tidsList;
        if (!TextUtils.isEmpty(tids)) {
            tidsList = JSON.parseArray(tids, String.class);
        } else {
            tidsList = new LinkedList<>();
        }

        // 冗余判断
        if (tidsList.contains(filter.tid)) {
            return;
        }

        tidsList.add(filter.tid);
        PreferenceUtils.putString(context, "hit_filter_on_" + Login.getUserId(), JSON.toJSONString(tidsList));
    }

    @Override
    public void onError(int reqType, NetResponse response, Object data) {
    }

    /**
     * Reads config.json from an unpacked filter directory on a background thread and fills the
     * filter, then on the main thread either reports it or deletes the directory.
     */
    public static class FilterConfigLoadTask extends AsyncTask<String, Void, Void> {
        private KBFilterRes1 filter;
        private int position;
        private FilterListener listener;
        private String configDir;
        private Context context;

        public FilterConfigLoadTask(Context context, KBFilterRes1 filter, int position, FilterListener listener) {
            this.filter = filter;
            this.position = position;
            this.listener = listener;
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            configDir = params[0];

            FileInputStream inputStream = null;
            FileChannel channel = null;
            try {
                File configFile = new File(params[0], "config.json");
                inputStream = new FileInputStream(configFile);
                channel = inputStream.getChannel();
                // The whole config file is read into one buffer sized to the file.
                ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
                channel.read(buffer);

                // 异步解析
                FilterConfig config = JSON.parseObject(buffer.array(), FilterConfig.class);
                // alphaEnable follows whether the config names a table, and filterPath is the
                // directory string joined with that table name.
                filter.alphaEnable = config.table != null;
                filter.filterPath = params[0] + config.table;
                filter.key = config.key;
                // A mix of 0 is treated as unset and becomes 80, and an alpha of -1 takes the mix,
                // so mix 0 and alpha -1 end as 80 and 80 while an alpha set earlier is kept.
                filter.mix = config.mix == 0 ? 80 : config.mix;
                if (filter.alpha == -1) {
                    filter.alpha = filter.mix;
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            if (!TextUtils.isEmpty(filter.filterPath)) {
                if (listener != null) {
                    listener.onFilterReady(filter, position);
                }
            }else {
                // Deleting the whole directory makes the next applyFilter download the archive
                // again.
                FileHelper.deleteFile(new File(configDir));
                ToastUtils2.showToast(context,"素材不存在，请重试~");
            }
        }
    }

    /**
     * Parses a user LUT file, renders a LUT PNG and a cover PNG with it, records the new filter in
     * preferences and reports it through onFilterChanged.
     */
    public static class LutExportTask extends AsyncTask<String, Void, Void> {
        private Context context;
        private String filterName;
        private Uri sourceUri;
        private LutFormat lutFormat;
        private int position;
        private FilterListener listener;
        private String logoPath;
        private String filterPath;
        /**
         * filterPath stays empty unless both images were written, and onPostExecute uses that as
         * the success flag.
         */
        private KBFilterRes1 result = new KBFilterRes1();

        public LutExportTask(Context context, String name, Uri sourceUri, LutFormat lutFormat, int pos, FilterListener listener) {
            this.context = context;
            this.filterName = name;
            this.sourceUri = sourceUri;
            this.lutFormat = lutFormat;
            this.position = pos;
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(String... params) {
            logoPath = params[0];
            filterPath = params[1];
            String tid = params[2];

            // 解析自定义LUT表
            LutProcessor processor = new LutProcessor();
            try {
                byte[] buffer = readUriBytes(context.getContentResolver(), sourceUri);
                // A failed read yields an empty or partial buffer; anything loadLut throws is
                // caught by the outer catch.
                processor.loadLut(buffer, lutFormat);

                // 导出滤镜
                AssetManager assetManager = context.getAssets();
                InputStream inputStream;
                Bitmap image;
                ByteBuffer outputBuffer;
                Bitmap filterCover;
                File resultFile;
                FileOutputStream outputStream;
                // The bundled asset image is run through the loaded LUT and the output saved as
                // PNG at filterPath.
                inputStream = assetManager.open("filter/lut_original.png");
                image = BitmapFactory.decodeStream(inputStream);
                outputBuffer = ByteBuffer.allocate(image.getByteCount());
                image.copyPixelsToBuffer(outputBuffer);
                // copyPixelsToBuffer advances the buffer position, so it is rewound before
                // processImage reads it.
                outputBuffer.rewind();
                filterCover = processor.processImage(outputBuffer, image.getWidth(), image.getHeight());
                resultFile = new File(filterPath);
                outputStream = null;
                try {
                    if (!resultFile.exists()) {
                        resultFile.createNewFile();
                    }
                    outputStream = new FileOutputStream(resultFile);
                    filterCover.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here leaves result.filterPath empty, which sends onPostExecute
                    // down the failure path.
                    return null;
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 导出滤镜背景
                Bitmap bitmapCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.lut_cover);
                ByteBuffer outputCoverBuffer = ByteBuffer.allocate(bitmapCover.getByteCount());
                bitmapCover.copyPixelsToBuffer(outputCoverBuffer);
                outputCoverBuffer.rewind();
                Bitmap bitmap = processor.processImage(outputCoverBuffer, bitmapCover.getWidth(), bitmapCover.getHeight());
                processor.release();
                File file = new File(logoPath);
                FileOutputStream outputOtherStream = null;
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    outputOtherStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputOtherStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (outputOtherStream != null) {
                        try {
                            outputOtherStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Custom filters start fully mixed, with mix and alpha at 100 and type 1.
                result.alphaEnable = true;
                result.filterPath = filterPath;
                result.logo = logoPath;
                result.tid = tid;
                result.name = filterName;
                result.type = 1;
                result.mix = 100;
                result.alpha = 100;

                // The filter is appended to the JSON list under KEY_KB_FILTER_CUSTOM_CONFIG,
                // created when absent; it is not added to filterList here.
                List<KBFilterRes1> list = JSON.parseArray(PreferenceUtils.getString2(context, "KEY_KB_FILTER_CUSTOM_CONFIG"), KBFilterRes1.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(result);
                PreferenceUtils.putString(context, "KEY_KB_FILTER_CUSTOM_CONFIG", JSON.toJSONString(list));

            } catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aResult) {
            if (!TextUtils.isEmpty(result.filterPath)) {
                if (listener != null) {
                    // The index passed is one less than the list size captured when the import
                    // started.
                    listener.onFilterChanged(result, position - 1);
                }
            } else {
                // Only the cover is removed on failure, and with it the duplicate check in
                // importCustomLut, so the same URI can be imported again.
                FileHelper.deleteFile(new File(logoPath));
                ToastUtils2.showToast(context, "素材不存在，请重试~");
            }
        }
    }
}
