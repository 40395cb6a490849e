/*
 * Downloads a range of an m3u8 playlist and turns it into one non-empty final.mp4 in a folder
 * named by mId under the download root. start() returns the cached file if one exists; otherwise
 * it runs M3U8DownLoader, and on success starts an estimated TranscodeProgress and binds
 * FFmpegCmdService to cut or transcode the downloaded file. The remote result is posted to the
 * main thread, which writes the "flag" file on success, reports through notifyResult and unbinds.
 * Download and transcode progress share one 0..1 scale, weighted 1 : TRASCODE_DOWNLAOD_RATIO.
 * isFileCached treats a result as complete only when final.mp4 and the flag both exist.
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
import com.taobao.taopai.m3u8.progress.ProgressListener;
import com.taobao.taopai.m3u8.progress.TranscodeProgress;
import com.taobao.taopai.service.FFmpegCmdService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * m3u8列表转码,最后结果是一个精简的mp4视频：
 * 1、只包含一段开始offset-duration的视频；
 * 2、如果不支持H265硬解码，会强制对视频进行转码；
 * 3、下载与转码的进度比例为 1 ：5（不转码时为 1 ：0.1），转码进度由TranscodeProgress预估
 */
public class M3U8TransVideo extends AbstractVideoFetcher {
    /**
     * Weight of the transcode phase relative to download, and the multiplier from download time to
     * expected transcode time. It is static, so a constructor with needTranscode false sets 0.1
     * for every instance.
     */
    private static float TRASCODE_DOWNLAOD_RATIO = 5;
    private final String mUrl;
    private final String mId; //自定义的唯一标识;
    private final boolean mNeedTranscode; //是否需要转码
    private long beginS;
    private long duringS;
    /**
     * Replaced on each download success; the previous one is ended first so two animators don't
     * report at once.
     */
    TranscodeProgress mProgress;
    /**
     * Set once the service command has been sent, so later onServiceConnected calls don't run it
     * again.
     */
    private boolean hasConnect = false;

    public M3U8TransVideo(String url, boolean needh265, long beginS, long duringS) {
        // An empty id makes the other constructor derive mId from the MD5 of url, beginS and
        // duringS.
        this(url, "", needh265, beginS, duringS);
    }

    public M3U8TransVideo(String url, String id, boolean needTranscode, long beginS, long duringS) {
        this.mUrl = url;
        this.beginS = beginS;
        this.duringS = duringS;
        // mId names the working folder, so equal url/begin/duration requests share one cache
        // folder.
        if (TextUtils.isEmpty(id)) {
            this.mId = getMD5(url, beginS, duringS);
        } else {
            this.mId = id;
        }
        this.mNeedTranscode = needTranscode;
        if (!mNeedTranscode) {
            TRASCODE_DOWNLAOD_RATIO = 0.1f;
        }
    }


