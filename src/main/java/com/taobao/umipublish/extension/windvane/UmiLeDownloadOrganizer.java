/*
 * Prepares a template for playback by chaining asynchronous steps: download the resource, parse
 * its model, resolve a music URL through the data service, then download that audio. Each step
 * announces itself through onStepStart, and the chain ends with exactly one onOrganizeSuccess or
 * onOrganizeError carrying the step where it stopped. A single TemplateModel per organize call is
 * filled in by the callbacks as the chain advances. Typeface downloads start during parsing but
 * run on their own and never affect the listener.
 */
package com.taobao.umipublish.extension.windvane;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.TextLoader;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.ugcvision.liteeffect.LiteEffectDownloader;
import com.taobao.ugcvision.liteeffect.LiteEffectModelParser;
import com.taobao.ugcvision.liteeffect.facade.TemplateMeta;
import com.taobao.ugcvision.liteeffect.provider.OnGetResultCallback;
import com.taobao.umipublish.biz.provider.UmiResProvider;
import com.taobao.umipublish.util.FileUtil;
import com.taobao.umipublish.util.UmiLog;

import io.reactivex.Single;

import java.io.File;
import java.io.IOException;

public class UmiLeDownloadOrganizer {

    /**
     * Holds the results shared across the step callbacks. The fields are volatile so that values
     * written inside a callback are visible to whichever thread later reads them.
     */
    public static class TemplateModel {

        /**
         * Assigned before prepare starts, so the listener can reach the parser even when
         * preparation fails.
         */
        public volatile LiteEffectModelParser modelParser;

        /**
         * True when the parsed template lists its own audios. In that case the results of the
         * music URL request are ignored and no music is downloaded.
         */
        public volatile boolean buildIn;

        public volatile File resourcePath;
        public volatile File musicPath;
    }

    public interface OnOrganizeListener {
        int STEP_DOWNLOAD_RESOURCE = 0;
        int STEP_PARSE_MODEL = 1;
        int STEP_FETCH_MUSIC_INFO = 2;
        int STEP_DOWNLOAD_MUSIC = 3;

        void onStepStart(int step);

        void onOrganizeSuccess(TemplateModel model, int step);

        void onOrganizeError(TemplateModel model, String error, int step);
    }

    private Context mContext;

    private DataService mDataService;
    private LiteEffectDownloader mLiteEffectDownloader;

