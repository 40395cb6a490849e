/*
 * Downloads an HLS playlist and its segments for one id into the app's external video_download
 * folder. start marks the fetcher running and fetches the playlist to origin.m3u8. parse then has
 * M3U8Parser fill mDownloads with one DownloadTask per segment in the time window. tryRun drives
 * those tasks, and each segment callback calls it again until every task has succeeded or none is
 * idle; the outcome reaches mListener through this class's own TaskListener methods.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;
import android.util.Log;

import com.taobao.taopai.m3u8.progress.DownloadProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class M3U8DownLoader extends AbstractVideoFetcher implements TaskListener {

    public static final String ORIGIN = "origin.m3u8";
    public static final String LOCAL = "local.m3u8";

    private M3U8Info mM3U8Info;

    private List<DownloadTask> mDownloads;
    private String mUrl;
    private String mId;
    private DownloadProgress mDownloadProgress;

    private float startTimeS;
    private float endTimeS;

    public M3U8DownLoader(String url, String id, float startTimeS, float endTimeS) {
        mUrl = url;
        mId = id;
        mDownloads = new ArrayList<>();
        mDownloadProgress = new DownloadProgress();
        mDownloadProgress.setProgressListener(this);
        this.startTimeS = startTimeS;
        this.endTimeS = endTimeS;

    }

    @Override
    public void start() {
        Log.d("M3U8DownLoader", "M3U8DownLoader start");
        onStart();

        // This is the same folder that getLocalName uses, so origin.m3u8 and local.m3u8 sit side
        // by side under mId.
        String savePath = DownloadManager.getInstance().getContext()
                .getExternalFilesDir("video_download") + File.separator + mId + File.separator + ORIGIN;

        new FileDownloader().start(mUrl, savePath, new FileDownloadListener() {
            @Override
            public void onSuccess(String targetFilePath) {
                Log.d("M3U8DownLoader", "M3U8DownLoader main file finish, start parse m3u8 file");
                parse(targetFilePath);
            }

            @Override
            public void onFail(String code, String errorMsg) {
                // A playlist failure sets the state and tells mListener.
                onFailed(1, errorMsg);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    @Override
    public File getTargetFile() {
        // Points at local.m3u8 under the id folder, so the base class's isFileCached is true once
        // that file exists.
        return new File(getLocalName());
    }

    @Override
    public void stop() {
    }

    public M3U8Info getM3U8Info(){
        return mM3U8Info;
    }

    public String getLocalName(){
        return new File(DownloadManager.getInstance().getRootFile(),
                mId + "/" + LOCAL).getAbsolutePath();
    }

    private void parse(String targetFilePath) {
        // An empty path or a missing playlist returns here without any callback, so the state
        // stays running.
        if (TextUtils.isEmpty(targetFilePath)) {
            return;
        }

        File origin = new File(targetFilePath);
        if (!origin.exists()) {
            return;
        }
        File parentFile = origin.getParentFile();
        File local = new File(parentFile, LOCAL);

        // Cleared before parsing so that a repeated parse does not append to an old task list.
        mDownloads.clear();
        mM3U8Info = M3U8Parser.parser(mId, targetFilePath, startTimeS, endTimeS, local.getAbsolutePath(), mUrl, mDownloads);
        mDownloadProgress.setTsCount(mDownloads.size());
        for (DownloadTask task : mDownloads) {
            // Every segment reports to mInnerListener rather than to this object, so a segment
            // result only counts toward progress instead of ending the whole fetch.
            task.withListener(mInnerListener);
        }
        Log.d("M3U8DownLoader", "M3U8DownLoader parse m3u8 file finish");

        tryRun();
    }

    private TaskListener mInnerListener = new TaskListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(float per) {

        }

        @Override
        public void onSucced(String cachePath) {
            File origin = new File(cachePath);
            // Segments download under a .tmp name; renaming to .ts marks them finished, which is
            // what getFinalFile later checks.
            String targetPath = cachePath.replace(".tmp", ".ts");
            origin.renameTo(new File(targetPath));
            mDownloadProgress.onTsEnd();
            tryRun();
        }

        @Override
        public void onFailed(int errCode, String errMsg) {
            tryRun();
        }
    };

    private File getFinalFile(DownloadTask task){
        String target = task.getTargetFile().getAbsolutePath();
        // Every ".tmp" in the path becomes ".ts", e.g. .../seg1.tmp maps to .../seg1.ts, matching
        // the rename done in mInnerListener.
        String des = target.replace(".tmp", ".ts");
        return new File(des);
    }

    /**
     * 重复检查流程
     */
    public void tryRun() {
        Log.d("M3U8DownLoader", "M3U8DownLoader Task finish:" + getTaskStateCount(STATE_SUCC));
        // With an empty task list, 0 equals 0, so a playlist with no segments succeeds at once
        // with the local playlist path.
        if (getTaskStateCount(STATE_SUCC) == mDownloads.size()) {
            Log.d("M3U8DownLoader", "M3U8DownLoader Task finish");
            onSucced(getLocalName());
        } else {
            // Each pass starts at most one task, so this limit only stops a pass when more than
            // three tasks are already running.
            if (getTaskStateCount(STATE_RUNNING) > 3) {
                return;
            }
            // Reached when not every task succeeded and none is idle; the fetch is then reported
            // as failed with code 1 and progress is cancelled.
            if (getTaskStateCount(STATE_IDLE) <= 0) {
                Log.d("M3U8DownLoader", "M3U8DownLoader Task fail");
                if (mDownloadProgress != null){
                    mDownloadProgress.cancel();
                }
                onFailed(1, "M3U8DownLoader Task fail");
                return;
            }
            for (DownloadTask task : mDownloads) {
                if (task.getState() != STATE_IDLE) {
                    continue;
                }
                // A segment already saved as .ts is marked done without downloading, and tryRun
                // recurses for the next idle one; three cached segments in a row give three nested
                // calls.
                if (getFinalFile(task).exists()) {
                    task.switchState(STATE_SUCC);
                    mDownloadProgress.onTsEnd();
                    tryRun();
                } else {
                    task.start();
                    mDownloadProgress.onTsStart();
                }
                // Only the first idle task is handled per call; later ones wait for the next
                // callback that calls tryRun.
                break;
            }
        }
    }

    private int getTaskStateCount(int state) {
        int count = 0;
        for (DownloadTask task : mDownloads) {
            if (task.getState() == state) {
                count++;
            }
        }
        return count;
    }


    @Override
    public void onStart() {
        switchState(STATE_RUNNING);
        if (mListener != null){
            mListener.onStart();
        }
    }

    @Override
    public void onSucced(String cachePath) {
        switchState(STATE_SUCC);
        if (mListener != null){
            mListener.onSucced(cachePath);
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        switchState(STATE_FAIL);
        if (mListener != null){
            mListener.onFailed(errCode, errMsg);
        }
    }

    @Override
    public void onProgress(float per) {
        if (mListener != null){
            mListener.onProgress(per);
        }
    }
}
