/*
 * Treats the payload as a record-mode string and requests permissions for it: "record_mode_video"
 * asks for recording permissions and sets the recorder muted, while any other mode asks for
 * picture permissions and unmutes it. The callback is never called.
 */
package com.taobao.taopai.container.plugin2;

import android.app.Activity;

import com.taobao.taopai.business.util.PermissionUtil;

public class CheckPermissionPlugin extends BasePlugin {
    @Override
    public void handle(Object data, Callback callback) {
        String mode = (String) data;
        applyRecordMode(mode);
    }

    private void applyRecordMode(String recordMode) {

        if (recordMode.equals("record_mode_video")) {
            PermissionUtil.requestRecordPermissions(((Activity)(activityRef.get())));
            recorderModel.setRecorderMuted(true);
        } else {
            PermissionUtil.requestPicPermissions(((Activity)(activityRef.get())));
            recorderModel.setRecorderMuted(false);
        }

    }

    public String getPluginName() {
        return PLUGIN_CHECKPERMISION;
    }
}
