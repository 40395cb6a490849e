/*
 * Downloads binary patches for dynamic features and merges each with the installed base feature
 * file to produce the new feature file. The merged file is written where the chained next
 * downloader keeps full files. downloadFeature fetches the patch into a per-version patch
 * directory and then calls the listener installed by the constructor. That listener skips the
 * merge when the merged output already matches the expected new MD5, and otherwise runs
 * mergePatch. When the base file is missing or the patch download fails, the work passes to
 * nextDownloader with a listener that renames ".so" files to ".apk". Outcomes are written into the
 * shared DownloadState, which runDownloads reads afterwards.
 */
package com.taobao.feature.preload;

import android.util.Log;

import com.alibaba.android.split.storage.SplitFileStore;
import com.alibaba.android.split.utils.FileMd5Util;
import com.taobao.split.diff.DynamicFeatureDiffInfo;
import com.taobao.split.diff.MergeContext;
import com.taobao.split.diff.procesor.BSPatchMergeProcessor;
import com.taobao.update.core.UpdateRuntime;
import com.taobao.update.utils.UpdateUtils;

import java.io.File;
import java.io.IOException;

/**
 * The second type argument, DynamicFeatureDiffInfo, is what the base class reads by reflection to
 * parse the feature list JSON.
 */
public class DiffFeatureDownloader extends FeatureDownloader<RetryPreloadResult, DynamicFeatureDiffInfo> {

    private SplitFileStore splitStore;


