/*
 * Loads beauty-filter categories and filter materials over the network, turns them into tag and
 * filter lists for a MaterialCallback, and prepares a chosen filter for use. requestMaterial asks
 * for the categories. onSuccess then requests the first category's materials and, for each
 * category not named "全部", sends a count request that fills tagMap and tagMapCount. selectFilter
 * reports an already parsed filter at once; otherwise it finds the filter's unpacked folder in the
 * cache, downloading and unzipping it first if needed, and runs ParseFilterTask on it. The tag and
 * filter lists come from the init methods or the lazy getters, and must exist before responses
 * arrive, because onSuccess adds to them directly.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_common.utils.FileUtils;
import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.ToastUtils;
import com.taobao.pelrerix_opensdk.util.UT;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponseData;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeBusiness;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeRequest;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialTypeResponseData;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBFilterRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBFilterTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialCategory;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.MaterialData;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.tlog.adapter.AdapterForTLog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FilterManager implements INetworkListener {

    /**
     * Sum of material counts over the categories answered so far by requestMaterialForCal;
     * enableNewFilter compares it with the size of resArrayList.
     */
    public int tagMapCount;
    /**
     * Id returned by the latest download fetch, so that the next selection can cancel it; -1 until
     * the first fetch.
     */
    private int mLastDownloadId = -1;
    private Context context;
    /**
     * The filter still waiting for its download. The download listener reads this field and
     * mSelectPos when the download finishes, not when it starts.
     */
    private KBFilterRes1 mSelectFilter;
    private int mSelectPos;
    private MaterialCallback materialCallback;
    /**
     * The most recent parse task; selectFilter cancels it before starting another one.
     */
    private ParseFilterTask mParseFilterTask;
    public KBFilterRes1 filterNone;
    private ArrayList<KBFilterRes1> resArrayList;
    private ArrayList<KBFilterTag> tagArrayList;
    /**
     * Maps a category id to the number of materials in that category. gettagArrayList creates it
     * as a LinkedHashMap, so entries keep the order in which the count answers arrived.
     */
    public HashMap<Long,Integer> tagMap;

    /**
     * Every toast, cache path and preference lookup in this class uses this context.
     */
    public FilterManager() {
        context = SystemUtils.sApplication;
    }

    /**
     * 设置素材请求回调
     */
    public void setMaterialCallback(MaterialCallback materialCallback) {
        this.materialCallback = materialCallback;
    }

    /**
     * onItemOnClick is reached only once the filter has a non-empty filterPath, either directly
     * from selectFilter or after a parse.
     */
    public interface MaterialCallback {
        /**
         * 有筛选标签时触发
         */
        void onFilterTagUpdate(List<KBFilterTag> materials);

        /**
         * 有筛选素材时触发
         */
        void onFilterUpdate(ArrayList<KBFilterRes1> materials);

        /**
         * 素材选中后触发
         */
        void onItemOnClick(KBFilterRes1 filter, int position);
    }

    /**
     * 初始化原图滤镜
     */
    public void initNoneFilter() {
        // Builds the placeholder entry with id 0, already marked chosen. It uses a local drawable
        // instead of a logo URL and has an empty tid. The material handler adds it when a response
        // carries no data.
        filterNone = new KBFilterRes1();
        filterNone.id = 0;
        filterNone.status = 1;
        filterNone.name = "原图";
        filterNone.choosed = true;
        filterNone.drawableId = R.drawable.taolive_filter_none_131;
        filterNone.tid = "";
    }

    /**
     * 下载滤镜
     */
    private void downloadFilter() {
        // Cancelling the earlier fetch means that only the latest selection's zip is unpacked and
        // parsed.
        Downloader.getInstance().cancel(mLastDownloadId);
        mLastDownloadId = Downloader.getInstance().fetch(mSelectFilter.zipUrl, "anchor", new DownloadListener() {
            @Override
            public void onDownloadProgress(int process) {

            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                // On failure, the code sends a custom trace event with the user, the live id, the
                // URL, the error code and the message, then logs it and shows a retry toast. The
                // filter keeps an empty filterPath, so selecting it again retries the download.
                Map<String, String> params = new HashMap<>();
                params.put("anchor_id", Login.getUserId());
                params.put("user_id", Login.getUserId());
                params.put("live_id", LiveDataManager.getInstance().getLiveId());
                params.put("error", "getVideoMaterialContent:download url error:" + url + ":" + errorCode + ":" + msg);
                UT.utCustom("Page_Trace_Anchor_Live", 2101, "FilterDownloadUrlError", "", LiveDataManager.getInstance().getLiveId(), params);
                AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url error:" + url + ":" + errorCode + ":" + msg);
                ToastUtils.showToast(context, "素材下载失败，请重试~");
            }

            @Override
            public void onDownloadFinish(String id, String path) {
                AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url finish:" + path);
                try {
                    // Unpacks into the same filter_<tid> cache folder that selectFilter checks, so
                    // a later selection of this tid skips the download. Unzip errors are only
                    // logged, and no callback fires.
                    String taskDirPath = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(context) + File.separator + "filter_" + mSelectFilter.tid);
                    FileUtils.unZipFolder(path, taskDirPath);
                    if (new File(taskDirPath).exists()) {
                        // Stored in the field so that a later selectFilter can cancel it.
                        mParseFilterTask = new ParseFilterTask(context, mSelectFilter, mSelectPos, materialCallback);
                        mParseFilterTask.execute(taskDirPath);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    AdapterForTLog.loge("FilterManager", "unzip exception:" + e.toString());
                }
            }

            @Override
            public void onFinish(boolean isSuccess) {

            }
        });
    }

    /**
     * First records the tid as seen and hides its tip. Filters that were parsed earlier are
     * reported at once; otherwise the selection is remembered and the cached folder is parsed or
     * downloaded.
     */
    public void selectFilter(KBFilterRes1 filterRes, int pos) {
        addFilterTip(context, filterRes);
        filterRes.showTip = false;
        if (!TextUtils.isEmpty(filterRes.filterPath)) {
            if (materialCallback != null) {
                materialCallback.onItemOnClick(filterRes, pos);
            }
        } else {
            // Cancelling the old parse stops an earlier selection from reporting after this one.
            if (null != mParseFilterTask) {
                mParseFilterTask.cancel(true);
            }
            mSelectFilter = filterRes;
            mSelectPos = pos;
            String taskDirPath = FileUtils.checkDirectoryPath(FileUtils.getCacheFile(context) + File.separator + "filter_" + mSelectFilter.tid);
            if (new File(taskDirPath).exists()) {
                mParseFilterTask = new ParseFilterTask(context, mSelectFilter, mSelectPos, materialCallback);
                mParseFilterTask.execute(taskDirPath);
            } else {
                downloadFilter();
            }
        }
    }

    /**
     * Reads config.json from an unpacked filter folder on a background thread and fills in the
     * filter's path, key, mix and alpha. onPostExecute then runs on the main thread and either
     * reports the filter or deletes the folder.
     */
    public static class ParseFilterTask extends AsyncTask<String, Void, Void> {
        private KBFilterRes1 mFilter;
        private int mPos;
        private MaterialCallback mCallback;
        private String taskDirPath;
        private Context mContext;

        public ParseFilterTask(Context context,KBFilterRes1 filter, int pos, MaterialCallback callback) {
            mFilter = filter;
            mPos = pos;
            mCallback = callback;
            mContext = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            FileInputStream is = null;
            FileChannel fc = null;
            // Kept so that onPostExecute can delete the folder when parsing fails.
            taskDirPath = params[0];
            try {
                File configFile = new File(params[0], "config.json");
                is = new FileInputStream(configFile);
                fc = is.getChannel();
                // The buffer is sized to the whole file length, and its backing array is handed to
                // fastjson as the FilterConfig source.
                ByteBuffer bb = ByteBuffer.allocate((int) fc.size());
                fc.read(bb);
                FilterConfig config = JSON.parseObject(bb.array(), FilterConfig.class);
                // alphaEnable is true only when the config names a table.
                mFilter.alphaEnable = config.table != null;
                // The table name is appended directly to the folder path; no separator is added
                // here.
                mFilter.filterPath = params[0] + config.table;
                mFilter.key = config.key;
                // A mix of 0 falls back to 80. For example, a config mix of 0 gives 80, and 65
                // stays 65.
                mFilter.mix = config.mix == 0 ? 80 : config.mix;
                // Only an alpha of -1 takes the mix value; any other alpha already on the filter
                // is kept.
                if (mFilter.alpha == -1) {
                    mFilter.alpha = mFilter.mix;
                }
            } catch (Exception e) {
            } finally {
                // Closes the channel, then the stream; errors while closing are ignored.
                try {
                    if (fc != null) {
                        fc.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (Exception e) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A read or parse failure leaves filterPath as it was (empty on the selectFilter
            // path). The folder is then removed so the next selection downloads the zip again.
            if (!TextUtils.isEmpty(mFilter.filterPath)) {
                if (mCallback != null) {
                    mCallback.onItemOnClick(mFilter, mPos);
                }
            } else {
                FileUtils.deleteFile(new File(taskDirPath));
                ToastUtils.showToast(mContext,"素材不存在，请重试~");
            }
        }

    }

    /**
     * Does nothing. onSystemError routes here, so failed category requests and failed material
     * requests produce no callback.
     */
    public void onError(int i, NetResponse netResponse, Object o) {
    }

    @Override
    public void onSystemError(int i, NetResponse netResponse, Object o) {
        onError(i,netResponse,o);
    }

    @Override
    public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
        // Handles the category list answer.
        if(netBaseOutDo instanceof MaterialTypeResponse){
            MaterialTypeResponseData data = ((MaterialTypeResponse) netBaseOutDo).getData();
            // With a non-empty model, the first category's materials are requested for display,
            // whatever its name. Each category except "全部" becomes a tag and gets a count request.
            // For example, with categories 全部(10), A(11), B(12), materials for 10 are requested,
            // tags A and B are added with A enabled (if the list was empty), and counts are
            // requested for 11 and 12.
            if(data!=null&& data.model!=null&&!data.model.isEmpty()){
                MaterialDataBusiness dataBusiness = new MaterialDataBusiness(this);
                MaterialDataRequest dataRequest = new MaterialDataRequest();
                dataRequest.materialType = 1;
                dataRequest.templateId = 318001;
                dataRequest.categoryId = data.model.get(0).categoryId;
                dataBusiness.requestMaterialData(dataRequest);
                for(MaterialCategory materialCategory:data.model){
                    if(!materialCategory.name.equals("全部")){
                        KBFilterTag kbFilterTag = new KBFilterTag();
                        kbFilterTag.categoryId = materialCategory.categoryId;
                        kbFilterTag.materialType = materialCategory.materialType;
                        kbFilterTag.name = materialCategory.name;
                        kbFilterTag.templateId = materialCategory.templateId;
                        if(tagArrayList.isEmpty()){
                            kbFilterTag.enable = true;
                        }
                        requestMaterialForCal(materialCategory.categoryId);
                        tagArrayList.add(kbFilterTag);
                    }

                }
            }

            // The callback fires even when the model is empty; it then receives the unchanged
            // list.
            if(materialCallback!= null) {
                materialCallback.onFilterTagUpdate(tagArrayList);
            }
        }
        else if(netBaseOutDo instanceof MaterialDataResponse){
            MaterialDataResponseData data = ((MaterialDataResponse) netBaseOutDo).getData();
            // The contents are replaced in place, so any holder of the list sees the new items.
            resArrayList.clear();
            if(data!=null&& data.model != null){
                for(MaterialData materialData:data.model){
                    KBFilterRes1 kbFilterRes1 = new KBFilterRes1();
                    kbFilterRes1.tid = materialData.tid;
                    kbFilterRes1.logo = materialData.logoUrl;
                    kbFilterRes1.name = materialData.name;
                    kbFilterRes1.zipUrl = materialData.resourceUrl;
                    // specialMark is parsed as an int. Only a positive mark sets showTip from the
                    // stored record; otherwise the field keeps its default.
                    if(materialData.extend!=null && !TextUtils.isEmpty(materialData.extend.specialMark) && Integer.valueOf(Integer.parseInt(materialData.extend.specialMark))>0){
                        boolean showTip = showTip(context, materialData);
                        kbFilterRes1.showTip = showTip;
                    }
                    resArrayList.add(kbFilterRes1);
                }
            }
            else {
                // When data or its model is null, the list ends up holding only the none-filter
                // entry. An empty model instead leaves the list empty.
                initNoneFilter();
                resArrayList.add(filterNone);
            }
            if(materialCallback!= null) {
                materialCallback.onFilterUpdate(resArrayList);
            }
        }
    }

    /**
     * 初始化滤镜数据
     */
    public ArrayList<KBFilterRes1> initBeautyFilterRes(ArrayList<KBFilterRes1> list) {
        // Adopts the caller's list so later material responses fill it in place; for a null
        // argument it returns a fresh empty list.
        this.resArrayList = list;
        if (list == null || list.isEmpty()) {
            list = list == null ? new ArrayList<KBFilterRes1>() : list;
        }
        return list;
    }

    public ArrayList<KBFilterRes1> getResArrayList() {
        // Created on first access so callers never receive null.
        if(resArrayList == null){
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

    /**
     * Lists and the map are cleared before being dropped, so callers still holding them see them
     * emptied.
     */
    public void reset(){
        if(resArrayList!=null){
            resArrayList.clear();
            resArrayList = null;
        }
        if(tagArrayList!=null){
            tagArrayList.clear();
            tagArrayList = null;
        }

        if(tagMap!=null){
            tagMap.clear();
            tagMap = null;
        }

        tagMapCount = 0;

    }

    /**
     * Adopts the caller's list; a null or empty list triggers the category request.
     */
    public ArrayList<KBFilterTag> initBeautyTagRes(ArrayList<KBFilterTag> list) {
        this.tagArrayList = list;
        if (list == null || list.isEmpty()) {
            list = list == null ? new ArrayList<KBFilterTag>() : list;
            requestMaterial();
        }
        return list;
    }

    public ArrayList<KBFilterTag> gettagArrayList(){
        if(tagArrayList == null){
            tagArrayList = new ArrayList<>();
        }
        // tagMap is created here; requestMaterialForCal writes to it when counts arrive.
        if(tagMap ==null){
            tagMap = new LinkedHashMap<>();
        }
        return tagArrayList;
    }

    /**
     * Requests the category list with the fixed template id and material type 1; the answer
     * reaches onSuccess.
     */
    public void requestMaterial(){
        MaterialTypeBusiness typeBusiness = new MaterialTypeBusiness(this);
        MaterialTypeRequest typeRequest = new MaterialTypeRequest();
        typeRequest.templateId = 318001;
        typeRequest.materialType = 1;
        typeBusiness.requestMaterialTypes(typeRequest);
    }

    /**
     * Count-only request with its own listener, so resArrayList is not touched. The count is
     * stored under the categoryId of the first returned material and added to tagMapCount. Errors
     * are ignored, and that category then never enters tagMap.
     */
    public void requestMaterialForCal(long categoryId){
        MaterialDataBusiness dataBusiness = new MaterialDataBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo netBaseOutDo, Object o) {
                MaterialDataResponseData data = ((MaterialDataResponse) netBaseOutDo).getData();
                if(data!=null && data.model != null && data.model.size()>0) {
                    tagMap.put(data.model.get(0).categoryId,data.model.size());
                    tagMapCount = tagMapCount +data.model.size();
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {

            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {

            }
        });
        MaterialDataRequest dataRequest = new MaterialDataRequest();
        dataRequest.materialType = 1;
        dataRequest.templateId = 318001;
        dataRequest.categoryId = categoryId;
        dataBusiness.requestMaterialData(dataRequest);
    }

    /**
     * True only when every tag has a count and the counts add up to the loaded list size. For
     * example, tags A(3) and B(2) need tagMap size 2 and resArrayList size 5.
     */
    public boolean enableNewFilter(){
        if(tagMap.size() == tagArrayList.size() && tagMapCount == resArrayList.size())
            return true;
        else
            return false;
    }

    /**
     * Sums the counts of tags 0 through pos. With counts 3 and 2, pos 0 gives 3 and pos 1 gives 5,
     * which is the index just past that tag's items. Every tag up to pos needs an entry in tagMap.
     */
    public int calTagScrollIndex(int pos){
        int idx = 0;
        for(int i = 0;i<=pos;i++){
            idx += tagMap.get(tagArrayList.get(i).categoryId);
        }
        return idx;
    }

    /**
     * Requests one category's materials; onSuccess replaces resArrayList with them.
     */
    public void requestMaterial(long categoryId){
        MaterialDataBusiness dataBusiness = new MaterialDataBusiness(this);
        MaterialDataRequest dataRequest = new MaterialDataRequest();
        dataRequest.materialType = 1;
        dataRequest.templateId = 318001;
        dataRequest.categoryId = categoryId;
        dataBusiness.requestMaterialData(dataRequest);
    }

    /**
     * Returns true when the current user's stored JSON array of picked tids is absent, or does not
     * contain this tid.
     */
    public static boolean showTip(Context context,MaterialData data) {
        String hitRecords = SharedPreferencesHelper.getString(context, "hit_filter_on_" + Login.getUserId());
        if (TextUtils.isEmpty(hitRecords) || !JSON.parseArray(hitRecords, String.class).contains(data.tid)) {
            return true;
        }
        return false;
    }

    /**
     * Appends the tid to the current user's stored JSON array only if it is new, so each distinct
     * filter is written once.
     */
    public static void addFilterTip(Context context,KBFilterRes1 data) {
        String hitRecords = SharedPreferencesHelper.getString(context, "hit_filter_on_" + Login.getUserId());

        List<String> records = new LinkedList<String>();
        if (!TextUtils.isEmpty(hitRecords)) {
            records = JSON.parseArray(hitRecords, String.class);
        }

        if (!records.contains(data.tid)) {
            records.add(data.tid);
            SharedPreferencesHelper.setString(context, "hit_filter_on_" + Login.getUserId(), JSON.toJSONString(records));
        }
    }
}
