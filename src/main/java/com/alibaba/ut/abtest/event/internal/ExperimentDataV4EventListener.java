/*
 * Handles a pushed experiment data configuration by parsing it into PushConfigData and comparing
 * its expVersion with the decision service's local version. A matching version only logs. A
 * different version starts a V4 file download, either immediately or through one delayed
 * background task keyed 1002. downloadExperimentFile is the single path into DownloadManager,
 * passing the file, MD5 and version from the parsed config.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.downloader.DownloadManager;
import com.alibaba.evo.internal.push.PushConfigData;
import com.alibaba.ut.abtest.event.Event;
import com.alibaba.ut.abtest.event.EventListener;
import com.alibaba.ut.abtest.event.EventTextData;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.util.Analytics;
import com.alibaba.ut.abtest.internal.util.JsonUtil;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.ut.abtest.internal.util.TaskExecutor;
import com.alibaba.ut.abtest.internal.util.Utils;

/**
 * 处理实验数据V4，下载实验数据文件
 *
 */
public class ExperimentDataV4EventListener implements EventListener<EventTextData> {
    private static final String TAG = "ExperimentDataV4EventListener";

    @Override
    public void onEvent(Event<EventTextData> event) throws Exception {
        LogUtils.logD(TAG, "onEvent");

        EventTextData eventTextData = event.getEventValue();

        if (eventTextData == null || TextUtils.isEmpty(eventTextData.getText())) {
            LogUtils.logW(TAG, "【实验数据V4】内容为空，停止处理！");
            return;
        }

        String content = eventTextData.getText();
        String monitorPoint = eventTextData.getMonitorPoint();
        // A null result here counts as illegal JSON and is reported to ServiceAlarm.
        final PushConfigData pushConfigData = JsonUtil.fromJson(content, PushConfigData.class);

        if (pushConfigData == null) {
            LogUtils.logEAndReport(TAG, "【实验数据V4】数据文件配置解析错误，配置内容：" + content);
            Analytics.commitFail("ServiceAlarm",
                    "exp_json_illegal",
                    "0", "", false);
            return;
        }

        // Only equality is checked, so a pushed version lower than the local one also triggers a
        // download.
        if (pushConfigData.expVersion == ABContext.getInstance().getDecisionService().getExperimentDataVersion()) {
            LogUtils.logDAndReport(TAG, "【实验数据V4】数据文件未发现新版本, 本地版本="
                    + ABContext.getInstance().getDecisionService().getExperimentDataVersion());
        } else {
            LogUtils.logDAndReport(TAG, "【实验数据V4】数据文件发现新版本。最新版本=" + pushConfigData.expVersion
                    + ", 本地版本=" +
                    ABContext.getInstance().getDecisionService().getExperimentDataVersion());

            // 埋点打点：新数据到达
            Analytics.commitCounter("ExperimentDataReachType", "push_" + monitorPoint);

            try {
                long delayTime = ABContext.getInstance().getConfigService().getDownloadExperimentDataDelayTime();

                // With no delay configured, or no local data yet (version 0), the download starts
                // at once without waiting.
                if (delayTime == 0 || ABContext.getInstance().getDecisionService().getExperimentDataVersion() == 0) {
                    downloadExperimentFile(pushConfigData);
                } else {
                    // While a delayed task is pending, later pushes are dropped. The pending
                    // runnable still downloads the config it captured when it was scheduled.
                    if (TaskExecutor.hasBackgroundCallbacks(1002)) {
                        LogUtils.logDAndReport(TAG, "【实验数据V4】数据文件下载任务已等待执行，取消本次下载。");
                    } else {
                        // The wait is a random value derived from delayTime rather than delayTime
                        // itself.
                        int time = Utils.nextRandomInt((int) delayTime);
                        LogUtils.logDAndReport(TAG, "【实验数据V4】数据文件下载任务" + time + "毫秒后开始执行。");
                        TaskExecutor.executeBackgroundDelayed(1002,
                                new Runnable() {
                            @Override
                            public void run() {
                                downloadExperimentFile(pushConfigData);
                            }
                        }, time);
                    }
                }
            } catch (Throwable t) {
                downloadExperimentFile(pushConfigData);
            }
        }
    }

    /**
     * A task id of zero or below means no download was queued. It is only logged here and not
     * retried.
     */
    private void downloadExperimentFile(final PushConfigData pushConfigData) {
        long taskId = DownloadManager.getInstance().downloadExperimentFileV4(pushConfigData.expFile, pushConfigData.expFileMd5,
                pushConfigData.expVersion);
        if (taskId <= 0) {
            LogUtils.logWAndReport(TAG, "【实验数据V4】数据文件下载任务添加失败，任务ID：" + taskId);
        }
    }

}