    public DiffFeatureDownloader(String version) {
        super(version);

        try {
            // The store name adds "-patch" to the installed-version and target-version pair, for
            // example "10.1.0-10.2.0-patch". This keeps patches apart from the full downloader's
            // store for the same pair. If construction throws, splitStore stays null.
            splitStore = new SplitFileStore(UpdateRuntime.getContext(), true, UpdateUtils.getVersionName() + "-" + version + "-patch");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setListener(new DownloadListener() {
            @Override
            public void onFeatureReady(DownloadState state, String featureName, String filePath, String url) {
                // The merge is skipped when the file at the next downloader's path already exists
                // and its MD5 equals the feature's newMd5, meaning an earlier run already produced
                // it.
                if (nextDownloader != null && new File(nextDownloader.getFilePath(featureName)).exists()
                        && isFeatureUpToDate(featureName, FileMd5Util.getMd5(new File(nextDownloader.getFilePath(featureName))))) {
                    Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "exited: " + nextDownloader.getFilePath(featureName));
                    return;
                }

                //patch文件下载完成
                Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "mergeFeature patch start: " + filePath);
                // The merge result decides state.success, overriding the patch download's own
                // success.
                mergePatch(state, featureName, filePath);
            }

            @Override
            public void onFeatureFailed(DownloadState state, String featureName, String url) {

                //patch文件下载失败，使用全量更新,通过增量更新设置添加downloader和listener
                state.downgraded = true;
                Log.e("DiffFeatureDownloader", "downloadFeature failed " + featureName + "downgrade to fullDownload start");
                if (nextDownloader != null) {
                    nextDownloader.downloadFeature(featureName, state, fullDownloadListener);
                }
            }
        });
    }

    /**
     * Searches the fetched list linearly by feature name. It returns false when the feature is not
     * listed, so an unknown feature is never treated as up to date.
     */
    private boolean isFeatureUpToDate(String featureName, String md5) {
        DynamicFeatureDiffInfo diffInfo = null;
        for (DynamicFeatureDiffInfo f : features) {
            if (f.featureName.equals(featureName)) {
                diffInfo = f;
                break;
            }
        }
        return diffInfo != null && diffInfo.newMd5.equals(md5);

    }


    /**
     * Listener used only on fallback full downloads. On success it renames, for example,
     * "dir/foo.so" to "dir/foo.apk" in the same directory; replace changes every ".so" in the
     * name. On failure it marks the state failed and keeps the URL.
     */
    private DownloadListener fullDownloadListener = new DownloadListener() {
        @Override
        public void onFeatureReady(DownloadState state, String featureName, String filePath, String url) {
            if (new File(filePath).exists()) {
                new File(filePath).renameTo(new File(new File(filePath).getParentFile(), new File(filePath).getName().replace(".so", ".apk")));
            }
        }

        @Override
        public void onFeatureFailed(DownloadState state, String featureName, String url) {
            state.success = false;
            state.url = url;
        }
    };


    /**
     * Looks up the diff entry again and fills a MergeContext with the base MD5, the expected new
     * MD5 and the output file. bspatch then applies the patch to the base file, and ctx.success
     * reports whether the merged output was produced.
     */
    private void mergePatch(DownloadState state, String featureName, String patchPath) {
        DynamicFeatureDiffInfo diffInfo = null;
        for (DynamicFeatureDiffInfo f : features) {
            if (f.featureName.equals(featureName)) {
                diffInfo = f;
                break;
            }
        }
        final MergeContext ctx = new MergeContext();
        if (diffInfo != null) {
            ctx.baseMd5 = diffInfo.baseMd5;
            ctx.newMd5 = diffInfo.newMd5;
            // The output goes to the full downloader's path, so nextDownloader.isFeatureReady with
            // newMd5 can later recognize the merged file.
            ctx.outFile = new File(nextDownloader.getFilePath(featureName));
        }
        File baseFile = getBaseFeatureFile(featureName);
        File patch = new File(patchPath);
        BSPatchMergeProcessor processor = new BSPatchMergeProcessor();
        processor.mergeSplitFile(baseFile, patch, ctx);

        if (ctx.success) {
            //补丁合并成功，设置下载成功
            Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "mergeFeature patch success: " + baseFile.getAbsolutePath() + ":" + patch.getAbsolutePath() + ":" + ctx.outFile.getAbsolutePath());
            state.success = true;
        } else {
            //补丁合并失败
            Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "mergeFeature patch failed: " + baseFile.getAbsolutePath() + ":" + patch.getAbsolutePath() + ":" + ctx.outFile.getAbsolutePath());
            state.success = false;
            state.errorMessage = "merge failed";
        }
    }

    @Override
    protected String getFilePath(String featureName) {
        // Gives "<patchDir>/<featureName>.patch", or an empty string when the patch directory
        // cannot be resolved.
        File patch = null;
        try {
            patch = new File(splitStore.getPatchDir(), featureName + ".patch");
        } catch (IOException e) {
            return "";
        }
        return patch.getPath();
    }

    @Override
    public void downloadFeature(String featureName, DownloadState state, DownloadListener listener) {
        Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName);

        // Without an installed base file there is nothing to patch, so the whole feature is
        // downloaded in full through nextDownloader.
        if (getBaseFeatureFile(featureName) == null || !getBaseFeatureFile(featureName).exists()) {
            //如果没有基础包，选用其他downloader

            Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "BaseFeatureApk is not exit, fallback to fulldownload ");
            if (nextDownloader != null) {
                nextDownloader.downloadFeature(featureName, state, fullDownloadListener);
            }
            return;
        }

        DynamicFeatureDiffInfo diffInfo = null;
        for (DynamicFeatureDiffInfo f : features) {
            if (f.featureName.equals(featureName)) {
                diffInfo = f;
                break;
            }
        }

        //补丁文件只用于merge到文件，不在给feature使用
        try {
            Log.e("DiffFeatureDownloader", "downloadFeature:" + featureName + "patch download ");
            // downloadFile blocks until the transfer ends and fills state.success, state.filePath
            // and state.errorMessage. It checks the file against the patch MD5, not newMd5.
            downloadFile(state, "featurepreload-patch",
                    splitStore.getPatchDir().getPath(), diffInfo.url, diffInfo.md5, diffInfo.size);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Both a successful state and an existing file are required before the merge listener
        // runs. Any other outcome goes to onFeatureFailed and the full-download fallback.
        if (state.success && new File(state.filePath).exists()) {
            if (listener != null) {
                listener.onFeatureReady(state, diffInfo.featureName, state.filePath, state.url);
            }
        } else {
            if (listener != null) {
                listener.onFeatureFailed(state, diffInfo.featureName, diffInfo.url);
            }
        }
    }

    /**
     * Opens a second store at the patch store's base location to find the installed split file. It
     * returns null on any exception, which downloadFeature treats as "no base file".
     */
    private File getBaseFeatureFile(String featureName) {
        try {
            SplitFileStore store = new SplitFileStore(splitStore.getBaseLocation());
            return store.getSplitFile(featureName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true first if a patch file whose MD5 equals the given md5 is already on disk;
     * runDownloads passes feature.md5, the patch checksum. Otherwise readiness means the merged
     * file in the next downloader's store matches newMd5. It returns false for unlisted features
     * or on any exception.
     */
    @Override
    public boolean isFeatureReady(String featureName, String md5) {
        try {

            File patchFeatureFile = new File(splitStore.getPatchDir(), featureName + ".patch");
            if (patchFeatureFile.exists() && FileMd5Util.getMd5(patchFeatureFile).equals(md5)) {
                return true;
            }

            for (DynamicFeatureDiffInfo diffInfo : features) {
                if (diffInfo.featureName.equals(featureName)) {
                    return nextDownloader.isFeatureReady(featureName, diffInfo.newMd5);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
