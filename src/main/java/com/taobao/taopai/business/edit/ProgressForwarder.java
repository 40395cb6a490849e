/*
 * Adapter registered by EditorModel.bindEngine that forwards engine progress to the model,
 * widening the int position to long.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.media.MediaComponent;

/*package*/ final class ProgressForwarder implements MediaComponent.ProgressListener {

    private final EditorModel owner;

    /*package*/ ProgressForwarder(EditorModel owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(MediaComponent mc, int t) {
        this.owner.onProgress(mc, t);
    }

}
