/*
 * Downloads complete feature files into a per-version SplitFileStore. The listener installed by
 * the constructor renames a downloaded ".so" file to ".apk". It works alone or as the fallback
 * behind DiffFeatureDownloader, whose merge writes into this class's getFilePath location.
 * isFeatureReady compares the store's split file MD5 with the expected value.
 */
package com.taobao.feature.preload;

import android.util.Log;

import com.alibaba.android.split.storage.SplitFileStore;
import com.alibaba.android.split.utils.FileMd5Util;
import com.android.tools.bundleInfo.DynamicFeatureInfo;
import com.taobao.update.core.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.io.IOException;

public class FullFeatureDownloader extends FeatureDownloader<PreloadResult, DynamicFeatureInfo> {

    private SplitFileStore splitStore;

    public FullFeatureDownloader(String version) {

        super(version);
        try {
            // The store name pairs the installed version name with the target version, for example
            // "10.1.0-10.2.0". Without the "-patch" suffix it is a separate store from the diff
            // downloader's.
            splitStore = new SplitFileStore(UpdateRuntime.getContext(), true, UpdateUtils.getVersionName() + "-" + version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setListener(new DownloadListener() {
            @Override
            public void onFeatureReady(DownloadState state, String featureName, String filePath, String url) {
                if (new File(filePath).exists()) {
                    // The file keeps its directory and only its name changes, for example "foo.so"
                    // becomes "foo.apk"; replace changes every ".so" in the name.
                    new File(filePath).renameTo(new File(new File(filePath).getParentFile(), new File(filePath).getName().replace(".so", ".apk")));
                }
            }

            @Override
            public void onFeatureFailed(DownloadState state, String featureName, String url) {

            }
        });
    }

    @Override
    protected String getFilePath(String featureName) {
        try {
            // Returns the store's split file path for the feature, or an empty string when the
            // store throws IOException.
            return splitStore.getSplitFile(featureName).getPath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void downloadFeature(String featureName, DownloadState state, DownloadListener listener) {
        try {
            DynamicFeatureInfo diffInfo = null;
            for (DynamicFeatureInfo f : features) {
                if (f.featureName.equals(featureName)) {
                    diffInfo = f;
                    break;
                }
            }
            Log.e("FeatureFullDownloader", "downloadFeature:" + featureName + "full download :" + diffInfo.url);
            // Downloads into the store's download directory and verifies the file against the
            // feature's full-file md5.
            downloadFile(state, "featurepreload", splitStore.getDownloadDir().getPath(), diffInfo.url, diffInfo.md5, diffInfo.size);
            if (state.success) {
                Log.e("FeatureFullDownloader", "downloadFeature:" + featureName + "full download success:" + diffInfo.url + ":" + state.filePath);
                if (listener != null) {
                    // Which listener is called depends on the caller: runDownloads passes the
                    // rename listener, and DiffFeatureDownloader passes its fallback listener.
                    listener.onFeatureReady(state, featureName, state.filePath, state.url);
                }
            } else {
                Log.e("FeatureFullDownloader", "downloadFeature:" + featureName + "full download failed:" + diffInfo.url + ":" + state.filePath);
                if (listener != null) {
                    listener.onFeatureFailed(state, featureName, state.url);
                }
            }
        } catch (Exception e) {
            // Any exception here, including a feature not in the list, is only printed; no
            // listener callback fires and the state keeps its values.
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFeatureReady(String featureName, String md5) {
        try {
            // Ready means the split file exists and its MD5 equals md5. Any exception counts as
            // not ready.
            return splitStore.getSplitFile(featureName).exists() &&
                    FileMd5Util.getMd5(splitStore.getSplitFile(featureName)).equals(md5);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
