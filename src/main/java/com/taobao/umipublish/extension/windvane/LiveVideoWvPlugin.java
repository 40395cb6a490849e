/*
 * Serves three JavaScript bridge actions: batch downloads of videos into the public DCIM
 * directory, a status query over those downloads, and a template-opening flow. The opening flow
 * resets shared state and starts a timeout. It then launches video, subtitle, zipped-template and
 * music downloads plus a best-effort font fetch. Each completion records a file and a percentage
 * under its type key in concurrent maps and calls goNextPageIfFinish, which opens the record page
 * once every non-ignored type has an existing file. A session counter, bumped on each reset, makes
 * download and music-request callbacks from an earlier run drop their results.
 */
package com.taobao.umipublish.extension.windvane;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.LiteEffectLoadingFragment;
import com.taobao.android.ugcvision.template.util.LiteEffectDownloader;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.downloader.Downloader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.DownloadRequest;
import com.taobao.downloader.request.Item;
import com.taobao.downloader.util.Md5Util;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.umipublish.extension.util.FileUtil;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频直播中的模板相关功能
 *
 * 1、下载模板所需的视频/字体/字幕/bgm/模板，完成后跳转录制页
 * 2、查询视频下载状态
 * 3、批量下载视频
 */
public class LiveVideoWvPlugin extends WVApiPlugin {
    private static final String TAG = "WVVideoThemeTemplate";
    /**
     * Base URL of the record page; goNextPageIfFinish appends the template list, video info, file
     * paths and pass-through parameters as query parameters.
     */
    private static final String PATH_RECORD = "https://h5.m.app.example/umi/tnoderecord.html?scene=liveTheme";
    /**
     * These type keys index the progress, file and ignore collections, and each is also used as
     * the query parameter name carrying that file's absolute path.
     */
    private static final String TYPE_DOWNLOAD_VIDEO = "le_temp_video";
    private static final String TYPE_DOWNLOAD_TEMPLATE = "le_temp_path";
    private static final String TYPE_DOWNLOAD_SRT = "le_temp_srt";
    private static final String TYPE_DOWNLOAD_MUSIC = "le_temp_music";
    private static final String K_TID = "tid";

    /**
     * Per-URL codes reported by queryDownloadStatus; failure is the only negative one.
     */
    private static final int STATUS_DEFAULT = 0;   //默认
    private static final int STATUS_DOWNLOADING = 1; //下载中
    private static final int STATUS_DOWNLOAD_SUC = 2;  //下载成功
    private static final int STATUS_DOWNLOAD_FAIL = -1; //下载失败

    /**
     * Integer.MAX_VALUE means no template download has been started, so a cancel is only issued
     * when the value differs.
     */
    private int mDownloadTaskId = Integer.MAX_VALUE;
    /**
     * Incremented by reSetDownloadTask; listeners copy it when they start and ignore callbacks
     * once it has changed.
     */
    private volatile int mSessionId;
    private DataService mDataService;
    private LiteEffectDownloader mLiteEffectDownloader;
    private LiteEffectDownloader.UnZipTask mUnZipTask;
    /**
     * Status per video URL for the batch path; reSetTemplateDownLoadInfo does not clear it, so
     * entries persist across template runs.
     */
    private volatile ConcurrentHashMap<String, Integer> mVideoDownLoadStatusMap;

    /**
     * Percent 0 to 100 per type key; notifyOpenVideoTemplateProgress treats a missing entry as 0.
     */
    private volatile ConcurrentHashMap<String, Integer> mDownLoadProgressMap;
    /**
     * Types left out of both the progress minimum and the completion check, such as music when no
     * usable music id or URL exists.
     */
    private volatile CopyOnWriteArrayList<String> mDownLoadIgnoreList;
    private volatile ConcurrentHashMap<String, File> mDownLoadFileMap;
    /**
     * Fixed order of the four type keys, used for the progress minimum, the completion check and
     * the order of path parameters.
     */
    private static final List<String> DOWNLOAD_MAP = new ArrayList<>();   //控制下载的任务队列（四个任务）
    static {
        DOWNLOAD_MAP.add(TYPE_DOWNLOAD_VIDEO);
        DOWNLOAD_MAP.add(TYPE_DOWNLOAD_TEMPLATE);
        DOWNLOAD_MAP.add(TYPE_DOWNLOAD_SRT);
        DOWNLOAD_MAP.add(TYPE_DOWNLOAD_MUSIC);
    }