    /**
     * Completes with no work when the result is cached, and only reports onStart when getState()
     * is 1; otherwise it begins a fresh download.
     */
    @Override
    public void start() {
        //如果已拿到最终的mp4文件，则直接返回；
        if (isFileCached()) {
            if (mListener != null) {
                File root = DownloadManager.getInstance().getRootFile();
                File result = new File(root, mId + File.separator + "final.mp4");
                mListener.onSucced(result.getAbsolutePath());
            }
            return;
        }
        if (getState() == 1) {
            if (mListener != null) {
                mListener.onStart();
            }
            return;
        }
        // Removes the old origin.m3u8 so the downloader fetches the playlist again.
        clearRootDirFiles();
        final long beginTime = System.currentTimeMillis();
        final M3U8DownLoader m3U8DownLoader = new M3U8DownLoader(mUrl, mId, beginS, duringS);

        m3U8DownLoader.setListener(new TaskListener() {
            @Override
            public void onStart() {
                if (mListener != null) {
                    mListener.onStart();
                }
            }

            @Override
            public void onSucced(String path) {
                long downloadCostTime = System.currentTimeMillis() - beginTime;

                //先停掉进度回调；
                if (null != mProgress) {
                    mProgress.onEnd();
                }

                //定义转码的进度回调；
                mProgress = new TranscodeProgress();
                // The transcode estimate scales the measured download time; a 2000 ms download
                // with ratio 5 gives a 10000 ms animation.
                mProgress.setExpectCostTime((long) (downloadCostTime * TRASCODE_DOWNLAOD_RATIO));
                mProgress.setProgressListener(new ProgressListener() {
                    @Override
                    public void onProgress(float percent) {
                        if (mListener != null) {
                            // Transcode progress starts where download ends. With ratio 5, p = 0.5
                            // gives (1 + 2.5) / 6 ≈ 0.583, and p = 1 gives 1.
                            float progress = 1f + TRASCODE_DOWNLAOD_RATIO * percent;
                            float ratio = 1f + TRASCODE_DOWNLAOD_RATIO;
                            mListener.onProgress(progress / ratio);
                        }
                    }
                });
                mProgress.onStart();

                // final.mp4 goes next to the downloaded file, in the same mId folder that
                // isFileCached checks.
                String outputPath = initOutputPath(path);
                M3U8Info m3U8Info = m3U8DownLoader.getM3U8Info();
                if (m3U8Info != null) {
                    // Passes the start offset from the playlist info, not beginS, so the cut is
                    // relative to the downloaded segments. If the info is null, no transcode is
                    // started and the listener is told it failed.
                    M3U8TransVideo.this.ffmpegCmd(VideoFetcherManager.getInstance().getContext(), path, outputPath, mNeedTranscode, (long) m3U8Info.getStartOffsetSec(), duringS);
                } else {
                    mProgress.onEnd();
                    if (mListener != null) {
                        mListener.onFailed(TaskListener.ERROR_TRANSCODE, "m3u8 info null");
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                if (mListener != null) {
                    // Code 1 equals ERROR_DOWNLOAD; the downloader's own code and message are not
                    // passed on.
                    mListener.onFailed(1, "");
                }
            }

            @Override
            public void onProgress(float percent) {
                if (mListener != null) {
                    // Download covers the first 1/(1+ratio) of the bar: with ratio 5, a download
                    // at 0.5 reports 0.5 / 6 ≈ 0.083, and a full download reports 1/6.
                    float progress = 1f + TRASCODE_DOWNLAOD_RATIO;
                    mListener.onProgress(percent / progress);
                }
            }
        });
        m3U8DownLoader.start();
    }

    /**
     * Deletes only the first file named origin.m3u8 in the mId folder. A missing folder makes
     * listFiles return null, and the method then does nothing.
     */
    private void clearRootDirFiles() {
        File root = new File(DownloadManager.getInstance().getRootFile(), mId);
        File[] allFiles = root.listFiles();
        if (allFiles == null) {
            return;
        }
        for (File file : allFiles) {
            if (TextUtils.equals(file.getName(), "origin.m3u8")) {
                file.delete();
                return;
            }
        }
    }

    /**
     * 初始化输出路径
     */
    private String initOutputPath(String in) {
        // Output path is the input's parent directory plus final.mp4.
        File inFile = new File(in);
        File outFile = new File(inFile.getParent(), "final.mp4");
        return outFile.getAbsolutePath();
    }

    @Override
    public void stop() {

    }

    @Override
    public File getTargetFile() {
        return null;
    }

    /**
     * 是否已完成并缓存了最终的目标文件；
     */
    @Override
    public boolean isFileCached() {
        // The flag is written only after a successful remote result, so an output file left by an
        // interrupted run doesn't count as cached.
        File root = DownloadManager.getInstance().getRootFile();
        File result = new File(root, mId + File.separator + "final.mp4");
        File finishFlag = new File(root, mId + File.separator + "flag");
        return result.exists() && result.length() > 0 && finishFlag.exists();
    }

    /**
     * 创建完成标志；
     */
    private boolean createFinishFlag() {
        // createNewFile returns false when the flag already exists; an IOException is printed and
        // also gives false.
        File root = DownloadManager.getInstance().getRootFile();
        File flag = new File(root, mId + File.separator + "flag");
        try {
            if (flag.createNewFile()) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void notifyResult(String out) {
        // Ending mProgress emits its final value, and then success or failure is judged only by
        // the output file being present and non-empty.
        if (mProgress != null) {
            mProgress.onEnd();
        }
        if (null != mListener) {
            File outFile = new File(out);
            if (outFile.exists() && outFile.length() > 0) {
                mListener.onProgress(1f);
                mListener.onSucced(out);
            } else {
                mListener.onFailed(TaskListener.ERROR_TRANSCODE, "merge ts error needtranscode:" + mNeedTranscode);
            }
        }
    }


    /**
     * 获取MD5摘要字符串;
     */
    private static String getMD5(String url, long beginS, long duringS) {
        try {
            // Returns null if MD5 is unavailable.
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update((url + "" + beginS + "" + duringS).getBytes(Charset.forName("UTF-8")));
            return getHashString(messageDigest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 转16进制
     */
    private static String getHashString(MessageDigest digest) {
        StringBuilder builder = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two hex digits, high nibble first; masking with 0xf drops the sign
            // bits, so byte 0xA3 gives "a3". A 16-byte MD5 gives 32 characters.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString(b & 0xf));
        }
        return builder.toString();
    }

    //绑定FFmpegCmdService执行转码
    private void ffmpegCmd(Context _context, final String inPath, final String outPath, final boolean transocde, long beginS, long durationS) {
        // Missing input goes straight to notifyResult, which reports failure unless a non-empty
        // output already exists.
        if (TextUtils.isEmpty(inPath) || TextUtils.isEmpty(outPath)) {
            notifyResult(outPath);
            return;
        }

        if (!new File(inPath).exists()) {
            notifyResult(outPath);
            return;
        }


        // Reset per call so the new binding sends its command once.
        hasConnect = false;

        final Context mContext = _context;

        Intent i = new Intent();
        i.setClass(_context, FFmpegCmdService.class);
        // Single-element array so the callback and the connection can reach the connection and
        // clear it after unbinding.
        final ServiceConnection[] bound = new ServiceConnection[1];
        final IResultCallback.Stub call = new IResultCallback.Stub() {
            // Binder calls arrive off the main thread, so the result is posted to the main looper
            // before touching files and listeners.
            @Override
            public void onResultRemote(boolean ret) {

                //切回主线程处理结果
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The flag is written only when the remote reported success, before the
                    // output file is checked.
                    if (ret) {
                        createFinishFlag();
                    }
                    notifyResult(outPath);
                    // Clearing bound[0] ensures unbindService runs at most once, whichever path
                    // ends first.
                    if (bound[0] != null) {
                        mContext.unbindService(bound[0]);
                        bound[0] = null;
                    }
                });
            }
        };

        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A reconnect after the service restarts doesn't resend the command.
                if (hasConnect) return;
                try {
                    IFFmpegCmd.Stub.asInterface(
                            service).ffmpegCmdExe(inPath, outPath, transocde, beginS, durationS, call);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // A failed remote call reports at once and unbinds, since no result callback
                    // will come.
                    notifyResult(outPath);
                    if (bound[0] != null) {
                        mContext.unbindService(bound[0]);
                        bound[0] = null;
                    }
                }
                hasConnect = true;
            }
        };

        bound[0] = conn;
        // BIND_AUTO_CREATE starts the service if needed; the command is sent in
        // onServiceConnected.
        mContext.bindService(i, conn, Context.BIND_AUTO_CREATE);

    }

}
