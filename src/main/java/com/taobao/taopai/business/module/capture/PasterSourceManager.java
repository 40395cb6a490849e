/*
 * Unzips a downloaded sticker archive on a private background thread, reads config.json from the
 * target folder and, when config.subn names a sub-folder, a second config.json there, then decodes
 * the numbered PNG frames both configs describe into byte arrays. parseRes posts each run to the
 * background handler and holds mLock while it resets and refills the shared config and frame-list
 * fields, so every run starts from nulls and overwrites the previous run's results. On success the
 * listener receives a ResFetchEvent on that background thread, and getInstance hands out the
 * single shared manager.
 */
package com.taobao.taopai.business.module.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.music.helper.FileFetcher;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TaopaiUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 贴纸解析和加载资源的类
 */

public class PasterSourceManager {

    /**
     * Volatile so that the unlocked read in getInstance sees a fully built instance.
     */
    private volatile static PasterSourceManager instance;
    private File unZipDir;
    private SourceConfig config;
    private SourceConfig subConfig;
    private ArrayList<byte[]> bitmapRgbaList;
    private ArrayList<byte[]> subBitmapRgbaList;
    /**
     * Held for a whole parseRes run so that two runs cannot read and reset the shared config and
     * frame-list fields at the same time.
     */
    private final Object mLock = new Object();

    private Handler uIHandler = new Handler(Looper.getMainLooper());
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so posted runs execute one at a time in the order they were
     * posted.
     */
    private Handler backgroundHandler;

    /**
     * Result of one parseRes run: the main frame list with its config, plus the sub frame list and
     * sub config, either of which may be null.
     */
    public static class ResFetchEvent {
        //大图资源
        public ArrayList<byte[]> listBuffer;
        //小图资源
        public ArrayList<byte[]> subListBuffer;
        public SourceConfig config;
        public SourceConfig subConfig;

        public ResFetchEvent(ArrayList<byte[]> listBuffer, ArrayList<byte[]> subListBuffer, SourceConfig config, SourceConfig subConfig) {
            this.listBuffer = listBuffer;
            this.subListBuffer = subListBuffer;
            this.config = config;
            this.subConfig = subConfig;
        }
    }

    public interface ResFetchListener {
        void onFetchSuccess(ResFetchEvent paster);

        void onFetchFailure(ResFetchEvent paster);
    }

    /**
     * Starts the background-priority thread once; it lives as long as the singleton does.
     */
    private PasterSourceManager(Context context) {
        handlerThread = new HandlerThread("paster res ", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        backgroundHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Checks for null both outside and inside the lock, so only the first callers pay for
     * synchronization and exactly one instance is built.
     */
    public static PasterSourceManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FileFetcher.class) {
                if (instance == null) {
                    instance = new PasterSourceManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * Returns the first regular file, in array order, whose path ends with the given suffix, or
     * null when none does; the match is a plain string suffix.
     */
    public File searchFile(File[] names, String rex) {
        for (File f : names) {
            if (f.isFile()) {
                String path = f.getPath();
                if (path.endsWith(rex)) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Returns the SourceConfig that fastjson parses from config.json in dir, or null when dir is
     * missing, is not a directory, or holds no such file.
     */
    private SourceConfig resolveConfig(File dir) {
        SourceConfig config = null;
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                if (f.getPath().endsWith("config.json")) {
                    File configFi = searchFile(dir.listFiles(), "config.json");
                    Log.e("fxj", "resolveConfig: " + configFi);
                    if (configFi.exists()) {
                        String configString = TPFileUtils.readDataFromSD(configFi);
                        config = com.alibaba.fastjson.JSONObject.parseObject(configString,
                                SourceConfig.class);
                    }
                    // Only the first config.json found is parsed.
                    break;
                }
            }
        }
        return config;
    }

    //递归获取config文件，显示原始贴纸、小图贴纸配置文件
    private void getConfig(File realTarget) {
        // Cleared first so that a folder without a config, or without a sub-folder, leaves no
        // values from an earlier run.
        config = null;
        subConfig = null;
        config = resolveConfig(realTarget);
        if (config != null) {
            // subn is a folder name relative to realTarget; its config is read only if that folder
            // exists.
            if (!TextUtils.isEmpty(config.subn)) {
                File file = new File(realTarget, config.subn);
                if (file.exists() && file.isDirectory()) {
                    subConfig = resolveConfig(file);
                }
            }
        }
    }

    //获取图片资源，size为图片数量
    public ArrayList<byte[]> getImgRes(File dir, String n, int size) {
        ArrayList<byte[]> bitmapRgbaList;
        if (dir.exists() && dir.isDirectory()) {
            try {
                bitmapRgbaList = new ArrayList<>();
                //这里获取原始图片
                File[] files = dir.listFiles();
                for (int i = 0; i < size; i++) {
                    for (File f : files) {
                        String path = f.getPath();
                        if (path.contains(n) && path.contains(".png")) {
                            //根据图片名称排序
                            int end = path.lastIndexOf(".png");
                            int start = end;
                            // Walks back from ".png" over the trailing digits; a path with no such
                            // digits ends with start == end and is skipped.
                            while (start > 0 && Character.isDigit(path.charAt(start - 1))) {
                                start--;
                            }
                            if (start < end) {
                                // Leading zeros parse fine. A digit run too long for an int
                                // throws, and that makes the whole result null.
                                int index = Integer.parseInt(path.substring(start, end));
                                if (index == i) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                                    byte[] bytes = TaopaiUtils.bitmap2Bytes(bitmap);
                                    bitmapRgbaList.add(bytes);
                                    // Stops at the first file that matches this index; any other
                                    // file with the same trailing number is ignored.
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("TaoPai", "getImgRes: ", e);
                bitmapRgbaList = null;
            }
        } else {
            bitmapRgbaList = null;
        }
        return bitmapRgbaList;
    }


    //解析下载下来的图片资源
    public void parseRes(final File zipFile, final File dir, final File realTarget, final ResFetchListener listener) {
        if (zipFile == null || dir == null || !zipFile.exists() || !dir.exists()) {
            return;
        }
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    try {
                        // Reset before unzipping so that a failed run leaves no frames from the
                        // previous one.
                        bitmapRgbaList = null;
                        subBitmapRgbaList = null;
                        // Only the existence of the returned folder gates the work; the config and
                        // frames are then read from realTarget.
                        unZipDir = TPFileUtils.unzip(zipFile, dir, false);
                        //解压后的文件夹是否存在
                        if (unZipDir.exists()) {
                            getConfig(realTarget);
                            if (config != null) {
                                // config.c is the frame count, truncated to int, and config.n is
                                // the name fragment that frame files must contain.
                                bitmapRgbaList = getImgRes(realTarget, config.n, (int) config.c);
                                if (subConfig != null && config.subn != null) {
                                    File file = new File(realTarget, config.subn);
                                    if (file.exists() && file.isDirectory()) {
                                        // Sub frames match on subConfig.n but take their count
                                        // from the main config's c.
                                        subBitmapRgbaList = getImgRes(file, subConfig.n, (int) config.c);
                                    }
                                }
                            }
                            // The success callback runs only when the main frames loaded; the sub
                            // list may still be null.
                            if (listener != null && bitmapRgbaList != null) {
                                listener.onFetchSuccess(new ResFetchEvent(bitmapRgbaList, subBitmapRgbaList, config, subConfig));
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
}