    /**
     * Videos are cached here as the MD5 of their URL plus a fixed suffix, so a file's existence is
     * checked before downloading.
     */
    private File mVideoCacheFileDir;
    /**
     * Runs the template timeout; removeCallbacksAndMessages(null) here cancels every pending
     * timeout at once.
     */
    private Handler mHandler;
    private LiteEffectLoadingFragment mLoadingFragment;

    public LiveVideoWvPlugin(){
        mDownLoadProgressMap = new ConcurrentHashMap<>();
        mDownLoadFileMap = new ConcurrentHashMap<>();
        mDownLoadIgnoreList = new CopyOnWriteArrayList<>();
        mVideoDownLoadStatusMap = new ConcurrentHashMap<>();
        mDataService = DataService.newInstance();
        mLiteEffectDownloader = new LiteEffectDownloader();
        mVideoCacheFileDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        mHandler = new Handler();
    }

    /**
     * Returns true only for the three handled actions, so the bridge can treat any other name as
     * unsupported.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("openVideoTemplate".equals(action)) {  // 开始下载
            openVideoTemplate(params, callbackContext);
            return true;
        } else if ("downloadVideo".equals(action)) { //下载
            downloadVideo(params, callbackContext);
            return true;
        } else if ("queryDownloadStatus".equals(action)) { // 查询下载状态
            queryDownloadStatus(params, callbackContext);
            return true;
        }
        return false;
    }

    /**
     * 下载视频
     */
    private void downloadVideo(String params, WVCallBackContext callbackContext) {
        if(TextUtils.isEmpty(params)){
            callbackContext.error();
            return;
        }

        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;

        JSONArray videoUrlArray = JSON.parseObject(params).getJSONArray("videoUrls");
        if(videoUrlArray == null || videoUrlArray.size() == 0){
            callbackContext.error();
            return;
        }
        //如果已经下载，则不下载
        for (int i = 0; i < videoUrlArray.size(); i++) {
            String videoUrl = videoUrlArray.getString(i);
            File videoFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(videoUrl) + "-pelrerix.mp4");
            if (videoFile.exists()) {
                mVideoDownLoadStatusMap.put(videoUrl, STATUS_DOWNLOAD_SUC);
                continue;
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                Item item = new Item();
                item.url = videoUrl;
                item.name = Md5Util.getTextMd5(videoUrl) + "-pelrerix.mp4";
                request.downloadList.add(item);
                // Queued URLs start at STATUS_DEFAULT; the listener moves them straight to success
                // or failure.
                mVideoDownLoadStatusMap.put(videoUrl, STATUS_DEFAULT);
            }
        }

