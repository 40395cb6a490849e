/*
 * Handles pushed notices of a new experiment data file. The content is parsed into PushConfigData,
 * and the notice is ignored if its expVersion equals the local data version. Otherwise the file is
 * handed to ExperimentDownloader, either at once or after a random delay. The delay is used only
 * when a fetch interval is set and local data already exists, and it runs through task id 1002 in
 * TaskScheduler. If anything in that scheduling path throws, the download is queued at once
 * instead.
 */
package com.alibaba.ut.abtest.event.internal;

import android.text.TextUtils;

import com.alibaba.evo.internal.downloader.ExperimentDownloader;
import com.alibaba.evo.internal.push.PushConfigData;
import com.alibaba.ut.abtest.event.EventHolder;
import com.alibaba.ut.abtest.event.EventListener2;
import com.alibaba.ut.abtest.event.EventPayload;
import com.alibaba.ut.abtest.internal.ABTestContext;
import com.alibaba.ut.abtest.internal.util.Logger;
import com.alibaba.ut.abtest.internal.util.JsonUtils2;
import com.alibaba.ut.abtest.internal.util.TrackUtils2;
import com.alibaba.ut.abtest.internal.util.TaskScheduler;
import com.alibaba.ut.abtest.internal.util.DelayUtils;

public class ExperimentDataEventListener implements EventListener2<EventPayload> {

    @Override
    public void onEvent(EventHolder<EventPayload> holder) throws Exception {
        Logger.logD("ExperimentDataV4EventListener", "onEvent");

        EventPayload payload = holder.getPayload();
        if (payload==null || TextUtils.isEmpty(payload.getContent())) {
            Logger.logW("ExperimentDataV4EventListener",
                    "【实验数据V4】内容为空，停止处理！");
            return;
        }

        PushConfigData pushConfig = JsonUtils2.fromJson(payload.getContent(),
                PushConfigData.class);
        if (pushConfig == null) {
            Logger.logSevere("ExperimentDataV4EventListener",
                    "【实验数据V4】数据文件配置解析错误，配置内容："+payload.getContent());
            TrackUtils2.trackAlarm("ServiceAlarm",
                    "exp_json_illegal", "0", "",
                    false);
            return;
        }

        // Only equality is checked, so a pushed version lower than the local one still triggers a
        // download.
        if (pushConfig.expVersion == ABTestContext.getInstance().getExperimentManager().getExperimentDataVersion()) {
            Logger.logI("ExperimentDataV4EventListener",
                "【实验数据V4】数据文件未发现新版本, 本地版本=" + ABTestContext.getInstance().getExperimentManager().getExperimentDataVersion());
            return;
        }
        Logger.logI("ExperimentDataV4EventListener", "【实验数据V4】数据文件发现新版本。最新版本=" + pushConfig.expVersion + ", 本地版本=" + ABTestContext.getInstance().getExperimentManager().getExperimentDataVersion());
        TrackUtils2.trackProperty("ExperimentDataReachType", "push_" + payload.getChannel());

        try {
            long droughtFile = ABTestContext.getInstance().getConfigService().getFetchInterval();
            // With no interval, or no local data yet (version 0), the download is not delayed.
            if (droughtFile != 0 && ABTestContext.getInstance().getExperimentManager().getExperimentDataVersion() != 0) {
                // 随机延迟执行数据文件下载任务
                if (!TaskScheduler.isScheduled(1002)) {
                    // The long interval is cast to int before it is passed as the bound for the
                    // random delay.
                    int delayTime = DelayUtils.randomDelay((int) droughtFile);
                    Logger.logI("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务" + delayTime + "毫秒后开始执行。");
                    TaskScheduler.schedule(1002, new Runnable() {
                        @Override
                        public void run() {
                            scheduleDownload(pushConfig);
                        }
                    }, delayTime);
                } else {
                    Logger.logI("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务已等待执行，取消本次下载。");
                }
            } else {
                scheduleDownload(pushConfig);
            }
        } catch (Throwable e) {
            // Catching Throwable means a failure to read the config or to schedule still ends in
            // an immediate download attempt.
            scheduleDownload(pushConfig);
        }
    }

    /**
     * Queues the file URL, its MD5 and its version. A task id of zero or less is only logged, with
     * no retry here.
     */
    private void scheduleDownload(PushConfigData pushConfig) {
        long taskId = ExperimentDownloader.getInstance().addDownloadTask(pushConfig.expFile, pushConfig.expFileMd5, pushConfig.expVersion);
        if (taskId <= 0L) {
            Logger.logE("ExperimentDataV4EventListener", "【实验数据V4】数据文件下载任务添加失败，任务ID：" + taskId);
        }
    }

}
