/*
 * Reports the download and use results of the main update pod back through SlideLoad. Each call
 * builds the main pod name, takes the result map that SlideUpdater last received, and sends that
 * pod's statData and first resource digest along with a status code. When no SlideUpdater is
 * registered, or it holds no result for the pod, nothing is reported.
 */
package com.taobao.update.apk.datalab;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.adapter.SlideMonitor;
import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.slide.PodNameGetter;
import com.taobao.update.datasource.slide.SlideUpdater;

public class ApkSlideMonitor implements SlideMonitor<ApkUpdateContext> {


    public ApkSlideMonitor() {
    }


    /**
     * 上报资源下载数据
     *
     * @param success 是否成功
     * @param error   如果失败，传入失败原因
     */
    @Override
    public void commitDownload(boolean success, String error) {
        // The pod name comes from the shared PodNameGetter, so it uses whichever group was passed
        // on the first create call. For example, group "g" gives "com.alibaba.mtl.mudp.g.main".
        String podName = PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main");
        // The map is filled by DefaultSlideSubscriber.onNotify, so it stays empty until a Slide
        // notification has arrived.
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.getInstance().getUpdater(UpdateConstant.SLIDE);
        if (updater != null && updater.getmResultDos().get(podName) != null) {
            ResultDO resultDO = updater.getmResultDos().get(podName);
            // The status code is 0 on success and -1 on failure. Only the first resource's digest
            // is sent.
            if (resultDO != null)
                SlideLoad.getInstance().commitDownload(resultDO.statData, resultDO.resources.get(0).digest, success ? 0 : -1, error);
        }
    }

    /**
     * 上报资源使用数据
     *
     * @param success 是否成功
     * @param error   如果失败，传入失败原因
     */
    @Override
    public void commitUse(boolean success, String error) {
        // Same lookup as commitDownload, but the report goes to SlideLoad.commitUse.
        String podName = PodNameGetter.create(UpdateDataSource.sGroup).getPodName("main");
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.getInstance().getUpdater(UpdateConstant.SLIDE);
        if (updater != null && updater.getmResultDos().get(podName) != null) {
            ResultDO resultDO = updater.getmResultDos().get(podName);
            if (resultDO != null)
                SlideLoad.getInstance().commitUse(resultDO.statData, resultDO.resources.get(0).digest, success ? 0 : -1, error);
        }
    }
}
