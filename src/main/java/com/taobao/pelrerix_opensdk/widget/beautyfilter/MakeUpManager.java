/*
 * Fetches makeup categories and then the materials of one fixed category, through network
 * businesses that call back into onSuccess. It turns the results into tag and resource lists and
 * hands them to a MaterialCallback. Selecting a resource takes one of three paths: it is reported
 * at once when it already has a filter path, its cached unzipped folder is reused, or its zip is
 * downloaded. The download listener unzips the zip and starts a ParseFilterTask, which reads the
 * folder's config on a worker thread and reports the item on the main thread. The current
 * selection and the running task are shared fields, so a newer selection cancels the earlier
 * download and, when it has to prepare the item again, the earlier parse. Per-user
 * SharedPreferences record which material ids were already tapped, and that decides whether a tip
 * is shown.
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
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBMakeUpTag;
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Loads makeup tags and materials over the network, downloads and unzips the selected material,
 * and parses its config on a background task. Both lists are created lazily and dropped by
 * reset(), so a getter or initMakeUpTag must run before a tag response arrives.
 */
public class MakeUpManager implements INetworkListener {
    /**
     * Resource list handed to onFilterUpdate; it is rebuilt from scratch on each material
     * response.
     */
    private ArrayList<KBMakeUpRes1> resArrayList;
    /**
     * May be the very list a caller passed to initMakeUpTag, so tags appended here also appear in
     * that caller's list.
     */
    private ArrayList<KBMakeUpTag> tagArrayList;
    private Context context;
    /**
     * Parse task started last, kept so that a new selection can cancel it.
     */
    private ParseFilterTask mParseFilterTask;
    /**
     * Resource and position being prepared; the download listener reads them when the zip arrives,
     * so they must be set before downloadFilter runs.
     */
    private KBMakeUpRes1 mSelectMakeUp;
    private int mSelectPos;
    /**
     * Id returned by the downloader for the latest fetch, -1 before any fetch; selectMakeUp passes
     * it to cancel on each new selection.
     */
    private int mLastDownloadId = -1;
    private MaterialCallback materialCallback;
    /**
     * Null until initNoneFilter runs; each run replaces it with a new object.
     */
    public KBMakeUpRes1 makeUpNone;

    public MakeUpManager() {
        // Uses the application-wide context from SystemUtils for toasts, the cache folder and
        // preferences, not a caller's context.
        context = SystemUtils.sApplication;
    }

    /**
     * onItemOnClick fires either directly from selectMakeUp or from ParseFilterTask.onPostExecute
     * once the config has been read.
     */
    public interface MaterialCallback {
        void onFilterUpdate(ArrayList<KBMakeUpRes1> resArrayList);

        void onFilterTagUpdate(List<KBMakeUpTag> mMakeUpTagList);

        void onItemOnClick(KBMakeUpRes1 mSelectFilterRes, int mSelectPosition);
    }

    @Override
    public void onError(int id, NetResponse response, Object o) {

    }

    @Override
    public void onSystemError(int id, NetResponse response, Object o) {
        // System errors are routed to onError and so are ignored as well.
        onError(id, response, o);
    }

