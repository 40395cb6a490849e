/*
 * Returns a local copy of a remote resource, reusing an on-disk cache when it is still intact and
 * downloading otherwise. Each resource lives in <external cache>/umi_res/<namespace>/<resDirName
 * or md5 of url>. A .verify.json inside that directory records the path, size and modification
 * time of every file that was delivered. get first runs a cheap existence check; if the directory
 * exists, VerifyTask compares the record with the disk off the main thread, and any mismatch
 * deletes the directory and falls back to a download. After a successful download,
 * WriteVerifyInfoTask writes a fresh record in the background.
 */
package com.taobao.umipublish.biz.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.umipublish.util.FileUtil;
import com.taobao.umipublish.util.StringUtil;

import java.io.File;
import java.util.List;

public class UmiResProvider {
    private UmiResDownloader mResDownloader;

    public UmiResProvider() {
        mResDownloader = new UmiResDownloader();
    }

    /**
     * 1、如果缓存中存在资源，则使用缓存中的
     * 2、如果下载成功，但是解压失败，会删除资源文件夹，不会回调onSuccess
     * @param context context
     * @param namespace 业务命名空间
     * @param resDirName 资源文件名，如果没有则使用url的md5值
     * @param downloadName 下载文件名
     * @param url 资源url
     * @param disableCache 禁用缓存
     * @param isUnZip 是否需要解压缩
     * @param callback 资源获取结果回调
     */
    public void get(@NonNull Context context, @NonNull String namespace, @Nullable String resDirName,
                    @Nullable String downloadName, @NonNull String url, boolean disableCache,
                    boolean isUnZip, @NonNull final OnGetResultCallback<File> callback) {
        // Packs the separate arguments into a ResOption so that every overload shares one code
        // path.
        ResOption option = new ResOption();
        option.disableCache = disableCache;
        option.namespace = namespace;
        option.resDirName = resDirName;
        option.downloadName = downloadName;
        option.url = url;
        option.needUnzip = isUnZip;
        get(context, option, callback);
    }

    public void get(@NonNull final Context context, @NonNull final ResOption resOption,
                    @NonNull final OnGetResultCallback<File> callback) {
        // A null directory means no name could be derived or external storage has no cache dir.
        // Nothing can be cached then, so the call fails.
        final File resDir = getResDir(context, resOption.namespace, resOption.resDirName, resOption.url);
        if (resDir == null) {
            callback.onFail("get res dir error.");
            return;
        }

        // disableCache skips verification and downloads without first deleting what is already in
        // resDir. Otherwise a missing directory alone forces a download.
        boolean needDownloadBeforeCheck = resOption.disableCache
            || !fastCheckCacheExist(context, resOption.namespace, resOption.resDirName, resOption.url);
        if (needDownloadBeforeCheck) {
            download(context, resOption.namespace, resOption.resDirName, resOption.downloadName,
                    resOption.url, resDir, resOption.needUnzip, callback);
        } else {
            checkExistAndValid(context, resOption.namespace, resOption.resDirName, resOption.url,
                    new OnGetResultCallback<File>() {

                        @Override
                        public void onSuccess(File file) {
                            callback.onSuccess(file);
                        }

                        @Override
                        public void onFail(String msg) {
                            // The stale directory, including its old .verify.json, is removed
                            // before the new download so that old files cannot mix with the new
                            // ones.
                            FileUtil.deleteRecursive(resDir);
                            download(context, resOption.namespace, resOption.resDirName, resOption.downloadName,
                                    resOption.url, resDir, resOption.needUnzip, callback);
                        }
                    });
        }

    }

    /**
     * 1、如果缓存中存在资源，则使用缓存中的
     * 2、如果下载成功，但是解压失败，会删除资源文件夹，不会回调onSuccess
     * @param context context
     * @param namespace 业务命名空间
     * @param url 资源url
     * @param isUnZip 是否需要解压缩
     * @param callback 资源获取结果回调
     */
    public void get(@NonNull Context context, @NonNull String namespace, @NonNull String url,
                    boolean isUnZip, @NonNull final OnGetResultCallback<File> callback) {
        // Convenience form: the directory is named after the url's md5, no explicit download name
        // is given, and the cache is used.
        this.get(context, namespace, null, null, url, false, isUnZip, callback);
    }