        Downloader.getInstance().download(request, new SimpleDownloadListener() {
            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                mVideoDownLoadStatusMap.put(url, STATUS_DOWNLOAD_FAIL);
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                // A finished video is also copied to the album through FileUtil.saveToAlbum.
                mVideoDownLoadStatusMap.put(url, STATUS_DOWNLOAD_SUC);
                FileUtil.saveToAlbum(mContext, filePath);
            }
        });

        callbackContext.success();
    }

    /**
     * 查询下载状态
     */
    private void queryDownloadStatus(String params, WVCallBackContext callbackContext) {
        JSONArray videoUrlArray = JSON.parseObject(params).getJSONArray("videoUrls");
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        for (int i = 0; i < videoUrlArray.size(); i++) {
            String videoUrl = videoUrlArray.getString(i);
            if (TextUtils.isEmpty(videoUrl)) {
                continue;
            }

            if (mVideoDownLoadStatusMap.containsKey(videoUrl)) {
                data.put(videoUrl, mVideoDownLoadStatusMap.get(videoUrl));
            } else {
                File videoFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(videoUrl) + "-pelrerix.mp4");
                data.put(videoUrl, videoFile.exists() ? STATUS_DOWNLOAD_SUC : STATUS_DEFAULT);
            }
        }
        result.put("data",data);
        result.put("result", "success");
        callbackContext.success(result.toJSONString());
    }

    /**
     * 开始下载
     */
    private void openVideoTemplate(String params, WVCallBackContext callbackContext) {
        reSetTemplateDownLoadInfo(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyOpenTemplateFail();
            }
        }, OrangeUtil.getTemplateDownTimeOutMS());

        // Any exception while parsing or starting downloads, including a missing videoInfo,
        // removes the timeout, reports failure and calls error.
        try {
            JSONObject jo = JSON.parseObject(params);
            JSONArray templateArray = jo.getJSONArray("templates");
            JSONObject videoInfo = jo.getJSONObject("videoInfo");
            String videoUrl = videoInfo.getString("videoUrl");
            String srtUrl = videoInfo.getString("srtUrl");
            if (templateArray == null || templateArray.size() == 0) {
                callbackContext.error();
                return;
            }
            // Only the first template in the array is used.
            String templateUrl = templateArray.getJSONObject(0).getString("resourceUrl");
            //下载视频：
            File videoFile = new File(mVideoCacheFileDir,Md5Util.getTextMd5(videoUrl) + "-pelrerix.mp4");
            // A cached video counts as done at once, with progress 100 and its file recorded.
            if(videoFile.exists()){
                mDownLoadFileMap.put(TYPE_DOWNLOAD_VIDEO, videoFile);
                mDownLoadProgressMap.put(TYPE_DOWNLOAD_VIDEO, 100);
                goNextPageIfFinish(jo);
            } else {
                downloadFile(TYPE_DOWNLOAD_VIDEO, videoUrl, jo);
            }

            //下载字体
            try {
                JSONObject videoConfig = templateArray.getJSONObject(0).getJSONObject("extend").getJSONObject("videoConfig");
                JSONObject font = new JSONObject();
                font.put("typefaceName", videoConfig.getString("fontName"));
                font.put("typefaceUrl", videoConfig.getString("fontUrl"));
                JSONArray fontArray = new JSONArray();
                fontArray.add(font);
                mLiteEffectDownloader.downloadTypefaces(mContext, fontArray.toJSONString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            //下载字幕srt
            downloadFile(TYPE_DOWNLOAD_SRT, srtUrl, jo);
            //下载模板
            downloadTemplate(templateUrl, jo);
            //下载音乐
            downloadMusic(jo);
            // Success here means the downloads were started; completion shows as navigation and
            // failure as a toast.
            callbackContext.success();
        } catch (Throwable e) {
            mHandler.removeCallbacksAndMessages(null);
            notifyOpenTemplateFail();
            callbackContext.error();
            e.printStackTrace();
        }
    }

    /**
     * Music is ignored when the template lacks extend.videoConfig, or when the music id or the
     * configured music type (default "10") is empty.
     */
    @SuppressLint("CheckResult")
    private void downloadMusic(@NonNull JSONObject jo) {
        JSONObject template = jo.getJSONArray("templates").getJSONObject(0);
        if(template.getJSONObject("extend") == null || template.getJSONObject("extend").getJSONObject("videoConfig") == null ){
            mDownLoadIgnoreList.add(TYPE_DOWNLOAD_MUSIC);
            return;
        }

        JSONObject videoConfig = template.getJSONObject("extend").getJSONObject("videoConfig");
        String tid = template.getString(K_TID);
        String musicId = videoConfig.getString("musicId");
        String musicType = OrangeConfig.getInstance().getConfig("WVVideoThemeTemplate", "musicType", "10");
        if(TextUtils.isEmpty(musicId) && TextUtils.isEmpty(musicType)){
            mDownLoadIgnoreList.add(TYPE_DOWNLOAD_MUSIC);
            return;
        }
        if(TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicType)){
            mDownLoadIgnoreList.add(TYPE_DOWNLOAD_MUSIC);
            return;
        }

        // A non-numeric music type makes parseInt throw, which reaches the catch in
        // openVideoTemplate.
        Single<MusicUrlModel> mtopMusicSingle = mDataService.getMusicUrl(musicId, Integer.parseInt(musicType));
        // Captured so a response arriving after a reset is dropped.
        final int session = mSessionId;

        //mtop获取音乐url
        mtopMusicSingle.subscribe(musicUrlModel -> {
            if (session != mSessionId) {
                return;
            }
            // With no URL, music is ignored and completion is re-checked, since it may have been
            // the last pending type.
            if (musicUrlModel == null || TextUtils.isEmpty(musicUrlModel.url)) {
                mDownLoadIgnoreList.add(TYPE_DOWNLOAD_MUSIC);
                goNextPageIfFinish(jo);
            } else {
                //下载音乐
                String downloadUrl = musicUrlModel.url;
                downloadFile(TYPE_DOWNLOAD_MUSIC, downloadUrl, jo);
            }
        }, throwable -> {
            if (session != mSessionId) {
                return;
            }
            // On a request error the failure is recorded for statistics and the flow continues
            // without music.
            mDownLoadIgnoreList.add(TYPE_DOWNLOAD_MUSIC);
            TemplateStaUtil.EntryPage.onMusicMTopFailed(tid, musicId, Log.getStackTraceString(throwable));
            goNextPageIfFinish(jo);
        });
    }

    /**
     * Downloads one file for a type key and records its progress and file; an error in any of
     * these downloads fails the whole template flow.
     */
    private void downloadFile(String name, String url, JSONObject jo) {
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;
        Item item = new Item(url);
        if (TYPE_DOWNLOAD_MUSIC.equals(name)) {
            // Music is named "bgmMusic-" plus the last path segment of its URL.
            item.name = "bgmMusic-"+new File(Uri.parse(url).getPath()).getName();
        } else if (TYPE_DOWNLOAD_VIDEO.equals(name)) {
            // The video's template-specific name is checked in the cache directory first, and an
            // existing file finishes this type without downloading.
            item.name = Md5Util.getTextMd5(url) + "-pelrerixTemplate.mp4";
            File videoFile = new File(mVideoCacheFileDir, item.name);
            if(videoFile.exists()){
                mDownLoadFileMap.put(name, videoFile);
                mDownLoadProgressMap.put(name, 100);
                goNextPageIfFinish(jo);
                return;
            }
        } else {
            // Other types, the subtitle here, get a millisecond timestamp prefix so repeated runs
            // do not reuse the same name.
            item.name = System.currentTimeMillis() + new File(Uri.parse(url).getPath()).getName();
        }

        request.downloadList.add(item);
        final int session = mSessionId;

        Downloader.getInstance().download(request, new SimpleDownloadListener() {
            @Override
            public void onDownloadError(String downloadUrl, int errorCode, String msg) {
                if (session != mSessionId) {
                    return;
                }
                notifyOpenTemplateFail();
            }

            @Override
            public void onDownloadProgress(int process) {
                if (session != mSessionId) {
                    return;
                }
                mDownLoadProgressMap.put(name, process);
                notifyOpenVideoTemplateProgress();
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                if (session != mSessionId) {
                    return;
                }
                //视频下载完成后，同步到相册
                if (TYPE_DOWNLOAD_VIDEO.equals(name) && FileUtil.saveToAlbum(mContext, filePath)) {
                    File videoFile = new File(mVideoCacheFileDir, Md5Util.getTextMd5(url) + "-pelrerix.mp4");
                    if (videoFile.exists()) {
                        mDownLoadFileMap.put(name, videoFile);
                        mDownLoadProgressMap.put(name, 100);
                        goNextPageIfFinish(jo);
                        return;
                    }
                }
                mDownLoadFileMap.put(name, new File(filePath));
                mDownLoadProgressMap.put(name, 100);
                goNextPageIfFinish(jo);
            }
        });
    }

    /**
     * Only one template download runs at a time; starting another cancels the previous task by its
     * stored id.
     */
    private void downloadTemplate(String templateUrl, JSONObject jo) {
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        DownloadRequest request = new DownloadRequest();
        request.downloadParam.bizId = "onion_le";
        request.downloadParam.network = 7;
        request.downloadParam.useCache = true;
        Item item = new Item(templateUrl);
        request.downloadList.add(item);

        mDownloadTaskId = Downloader.getInstance().download(request, new SimpleDownloadListener() {
            @Override
            public void onDownloadProgress(int process) {
                // Capped at 99 so the template only reaches 100 after unzipping; e.g. a reported
                // 100 shows as 99 until onSuccess stores 100.
                mDownLoadProgressMap.put(TYPE_DOWNLOAD_TEMPLATE, process >= 100 ? 99 : process);
                notifyOpenVideoTemplateProgress();
            }

            @Override
            public void onDownloadError(String url, int errorCode, String msg) {
                notifyOpenTemplateFail();
            }

            @Override
            public void onDownloadFinish(String url, String filePath) {
                //解压
                unzipTemplate(filePath, new LiteEffectDownloader.OnGetResultCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        mDownLoadProgressMap.put(TYPE_DOWNLOAD_TEMPLATE, 100);
                        mDownLoadFileMap.put(TYPE_DOWNLOAD_TEMPLATE, result);
                        goNextPageIfFinish(jo);
                    }

                    @Override
                    public void onFail(String msg) {
                        notifyOpenTemplateFail();
                    }
                });
            }
        });
    }

    /**
     * Overall progress is the minimum over non-ignored types; e.g. video 100, subtitle 40,
     * template 99, music ignored gives 40, shown as 0.4.
     */
    private void notifyOpenVideoTemplateProgress() {
        int totalProgress = 100;
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String type = DOWNLOAD_MAP.get(i);
            if(mDownLoadIgnoreList.contains(type)){
                continue;
            }
            if(mDownLoadProgressMap.get(type)==null){
                totalProgress = Math.min(totalProgress, 0);
            }else{
                totalProgress = Math.min(totalProgress, mDownLoadProgressMap.get(type));
            }
        }
        if(mLoadingFragment != null){
            mLoadingFragment.setProgress(totalProgress / 100f);
        }
    }

    /**
     * Cancels any running unzip, then extracts into a "le_template_unzip" folder beside the zip;
     * an empty path fails synchronously.
     */
    private void unzipTemplate(String templateZipFilePath, LiteEffectDownloader.OnGetResultCallback<File> callback) {
        if (mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
        if(TextUtils.isEmpty(templateZipFilePath)){
            callback.onFail("unzip fail: zipFilePath empty");
            return;
        }
        File zipFile = new File(templateZipFilePath);
        File parentDir = new File(zipFile.getParentFile(), "le_template_unzip");
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }

        mUnZipTask = new LiteEffectDownloader.UnZipTask(callback);
        mUnZipTask.execute(zipFile, parentDir);
    }

    /**
     * Bumps the session, cancels running tasks, removes pending timeouts and clears per-run
     * progress, files and ignored types; with show true it also shows the loading dialog.
     */
    private void reSetTemplateDownLoadInfo(boolean show) {
        reSetDownloadTask();
        mHandler.removeCallbacksAndMessages(null);
        mDownLoadProgressMap.clear();
        mDownLoadFileMap.clear();
        mDownLoadIgnoreList.clear();
        if(!show){
            return;
        }
        if(mLoadingFragment == null){
            mLoadingFragment = new LiteEffectLoadingFragment();
        }
        if(!mLoadingFragment.isAdded()){
            // The dialog is only shown from a FragmentActivity context, and errors while showing
            // it are printed and swallowed.
            if(mContext instanceof FragmentActivity){
                try{
                    mLoadingFragment.show(((FragmentActivity) mContext).getSupportFragmentManager(), "lite_effect_downloading");
                    mLoadingFragment.setTitle("模版加载中");
                }catch (Throwable throwable){
                    throwable.printStackTrace();
                }
            }
        }
    }

    /**
     * Reset runs first, so the session changes and late callbacks from this run are dropped.
     */
    private void notifyOpenTemplateFail() {
        reSetTemplateDownLoadInfo(false);
        ToastUtil.showToast(mContext, "模版加载失败");
        if(mLoadingFragment != null){
            mLoadingFragment.dismiss();
        }
    }

    /**
     * Navigation needs every non-ignored type to have an existing recorded file and a progress
     * that is absent or exactly 100; any other state returns and waits for a later call.
     */
    private void goNextPageIfFinish(JSONObject jo) {
        notifyOpenVideoTemplateProgress();
        JSONArray templateArray = jo.getJSONArray("templates");
        JSONObject videoInfo = jo.getJSONObject("videoInfo");
        if (videoInfo == null || templateArray == null || templateArray.size() == 0) {
            return;
        }
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String type = DOWNLOAD_MAP.get(i);
            if(mDownLoadIgnoreList.contains(type)){
                continue;
            }
            if (mDownLoadProgressMap.get(type) != null && mDownLoadProgressMap.get(type) != 100) {
                return; //下载没有完成
            } else if (mDownLoadFileMap.get(type)==null || !mDownLoadFileMap.get(type).exists()) {
                return;//文件不存在
            }
        }

        //跳转页面
        Uri.Builder builder = Uri.parse(PATH_RECORD).buildUpon();
        builder.appendQueryParameter("le_temp_list", templateArray.toJSONString());
        builder.appendQueryParameter("le_temp_info", videoInfo.toJSONString());
        builder.appendQueryParameter("itemId", videoInfo.getString("itemId"));
        builder.appendQueryParameter("liveId", videoInfo.getString("liveId"));
        for (int i = 0; i < DOWNLOAD_MAP.size(); i++) {
            String type = DOWNLOAD_MAP.get(i);
            if(mDownLoadIgnoreList.contains(type)){
                continue;
            }
            if (mDownLoadFileMap.get(type) != null && mDownLoadFileMap.get(type).exists()) {
                builder.appendQueryParameter(type, mDownLoadFileMap.get(type).getAbsolutePath());
            }
        }

        JSONObject pubParams = jo.getJSONObject("pubParams");
        if (pubParams == null) {
            pubParams = new JSONObject();
        }
        Iterator<Map.Entry<String, Object>> iterator = pubParams.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> next = iterator.next();
            if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null && !TextUtils.isEmpty(next.getValue().toString())) {
                builder.appendQueryParameter(next.getKey(), next.getValue().toString());
            }
        }
        // The timeout is removed after navigating so it cannot show a failure toast for a run that
        // succeeded.
        mLoadingFragment.dismissAllowingStateLoss();
        Nav.from(mContext).toUri(builder.build());
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Bumping the session first makes any callback still arriving from the cancelled work a no-op.
     */
    public void reSetDownloadTask() {
        mSessionId++;
        if (mDownloadTaskId != Integer.MAX_VALUE) {
            Downloader.getInstance().cancel(mDownloadTaskId);
        }
        if (mUnZipTask != null) {
            mUnZipTask.cancel(true);
        }
    }

    /**
     * Gives empty progress and onFinish handlers so each listener above overrides only the
     * callbacks it uses.
     */
    public abstract static class SimpleDownloadListener implements DownloadListener {
        @Override
        public void onDownloadProgress(int percent) {

        }

        @Override
        public void onFinish(boolean allSucceeded) {

        }
    }
}