    @Override
    public void onSuccess(int id, NetResponse response, NetBaseOutDo netBaseOutDo, Object o) {
        // Two response kinds arrive here: the category list first, then the material list that it
        // triggers.
        if (netBaseOutDo instanceof MaterialTypeResponse) {
            MaterialTypeResponseData data = ((MaterialTypeResponse) netBaseOutDo).getData();
            if (data != null && data.model != null && !data.model.isEmpty()) {
                // A non-empty category list triggers the material request for one fixed category
                // id, not an id taken from the response, and that request goes out before the tags
                // are built.
                requestMaterial(1420006L);
                for (MaterialCategory materialCategory : data.model) {
                    KBMakeUpTag makeUpTag = new KBMakeUpTag();
                    makeUpTag.categoryId = materialCategory.categoryId;
                    makeUpTag.materialType = materialCategory.materialType;
                    makeUpTag.name = materialCategory.name;
                    makeUpTag.templateId = materialCategory.templateId;
                    // Only a tag added to an empty list is enabled; for example, three categories
                    // into an empty list enable the first and leave the other two unchanged, and a
                    // list that was already non-empty gets no enabled tag.
                    if (tagArrayList.isEmpty()) {
                        makeUpTag.enable = true;
                    }
                    tagArrayList.add(makeUpTag);
                }
            }
            // Fires even when the response held no categories, passing the list unchanged.
            if (materialCallback != null) {
                materialCallback.onFilterTagUpdate(tagArrayList);
            }
        } else if (netBaseOutDo instanceof MaterialDataResponse) {
            MaterialDataResponseData data = ((MaterialDataResponse) netBaseOutDo).getData();
            // getMakeUpResList recreates the list if reset dropped it, and the clear makes each
            // response replace the earlier materials.
            getMakeUpResList().clear();

            // A missing model leaves only the no-filter entry, while an empty model leaves the
            // list empty.
            if (data == null || data.model == null) {
                initNoneFilter();
                resArrayList.add(makeUpNone);
            } else {
                for (MaterialData materialData : data.model) {
                    KBMakeUpRes1 filterRes = new KBMakeUpRes1();
                    filterRes.tid = materialData.tid;
                    filterRes.logo = materialData.logoUrl;
                    filterRes.name = materialData.name;
                    filterRes.zipUrl = materialData.resourceUrl;
                    // A tip is considered only when specialMark parses to a positive int; for
                    // example, "2" checks the preferences, "0" leaves showTip untouched, and a
                    // non-numeric mark makes parseInt throw NumberFormatException out of
                    // onSuccess.
                    if (materialData.extend != null && !TextUtils.isEmpty(materialData.extend.specialMark)) {
                        if (Integer.valueOf(Integer.parseInt(materialData.extend.specialMark)) > 0) {
                            filterRes.showTip = showTip(context, materialData);
                        }
                    }
                    resArrayList.add(filterRes);
                }
            }
            if (materialCallback != null) {
                materialCallback.onFilterUpdate(resArrayList);
            }
        }
    }

    public void setMaterialCallback(MaterialCallback materialCallback) {
        this.materialCallback = materialCallback;
    }

    /**
     * Builds a new no-filter entry on each call, with id 0, marked as chosen, using a local
     * drawable and an empty tid.
     */
    public void initNoneFilter() {
        makeUpNone = new KBMakeUpRes1();
        makeUpNone.id = 0;
        makeUpNone.status = 1;
        makeUpNone.name = "原图";
        makeUpNone.choosed = true;
        makeUpNone.drawableId = R.drawable.taolive_filter_none_131;
        makeUpNone.tid = "";
    }