    private void download(@NonNull final Context context, @NonNull final String namespace,
                          @Nullable final String resDirName, @Nullable final String downloadName,
                          final @NonNull String url, @NonNull final File resDir,
                          boolean isUnZip, @NonNull final OnGetResultCallback<File> callback) {
        // Wraps the caller's callback so that every successful download also records a verify file
        // for the next cache check.
        OnGetResultCallback<File> onGetFileCallback = new OnGetResultCallback<File>() {

            @Override
            public void onSuccess(File file) {
                // The verify file is resolved from the same namespace, name and url as resDir, so
                // it lands inside resDir as .verify.json.
                File verifyFile = getVerifyFile(context, namespace, resDirName, url);
                // The file is the downloaded file itself when nothing is unpacked, or the unzip
                // result otherwise. WriteVerifyInfoTask records which of the two it got.
                new WriteVerifyInfoTask().execute(file, verifyFile);
                // The caller is notified right away, without waiting for the verify record to be
                // written.
                callback.onSuccess(file);
            }

            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }
        };
        if (isUnZip) {
            mResDownloader.downloadAndUnzip(namespace, url, resDir, downloadName, onGetFileCallback);
        } else {
            mResDownloader.download(namespace, url, resDir, downloadName, onGetFileCallback);
        }
    }

    /**
     * Only tests that the resource directory exists and does not examine its contents, which is
     * why get follows a positive answer with checkExistAndValid.
     */
    public boolean fastCheckCacheExist(@NonNull Context context, @NonNull String namespace, @Nullable String resDirName,
                                       @Nullable String url) {
        File resDir = getResDir(context, namespace, resDirName, url);
        return resDir != null && resDir.exists();
    }

    /**
     * On success, reports the cached file or directory through the callback. Reports "invalid
     * cache" when the verify record cannot be read, cannot be parsed or no longer matches the
     * disk.
     */
    public void checkExistAndValid(@NonNull Context context, @NonNull String namespace, @Nullable String resDirName,
                                   @Nullable String url, @NonNull OnGetResultCallback<File> callback) {
        File verifyFile = getVerifyFile(context, namespace, resDirName, url);
        new VerifyTask(callback).execute(verifyFile);
    }

    @Nullable
    private File getResDir(@NonNull Context context, @NonNull String namespace, @Nullable String resDirName,
                           @Nullable String url) {
        String fileName;
        // Example: with resDirName null, the directory is named StringUtil.getMd5(url). An
        // explicit resDirName takes priority, so the same directory is reused even when the url
        // changes.
        if (TextUtils.isEmpty(resDirName)) {
            fileName = StringUtil.getMd5(url);
        } else {
            fileName = resDirName;
        }
        // An empty name would make resDir the namespace directory shared by all resources, so it
        // is rejected.
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File cacheRoot = getCacheRoot(context);
        if (cacheRoot == null) {
            return null;
        }
        File baseDir = new File(cacheRoot, namespace);
        return new File(baseDir, fileName);
    }

    @Nullable
    private File getVerifyFile(@NonNull Context context, @NonNull String namespace, @Nullable String resDirName,
                               @Nullable String url) {
        File dir = getResDir(context, namespace, resDirName, url);
        if (dir != null) {
            return new File(dir, ".verify.json");
        }
        return null;
    }

    @Nullable
    private File getCacheRoot(@NonNull Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, and every path
        // helper then returns null.
        File systemCache = context.getExternalCacheDir();
        if (systemCache == null) {
            return null;
        }
        return new File(systemCache, "umi_res");
    }

    /**
     * Input is the verify file; output is the cached resource, or null when any check fails.
     */
    private static class VerifyTask extends AsyncTask<File, Void, File> {
        private OnGetResultCallback<File> mCallback;

        public VerifyTask(OnGetResultCallback<File> callback) {
            mCallback = callback;
        }

        @Override
        protected File doInBackground(File... files) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            if (files == null || files[0] == null) {
                return null;
            }

            String jsonStr = FileUtil.readStringFromFile(files[0]);
            if (jsonStr == null) {
                return null;
            }

            VerifyInfo verifyInfo;
            try {
                // A parse exception counts as an invalid cache rather than an error.
                verifyInfo = JSON.parseObject(jsonStr, VerifyInfo.class);
            } catch (Exception e) {
                return null;
            }

            if (verifyInfo == null || verifyInfo.files == null) {
                return null;
            }

            // verify
            List<VerifyInfo.FileInfo> fileInfos = verifyInfo.files;
            for (VerifyInfo.FileInfo fileInfo : fileInfos) {
                File f = new File(fileInfo.path);
                // Each recorded file must still exist with exactly the stored size and
                // modification time. One mismatch, such as 1024 bytes on record but 1000 on disk,
                // rejects the whole cache.
                if (!f.exists() || !(f.length() == fileInfo.size) || f.lastModified() != fileInfo.lastModified) {
                    return null;
                }
            }
            // A single file that was not unpacked is returned as that file. Otherwise the
            // directory holding .verify.json, which is resDir, is returned.
            if (verifyInfo.isOriginFile) {
                return new File(verifyInfo.files.get(0).path);
            }
            return files[0].getParentFile();
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                mCallback.onSuccess(file);
            } else {
                mCallback.onFail("invalid cache");
            }
        }
    }

    /**
     * Takes (downloaded result, verify file) and writes a JSON VerifyInfo describing every regular
     * file under the result.
     */
    private static class WriteVerifyInfoTask extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... files) {
            if (files == null || files.length < 2 || files[0] == null || files[1] == null) {
                return null;
            }

            File verifyFile = files[1];
            // Creates resDir if it does not exist yet, so the write has a directory to go into.
            if (!verifyFile.getParentFile().exists()) {
                verifyFile.getParentFile().mkdirs();
            }

            VerifyInfo verifyInfo = new VerifyInfo();
            // isOriginFile is true only when the result is a single file, and VerifyTask uses it
            // to choose what to return.
            verifyInfo.isOriginFile = files[0].isFile();
            // Files are collected before the record is written, so a freshly written .verify.json
            // is not part of its own list.
            collectFileInfo(verifyInfo, files[0]);

            FileUtil.writeStringToFile(files[1], JSON.toJSONString(verifyInfo), false);
            return null;
        }

        private void collectFileInfo(@NonNull VerifyInfo verifyInfo, @NonNull File dir) {
            // Recurses into subdirectories and records only regular files, so empty directories
            // leave no trace. A null listing records nothing.
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    if (!f.exists()) {
                        continue;
                    }
                    if (f.isDirectory()) {
                        collectFileInfo(verifyInfo, f);
                    } else {
                        verifyInfo.addFile(f);
                    }
                }
            } else {
                verifyInfo.addFile(dir);
            }
        }
    }
}
