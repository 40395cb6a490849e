/*
 * Names the step a flow returns to, pairing each text key with the activity class that handles it.
 */
package com.taobao.taopai.business.common;

import android.app.Activity;

import com.taobao.taopai.business.TPEditVideoActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.module.upload.UploadManagerActivity;
import com.taobao.taopai.business.record.videopicker.ClipLocalVideoActivity;

/**
 * 业务返回某一步类型。
 */
public enum ReturnType {
    CLIP("clip", ClipLocalVideoActivity.class),
    /**
     * EDIT and PUBLISH both open TPMergeVideoActivity; only their keys differ.
     */
    EDIT("edit", TPMergeVideoActivity.class),
    EDIT_NO_MERGE("edit_no_merge", TPEditVideoActivity.class),
    PUBLISH("publish", TPMergeVideoActivity.class),
    UPLOAD_MANAGER("uploadManager", UploadManagerActivity.class),
    ;

    public final String desc;
    public final Class<? extends Activity> activityClass;

    public static ReturnType parse(String str, ReturnType defaultType) {
        // Matches exact, case-sensitive keys equal to each constant's desc. Null or any other
        // string yields defaultType, so parse("Edit", CLIP) returns CLIP.
        if (str == null) {
            return defaultType;
        }
        switch (str) {
            case "clip":
                return CLIP;
            case "edit":
                return EDIT;
            case "publish":
                return PUBLISH;
            case "edit_no_merge":
                return EDIT_NO_MERGE;
            case "uploadManager":
                return UPLOAD_MANAGER;
            default:
                return defaultType;
        }
    }

    ReturnType(String desc, Class<? extends Activity> activityClass) {
        this.desc = desc;
        this.activityClass = activityClass;
    }
}