    /**
     * A single listener serves every fetch and reads mSelectMakeUp and mSelectPos when it is
     * called, not the values they had at fetch time.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onFinish(boolean isSuccess) {

        }

        @Override
        public void onDownloadProgress(int i) {

        }

        @Override
        public void onDownloadError(String url, int errorCode, String errorMsg) {
            // Reports the failure with both anchor_id and user_id set to the logged-in user id,
            // plus the live id, then logs it and asks the user to retry.
            Map<String, String> params = new HashMap<>();
            params.put("anchor_id", Login.getUserId());
            params.put("user_id", Login.getUserId());
            params.put("live_id", LiveDataManager.getInstance().getLiveId());
            params.put("error", "getVideoMaterialContent:download url error:" + url + ":" + errorCode + ":"
                    + errorMsg);
            UT.utCustom("Page_Trace_Anchor_Live", 2101, "MakeupDownloadUrlError", "", LiveDataManager.getInstance().getLiveId(), params);
            AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url error:" + url + ":" + errorCode +
                    ":" + errorMsg);
            ToastUtils.showToast(context, "素材下载失败，请重试~");
        }

        @Override
        public void onDownloadFinish(String filePath, String zipFile) {
            AdapterForTLog.logi("FilterManager", "getVideoMaterialContent:download url finish:" + zipFile);
            try {
                // Unzips into the same per-tid cache folder that selectMakeUp checks, so a later
                // selection of this item skips the download.
                String unzipFolder = FileUtils.getCacheFile(context) + File.separator + "make_up_" + mSelectMakeUp.tid;
                unzipFolder = FileUtils.checkDirectoryPath(unzipFolder);
                FileUtils.unZipFolder(zipFile, unzipFolder);
                File file = new File(unzipFolder);
                // Parsing starts only if the folder exists after unzipping; an exception from the
                // unzip or the folder setup is logged and no callback fires.
                if (file != null && file.exists()) {
                    mParseFilterTask = new ParseFilterTask(context, mSelectMakeUp, mSelectPos, materialCallback);
                    mParseFilterTask.execute(unzipFolder);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                AdapterForTLog.loge("FilterManager", "unzip exception:" + throwable.toString());
            }
        }
    };

    private void downloadFilter() {
        // Keeps the returned id so that the next selection can cancel this fetch.
        mLastDownloadId = Downloader.getInstance().fetch(mSelectMakeUp.zipUrl, "anchor", downloadListener);
    }

    /**
     * Marks the item as seen before anything else and clears its tip; the previous download is
     * cancelled on every call, even when the item was already parsed.
     */
    public void selectMakeUp(KBMakeUpRes1 res, int pos) {
        addMakeupTip(context, res);
        res.showTip = false;
        Downloader.getInstance().cancel(mLastDownloadId);
        if (!TextUtils.isEmpty(res.filterPath)) {
            if (materialCallback != null) {
                materialCallback.onItemOnClick(res, pos);
            }
        } else {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so only the latest
            // selection gets reported.
            if (mParseFilterTask != null) {
                mParseFilterTask.cancel(true);
            }
            // These must be set before downloadFilter, whose listener reads them.
            mSelectMakeUp = res;
            mSelectPos = pos;
            String unzipFolder = FileUtils.getCacheFile(context) + File.separator + "make_up_" + mSelectMakeUp.tid;
            unzipFolder = FileUtils.checkDirectoryPath(unzipFolder);
            if (new File(unzipFolder).exists()) {
                mParseFilterTask = new ParseFilterTask(context, mSelectMakeUp, mSelectPos, materialCallback);
                mParseFilterTask.execute(unzipFolder);
            } else {
                downloadFilter();
            }
        }
    }

    /**
     * Fills a resource's factors and filterPath from a folder's config on a worker thread,
     * changing the passed object in place, then on the main thread either reports the resource or
     * discards the folder.
     */
    public static class ParseFilterTask extends AsyncTask<String, Void, Void> {

        private MaterialCallback mCallback;
        private KBMakeUpRes1 mMakeUpRes;
        private int mPos;
        private Context mContext;
        private String taskDirPath;

        public ParseFilterTask(Context context, KBMakeUpRes1 res, int pos, MaterialCallback callback) {
            mMakeUpRes = res;
            mPos = pos;
            mCallback = callback;
            mContext = context;
        }

