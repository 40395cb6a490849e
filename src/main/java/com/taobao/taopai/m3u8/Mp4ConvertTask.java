/*
 * Downloads an HLS source for a URL and range through M3u8Task, then passes the downloaded file to
 * FFmpegCmdService over a bound service to produce final.mp4, with optional transcoding. Both
 * stages feed one progress value to the listener. Download progress fills the first
 * 1/(1+progressWeight) of the bar, and an animator timed from the download duration fills the rest
 * while the service runs. Files live in a per-task directory under the download dir. A flag file
 * marks a successful merge, so a later start() reports the cached output at once.
 */
package com.taobao.taopai.m3u8;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.taobao.taopai.aidl.IFFmpegCmd;
import com.taobao.taopai.aidl.IResultCallback;
import com.taobao.taopai.m3u8.progress.ProgressAnimator;
import com.taobao.taopai.m3u8.progress.ProgressListener;
import com.taobao.taopai.service.FFmpegCmdService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Mp4 任务
 */
public class Mp4ConvertTask extends DownloadTask {
    /**
     * Subdirectory under the download dir that holds this task's files; by default it is the MD5
     * hex of url+rangeStart+rangeEnd, so the same URL and range reuse one directory.
     */
    private final String taskDir;
    private final String sourceUrl;
    ProgressAnimator progressAnimator;
    /**
     * Expected ratio of merge time to download time; at 5, download covers 1/6 of the bar and
     * merge 5/6, and the merge animation runs five times the measured download time. Being static,
     * it is shared by all instances.
     */
    private static float progressWeight = 5f; //合并比下载耗时
    /**
     * Set once the FFmpeg command has been sent on a binding, so a repeated onServiceConnected
     * does not send it again.
     */
    private boolean cmdStarted = false;
    private final boolean transcodeRequired;

    private long rangeStart;
    private long rangeEnd;

    public Mp4ConvertTask(String url, boolean transcodeRequired, long rangeStart, long rangeEnd) {
        this(url, "", transcodeRequired, rangeStart, rangeEnd);
    }

    public Mp4ConvertTask(String url, String taskDir, boolean transcodeRequired, long rangeStart, long rangeEnd) {
        this.sourceUrl = url;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        // TextUtils.isEmpty also covers null, so a null taskDir falls back to the hash as well.
        if (TextUtils.isEmpty(taskDir)) {
            this.taskDir = computeHash(url, rangeStart, rangeEnd);
        } else {
            this.taskDir = taskDir;
        }
        this.transcodeRequired = transcodeRequired;
        // Without transcoding the merge counts as short (weight 0.1), so the download covers
        // 1/1.1, about 91% of the bar.
        if (!this.transcodeRequired) {
            progressWeight = 0.1f;
        }
    }

