/*
 * Dispatches lifecycle messages that arrive over IPC, choosing the action by bizMsg.what. Each
 * message's data bundle supplies startToken and appId, which are read up front for every code.
 * Code 1 may preload a process and then binds the app to the Android task that findTaskId
 * resolves. Codes 2 and 101 update app state and may queue a cache cleanup on the idle executor.
 * Code 203 hands the bundle to writeApmOnlineLog, which appends a JSON record to a log file. Codes
 * with no case are ignored.
 */
package com.alibaba.triver.ipc.handler;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.UtdidProvider;
import com.alibaba.triver.center.AppInfoCenter;
import com.alibaba.triver.center.PluginInfoCenter;
import com.alibaba.triver.container.AppTaskManager;
import com.alibaba.triver.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AppLifecycleIpcHandler implements IpcMessageHandler {
    /**
     * Empty fallback bundle, so a message without data makes getLong return 0 and getString return
     * null instead of failing; nothing writes to it.
     */
    private final Bundle defaultData = new Bundle();

    @Override
    public void handleMessage(IpcMessage msg) {
        Message bizMsg = msg.bizMsg;
        Bundle taskData = bizMsg.getData();
        if (taskData == null) {
            taskData = defaultData;
        }
        long startToken = taskData.getLong("startToken");
        String appId = taskData.getString("appId");
        // Only assigned in code 1.
        int taskId;

        switch (bizMsg.what) {
            case 1:
                // Stays false when startParams or its "_main_process" entry is missing, so such
                // starts do preload.
                boolean isMainProcess = false;
                Bundle startParams = (Bundle) BundleUtils.getParcelable(taskData, "startParams");
                if (startParams != null) {
                    Object mbObj = startParams.get("_main_process");
                    if (mbObj != null) {
                        // The value is turned into a string first, so a Boolean true and the
                        // string "true" in any letter case both count; anything else counts as
                        // false.
                        isMainProcess = Boolean.parseBoolean(mbObj.toString());
                    }
                }
                if (!isMainProcess) {
                    AppTaskManager.getInstance()
                        .preloadProcess(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), 7500L);
                }
                // Can be -1 when no task matches; bindTask receives that value unchanged.
                taskId = findTaskId(startToken);
                AppTaskManager.bindTask(appId, taskId);
                break;
            case 2:
                AppTaskManager.getInstance().updateAppState(appId, false);
                // The flag is set only inside the queued runnable, so it reads false until that
                // idle task has actually run.
                if (!UtdidProvider.isCleanupDone()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                        @Override
                        public void run() {
                            // The async seconds value is read once and then passed to both
                            // centers, so they share the same value.
                            AppInfoCenter.clearImportantApps();
                            UtdidProvider.setCleanupDone(true);
                            long asyncSeconds = CommonUtils.getAsyncSeconds();
                            AppInfoCenter.setAsyncSeconds(asyncSeconds);
                            PluginInfoCenter.clearUnusedCache(asyncSeconds);
                        }
                    });
                }
                break;
            case 102:
                AppTaskManager.getInstance().onAppExit(appId);
                break;
            case 101:
                // Hiding an app queues the same deferred cleanup as code 2.
                AppTaskManager.getInstance().onAppHide(appId);
                if (!UtdidProvider.isCleanupDone()) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                        @Override
                        public void run() {
                            AppInfoCenter.clearImportantApps();
                            UtdidProvider.setCleanupDone(true);
                            long asyncSeconds = CommonUtils.getAsyncSeconds();
                            AppInfoCenter.setAsyncSeconds(asyncSeconds);
                            PluginInfoCenter.clearUnusedCache(asyncSeconds);
                        }
                    });
                }
                break;
            case 105:
                // getBundle yields null when the "processMessage" entry is missing.
                AppTaskManager.getInstance().handleProcessMessage(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), taskData.getBundle("processMessage"));
                break;
            case 103:
                // open the given uri from the main process
                Uri uri = (Uri)taskData.getParcelable("openUri");
                // Either value is null when its key is absent.
                Bundle triverIntent = taskData.getBundle("openParams");
                UtdidProvider.openUri(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), uri, triverIntent);
                break;
            case 203:
                writeApmOnlineLog(taskData);
                break;
            case 202:
                AppTaskManager.removeApp(appId);
                break;
        }
    }

    /**
     * 通过 startToken 找到对应的 TaskId
     */
    private int findTaskId(long startToken) {
        // Every early exit below returns this -1: no record, no activity class, no activity
        // manager, or no matching task.
        int taskId = -1;
        RVAppRecord appRecord = RVMain.getAppRecord(startToken);
        if (appRecord == null) {
            return taskId;
        }
        if (appRecord.getActivityClz() == null) {
            return taskId;
        }

        // A task info already stored on the record takes precedence over scanning the running
        // tasks.
        if (appRecord.getRunningTaskInfo() != null) {
            return appRecord.getRunningTaskInfo().id;
        }

        String className = appRecord.getActivityClz().getName();

        ActivityManager am = (ActivityManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null)
            return taskId;
        // Used as the maxNum argument of getRunningTasks, so the list holds as many tasks as the
        // system will report.
        int retry = Integer.MAX_VALUE;
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(retry);
        // The first task in list order whose top activity has the record's class name wins. For
        // example, if two tasks both show that class, the earlier entry's id is returned.
        for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.topActivity != null) {
                if (TextUtils.equals(className, taskInfo.topActivity.getClassName())) {
                    return taskInfo.id;
                }
            }
        }
        return taskId;
    }

    /**
     * Does nothing unless the bundle has a "stage" key; all file work runs later on the idle
     * executor.
     */
    private void writeApmOnlineLog(final Bundle apmData) {
        if (apmData != null && apmData.containsKey("stage")) {
            RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IDLE).execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Writing is opt-in: the record is written only when this flag file exists
                        // on the device.
                        File apmOnlineFlagFile = new File("/data/local/tmp/.apm_online");
                        if (!apmOnlineFlagFile.exists()) {
                            return;
                        }
                        String message = "";
                        String stage = apmData.getString("stage");
                        String extra = apmData.getString("extra");
                        // A missing or empty stage ends the task. An empty extra only yields a
                        // null "extra" field.
                        if (TextUtils.isEmpty(stage)) {
                            return;
                        }
                        // A parse failure here throws, and the outer catch logs it.
                        JSONArray stageJson = JSON.parseArray(stage);
                        JSONObject extraJson = TextUtils.isEmpty(extra) ? null : JSON.parseObject(extra);
                        // Each record holds a fixed type, the parsed stage array, the extra
                        // object, an empty url (message is always "") and an empty pageName.
                        JSONObject json = new JSONObject();
                        json.put("type", "Triver");
                        json.put("stage", stageJson);
                        json.put("extra", extraJson);
                        json.put("url", message);
                        json.put("pageName", "");
                        // The mkdirs result is not checked, so a failure to create the folder
                        // shows up later at createNewFile or when the stream is opened.
                        File folder = new File(Environment.getExternalStorageDirectory(), "com.taobao.taobao");
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File logFile = new File(folder, "APM_ONLINE");
                        if (!logFile.exists()) {
                            try {
                                logFile.createNewFile();
                            } catch (IOException e) {
                                RVLogger.e("Triver:ServerIpcCommonHandler", "log2TMQ error", e);
                            }
                        }

                        // Checked again because createNewFile may have failed above.
                        if (logFile.exists()) {
                            FileOutputStream fos = null;
                            try {
                                // Opened in append mode, with a line separator before and after
                                // each record. Two calls therefore write separator, json,
                                // separator, separator, json, separator.
                                fos = new FileOutputStream(logFile, true);
                                String enter = System.getProperty("line.separator");
                                fos.write(enter.getBytes());
                                fos.write(json.toString().getBytes());
                                fos.write(enter.getBytes());
                                fos.flush();// 表示要清空缓冲区
                            } catch (FileNotFoundException e) {
                                RVLogger.e("Triver:ServerIpcCommonHandler", "log2TMQ error", e);
                            } catch (IOException e) {
                                RVLogger.e("Triver:ServerIpcCommonHandler", "log2TMQ error", e);
                            } finally {
                                // Closing happens in finally whether or not the writes succeeded;
                                // a close failure is only logged as a warning.
                                if (fos != null) {
                                    try {
                                        fos.close();// 关闭写入流,同时会把缓冲区数据写入到文件中去
                                    } catch (IOException err) {
                                        RVLogger.w(Log.getStackTraceString(err));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Catches anything not handled above, such as JSON parse errors, so the
                        // exception does not escape to the executor thread.
                        RVLogger.e("Triver:ServerIpcCommonHandler", "log2TMQ error", e);
                    }
                }
            });
        }
    }
}