        @Override
        protected Void doInBackground(String... strings) {
            // Kept for onPostExecute, which deletes this folder when parsing fails.
            taskDirPath = strings[0];
            FileChannel channel = null;
            FileInputStream fileInputStream = null;
            try {
                File makeupFilterConfigFile = new File(strings[0], "GameConfig.json");
                fileInputStream = new FileInputStream(makeupFilterConfigFile);
                channel = fileInputStream.getChannel();
                // The buffer is sized to the file's length and filled by one read before its
                // backing array is parsed as JSON.
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
                channel.read(byteBuffer);

                MakeUpConfig config = JSON.parseObject(byteBuffer.array(), MakeUpConfig.class);
                // The defaults always take the config values, but the current factors are
                // overwritten only while still -1, so a value set earlier survives a reparse; for
                // example, lutFactor -1 with a config of 0.6 becomes 0.6, while 0.3 stays 0.3.
                mMakeUpRes.defaultLutFactor = config.lutFactor;
                if (mMakeUpRes.lutFactor == -1f) {
                    mMakeUpRes.lutFactor = config.lutFactor;
                }
                if (mMakeUpRes.makeupFactor == -1f) {
                    mMakeUpRes.makeupFactor = config.makeupFactor;
                }
                mMakeUpRes.defaultMakeupFactor = config.makeupFactor;
                // Set last, so filterPath is non-empty only when every earlier step succeeded;
                // selectMakeUp relies on it to skip parsing next time.
                mMakeUpRes.filterPath = strings[0];
            } catch (Exception e) {
                // an unreadable config leaves filterPath empty; onPostExecute handles it
            } finally {
                try {
                    if (channel != null) {
                        channel.close();
                    }
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A failed parse at any position other than 0 deletes the folder so the next selection
            // downloads it again; at position 0 the item is reported even without a filterPath.
            if (TextUtils.isEmpty(mMakeUpRes.filterPath) && mPos != 0) {
                FileUtils.deleteFile(new File(taskDirPath));
                ToastUtils.showToast(mContext, "素材不存在，请稍后重试~");
            }else {
                if (mCallback != null) {
                    mCallback.onItemOnClick(mMakeUpRes, mPos);
                }
            }
        }
    }

    /**
     * Adopts the caller's list as the tag list; only a null or empty list triggers the category
     * request, whose response appends to this same list. It returns the list that will be filled,
     * which is a new one when null was passed.
     */
    public ArrayList<KBMakeUpTag> initMakeUpTag(ArrayList<KBMakeUpTag> makeUpTagArrayList) {
        tagArrayList = makeUpTagArrayList;
        if (tagArrayList == null || tagArrayList.isEmpty()) {
            if (tagArrayList == null) {
                tagArrayList = new ArrayList<>();
            }
            requestMaterial();
        }
        return tagArrayList;
    }

    /**
     * Recreated lazily after reset, so callers always get a non-null list.
     */
    public ArrayList<KBMakeUpRes1> getMakeUpResList() {
        if (resArrayList == null) {
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

    public ArrayList<KBMakeUpTag> getMakeUpTagList() {
        if (tagArrayList == null) {
            tagArrayList = new ArrayList<>();
        }
        return tagArrayList;
    }

    /**
     * Clears each list before dropping it, so a list already handed to the callback or to a caller
     * is emptied too.
     */
    public void reset() {
        if (resArrayList != null) {
            resArrayList.clear();
            resArrayList = null;
        }

        if (tagArrayList != null) {
            tagArrayList.clear();
            tagArrayList = null;
        }
    }

    /**
     * The result arrives in onSuccess as a MaterialTypeResponse.
     */
    public void requestMaterial() {
        //260001
        MaterialTypeBusiness business = new MaterialTypeBusiness(this);
        MaterialTypeRequest request = new MaterialTypeRequest();
        request.templateId = 260001L;
        request.materialType = 100;
        business.requestMaterialTypes(request);
    }

    /**
     * The result arrives in onSuccess as a MaterialDataResponse and replaces the resource list.
     */
    public void requestMaterial(long categoryId) {
        //260001
        MaterialDataBusiness business = new MaterialDataBusiness(this);
        MaterialDataRequest request = new MaterialDataRequest();
        request.materialType = 100;
        request.templateId = 260001L;
        request.categoryId = categoryId;
        request.version = 1;
        business.requestMaterialData(request);
    }

    /**
     * The tip shows unless the tid is in the JSON array of tapped ids stored for the logged-in
     * user, and with nothing stored every item shows it; for example, a stored ["a","b"] with tid
     * "c" gives true.
     */
    public static boolean showTip(Context context, MaterialData item) {
        String hitMessages = SharedPreferencesHelper.getString(context, "hit_makeup_on_" + Login.getUserId());
        boolean showTip = false;
        if (TextUtils.isEmpty(hitMessages)) {
            showTip = true;
        } else {
            List<String> array = JSON.parseArray(hitMessages, String.class);
            if (!array.contains(item.tid)) {
                showTip = true;
            }
        }
        return showTip;
    }

    /**
     * Adds the tid to the same stored array and writes it back only when it is new, so repeated
     * taps do not grow it.
     */
    public static void addMakeupTip(Context context, KBMakeUpRes1 item) {
        String hitMessages = SharedPreferencesHelper.getString(context, "hit_makeup_on_" + Login.getUserId());
        List<String> arrayTip;
        if (!TextUtils.isEmpty(hitMessages)) {
            arrayTip = JSON.parseArray(hitMessages, String.class);
        } else {
            arrayTip = new LinkedList<>();
        }
        if (!arrayTip.contains(item.tid)) {
            arrayTip.add(item.tid);
            SharedPreferencesHelper.setString(context, "hit_makeup_on_" + Login.getUserId(), JSON.toJSONString(arrayTip));
        }
    }
}