    @Override
    public void start() {
        // A flagged, non-empty final.mp4 is reported with its path and nothing is downloaded
        // again.
        if (isDownloaded()) {
            if (listener != null) {

                File localFile = new File(DownloadManagerHelper.getInstance().getDownloadDir(),
                        taskDir + File.separator + "final.mp4");
                listener.onDownloaded(localFile.getAbsolutePath());
            }
            return;
        } else if (getState() == 1) {
            if (listener != null) {

                listener.onDownloadComplete();
            }
            return;
        }
        deleteOriginM3u8();
        final long startTime = System.currentTimeMillis();
        // A fresh M3u8Task is built on each start, and its callbacks are rescaled before they
        // reach this task's listener.
        final M3u8Task task = new M3u8Task(sourceUrl, taskDir, rangeStart, rangeEnd);
        task.setListener(new ConvertCallback() {
            @Override
            public void onDownloadComplete() {
                if (listener != null) {
                    listener.onDownloadComplete();
                }
            }

            @Override
            public void onDownloaded(String inputPath) {
                // The download duration sets the merge animation length; for example, 2000 ms at
                // weight 5 gives a 10000 ms animation.
                long duration = System.currentTimeMillis() - startTime;
                // An animator from an earlier run is finished first, and finish() still emits
                // progress 1 through that animator's listener.
                if (progressAnimator != null) {
                    progressAnimator.finish();
                }
                progressAnimator = new ProgressAnimator();
                progressAnimator.setDuration((long) (duration * progressWeight));
                progressAnimator.setListener(new ProgressListener() {
                    @Override
                    public void onProgress(float progress) {
                        if (listener != null) {
                            // Maps merge progress q into the upper share: at weight 5, q=0 gives
                            // 1/6 and the animator's ceiling of 0.99 gives about 0.992, so only
                            // finish() reaches exactly 1.
                            float calcProgress = (progressWeight * progress + 1f) / (1f + progressWeight);
                            listener.onDownloadProgress(calcProgress);
                        }
                    }
                });
                progressAnimator.start();

                final String outPath = getFinalMp4Path(inputPath);
                M3u8Info info = task.getPlaylist();
                // The merge starts only when the playlist is available, and the playlist's start
                // offset in seconds becomes the FFmpeg range start.
                if (info != null) {
                    runFfmpegCmd(ConvertManager.getInstance().getContext(), inputPath, outPath, transcodeRequired,
                            (long) info.getStartOffsetSec(), rangeEnd);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                if (listener != null) {
                    // Every download error reaches the listener as ERROR_DOWNLOAD with an empty
                    // message, whatever code and text M3u8Task supplied.
                    listener.onError(ERROR_DOWNLOAD, "");
                }
            }

            @Override
            public void onDownloadProgress(float progress) {
                if (listener != null) {
                    // Download progress p is scaled into [0, 1/(1+weight)]; at weight 5, p=0.6
                    // gives 0.1 and p=1 meets the merge animation's start of 1/6.
                    float calcProgress = progress / (1f + progressWeight);
                    listener.onDownloadProgress(calcProgress);
                }
            }
        });
        task.start();
    }

    /**
     * Removes any origin.m3u8 in the task directory before a fresh download; listFiles returns
     * null when the directory is missing, and the loop stops at the first match.
     */
    private void deleteOriginM3u8() {
        File localDir = new File(DownloadManagerHelper.getInstance().getDownloadDir(), taskDir);
        File[] files = localDir.listFiles();
        if (files != null) {

            for (File f : files) {
                if (TextUtils.equals(f.getName(), "origin.m3u8")) {
                    f.delete();
                    break;
                }
            }
        }

    }

    /**
     * The output is placed next to the input as final.mp4; it matches the path that start() and
     * isDownloaded check only when the input lies directly in taskDir.
     */
    private String getFinalMp4Path(String inputPath) {
        File input = new File(inputPath);
        return new File(input.getParent(), "final.mp4").getAbsolutePath();
    }

    @Override
    public boolean isDownloaded() {
        File localFile = new File(DownloadManagerHelper.getInstance().getDownloadDir(), taskDir + File.separator +
                "final.mp4");
        File flag = new File(DownloadManagerHelper.getInstance().getDownloadDir(), taskDir + File.separator + "flag");
        return localFile.exists() && (localFile.length() > 0) && flag.exists();
    }

    /**
     * Returns false when the flag already exists or creation throws, and the caller ignores the
     * result.
     */
    private boolean createFlagFile() {
        File localFile = new File(DownloadManagerHelper.getInstance().getDownloadDir(), taskDir + File.separator +
                "flag");
        try {
            return localFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Ends the merge animation, which pushes progress to 1, then judges success only by whether
     * outPath is a non-empty file, so early failures can be routed here as well.
     */
    private void notifyMergeResult(String outPath) {
        if (progressAnimator != null) {
            progressAnimator.finish();
        }
        if (listener != null) {
            File file = new File(outPath);
            if (file.exists() && (file.length() > 0)) {

                listener.onDownloadProgress(1f);
                listener.onDownloaded(outPath);
            } else {
                listener.onError(ConvertCallback.ERROR_TRANSCODE, "merge ts error needtranscode:" + transcodeRequired);
            }
        }
    }

    /**
     * Returns null if MD5 is not available.
     */
    private static String computeHash(String url, long rangeStart, long rangeEnd) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update((url + rangeStart + rangeEnd).getBytes(Charset.forName("UTF-8")));
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes each digest byte as two lowercase hex digits, high nibble first; masking after the
     * shift keeps negative bytes right, for example -1 (0xFF) gives "ff", so MD5's 16 bytes give
     * 32 characters.
     */
    private static String toHex(MessageDigest digest) {
        final StringBuilder sb = new StringBuilder();

        byte[] array = digest.digest();
        for (byte a : array) {
            sb.append(Integer.toHexString((a >> 4) & 0xF));
            sb.append(Integer.toHexString(a & 0xF));
        }
        return sb.toString();
    }

    private void runFfmpegCmd(Context context, String inputPath, String outPath, boolean transcode, long rangeStart,
                              long rangeEnd) {
        // Empty paths or a missing input skip the service and go to notifyMergeResult, which
        // reports an error unless outPath already holds a non-empty file.
        if (TextUtils.isEmpty(inputPath) || TextUtils.isEmpty(outPath)) {
            notifyMergeResult(outPath);
            return;
        } else {

            File file = new File(inputPath);
            if (!file.exists()) {
                notifyMergeResult(outPath);
                return;
            }
        }
        // Reset for this binding so that its first onServiceConnected sends the command.
        cmdStarted = false;
        final Intent intent = new Intent();
        intent.setClass(context, FFmpegCmdService.class);
        // A one-element array lets the result callback and the connection share the binding and
        // clear it from inside anonymous classes.
        final ServiceConnection[] boundConn = new ServiceConnection[1];
        IResultCallback.Stub callback = new IResultCallback.Stub() {
            @Override
            public void onResultRemote(boolean res) {
                // 当跨进程返回的时候，当前线程为binder线程，所以会导致更新进度不及时。
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The flag is written only when res reports success; isDownloaded still checks
                    // the file itself.
                    if (res) {
                        createFlagFile();
                    }
                    notifyMergeResult(outPath);
                    if (boundConn[0] != null) {
                        context.unbindService(boundConn[0]);
                        boundConn[0] = null;
                    }
                });
            }
        };
        ServiceConnection conn = new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Ignores further connection events after the command was sent, for example a
                // reconnect after the service process restarts.
                if (cmdStarted) {
                    return;
                }
                try {
                    IFFmpegCmd iFFmpegCmd = IFFmpegCmd.Stub.asInterface(service);
                    iFFmpegCmd.ffmpegCmdExe(inputPath, outPath, transcode, rangeStart, rangeEnd, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On a remote failure the result is reported at once and the binding is
                    // released, with boundConn cleared so the result callback will not unbind it
                    // again.
                    notifyMergeResult(outPath);
                    if (boundConn[0] != null) {
                        boundConn[0] = null;
                        context.unbindService(this);
                    }
                }
                // Set even after a failure, so this connection never retries the command.
                cmdStarted = true;
            }

            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // The connection is unbound once the service reports a result or the call fails.
        boundConn[0] = conn;
        // BIND_AUTO_CREATE creates the service if needed; the command itself is sent from
        // onServiceConnected.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public File getLocalFile() {
        return null;
    }
}
