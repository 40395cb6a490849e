/*
 * Hub tool module: it passes its tag, params and controllers to ToolModule and supplies a new
 * HubFragment, which later reads params, recordController and editController from this module.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.record.module.MediaCaptureToolFragment;
import com.taobao.taopai.container.record.module.ToolModule;

public class HubModule extends ToolModule {
    public HubModule(String tag, TaopaiParams params, RecorderModel recorder, EditorController editor) {
        super(tag, params, recorder, editor);
    }

    @Override
    protected MediaCaptureToolFragment createFragment() {
        return new HubFragment();
    }
}