    /**
     * Used to deliver the music download outcome on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UmiLeDownloadOrganizer(Context context) {
        mDataService = DataService.newInstance();
        mLiteEffectDownloader = new LiteEffectDownloader();
        this.mContext = context;
    }

    public void organize(@NonNull String resourceUrl, String musicId, String musicType, String typefaces,
        @NonNull OnOrganizeListener onOrganizeListener) {
        // A fresh model per call keeps concurrent organize calls from sharing results.
        final TemplateModel templateModel = new TemplateModel();
        downloadResource(templateModel, resourceUrl, musicId, musicType, typefaces, onOrganizeListener);
    }

    private void downloadResource(final TemplateModel templateModel, String resourceUrl, final String musicId,
        final String musicType, final String typefaces, final OnOrganizeListener onOrganizeListener) {
        onOrganizeListener.onStepStart(OnOrganizeListener.STEP_DOWNLOAD_RESOURCE);
        mLiteEffectDownloader.downloadResource(mContext, resourceUrl, new OnGetResultCallback<File>() {
            @Override
            public void onSuccess(File templateModelFile) {
                // A null or missing file counts as a failure of the download step, and parsing is
                // not attempted.
                if (templateModelFile != null && templateModelFile.exists()) {
                    templateModel.resourcePath = templateModelFile;
                    parseModel(templateModel, musicId, musicType, typefaces, onOrganizeListener);
                } else {
                    onOrganizeListener.onOrganizeError(templateModel, "资源文件不存在", OnOrganizeListener.STEP_DOWNLOAD_RESOURCE);
                }
            }

            @Override
            public void onFail(String errorMessage) {
                onOrganizeListener.onOrganizeError(templateModel, "模板下载失败", OnOrganizeListener.STEP_DOWNLOAD_RESOURCE);
            }
        });
    }

    private void parseModel(final TemplateModel templateModel, final String musicId, final String musicType,
        final String typefaces, final OnOrganizeListener onOrganizeListener) {
        onOrganizeListener.onStepStart(OnOrganizeListener.STEP_PARSE_MODEL);
        // A non-Activity context or a missing resource ends the chain at the parse step before any
        // typeface is fetched.
        if (!(mContext instanceof Activity) || templateModel.resourcePath == null) {
            onOrganizeListener.onOrganizeError(templateModel, "系统异常", OnOrganizeListener.STEP_PARSE_MODEL);
            return;
        }
        // Runs synchronously, but each typeface download completes on its own, and the chain does
        // not wait for it.
        downloadTypefaces(mContext, typefaces);

        final LiteEffectModelParser modelParser = new LiteEffectModelParser(mContext);
        templateModel.modelParser = modelParser;
        modelParser.prepare(templateModel.resourcePath.getAbsolutePath(), new LiteEffectModelParser.OnPrepareListener() {
            @Override
            public void onPrepared() {
                TemplateMeta templateMeta = modelParser.getTemplateMeta();
                // Without template audios, the caller's musicId and musicType decide whether
                // external music is fetched and downloaded.
                if (templateMeta == null || templateMeta.getAudios() == null || templateMeta.getAudios().size() <= 0) {
                    templateModel.buildIn = false;
                    fetchMusicInfo(templateModel, musicId, musicType, onOrganizeListener);
                } else {
                    templateModel.buildIn = true;
                    // Each built-in audio goes through the same argument checks. A false return
                    // means fetchMusicInfo has already reported success or an error, so the loop
                    // returns to avoid a second report. For example, an audio with empty id and
                    // type ends the chain with success at STEP_FETCH_MUSIC_INFO.
                    for (int i = 0; i < templateMeta.getAudios().size(); i++) {
                        TemplateMeta.AudioInfo audioInfo = templateMeta.getAudios().get(i);
                        boolean result =
                            fetchMusicInfo(templateModel, audioInfo.audioId, audioInfo.audioType, onOrganizeListener);
                        if (!result) {
                            return;
                        }
                    }
                    // Reached only when every built-in audio returned true, that is, its request
                    // was issued.
                    onOrganizeListener.onOrganizeSuccess(templateModel, OnOrganizeListener.STEP_PARSE_MODEL);
                }
            }

            @Override
            @SuppressLint("StaticFieldLeak")
            public void onPrepareFailed() {
                onOrganizeListener.onOrganizeError(templateModel, "模板解析失败", OnOrganizeListener.STEP_PARSE_MODEL);
                // Deletes the downloaded resource in the background after the error is reported,
                // keeping disk work off the callback thread.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        FileUtil.deleteRecursive(templateModel.resourcePath);
                        return null;
                    }
                }.execute();
            }
        });
    }

    @SuppressLint("CheckResult")
    private boolean fetchMusicInfo(final TemplateModel templateModel, final String musicId, final String musicType,
        final OnOrganizeListener onOrganizeListener) {
        onOrganizeListener.onStepStart(OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
        // Both empty means no music was requested. The chain ends successfully here, and false
        // stops a built-in audio loop.
        if (TextUtils.isEmpty(musicId) && TextUtils.isEmpty(musicType)) {
            onOrganizeListener.onOrganizeSuccess(templateModel, OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
            return false;
        }

        // Exactly one of the two being present is treated as a missing parameter.
        if (TextUtils.isEmpty(musicId) || TextUtils.isEmpty(musicType)) {
            onOrganizeListener.onOrganizeError(templateModel, "缺少参数", OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
            return false;
        }

        // musicType must be a decimal integer here; any other text ends the chain with an error.
        int musicTypeValue;
        try {
            musicTypeValue = Integer.parseInt(musicType);
        } catch (NumberFormatException e) {
            onOrganizeListener.onOrganizeError(templateModel, "缺少参数", OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
            return false;
        }
        Single<MusicUrlModel> musicSingle = mDataService.getMusicUrl(musicId, musicTypeValue);

        // The returned Disposable is not kept, so the subscription cannot be cancelled from here.
        musicSingle.subscribe(musicUrlModel -> {
            // For built-in templates the URL is not used, so both success and failure are silently
            // dropped.
            if (!templateModel.buildIn) {
                if (musicUrlModel == null || TextUtils.isEmpty(musicUrlModel.url)) {
                    onOrganizeListener.onOrganizeError(templateModel, "资源下载失败",
                        OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
                } else {
                    doDownloadMusic(templateModel, musicUrlModel.url, onOrganizeListener);
                }
            }
        }, throwable -> {
            if (!templateModel.buildIn) {
                onOrganizeListener.onOrganizeError(templateModel, "资源下载失败", OnOrganizeListener.STEP_FETCH_MUSIC_INFO);
            }
        });
        // True only means the request was issued. Any outcome arrives later through the
        // subscription.
        return true;
    }

    private void doDownloadMusic(final TemplateModel templateModel, String musicUrl,
        final OnOrganizeListener onOrganizeListener) {
        onOrganizeListener.onStepStart(OnOrganizeListener.STEP_DOWNLOAD_MUSIC);
        mLiteEffectDownloader.downloadAudio(mContext, musicUrl, new OnGetResultCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Posting to the main handler delivers the outcome on the main thread.
                mMainHandler.post(() -> {
                    if (file != null && file.exists()) {
                        templateModel.musicPath = file;
                        onOrganizeListener.onOrganizeSuccess(templateModel, OnOrganizeListener.STEP_DOWNLOAD_MUSIC);
                    } else {
                        // Routes through this callback's onFail, which posts again, so the error
                        // arrives one main-loop turn later with the same message.
                        onFail("");
                    }
                });
            }

            @Override
            public void onFail(String e) {
                mMainHandler.post(() -> onOrganizeListener.onOrganizeError(templateModel, "资源下载失败",
                    OnOrganizeListener.STEP_DOWNLOAD_MUSIC));
            }
        });
    }

    /**
     * Expects a JSON array of objects with typefaceName and typefaceUrl. Hyphens are removed from
     * each name, so "Foo-Bold" is stored as "FooBold.ttf".
     */
    public void downloadTypefaces(final Context context, final String typefaces) {
        if (!TextUtils.isEmpty(typefaces)) {
            JSONArray typefaceArr = JSON.parseArray(typefaces);
            for (int i = 0; i < typefaceArr.size(); i++) {
                JSONObject typefaceObj = typefaceArr.getJSONObject(i);
                downloadTypeface(context, typefaceObj.getString("typefaceName").replace("-", ""),
                    typefaceObj.getString("typefaceUrl"));
            }
        }
    }

