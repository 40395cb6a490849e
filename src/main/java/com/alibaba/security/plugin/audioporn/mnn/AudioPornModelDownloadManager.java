/*
 * Decides whether to fetch the model file or reuse a local copy, keyed by the model version kept
 * in the "lrc_sdk" SharedPreferences. The model always lives at one fixed path,
 * porn/audio_porn.mnn under the external cache dir. downloadModel falls back to the existing file
 * when the config has no version or url. When the versions match it reports that path at once;
 * otherwise an AsyncTask downloads the file and the version is recorded only after success.
 * mIsModelDownloading blocks overlapping requests and is cleared when each path finishes.
 */
package com.alibaba.security.plugin.audioporn.mnn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.security.plugin.audioporn.model.AudioConfig;
import com.alibaba.security.plugin.audioporn.utils.FileUtils;

import java.io.File;

public class AudioPornModelDownloadManager extends BaseModelDownloadManager {
    /**
     * Holds the version of the last successfully downloaded model.
     */
    private static final String KEY_LRC_SDK_SHARED_PREF_AUDIO_PORN_MODEL_VERSION
        = "key_lrc_sdk_shared_pref_audio_porn_model_version";
    private final String mModelDownloadPath; // SDK模型保存地址
    private final SharedPreferences mSharedPreferences;
    private boolean mIsModelDownloading; // 算法模型是否正在下载

    public AudioPornModelDownloadManager(Context context, OnModelDownloadListener listener) {
        super(context, listener);
        mSharedPreferences = context.getSharedPreferences("lrc_sdk",
            Context.MODE_PRIVATE);
        // Each download overwrites this same file.
        mModelDownloadPath=context.getExternalCacheDir().getAbsolutePath()+ File.separator+"porn"+File.separator+"audio_porn"+".mnn";
    }
    /**
     * 下载模型
     */
    public void downloadModel(AudioConfig audioConfig) {
        // A request made while a download is running is ignored.
        if (mIsModelDownloading) {
            return;
        }
        mIsModelDownloading = true;
        // With no config, no algoModel, no version or an empty url, the previously saved file is
        // used.
        if (audioConfig == null
            || audioConfig.algoModel == null
            || audioConfig.algoModel.version == null
            || TextUtils.isEmpty(audioConfig.algoModel.url)) {
            // 加载老的模型文件
            useOldModel();
            return;
        }
        String configVersion = audioConfig.algoModel.version;
        String localVersion = mSharedPreferences
            .getString(KEY_LRC_SDK_SHARED_PREF_AUDIO_PORN_MODEL_VERSION, "");
        // 如果模型版本号不相同，重新下载
        if (TextUtils.isEmpty(localVersion) || !localVersion.equals(configVersion)) {
            doDownloadModel(audioConfig.algoModel.url, configVersion);
        } else {
            mIsModelDownloading = false;
            // 如果模型版本号相同，直接加载模型文件
            reportLog(DOWNLOAD_SUCCESS, "local has model");
            // The success callback runs synchronously on the caller's thread.
            mOnModelDownloadListener.onDownloadSucceed(mModelDownloadPath);
        }
    }

    /**
     * 执行模型下载任务
     *
     * @param configUrl     下载地址
     * @param configVersion 版本号
     */
    private void doDownloadModel(String configUrl, String configVersion) {
        mIsModelDownloading = true;
        // 开启异步线程去下载模型文件
        new SdkModelDownloadTask(configVersion).execute(configUrl);
    }

    @SuppressLint("StaticFieldLeak")
    private class SdkModelDownloadTask extends AsyncTask<String, String, Pair<Boolean, String>> {
        private final String version;

        public SdkModelDownloadTask(String configVersion) {
            this.version = configVersion;
        }

        @Override
        protected Pair<Boolean, String> doInBackground(String... strings) {
            // Runs on a background thread and returns a success flag with a message.
            return doDownloadSdkModel(strings[0], mModelDownloadPath);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, and the flag is cleared before the listener
            // is called.
            mIsModelDownloading = false;
            if (result.first) {
                doDownloadModelSuccess(version, mModelDownloadPath);
            } else {
                doDownloadModelFail(result.second);
            }
        }
    }

    /**
     * 下载全部模型成功
     *
     * @param configVersion 配置version
     */
    private void doDownloadModelSuccess(String configVersion, String saveFile) {
        // The version is saved only after the listener is told, so a download that fails leaves
        // the old version and is retried next time.
        mOnModelDownloadListener.onDownloadSucceed(saveFile);

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_LRC_SDK_SHARED_PREF_AUDIO_PORN_MODEL_VERSION, configVersion);
        editor.apply();

        reportLog(DOWNLOAD_SUCCESS, "download all model success");
    }

    /**
     * 下载模型失败
     */
    private void doDownloadModelFail(String message) {
        // The failure message from doDownloadSdkModel is passed to the listener.
        mOnModelDownloadListener.onDownloadFail(message);
        reportLog(DOWNLOAD_SUCCESS, message);
    }

    /**
     * 使用老的模型文件
     */
    private void useOldModel() {
        // Reuses a file left by an earlier download, if one exists.
        if (FileUtils.isFileExist(mModelDownloadPath)) {
            mOnModelDownloadListener.onDownloadSucceed(mModelDownloadPath);
            reportLog(DOWNLOAD_SUCCESS, "use old model");
        } else {
            mOnModelDownloadListener.onDownloadFail("config data is empty and old model is empty");
            reportLog(DOWNLOAD_ERROR, "config data is empty and old model is empty");
        }
        mIsModelDownloading = false;
    }
}
