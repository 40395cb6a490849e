/*
 * Holds the static provide methods that the factory classes in this package delegate to. It
 * creates the cache directory, builds the beauty FilterManager from TaopaiParams, and reads the
 * ContentTypes and the StageEnvironment out of a StageOutput2. The methods keep no state, and each
 * result depends only on its arguments.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.ContentTypes;
import com.taobao.taopai.file.TaopaiFiles;
import com.taobao.taopai.material2.ResourceCache;
import com.taobao.taopai.stage.StageEnvironment;
import com.taobao.taopai.stage.StageOutput2;

import java.io.File;

public class ProvidesModule {
    public static final String VIEW_NAME_FILTER_PANE = "pane_filter";

    /**
     * mkdirs returns false when the directory already exists, and that result is ignored, so the
     * same File comes back either way. Only the context decides the path.
     */
    static File createProjectDir(Context context, Project project) {
        File file = new File(TaopaiFiles.getTaopaiCacheDirPath(context));
        file.mkdirs();
        return file;
    }

    static FilterManager createBeautyFilter(Context context, TaopaiParams params, ResourceCache resourceCache, DataService dataService) {
        return new FilterManager(context, dataService, resourceCache, params.getProductTemplateId(), params.bizLine, params.bizScene);
    }

    static ContentTypes getSessionManager(StageOutput2 stageOutput2) {
        return stageOutput2.getContentTypes();
    }

    static StageEnvironment getStageEnvironment(StageOutput2 stageOutput2) {
        // The effect is looked up by its class on the stage. StageEnvironmentFactory rejects a
        // null result.
        return stageOutput2.getEffect(StageEnvironment.class);
    }
}
