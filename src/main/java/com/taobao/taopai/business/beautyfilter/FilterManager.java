/*
 * Owns the filter list for the recorder's filter tab: index 0 is a built-in no-filter entry, and
 * remote entries are appended after it. initFilterList seeds the list and starts an asynchronous
 * load of categories, then of the first category's materials. Loading goes through MaterialApi or
 * DataService, depending on BeautyDefaults.isMaterialUpgradeEnabled(). Each new entry's resource
 * is downloaded; a result that passes FilterPrefs.isValidFilterFile marks matching entries ready
 * with their directory. One FilterListener, set before loading, hears of list updates, finished
 * downloads and selections made through notifyFilterSelected.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.param.MaterialBaseParams;
import com.taobao.taopai.business.request.paster.MaterialType;
import com.taobao.taopai.business.request.paster.PasterData;
import com.taobao.taopai.business.ut.ErrorReporter;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.RequestParamUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.config.BeautyDefaults;
import com.taobao.taopai.log.Logger;
import com.taobao.taopai.material.MaterialDownloader;
import com.taobao.taopai.material.request.materialfile.MaterialFileCallback;
import com.taobao.taopai.material.request.materialfile.MaterialFileRequest;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.file.SafeParser;
import com.taobao.taopai2.material.MaterialApi;
import com.taobao.taopai2.material.materialcategory.CategoryInfo;
import com.taobao.taopai2.material.materiallist.MaterialListResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FilterManager {
    public FilterRes1 defaultFilter;
    private final Context context;
    private DataService dataService;
    private final ResourceCache fileDownloader;
    private FilterListener listener;
    private ArrayList<FilterRes1> filterList;
    //滤镜是否自动被选中
    private boolean autoSelect;
    private final String bizCode;
    private final String bizSubCode;
    private final long templateId;
    public static final String FILTER_PRE="tp_";

    public FilterManager(Context context,
                         DataService dataService,
                         ResourceCache fileDownloader,
                         Long templateId,
                         String bizCode,
                         String bizSubCode) {
        this.context = context;
        this.fileDownloader = fileDownloader;
        this.dataService = dataService;
        this.autoSelect = BeautyValueConverter.isFilterAutoSelect();

        // A templateId of -1 is replaced by 4001; any other value is kept.
        this.templateId = templateId != -1 ? templateId.longValue() : 4001;
        this.bizCode = bizCode;
        this.bizSubCode = bizSubCode;

        initDefaultFilter();
    }

    /**
     * Matches the argument against each entry's name and returns the first position, or -1 for
     * null or no match. filterList must already be set.
     */
    public int indexOfFilter(String tid){
        if(tid == null){
            return -1;
        }
        for(int i=0;i<filterList.size();i++){
            if(tid.equals(filterList.get(i).name)){
                return i;
            }
        }
        return -1;
    }

    public void setListener(FilterListener listener){
        this.listener = listener;
    }

    /**
     * Builds the no-filter entry with status 1, chosen, and an empty tid; initFilterList puts it
     * at index 0.
     */
    public void initDefaultFilter(){
        defaultFilter = new FilterRes1();
        defaultFilter.id = 0;
        defaultFilter.status = 1;
        defaultFilter.name = context.getString(R.string.taopai_null_filter_name);
        defaultFilter.choosed = true;
        defaultFilter.drawableId = R.drawable.taopai_filter_none_131;
        defaultFilter.tid = "";
    }

    /**
     * Every entry after index 0 whose zipUrl equals zipUrl gets status 1 and dir, so duplicates
     * are all marked. With a null dir, dir becomes null and dirPath keeps its old value.
     */
    private void markDownloaded(String zipUrl, File dir) {

        if (filterList == null || filterList.isEmpty()) {
            return;
        }
        // 第一个是无滤镜项
        for (int i = 1; i < filterList.size(); i++) {
            FilterRes1 filterRes = filterList.get(i);
            if (!Objects.equals(filterRes.zipUrl, zipUrl)) {
                continue;
            }

            filterRes.status = 1;
            filterRes.dir = dir;
            if (dir != null) {
                filterRes.dirPath = dir.getAbsolutePath();
            }
        }
    }


    /**
     * 初始化滤镜列表
     */
    public ArrayList<FilterRes1> initFilterList(ArrayList<FilterRes1> filterList) {
        // The field takes the argument before any check, so a caller passing the list from
        // getFilterList shares one object with this manager. A non-empty list returns at once
        // without reloading.
        this.filterList = filterList;
        if (filterList != null && !filterList.isEmpty()) {
            return filterList;
        }
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        // 第一个是无滤镜项
        filterList.add(this.defaultFilter);
        loadFilters();

        return filterList;
    }

    public ArrayList<FilterRes1> getFilterList() {
        if (filterList == null) {
            filterList = new ArrayList<>();
        }
        return filterList;
    }

    /**
     * Both branches request type-1 categories and pass the result to loadFilterItems; the upgraded
     * API gets adjusted template and biz codes, the older path the stored ones.
     */
    public void loadFilters() {
        if(BeautyDefaults.isMaterialUpgradeEnabled()) {
            long newTemplateId = MaterialBaseParams.adjustTemplateId(templateId);

            String newBizCode = MaterialBaseParams.adjustBizParam(bizCode);
            String newBizSubCode = MaterialBaseParams.adjustBizParam(bizSubCode);
            MaterialApi.create(context, newBizCode, newBizSubCode)
                .requestCategories(newTemplateId, 1)
                .subscribe((strings, throwable) -> {
                    loadFilterItems(strings,throwable);
                });
        }else {
            //从服务端获取滤镜
            dataService.getMaterialTypes(1,bizCode,templateId, RequestParamUtil.fromContext(context))
                .subscribe((materialTypes, throwable) -> {
                    onCategoriesLoaded(materialTypes,throwable);
                });
        }
    }

    /**
     * Converts the older MaterialType list into CategoryInfo so both paths share loadFilterItems;
     * the throwable is passed on unchanged.
     */
    private void onCategoriesLoaded(List<MaterialType> materialTypes, Throwable throwable){
        if(materialTypes != null){
            List<CategoryInfo> categoryInfos = new ArrayList<>();
            for(MaterialType materialType : materialTypes){
                CategoryInfo categoryInfo = new CategoryInfo();
                categoryInfo.categoryId = String.valueOf(materialType.categoryId);
                categoryInfo.name = materialType.name;
                categoryInfos.add(categoryInfo);
            }
            loadFilterItems(categoryInfos,throwable);
        } else {
            loadFilterItems(null,throwable);
        }

    }

    /**
     * Only the first category's materials are requested; with no categories, a toast is shown and
     * the list keeps only the no-filter entry.
     */
    private void loadFilterItems(List<CategoryInfo> categoryInfos, Throwable throwable) {
        if (categoryInfos != null && categoryInfos.size() > 0) {
            if(BeautyDefaults.isMaterialUpgradeEnabled()) {
                long newTemplateId = MaterialBaseParams.adjustTemplateId(templateId);

                String newBizCode = MaterialBaseParams.adjustBizParam(bizCode);
                String newBizSubCode = MaterialBaseParams.adjustBizParam(bizSubCode);
                MaterialApi.create(context, newBizCode, newBizSubCode)
                    .getMaterialList(newTemplateId, categoryInfos.get(0).categoryId, 0, 50, 640)
                    .subscribe((materialListResponse, throwable1) -> {
                        onMaterialListLoaded(materialListResponse,throwable1);
                    });
            }else {
                dataService.getMaterialDatas(bizCode, 1, 80, 1,
                        Long.valueOf(templateId),
                        SafeParser.parseLongOr(categoryInfos.get(0).categoryId,0L), RequestParamUtil.fromContext(context))
                        .subscribe((pasterData, throwable1) -> {
                            onPasterListLoaded(pasterData,throwable1);
                        });
            }
        } else {
            ToastUtil.showToast(context, "请求数据失败");
        }
    }

    private void onMaterialListLoaded(MaterialListResponse materialListResponse, Throwable throwable) {
        if(materialListResponse != null && materialListResponse.materialList != null){
            //新增的的从[1]的地方开始存
            int length = materialListResponse.materialList.size();
            for (int i = 0; i < length; i++) {
                FilterRes1 filterRes = new FilterRes1();
                filterRes.logo = materialListResponse.materialList.get(i).logoUrl;
                // id is i+1, which matches the entry's position once it is appended after the
                // no-filter entry.
                filterRes.id = i + 1;
                filterRes.tid = String.valueOf(materialListResponse.materialList.get(i).id);
                filterRes.name = materialListResponse.materialList.get(i).name;
                filterRes.zipUrl = materialListResponse.materialList.get(i).getResourceUrl();
                //判断是否已经下载
                checkFilterDownloaded(filterRes.tid, filterList.get(i), i);
                // Without auto-select, that previous entry is forced to status 1.
                if (!autoSelect) {
                    filterList.get(i).status = 1;
                }
                filterList.get(i).filterIndex = i;
                filterList.add(filterRes);

                // Each new entry starts downloading at once; downloadFilter reports and drops
                // requests with a null tid or zipUrl.
                downloadFilter(filterRes.tid, filterRes.zipUrl);
            }
            // The listener is notified once, after all entries are appended.
            if (listener != null) {
                listener.onFilterListUpdated(filterList);
            }
        }
    }

    /**
     * 拉取滤镜列表
     */
    private void onPasterListLoaded(PasterData pasterData, Throwable throwable) {
        if (pasterData != null && pasterData.items != null) {
            //新增的的从[1]的地方开始存
            int length = pasterData.items.size();
            // Same steps as onMaterialListLoaded, taking cover, tid, name and zip URL from the
            // PasterData items.
            for (int i = 0; i < length; i ++) {
                FilterRes1 filterRes = new FilterRes1();
                filterRes.logo = pasterData.items.get(i).coverUrl;
                filterRes.id = i + 1;
                filterRes.tid = pasterData.items.get(i).tid;
                filterRes.name = pasterData.items.get(i).name;
                filterRes.zipUrl = pasterData.items.get(i).zipUrl;
                //判断是否已经下载
                checkFilterDownloaded(filterRes.tid, filterList.get(i), i);
                if (!autoSelect) {
                    filterList.get(i).status = 1;
                }
                filterList.get(i).filterIndex = i;
                filterList.add(filterRes);

                downloadFilter(filterRes.tid, filterRes.zipUrl);
            }
            if (listener != null) {
                listener.onFilterListUpdated(filterList);
            }
        }
    }

    /**
     * 下载滤镜
     */
    public void downloadFilter(String tid, String zipUrl) {
        // A missing tid or URL is reported as DLC_NOT_READY and skipped; otherwise the branch
        // follows the same flag as loadFilters.
        if (zipUrl == null || tid == null) {
            ErrorReporter.report("DLC_NOT_READY", null, "tid=%s url=%s", tid, zipUrl);
            return;
        }

        if(BeautyDefaults.isMaterialUpgradeEnabled()) {
            downloadMaterialFile(tid,zipUrl);
        }else {
            downloadFilterFile(tid,zipUrl);
        }
    }

    /**
     * A non-empty result path goes to applyDownloadedFilter; failures and empty paths are only
     * logged, and progress is ignored.
     */
    private void downloadMaterialFile(String tid, String zipUrl) {
        MaterialFileRequest request = new MaterialFileRequest(bizCode,
                1,
                640,
                tid,
                zipUrl);

        MaterialDownloader downloader = new MaterialDownloader();
        downloader.download(request, new MaterialFileCallback() {
            @Override
            public void onSuccess(String id, String path) {
                if(!TextUtils.isEmpty(path)){
                    applyDownloadedFilter(new File(path),zipUrl);
                }else {
                    Logger.errorMessage("FilterManager","downloadFilter Fail, path is null");
                }
            }

            @Override
            public void onProgress(String id, int progress) {

            }

            @Override
            public void onFail(String id, String errorCode, String errorMsg) {
                Logger.errorMessage("FilterManager","downloadFilter Fail " + errorCode + "|" + errorMsg);
            }
        });
    }

    private void downloadFilterFile(String tid, String zipUrl) {
        // Downloads and unpacks through ResourceCache; on failure, file is null and the
        // throwable's message is logged.
        fileDownloader.downloadAndUnpack(14, tid, zipUrl)
            .subscribe((file, throwable) -> {
                if(file != null){
                   applyDownloadedFilter(file,zipUrl);
                } else {
                    Logger.errorMessage("FilterManager","download filter fail " + throwable.getMessage());
                }});
    }

    /**
     * Entries are marked only when the file passes isValidFilterFile, but the listener is notified
     * either way. Exceptions from either step are printed and swallowed.
     */
    private void applyDownloadedFilter(File file,String zipUrl) {
        try {
            if (FilterPrefs.isValidFilterFile(file, zipUrl)) {
                // 必须确认完整再标记下载完成
                markDownloaded(zipUrl, file);
            }

            if (listener != null) {
                listener.onFilterDownloaded(zipUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes an external selection to the popup's listener, which selects the entry and scrolls to
     * index.
     */
    public void notifyFilterSelected(FilterRes1 filterRes1,int index){
        if (listener != null) {
            listener.onFilterSelected(filterRes1,index);
        }
    }


    /**
     * 滤镜选中状态保存
     */
    public static void saveFilterPref(Context context,String tid,String json) {
        FilterPrefs.saveFilterValue(context,tid,json);
    }

    /**
     * 滤镜是否已经下载
     */
    public void checkFilterDownloaded(String tid, FilterRes1 filterRes, int i) {
        // A saved value marks the entry ready. If the entry has no directory yet, a download
        // starts with the tid argument and the entry's zipUrl.
        if(FilterPrefs.isFilterSaved(context,FILTER_PRE+filterRes.tid)){
            filterRes.status = 1;
            if(filterRes.dir == null) {
                downloadFilter(tid,filterRes.zipUrl);
            }
        }
    }

    public interface FilterListener {
        /**
         * 通知已更新
         */
        void onFilterListUpdated(ArrayList<FilterRes1> list);

        /**
         * 通知已下载
         */
        void onFilterDownloaded(String zipUrl);

        void onFilterSelected(FilterRes1 filterRes1,int index);
    }

}
