/*
 * Reports how an instant patch download and its use turned out to the Slide service. Each method
 * derives the instantpatch pod name from the current group and looks up the Slide result that the
 * Slide updater keeps under that name. It then forwards that result's statistics data and first
 * resource digest with a status code. If there is no Slide updater or no stored result, nothing is
 * reported.
 */
package com.taobao.update.instantpatch.monitor;

import com.taobao.slide.api.SlideLoad;
import com.taobao.slide.model.ResultDO;
import com.taobao.update.adapter.SlideMonitor;
import com.taobao.update.datasource.UpdateConstant;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.datasource.slide.PodNameGetter;
import com.taobao.update.datasource.slide.SlideUpdater;

public class PatchSlideMonitor implements SlideMonitor {
    @Override
    public void commitDownload(boolean success, String msg) {

        // The map key depends on UpdateDataSource.sGroup, so a result is found only under the name
        // built from the current group.
        String name = PodNameGetter.create(UpdateDataSource.sGroup).getPodName("instantpatch");
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.getInstance().getUpdater(UpdateConstant.SLIDE);
        if (updater != null) {
            if(updater.getmResultDos().get(name) != null) {
                ResultDO resultDO = updater.getmResultDos().get(name);
                if(resultDO != null) {
                    // A success is reported as status 0 and a failure as -1.
                    SlideLoad.getInstance().commitDownload(resultDO.statData, resultDO.resources.get(0).digest,
                            success ? 0 : -1, msg);
                }
            }
        }

    }

    @Override
    public void commitUse(boolean success, String msg) {
        String name = PodNameGetter.create(UpdateDataSource.sGroup).getPodName("instantpatch");
        SlideUpdater updater = (SlideUpdater) UpdateDataSource.getInstance().getUpdater(UpdateConstant.SLIDE);
        if (updater != null) {
            if(updater.getmResultDos().get(name) != null) {
                ResultDO resultDO = updater.getmResultDos().get(name);
                if(resultDO != null) {
                    // This is the same lookup as in commitDownload, but the outcome is reported as
                    // a use of the patch instead of a download.
                    SlideLoad.getInstance().commitUse(resultDO.statData, resultDO.resources.get(0).digest,
                            success ? 0 : -1, msg);
                }
            }
        }
    }
}
