/*
 * Unzips downloaded template archives off the main thread and finds the folder holding data.json.
 * It also fetches typeface files into a cache folder. UnZipTask takes the archive and a
 * destination, unzips, searches the result and its direct subfolders for data.json, and reports
 * the folder or a failure through OnGetResultCallback once the background work ends. When no
 * folder comes back, the archive is deleted. Typeface downloads run one per JSON entry and skip
 * names already cached as .ttf files.
 */
package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.TextLoader;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.umipublish.biz.provider.UmiResProvider;

import java.io.File;
import java.io.IOException;

public class LiteEffectDownloader {
    public static final String DOWNLOAD_ZIP_BIZ = "onion_le";
    public static final String TEMPLATE_FILE = "data.json";
    public static final String UGC_TEMPLATE_UNZIP_DIR = "le_template_unzip";
    public static final String MUSIC_FILE = "bgMusic";

    private int mDownloadTaskId = Integer.MAX_VALUE;

    /**
     * @param unzipDir a filepath of template folder
     * @return the folder holding the template json, or null if none is found
     */
    private static File findTemplateDir(File unzipDir) {
        // The folder itself is checked first, then only its direct subfolders, one level deep. The
        // first readable data.json wins, in listFiles order, which Java does not guarantee to be
        // sorted.
        File json = new File(unzipDir, TEMPLATE_FILE);
        if (json.exists() && json.canRead()) {
            return unzipDir;
        }
        File[] files = unzipDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    json = new File(file, TEMPLATE_FILE);
                    if (json.exists() && json.canRead()) {
                        return file;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gives onFinish an empty body so subclasses only implement the other DownloadListener
     * callbacks.
     */
    public abstract static class SimpleDownloadListener implements DownloadListener {
        @Override
        public void onFinish(boolean b) {
        }
    }

    /**
     * Execute with the archive at index 0 and the unzip destination at index 1. The result is the
     * template folder or null.
     */
    public static class UnZipTask extends AsyncTask<File, Void, File> {
        OnGetResultCallback<File> mOnGetResultCallback;
        private String mZIPPath;

        public UnZipTask(OnGetResultCallback<File> onGetResultCallback) {
            this.mOnGetResultCallback = onGetResultCallback;
        }


        @Override
        protected File doInBackground(File... files) {
            try {
                // The path is stored so onPostExecute can delete the archive when no template
                // folder comes back.
                mZIPPath = files[0].getAbsolutePath();
                File unzipDir = FileUtil.unzip(files[0], files[1], true);
                if (unzipDir == null) {
                    return null;
                }
                return findTemplateDir(unzipDir);
            } catch (IOException e) {
                // On an IO failure the archive is deleted at once, and errors from that deletion
                // are swallowed so the task still returns null.
                try {
                    FileUtil.deleteFile(files[0]);
                } catch (Exception e1) {
                }
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            // Nothing is reported if the task was cancelled or has no callback. A null result is
            // reported as "unzip error" and the archive path is deleted.
            if (mOnGetResultCallback != null && !isCancelled()) {
                if (file != null) {
                    mOnGetResultCallback.onSuccess(file);
                } else {
                    mOnGetResultCallback.onFail("unzip error");
                    FileUtil.deleteFile(mZIPPath);
                }
            }
        }
    }

    /**
     * Result callback used by UnZipTask, which receives either the template folder or an error
     * message.
     */
    public interface OnGetResultCallback<T> {
        void onSuccess(T result);

        void onFail(String msg);
    }

    /**
     * typefaces is a JSON array of objects with typefaceName and typefaceUrl. Hyphens are removed
     * from each name to form the cache file name; e.g. "Font-Bold" becomes FontBold.ttf. Each
     * entry starts its own independent download.
     */
    public void downloadTypefaces(Context context, String typefaces) {
        if (!TextUtils.isEmpty(typefaces)) {
            JSONArray typefaceArray = JSON.parseArray(typefaces);
            for (int i = 0; i < typefaceArray.size(); i++) {
                JSONObject typefacesModel = typefaceArray.getJSONObject(i);
                String typefaceName = typefacesModel.getString("typefaceName").replace("-", "");
                String typefaceUrl = typefacesModel.getString("typefaceUrl");
                downloadTypeface(context, typefaceName, typefaceUrl);
            }
        }
    }

    private void downloadTypeface(Context context, final String typefaceName, String typefaceUrl) {

        // Fonts are cached under the app cache dir in the TextLoader.TYPEFACE folder. mkdirs has
        // no effect if the folder already exists.
        final File typeDir = new File(context.getCacheDir(), TextLoader.TYPEFACE);
        typeDir.mkdirs();

        final File typefaceFile = new File(typeDir, typefaceName + ".ttf");

        // A file with this name counts as already downloaded, so the call ends without contacting
        // the provider.
        if (typefaceFile.exists()) {
            Log.d("typefaces", "downloadTypeface exists return:" + typefaceFile);
            return;
        }

        UmiResProvider resProvider = new UmiResProvider();
        // The request uses the application context and the liteeffect_typeface key. On success the
        // result is treated as a folder and scanned for the first regular file ending in .ttf,
        // which is copied to the cache name; the callback itself can run after this method has
        // returned.
        resProvider.get(context.getApplicationContext(), "liteeffect_typeface", typefaceUrl, true,
                new com.taobao.umipublish.biz.provider.OnGetResultCallback<File>() {
                    @Override
                    public void onSuccess(File result) {
                        if (result != null && result.exists()) {
                            File[] files = result.listFiles();
                            if (files == null) {
                                return;
                            }
                            for (File file : files) {
                                if (!file.isDirectory() && file.getName().endsWith(".ttf")) {
                                    Log.d("typefaces", "UmiResProvider downloadTypeface onSuccess:" + file);
                                    try {
                                        // If creating or copying fails, the partly written target
                                        // is deleted. Otherwise the existence check above would
                                        // treat it as a finished download on the next call.
                                        typefaceFile.createNewFile();
                                        FileUtil.copyFile(file.getAbsolutePath(), typefaceFile.getAbsolutePath());
                                    } catch (Throwable e) {
                                        Log.d("typefaces", "UmiResProvider downloadTypeface onFail:" + e.getMessage());
                                        FileUtil.deleteFile(typefaceFile);
                                    }
                                    // Only the first .ttf file found is copied.
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.d("typefaces", "UmiResProvider downloadTypeface onFail:" + msg);
                    }
                });
    }

}
