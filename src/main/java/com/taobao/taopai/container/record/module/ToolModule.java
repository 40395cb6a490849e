/*
 * A record module that carries the params, recorder model and editor controller passed to its
 * constructor, and lazily creates one tool fragment through the createFragment hook. release drops
 * the cached fragment, so the next getFragment builds a new one. Activity results are forwarded
 * only while a fragment is cached.
 */
package com.taobao.taopai.container.record.module;

import android.content.Intent;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.EditorController;

public abstract class ToolModule extends RecordModule {

    private MediaCaptureToolFragment fragment;

    public final TaopaiParams params;
    public RecorderModel recordController;
    public EditorController editController;


    public ToolModule(String tag, TaopaiParams publisherCtrl, RecorderModel recordMuxerCtrl, EditorController editorCtrl) {
        this.tag = tag;
        this.params = publisherCtrl;
        this.recordController = recordMuxerCtrl;
        this.editController = editorCtrl;
    }

    /**
     * 懒加载并绑定本模块的 Fragment
     */
    public final MediaCaptureToolFragment getFragment() {
        if (fragment == null) {
            fragment = createFragment();
            if (fragment != null) {
                fragment.setModule(this);
            }
        }
        // Returns null when createFragment is not overridden, and in that case each later call
        // tries to create the fragment again.
        return fragment;
    }


    @Override
    public final void release() {
        fragment = null;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected MediaCaptureToolFragment createFragment() {
        return null;
    }
}
