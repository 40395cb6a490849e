/*
 * Debug tooling that copies filtered logcat output into a cache file, saves and loads a serialized
 * app-info map, and shows a floating button that opens TriverAnalyzerActivity. startTraceLogcat
 * runs "logcat *:D" and starts a background task that writes matching lines to the file LOG.
 * stopTraceLogcat destroys that process, which ends the task's read loop, and clears the open
 * flag. The info and LOG files sit in one cache subdirectory named by the MD5 of "currentApp". The
 * static isToolsOpen flag stops a second capture from starting while one runs.
 */
package com.alibaba.triver.tools;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class TriverAnalyzerTools {
    /**
     * Shared by startTraceLogcat, its background task and stopTraceLogcat; it is null when no
     * capture has been started or after a stop.
     */
    private static Process process;
    private static boolean isToolsOpen = false;
    public static final String MONITOR_MODULE_ANALYZERTOOLS = "TriverAnalyzerTools";
    public static final String MONITOR_MODULE_POINT_LAUNCH="launch";
    public static final String MONITOR_MODULE_POINT_LAUNCH_TIP="launch_tip";
    public static final String MONITOR_MODULE_POINT_API="api";
    public static final String MONITOR_MODULE_POINT_API_TIP="api_tip";
    public static final String MONITOR_MODULE_POINT_INFO="info";
    public static final String MONITOR_MODULE_POINT_REMOVE_CACHE="remove_cache";


    /**
     * Destroying the process ends the output the background task reads. Resetting the flag lets
     * startTraceLogcat begin a new capture.
     */
    public static final void stopTraceLogcat() {
        if (process != null) {
            process.destroy();
            process = null;
        }
        setIsToolsOpen(false);
    }

    @WorkerThread
    public static void saveAppInfo(Context context, HashMap appInfo) {
        try {
            // This is the same directory that getAppInfo and the log capture use; mkdirs creates
            // it on first use.
            File dir = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "info");
            // The old file is replaced, so only the latest map is kept. Any I/O or serialization
            // failure is logged and swallowed.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
            os.writeObject(appInfo);
            os.flush();
            os.close();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    @WorkerThread
    public static HashMap<String,String> getAppInfo(Context context) {
        try {
            File dir = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, "info");
            // A capture start deletes this file, so null can also mean no info was saved since the
            // last capture began.
            if (file.exists()) {
                ObjectInputStream os = new ObjectInputStream(new FileInputStream(file));
                HashMap hashMap = (HashMap)os.readObject();
                os.close();
                return hashMap;
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        return null;
    }

    public static void showFloatView(final Context context, final ViewGroup viewGroup, final String appId) {
        // The view is built on the main thread, so callers may invoke this from any thread.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                FloatViewUtil.createFloatView(RVProxy.get(RVEnvironmentService.class).getApplicationContext(),
                        R.layout.triver_floatball, viewGroup, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, TriverAnalyzerActivity.class);
                                // An Application context has no task of its own, so the new-task
                                // flag is added for it.
                                if (context instanceof Application) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        });
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public static void startTraceLogcat(final Context context, final String appId) {
        try {
            // A second call while a capture runs returns without starting another process.
            if (isToolsOpen()) {
                return;
            }
            setIsToolsOpen(true);
            // The start time is written as the file's first line and is also used to drop lines
            // stamped earlier, such as those logcat prints from its existing buffer.
            final long time = System.currentTimeMillis();
            process = Runtime.getRuntime().exec("logcat *:D");
            // The read loop lasts until the logcat stream ends, so it runs on the thread pool
            // executor instead of AsyncTask's serial one, where it would hold up other tasks.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    // The process may already be null if stopTraceLogcat ran before the task
                    // started.
                    if (process == null) {
                        return null;
                    }
                    removeAppInfoLog(context);
                    BufferedWriter writer = null;
                    BufferedReader reader = null;
                    try {
                        File dir = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // LOG is recreated, so each capture overwrites the previous one.
                        File file = new File(dir, "LOG");
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
                        reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String lineLog = null;
                        // The first line is "toolStartTime#" followed by the start time in
                        // milliseconds.
                        writer.write("toolStartTime#" + time);
                        writer.newLine();
                        while ((lineLog = reader.readLine()) != null) {
                            int flowIndex = lineLog.indexOf("flowLog");
                            int errorIndex = lineLog.indexOf("errorLog");
                            if (flowIndex >= 0 || errorIndex >= 0) {
                                // This expects logcat's default "MM-dd HH:mm:ss.SSS ..." layout,
                                // with the day in field 0 and the time in field 1.
                                String[] timeSegement = lineLog.split(" ");
                                String dayTime = timeSegement[0];
                                String hourTime = timeSegement[1];
                                // logcat timestamps carry no year, so the current one is prefixed
                                Calendar calendar = Calendar.getInstance();
                                String year = "" + calendar.get(Calendar.YEAR);
                                // The pattern puts the year directly before the month, so the year
                                // string, then "MM-dd", a space and the time parse as one
                                // timestamp.
                                SimpleDateFormat format = new SimpleDateFormat("yyyyMM-dd HH:mm:ss.SSS");
                                Date logTime = format.parse(year + dayTime + " " + hourTime);
                                // Only lines newer than the start are kept. Each one is flushed at
                                // once, so the file can be read while the capture is still
                                // running.
                                if (logTime.getTime() > time) {
                                    writer.write(lineLog);
                                    writer.newLine();
                                    writer.flush();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including a parse error on a line that doesn't match that
                        // layout, ends the whole capture and is logged.
                        RVLogger.w("TriverAnalyzerTools", "run: ", e);
                    } finally {
                        try {
                            if (reader != null) {
                                reader.close();
                            }
                            if (writer != null) {
                                writer.close();
                            }
                            // This also destroys the process when the loop ends on its own.
                            if (process != null) {
                                process.destroy();
                            }
                        } catch (Exception e) {
                            RVLogger.w(Log.getStackTraceString(e));
                        }
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * Unlike getAppInfo, this does not create the directory when it is missing.
     */
    private static void removeAppInfoLog(Context context) {
        File dir = new File(context.getCacheDir() + File.separator + MD5Util.getMD5String("currentApp"));
        if (!dir.exists()) {
            return;
        }
        File file = new File(dir, "info");
        if (file.exists()) {
            file.delete();
        }
    }

    public static void setIsToolsOpen(boolean isOpen) {
        isToolsOpen = isOpen;
    }

    public static boolean isToolsOpen() {
        return isToolsOpen;
    }
}
