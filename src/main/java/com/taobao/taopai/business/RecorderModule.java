/*
 * Provides recorder dependencies: a directory under the default file dir, a FilterManager
 * configured from TaopaiParams, and the Composition0 and VideoOutputExtension read from a
 * Compositor. DaggerRecorderComponent5 caches the directory and the filter manager but calls the
 * two compositor methods on each get.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;

public class RecorderModule {

    public static final String VIEW_NAME_FILTER_PANE = "pane_filter";

    /**
     * The result of mkdirs is not checked, so the File is returned whether the directory already
     * existed, was just made or could not be made.
     */
    static File getProjectDir(Context context, Project task) {
        File fileDir = new File(TPFileUtils.getDefaultFileDir(context));
        fileDir.mkdirs();
        return fileDir;
    }

    static FilterManager newFilterManager(
            Context context,
            TaopaiParams params,
            DownloadableContentCache dlcCache,
            DataService dataService) {
        return new FilterManager(context, dataService, dlcCache,  params.getProductTemplateId(),params.bizLine,params.bizScene);
    }

    static Composition0 getComposition(Compositor client) {
        return client.getComposition();
    }

    static VideoOutputExtension getVideoSource(Compositor client) {
        return client.getExtension(VideoOutputExtension.class);
    }

}
