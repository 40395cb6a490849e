/*
 * Downloads an HLS playlist and the segments covering a time window, leaving a local playlist
 * whose entries name the local segment files. start fetches the original list into
 * video_download/dirName/origin.m3u8, and parsePlaylist trims it into local.m3u8 beside it and
 * fills segments. dispatchNext then walks the segments, and each finished .tmp file is renamed to
 * the .ts name the local list uses. Task-level events go through this class's own ConvertCallback
 * methods, which update the state and forward to the listener.
 */
package com.taobao.taopai.m3u8;

import android.text.TextUtils;

import com.taobao.taopai.m3u8.progress.SegmentProgressTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class M3u8Task extends DownloadTask implements ConvertCallback {
    public static final String ORIGIN = "origin.m3u8";
    public static final String LOCAL = "local.m3u8";

    private List<SingleFileTask> segments;
    private SegmentProgressTracker downloader;
    private String dirName;
    private String url;
    private M3u8Info playlist;

    private float startOffsetSec;
    private float durationSec;

    public M3u8Task(String m3u8url, String dirName, float startOffsetSec, float durationSec) {
        this.url = m3u8url;
        this.dirName = dirName;
        segments = new ArrayList<>();
        downloader = new SegmentProgressTracker();
        downloader.setCallback(this);
        this.startOffsetSec = startOffsetSec;
        this.durationSec = durationSec;
    }

    @Override
    public void start() {
        // Sets STATE_RUNNING and fires the listener's onDownloadComplete before anything is
        // fetched.
        this.onDownloadComplete();
        /*
            开始下载文件
         */
        String loteFilePath = DownloadManagerHelper.getInstance().getContext().getExternalFilesDir("video_download") + File.separator + dirName + File.separator
                + ORIGIN;
        // If origin.m3u8 is already on disk, FileDownloader reports success at once, so a stored
        // list is reused; a failed fetch sets STATE_FAIL without calling the listener.
        new FileDownloader().download(url, loteFilePath, new M3u8Callback() {
                @Override
                public void onSuccess(String path) {
                    parsePlaylist(path);
                }
                @Override
                public void onError(String errCode, String errorMsg) {
                    setState(DownloadTask.STATE_FAIL);
                }
        });
    }

    @Override
    public File getLocalFile() {
        return new File(getLocalPath());
    }

    public M3u8Info getPlaylist() {
        return playlist;
    }

    public String getLocalPath() {
        // Resolves to the folder start downloads into, since getDownloadDir and start both use the
        // external video_download directory, so local.m3u8 sits beside origin.m3u8 and the
        // segments.
        return new File(
                DownloadManagerHelper.getInstance().getDownloadDir(),
                this.dirName + "/" + LOCAL
        ).getAbsolutePath();
    }
    /*
        该方法主要执行解析
     */
    private void parsePlaylist(String path) {
        // Returns with no state change or callback when the path is empty or the file is gone.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File localList = new File(file.getParentFile(), LOCAL);
        segments.clear();
        // Returns null if parsing fails; the task then fails and no segment is dispatched.
        playlist = M3u8Parser.parse(dirName, path, this.startOffsetSec, this.durationSec, localList.getAbsolutePath(), url, segments);
        if (playlist == null) {
            segments.clear();
            this.onError(1, "M3U8DownLoader Task fail");
            return;
        }

        // 这里设置的是下载进度的总数
        downloader.setTotalSegments(segments.size());
        for (SingleFileTask t : segments) {
            // Segments report to segmentListener, not to this task, so each segment's outcome
            // drives dispatchNext.
            t.withListener(segmentListener);
        }

        dispatchNext();
    }

    private ConvertCallback segmentListener = new ConvertCallback() {
        @Override
        public void onDownloadComplete() {}

        @Override
        public void onDownloadProgress(float percent) {}

        @Override
        public void onDownloaded(String path) {
            // 下载是.tmp文件 这里设置为.ts文件
            File f = new File(path);
            // The new name matches the N.ts entry that the parser wrote into local.m3u8.
            String tsPath=path.replace(".tmp",".ts");
            boolean ret = f.renameTo(new File(tsPath));
            M3u8Task.this.downloader.completeSegment();
            M3u8Task.this.dispatchNext();  // 完成了就会继续往下推进
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Failed segments are not retried; dispatch moves to the next idle one, or fails the
            // task once none are left.
            M3u8Task.this.dispatchNext();
        }
    };

    private File segmentFile(SingleFileTask seg) {
        String filePath = seg.getLocalFile().getAbsolutePath();

        String fileTsPath=filePath.replace(".tmp",".ts");
        return new File(fileTsPath);
    }

    public void dispatchNext() {
        String msg="M3U8DownLoader Task finish:" +countState(STATE_SUCC);
        // With zero segments this is true at once, so the task succeeds without downloading.
        if (countState(STATE_SUCC) == segments.size()) {
            this.onDownloaded(this.getLocalPath());
            return;
        }
        if (countState(STATE_RUNNING) > 3) {
            return;
        }
        // Reached when no segment is idle but not all succeeded, meaning some failed or are still
        // running.
        if (countState(STATE_IDLE) <= 0) {
            // no more idle task but still no succ; fail
            if (null != downloader) {
                downloader.cancel();
            }
            this.onError(1, "M3U8DownLoader Task fail");
            return;
        }
        // Each call starts at most one segment, the first idle one in playlist order.
        for (SingleFileTask t : segments) {
            if (t.getState() != STATE_IDLE) {
                continue;
            }
            File localFile = segmentFile(t);

            // 本地已有该切片时直接记为成功
            if (localFile.exists()) {
                // A .ts already on disk counts as done without downloading, and the recursive call
                // moves to the next segment.
                t.setState(STATE_SUCC);
                downloader.completeSegment();
                dispatchNext();
                return;
            }

            t.start(); // 这个start是下载函数
            downloader.start();
            return;
        }
    }

    private int countState(int state) {
        int count = 0;
        for (SingleFileTask t : segments) {
            if (t.getState() == state) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void onDownloadComplete() {
        // These callbacks set the task state before forwarding, so getState reflects the latest
        // event.
        setState(STATE_RUNNING);

        if (null != this.listener) {
            this.listener.onDownloadComplete();
        }
    }

    @Override
    public void onDownloaded(String path) {
        setState(STATE_SUCC);

        if (null != this.listener) {
            this.listener.onDownloaded(path);
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        setState(STATE_FAIL);

        if (null != this.listener) {
            this.listener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onDownloadProgress(float percent) {
        if (null != this.listener) {
            this.listener.onDownloadProgress(percent);
        }
    }

}