    private void downloadTypeface(Context context, final String typefaceName, final String url) {
        // Typefaces are cached under the app cache directory, in the TextLoader.TYPEFACE
        // subfolder.
        File userTypeface = new File(context.getCacheDir(), TextLoader.TYPEFACE);
        userTypeface.mkdirs();
        final File target = new File(userTypeface, typefaceName + ".ttf");
        // A name that resolves outside the typeface folder, such as one containing "../", is
        // logged and skipped.
        if (!isInsideDirectory(userTypeface, target)) {
            UmiLog.d("typefaces", "downloadTypeface invalid name:" + typefaceName);
            return;
        }
        // An existing file is treated as already downloaded, so a cached typeface is never fetched
        // again.
        if (target.exists()) {
            UmiLog.d("typefaces", "downloadTypeface exists return:" + target);
            return;
        }
        // 下载
        UmiResProvider umiResProvider = new UmiResProvider();
        umiResProvider
            .get(context.getApplicationContext(), "liteeffect_typeface", url, true,
                new com.taobao.umipublish.biz.provider.OnGetResultCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    // The provider returns a directory, and only the first regular .ttf file
                    // inside it is used.
                    if (file == null || !file.exists()) {
                        return;
                    }
                    // 取下载的字体文件
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File tempFile : files) {
                        if (tempFile.isDirectory() || !tempFile.getName().endsWith(".ttf")) {
                            continue;
                        }
                        UmiLog.d("typefaces", "UmiResProvider downloadTypeface onSuccess:" + tempFile);
                        try {
                            // Any failure during the copy deletes the target, so a partial file is
                            // not later mistaken for a cached typeface by the exists check.
                            target.createNewFile();
                            com.taobao.android.ugcvision.template.util.FileUtil.copyFile(tempFile.getAbsolutePath(),
                                target.getAbsolutePath());
                        } catch (Throwable e) {
                            UmiLog.d("typefaces", "UmiResProvider downloadTypeface onFail:" + e.getMessage());
                            com.taobao.android.ugcvision.template.util.FileUtil.deleteFile(target);
                        }

                        // Stops after the first .ttf file, whether its copy succeeded or not.
                        break;
                    }
                }

                @Override
                public void onFail(String s) {
                    // Failures are only logged, and the typeface is simply not available.
                    UmiLog.d("typefaces", "UmiResProvider downloadTypeface onFail:" + s);
                }
            });
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * keeps a sibling such as "/cache/fonts2" from matching the directory "/cache/fonts". An
     * IOException counts as outside, so the typeface is skipped.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
